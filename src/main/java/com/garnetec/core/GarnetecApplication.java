/*
 * Sets up process-wide libraries when the app starts: vector drawables from resources, the Fresco
 * image pipeline on an OkHttp client with a 1 GiB disk cache, Joda-Time, Crashlytics and
 * analytics. Fresco is first started with native code. If its native library then fails to load,
 * Fresco is shut down and started again with native code and native memory chunks turned off.
 */
package com.garnetec.core;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDexApplication;

import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.analytics.GoogleAnalyticsUtils;
import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.imagepipeline.nativecode.ImagePipelineNativeLoader;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.concurrent.TimeUnit;

import net.danlew.android.joda.JodaTimeAndroid;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;

public class GarnetecApplication extends MultiDexApplication {
    private static final int MAX_IDLE_CONNECTIONS = 10;
    private static final int IMAGE_LOAD_TIMEOUT_S = 60;
    /**
     * Static, so every client built on it shares one pool that keeps up to 10 idle connections and
     * evicts each after 60 seconds idle.
     */
    private static ConnectionPool connectionPool = new ConnectionPool(MAX_IDLE_CONNECTIONS, 60, TimeUnit.SECONDS);

    @Override
    public void onCreate() {
        super.onCreate();
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectionPool(connectionPool)
                .connectTimeout(IMAGE_LOAD_TIMEOUT_S, TimeUnit.SECONDS)
                .writeTimeout(IMAGE_LOAD_TIMEOUT_S, TimeUnit.SECONDS)
                .readTimeout(IMAGE_LOAD_TIMEOUT_S, TimeUnit.SECONDS)
                .build();

        // 1024 * 1024 * 1024 is 1,073,741,824 bytes (1 GiB); the product is computed in int and
        // fits below 2,147,483,647 before widening to long, but one more factor of 2 would
        // overflow.
        final long DISK_CACHE_MAX_SIZE = 1024 * 1024 * 1024;
        DiskCacheConfig diskCacheConfig = DiskCacheConfig.newBuilder(this)
                .setMaxCacheSize(DISK_CACHE_MAX_SIZE)
                .build();

        ImagePipelineConfig.Builder imagePipelineConfigBuilder = OkHttpImagePipelineConfigFactory
                .newBuilder(this, okHttpClient)
                .setMainDiskCacheConfig(diskCacheConfig);

        // The native library is checked only after this first initialize, so on failure the
        // running pipeline is shut down before the second initialize reuses the same builder.
        Fresco.initialize(this, imagePipelineConfigBuilder.build());
        try {
            ImagePipelineNativeLoader.load();
        } catch (Exception | UnsatisfiedLinkError e) {
            // A host without Fresco's native library throws UnsatisfiedLinkError, an Error.
            GarnetecLogger.logError("Fresco", String.valueOf(e));
            Fresco.shutDown();
            // The builder is reused, so the fallback pipeline keeps the same OkHttp client and
            // disk cache and only drops native code, native memory chunks included.
            imagePipelineConfigBuilder.experiment().setNativeCodeDisabled(true);
            imagePipelineConfigBuilder.setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY);
            Fresco.initialize(this, imagePipelineConfigBuilder.build());
        }

        JodaTimeAndroid.init(this);
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
        GoogleAnalyticsUtils.init(this);
    }
}
