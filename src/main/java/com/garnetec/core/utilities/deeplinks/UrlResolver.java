package com.garnetec.core.utilities.deeplinks;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Pair;

import androidx.core.content.FileProvider;

import com.garnetec.core.ioc.GarnetecIoC;
import com.garnetec.core.mvna.interfaces.ApplicationLifecycleManager;
import com.garnetec.core.mvna.interfaces.UrlOpenController;
import com.garnetec.core.notifications.NotificationsManager;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.LocalizationManager;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.garnetec.core.utilities.analytics.GoogleAnalyticsUtils;
import com.garnetec.core.utilities.firebase.service.FirebaseMessageService;

import java.io.File;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 *
 * Class to work with different types of links (URI, URN, etc)
 */
@SuppressWarnings("unused")
public class UrlResolver {

    /**
     * Text of error message after parsing error
     */
    private static final String LOCALIZATION_DEEPLINK_PARSING_ERROR = "DeeplinkParsingError";

    private static final String TAG = UrlResolver.class.getSimpleName();
    private static Map<String, UrlProtocolHandler> protocolHandlers = new HashMap<>();

    private static UrlOpenController currentOpenController = null;
    private static UrlOpenController previewsOpenController = null;

    /**
     * Handling link
     *
     * @param url for open
     */
    public static void openUrl(final String url) {
        // handle deeplink in background thread
        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override
            public void run() {
                try {
                    openRequiredUrl(url, false, false);
                } catch (Exception e) {
                    GarnetecIoC.resolve(ApplicationLifecycleManager.class).showToastMessage(LocalizationManager.getCoreLocalizedString(LOCALIZATION_DEEPLINK_PARSING_ERROR));
                    GarnetecLogger.logError(TAG, e);
                }
            }
        });
    }

    /**
     * Handling URL
     *
     * @param url for open
     */
    public static void openUrl(final String url, final boolean clearStack, final boolean isPushUrl) {
        // handle deeplink in background thread
        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override
            public void run() {
                try {
                    openRequiredUrl(url, clearStack, isPushUrl);
                } catch (Exception e) {
                    GarnetecIoC.resolve(ApplicationLifecycleManager.class).showToastMessage(LocalizationManager.getCoreLocalizedString(LOCALIZATION_DEEPLINK_PARSING_ERROR));
                    GarnetecLogger.logError(TAG, e);
                }
            }
        });
    }

    /**
     * Parse the URL, process it and call the necessary handler
     *
     * @param url for open
     * @param clearStack flag to determine whether to clear the previous screens when open URL
     * @param isPushUrl flag whether the URL comes from a push notification
     */
    private static void openRequiredUrl(String url, boolean clearStack, boolean isPushUrl) {
        Pair<String, String> protocolAndParams = splitUrl(url);
        String protocol = protocolAndParams.first;
        String params = protocolAndParams.second;

        ApplicationLifecycleManager applicationManager = GarnetecIoC.resolve(ApplicationLifecycleManager.class);
        if (isPushUrl) {
            FirebaseMessageService.deleteAllPushWithUrl(url);
            NotificationsManager.getInstance().markNotificationAsRead(url);
        }
        // if a registered protocol is specified use the appropriate handler
        if (protocolHandlers.containsKey(protocol)) {
            try {
                protocolHandlers.get(protocol).handleUrl(protocol, params, clearStack, isPushUrl);
            } catch (Exception e) {
                applicationManager.showToastMessage(LocalizationManager.getCoreLocalizedString(LOCALIZATION_DEEPLINK_PARSING_ERROR));
                GarnetecLogger.logError(TAG, e);
            }
        }
        // or use system URI handler
        else {
            //Google analytics for external app
            GoogleAnalyticsUtils gaUtils = GoogleAnalyticsUtils.getInstance();
            gaUtils.sendEvent("External Apps", "Other", url);

            String urlStr = params.toString();
            try {
                urlStr = URLDecoder.decode(urlStr, "UTF-8");
            } catch (Exception e) {
                GarnetecLogger.logError(TAG, e);
            }
            Uri uri = Uri.parse(urlStr);

            // a real scheme (not a MIME type) is opened directly by the system
            if (!protocol.contains("/")) {
                applicationManager.startIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), "Select app");
                return;
            }

            Context context = applicationManager.getActivity();
            String filePath = urlStr.startsWith("file://") ? urlStr.substring(7) : urlStr;
            File pdfFile = new File(filePath);
            Uri path = FileProvider.getUriForFile(context, context.getPackageName(), pdfFile);

            Intent uriIntent = new Intent(Intent.ACTION_VIEW);

            uriIntent.setDataAndTypeAndNormalize(path, protocol);
            uriIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            ResolveInfo resInfo = applicationManager.resolveActivity(uriIntent);

            if (resInfo == null) {
                uriIntent = new Intent(Intent.ACTION_VIEW);
                uriIntent.setDataAndType(path, protocol);
            } else {
                String packageName = resInfo.activityInfo.packageName;
                context.grantUriPermission(packageName, path, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }

            applicationManager.startIntent(uriIntent, "Select app");
        }
    }

    /**
     * Parse intent and open an application
     *
     * @param intentData intent for open
     */
    public static void openRequiredIntent(String intentData) {
        if (intentData.startsWith("intent:")) {
            try {
                ApplicationLifecycleManager applicationManager = GarnetecIoC.resolve(ApplicationLifecycleManager.class);
                Intent intent = Intent.parseUri(intentData, Intent.URI_INTENT_SCHEME);
                if (applicationManager.resolveActivity(intent) != null) {
                    applicationManager.startIntent(intent, null);
                } else {
                    intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=" + intent.getPackage()));
                    if (applicationManager.resolveActivity(intent) != null) {
                        applicationManager.startIntent(intent, null);
                    }
                }
            } catch (Exception e) {
                GarnetecLogger.logError(TAG, e);
            }
        }
    }

    /**
     * Parse market URL and open an application
     *
     * @param marketUri market URL to open
     */
    public static void openRequiredMarket(String marketUri) {
        if (marketUri.startsWith("market:")) {
            try {
                ApplicationLifecycleManager applicationManager = GarnetecIoC.resolve(ApplicationLifecycleManager.class);
                Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(marketUri));
                if (applicationManager.resolveActivity(intent) != null) {
                    applicationManager.startIntent(intent, null);
                }
            } catch (Exception e) {
                GarnetecLogger.logError(TAG, e);
            }
        }
    }

    /**
     * Check Intent link
     *
     * @param url for check
     * @return response
     */
    public static boolean isIntentProtocol(String url) {
        return url.startsWith("intent:");
    }

    /**
     * Check market link
     *
     * @param url for check
     * @return response
     */
    public static boolean isMarketProtocol(String url) {
        return url.startsWith("market:");
    }

    /**
     * Register a protocol handler
     *
     * @param protocol for registration
     * @param handler  UrLProtocolHandler to use for this protocol
     */
    public static void registerProtocolHandler(@Nonnull String protocol, @Nonnull UrlProtocolHandler handler) {
        if (protocolHandlers.containsKey(protocol))
            protocolHandlers.remove(protocol);
        protocolHandlers.put(protocol, handler);
    }

    /**
     * Get a registered protocol by url or null
     *
     * @param url for search
     * @return returns the registered protocol if it exists
     */
    @Nullable
    public static String getRegisteredProtocol(String url) {
        String protocol = null;
        String urlProtocol = splitUrl(url).first;
        if (protocolHandlers.containsKey(urlProtocol))
            protocol = urlProtocol;
        else {
            if (isIntentProtocol(url) || isMarketProtocol(url)) {
                protocol = null;
            } else {
                ApplicationLifecycleManager manager = GarnetecIoC.resolve(ApplicationLifecycleManager.class);
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                ResolveInfo resInfo = manager.resolveActivity(intent);
                protocol = (resInfo == null) ? null : resInfo.activityInfo.packageName;
            }
        }
        return protocol;
    }

    /**
     * Get UrLProtocolHandler for current protocol by or null
     *
     * @param url for search
     * @return protocol UrLProtocolHandler
     */
    @Nullable
    public static UrlProtocolHandler getActorHandlerByUrl(String url) {
        String urlProtocol = splitUrl(url).first;
        if (protocolHandlers.containsKey(urlProtocol))
            return protocolHandlers.get(urlProtocol);
        else return null;
    }

    /**
     * Get a list of all registered protocol handlers
     *
     * @return returns the protocol List
     */
    @Nonnull
    public static List<String> getRegisteredProtocols() {
        List<String> result = new LinkedList<>();
        if (protocolHandlers != null && !protocolHandlers.isEmpty())
            result.addAll(protocolHandlers.keySet());
        return result;
    }

    /**
     * Split URL into protocol information and parameters
     *
     * @param url       for splitting
     * @return returns protocol information and parameters
     */
    public static Pair<String, String> splitUrl(String url) {
        int length = url.length();
        String protocol = "";
        String parameters = "";

        if (length > 1 && url.contains(":")) {
            String[] parsedParams = url.split(":");
            protocol = parsedParams[0].toLowerCase();
            if (parsedParams.length > 1) {
                StringBuilder paramsBuilder = new StringBuilder();
                paramsBuilder.append(parsedParams[1]);
                for (int i = 2; i < parsedParams.length; i++) {
                    paramsBuilder.append(":").append(parsedParams[i]);
                }
                parameters = paramsBuilder.toString();
            }
        }

        return new Pair<>(protocol, parameters);
    }

    public static void removeOpenController(UrlOpenController controller) {
        if (currentOpenController == controller) {
            currentOpenController = previewsOpenController;
        }
    }

    public static void addOpenController(UrlOpenController controller) {
        if (currentOpenController != null) {
            if(currentOpenController != controller) {
                previewsOpenController = currentOpenController;
            }
        }
        currentOpenController = controller;
    }

    @Nullable
    public static UrlOpenController getCurrentOpenController() {
        return currentOpenController;
    }
}
