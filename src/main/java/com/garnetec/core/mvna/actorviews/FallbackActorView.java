/*
 * Shows a fallback screen, as a frameless dialog or embedded, with a message and a reload button
 * whose text and colors come from the navigation actor; pressing the button reloads the app
 * configuration on a background thread. onCreateView inflates the layout, records whether a dialog
 * exists, then binds views, fills them, wires the click handler and sets the toolbar. The image is
 * hidden whenever the orientation changes to anything but portrait. Screen-open analytics are sent
 * from three visibility callbacks.
 */
package com.garnetec.core.mvna.actorviews;

import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnetec.core.R;
import com.garnetec.core.configuration.AppConfigurationManager;
import com.garnetec.core.mvna.actorviews.base.BaseDialogModeActorView;
import com.garnetec.core.mvna.navigationactors.FallbackActor;
import com.garnetec.core.utilities.ThreadExecutorManager;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class FallbackActorView extends BaseDialogModeActorView<FallbackActor> {

    private ImageView fallbackImage;

    private TextView fallbackMessage;
    private TextView reloadConfigButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With cancelling off, back presses and outside touches do not close the dialog; the home
        // item in dialog mode is the path here that calls dismiss.
        setCancelable(false);
        setStyle(STYLE_NO_FRAME, R.style.GarnetecBaseTheme);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_fallback_actor, container, false);
        // getDialog is non-null only when the fragment is shown as a dialog; this flag later
        // decides whether the home item dismisses.
        setIsDialogMode(getDialog() != null);

        // setUiValues and setUiEventHandlers dereference the fields assigned here, so they must
        // run after it or throw NullPointerException.
        getUiVariables(view);
        setUiValues();
        setUiEventHandlers();
        setToolbar();

        return view;
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);

        // Any orientation other than portrait, including undefined, hides the image.
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            fallbackImage.setVisibility(View.VISIBLE);
        } else {
            fallbackImage.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Outside dialog mode the home item only reaches the superclass handler.
            if (isDialogMode()) {
                dismiss();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resume, unhiding and becoming visible to the user can each send the open-screen event.
        analyticsSendOpenScreen();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            analyticsSendOpenScreen();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            analyticsSendOpenScreen();
        }
    }

    @Nullable
    @Override
    protected String getToolbarTitle() {
        return navigationActor.getPageTitle();
    }

    @Override
    protected void setToolbar() {
        super.setToolbar();
        setToolbarTitle();
    }

    /**
     * This screen registers no actor closures, so both hooks are empty.
     */
    @Override
    protected void setNavigationActorClosures() {

    }

    @Override
    protected void removeNavigationActorClosures() {

    }

    @Override
    protected void getUiVariables(@Nonnull View view) {
        super.getUiVariables(view);
        fallbackImage = (ImageView) view.findViewById(R.id.image_fallback);
        fallbackMessage = (TextView) view.findViewById(R.id.text_fallback_message);
        reloadConfigButton = (TextView) view.findViewById(R.id.button_reload_config);
    }

    private void setUiValues() {

        fallbackMessage.setText(navigationActor.getActorLocalizedString("Message"));
        reloadConfigButton.setText(navigationActor.getActorLocalizedString("Button"));
        // The button background's current drawable is cast to GradientDrawable to recolor it, so
        // the layout must supply that drawable type.
        reloadConfigButton.setTextColor(navigationActor.getPanelForegroundColor());
        ((GradientDrawable) reloadConfigButton.getBackground().getCurrent()).setColor(navigationActor.getPanelBackgroundColor());
    }

    private void setUiEventHandlers() {

        reloadConfigButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The reload is handed to the shared executor along with the actor, keeping it off
                // the main thread so the click returns at once.
                ThreadExecutorManager.getInstance().submitBackgroundThread(navigationActor, new Runnable() {
                    @Override
                    public void run() {
                        AppConfigurationManager.getInstance().reloadConfiguration();
                    }
                });
            }
        });
    }

    @Nonnull
    @Override
    protected String getScreenTitle() {
        // A fixed literal, unlike the message and button text, which are looked up through the
        // actor.
        return "В разработке";
    }
}
