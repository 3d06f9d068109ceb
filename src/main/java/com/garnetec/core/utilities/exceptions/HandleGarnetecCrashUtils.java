/*
 * Installs itself as the default handler for uncaught exceptions in every thread. On a crash it
 * starts an activity that carries an error extra, then passes the throwable on to the handler that
 * was installed before it. deploy must run first, because it saves that earlier handler in a
 * static field. setIgnoreErrorClass sets a static filter that every instance shares.
 */
package com.garnetec.core.utilities.exceptions;

import android.content.Context;
import android.content.Intent;

public class HandleGarnetecCrashUtils implements Thread.UncaughtExceptionHandler {

    /**
     * The default handler that deploy replaced. uncaughtException forwards each throwable that is
     * not ignored to it, after starting the activity.
     */
    private static Thread.UncaughtExceptionHandler firebaseExceptionHandler;
    private final Context context;
    Class<?> intentClass;

    private static Class<?> ignoreErrorClass = null;

    private HandleGarnetecCrashUtils(Context context, Class<?> intentClass) {

        this.context = context;
        this.intentClass = intentClass;
    }

    public static void throwManagerException(final String className) {
    }

    public static void deploy(Context context, Class<?> intentClass) {
        Thread.UncaughtExceptionHandler currentHandler = Thread.getDefaultUncaughtExceptionHandler();
        // The exact-class check makes a second deploy do nothing. Without it, the saved handler
        // would become this class's own instance, and uncaughtException would then call itself.
        if (currentHandler.getClass() == HandleGarnetecCrashUtils.class) {
            return;
        }

        firebaseExceptionHandler = currentHandler;
        Thread.setDefaultUncaughtExceptionHandler(new HandleGarnetecCrashUtils(context, intentClass));
    }

    public static void setIgnoreErrorClass(Class<?> ignoreErrorClass) {
        HandleGarnetecCrashUtils.ignoreErrorClass = ignoreErrorClass;
    }

    @Override
    public void uncaughtException(Thread paramThread, Throwable paramThrowable) {
        // Only the direct cause is checked, and it matches when that cause's class is
        // ignoreErrorClass or a subclass of it. A match returns at once, so no activity starts and the
        // previous handler is not called.
        if (ignoreErrorClass != null && paramThrowable.getCause() != null
                && ignoreErrorClass.isAssignableFrom(paramThrowable.getCause().getClass())){
            return;
        }
        Intent intent = new Intent(context, intentClass);
        intent.putExtra("uncaughtException", "Unexpected Error occurred.");
        // A Context that is not an Activity can only start an activity with this flag set.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

        firebaseExceptionHandler.uncaughtException(paramThread, paramThrowable);
    }
}
