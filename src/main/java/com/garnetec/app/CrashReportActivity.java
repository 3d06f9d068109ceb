/*
 * Shows a single error dialog whose message and button text come from localized strings, and
 * closes the screen when the button is pressed. onCreate first sets up configuration (only if not
 * yet initialized), Realm and localization, because the string lookups below need them. It then
 * sets the theme, inflates the layout and shows the dialog.
 */
package com.garnetec.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.garnetec.core.configuration.AppConfigurationManager;
import com.garnetec.core.utilities.LocalizationManager;

import io.realm.Realm;

public class CrashReportActivity extends AppCompatActivity {

    public static final String LOCALIZATION_ALERT_KEY = "Alert";
    public static final String LOCALIZATION_MESSAGE_KEY = "Message";
    public static final String LOCALIZATION_MISC_ERROR_KEY = "MiscError";
    public static final String LOCALIZATION_CLOSE_BUTTON_KEY = "CloseButton";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if(!AppConfigurationManager.isInitialized()) {
            AppConfigurationManager.setupConfiguration(getApplicationContext());
        }

        Realm.init(getApplicationContext());
        LocalizationManager.init(getApplicationContext());

        // The theme is set before super.onCreate so it applies to the views created from then on.
        setTheme(R.style.GarnetecBaseTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crash_report);

        final AlertDialog.Builder errorBuilder = new AlertDialog.Builder(this);
        errorBuilder.setMessage(LocalizationManager.getCoreLocalizedString(LOCALIZATION_MISC_ERROR_KEY, LOCALIZATION_MESSAGE_KEY));
        // The dialog's only button ends the activity.
        errorBuilder.setPositiveButton(LocalizationManager.getCoreLocalizedString(LOCALIZATION_ALERT_KEY, LOCALIZATION_CLOSE_BUTTON_KEY), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });

        // onCreate runs on the main thread, so runOnUiThread runs this block at once rather than
        // queueing it.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                errorBuilder.create();
                errorBuilder.show();
            }
        });
    }
}
