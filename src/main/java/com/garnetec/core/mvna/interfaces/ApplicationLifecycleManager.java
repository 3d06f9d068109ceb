/*
 * Declares what a navigation actor can ask of its hosting screen: toasts and error dialogs,
 * starting intents and getting their results, runtime permission requests, replacing the root
 * actor, a language picker and the launcher badge count. Most methods return nothing and hand
 * their outcome to a closure passed in by the caller. Intent results and permission requests are
 * matched by an integer request code that the caller chooses.
 */
package com.garnetec.core.mvna.interfaces;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.garnetec.core.configuration.dto.Language;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public interface ApplicationLifecycleManager {
    Context getActivity();

    void showToastMessage(@Nonnull String message);

    /**
     * The longer overload also sets whether the dialog can be cancelled and whether a touch
     * outside it dismisses it.
     */
    void showError(@Nullable final String title, @Nullable final String message,
                   @Nullable final String buttonNeutralText, @Nullable final String buttonNegativeText,
                   final boolean cancelable, final boolean canceledOnTouchOutside,
                   @Nullable final ErrorDialogButtonClosure callback);

    void showError(@Nullable final String title, @Nullable final String message,
                   @Nullable final String buttonNeutralText, @Nullable final String buttonNegativeText,
                   @Nullable final ErrorDialogButtonClosure callback);

    /**
     * Takes one more label than showError and a closure type of its own for the network-error
     * variant.
     */
    void showNetworkError(@Nullable final String title, @Nullable final String message,
                          @Nullable final String buttonNeutralText,
                          @Nullable final String buttonNegativeText,
                          @Nullable final String buttonNegativeInverse,
                          @Nullable final ErrorDialogWithReportButtonClosure callback);

    /**
     * Links resultHandler to requestCode so that the returned Intent can reach it; the handler's
     * Boolean result type comes from the closure's generic parameters.
     */
    void awaitActivityResult(final int requestCode, @Nonnull final ExecuteWithParamsOnViewClosure<Intent,Boolean> resultHandler);

    void startIntentForResult(@Nonnull final Intent intent, final int requestCode, final @Nonnull ExecuteWithParamsOnViewClosure<Intent,Boolean> resultHandler);
    /**
     * Same as the overload above, with an extra chooserText that may be null.
     */
    void startIntentForResult(@Nonnull final Intent intent, final int requestCode, final @Nonnull ExecuteWithParamsOnViewClosure<Intent,Boolean> resultHandler, @Nullable String chooserText);

    void startIntent(@Nonnull final Intent intent, @Nullable String chooserText);

    /**
     * explanation may be null; the callback receives a Boolean for the permission named by
     * permission, matched through permissionRequestCode.
     */
    void requestPermission(@Nullable String explanation, @Nonnull String permission, int permissionRequestCode,
                           @Nonnull final ExecuteWithParamOnViewClosure<Boolean> callback);

    ResolveInfo resolveActivity(Intent intent);

    /**
     * Both root getters may return null; the caller must check before using the actor.
     */
    @Nullable
    BaseNavigationActor getRootActor();
    @Nullable
    BaseNavigationActor getRealRootActor();
    void setRootActor(@Nonnull final BaseNavigationActor rootActor);
    void showConfigurationRootActor();
    void showConfigurationRootActor(@Nullable final ExecuteOnViewClosure callback);
    /**
     * Overload of setRootActor that also takes an optional closure to run on the view.
     */
    void setRootActor(@Nonnull final BaseNavigationActor rootActor, @Nullable final ExecuteOnViewClosure callback);

    void clearRequestedLink();

    void showLanguagePicker(List<Language> languages, ExecuteWithParamOnViewClosure<String> action);

    String getGoogleApiKey();

    void setShortcutBadgesCount(int count);
}
