/*
 * Builds a diagnostic screen that shows build, server, project, installation, user and config-file
 * details as one text block, with two buttons: one clears the app's user data and one throws an
 * exception on a background thread. onCreateView inflates the layout, then binds views, fills the
 * text, wires the clicks and sets the toolbar, in that order. Each later step reads the fields
 * bound in getUiVariables.
 */
package com.garnetec.core.mvna.actorviews;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.garnetec.core.R;
import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.configuration.AppConfigurationManager;
import com.garnetec.core.mvna.actorviews.base.BaseNavigationActorView;
import com.garnetec.core.mvna.navigationactors.AppDiagnosticActor;
import com.garnetec.core.utilities.ThreadExecutorManager;

import java.util.Date;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class AppDiagnosticActorView extends BaseNavigationActorView<AppDiagnosticActor> {

    private TextView textAppInfo;
    private Button buttonClearCache;
    private Button buttonCrash;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View viewRoot = inflater.inflate(R.layout.fragment_app_diagnostic_actor, container, false);
        // Must run before setUiValues and setUiEventHandlers, which use these fields; otherwise
        // they would be null and throw a NullPointerException.
        getUiVariables(viewRoot);
        setUiValues();
        setUiEventHandlers();
        setToolbar();
        setToolbarTitle();

        return viewRoot;
    }

    @Override
    protected void getUiVariables(@Nonnull View viewRoot) {
        // Lets the base class bind its own views, such as the toolbar used by setToolbar, before
        // this class binds its own.
        super.getUiVariables(viewRoot);
        textAppInfo = (TextView) viewRoot.findViewById(R.id.text_app_info);
        buttonClearCache = (Button) viewRoot.findViewById(R.id.button_clear_cache);
        buttonCrash = (Button) viewRoot.findViewById(R.id.button_crash);
    }

    private void setUiValues() {
        // Each value is read once, when the view is created, so the text does not refresh if the
        // configuration or login changes while it is shown.
        String buildInfo = AppConfigurationManager.getInstance().getBuildInfo();
        String baseUrl = AppConfigurationManager.getInstance().getServerBaseUrl();
        String projectName = AppConfigurationManager.getInstance().getProjectName();
        String installationId = AppConfigurationManager.getInstance().getInstallationId();
        String userId = String.valueOf(AuthenticationManager.getInstance().getUserId());
        String fileConfigInfo = AppConfigurationManager.getInstance().getConfigInfo();

        // Each value sits under its own label, with a blank line between sections, and the
        // config.json contents come last.
        String text = buildInfo +
                "\n\nBase Url:\n" + baseUrl +
                "\n\nProject Name:\n" + projectName +
                "\n\nInstallation Id:\n" + installationId +
                "\n\nUser Id:\n" + userId +
                "\n\nFile config.json:\n" + fileConfigInfo;

        text = text + "\n\n";

        textAppInfo.setText(text);
    }

    private void setUiEventHandlers() {
        buttonClearCache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the crash button, this submission passes navigationActor along with the
                // task.
                ThreadExecutorManager.getInstance().submitBackgroundThread(navigationActor, new Runnable() {
                    @Override
                    public void run() {
                        ActivityManager activityManager = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
                        // Android's clearApplicationUserData wipes this app's stored data and
                        // stops the app. It runs off the UI thread.
                        activityManager.clearApplicationUserData();
                    }
                });
            }
        });

        buttonCrash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
                    @Override
                    public void run() {
                        // The message carries the current time in UTC so that each forced
                        // exception can be told apart in logs.
                        throw new RuntimeException("FORCED CRASH FOR TESTING AT " + new DateTime(new Date().getTime()).toDateTime(DateTimeZone.UTC));
                    }
                });
            }
        });
    }

    @Nullable
    @Override
    protected String getToolbarTitle() {
        return "App Diagnostic";
    }

    @Override
    protected void setNavigationActorClosures() {

    }

    @Override
    protected void removeNavigationActorClosures() {

    }
}
