/*
 * Shows one notification's message text from its NotificationsPageActor, with the actor's title in
 * the toolbar.
 */
package com.garnetec.core.mvna.actorviews;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garnetec.core.R;
import com.garnetec.core.mvna.actorviews.base.BaseNavigationActorView;
import com.garnetec.core.mvna.navigationactors.BottomNavigationActor;
import com.garnetec.core.mvna.navigationactors.NotificationsPageActor;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class NotificationsPageActorView extends BaseNavigationActorView<NotificationsPageActor>
{
    private TextView textMessage;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_notification_page_actor, container, false);
        getUiVariables(view);
        setUiValues();
        setToolbar();
        setToolbarTitle();
        return view;
    }

    @Nullable
    @Override
    protected String getToolbarTitle()
    {
        return navigationActor.getTitle();
    }

    @Override
    protected void getUiVariables(@Nonnull View view)
    {
        super.getUiVariables(view);
        textMessage = view.findViewById(R.id.text_notification_message);
    }

    private void setUiValues()
    {
        // Under a bottom navigation parent, bottom padding equal to the bottom tab layout height
        // is reserved beneath the text.
        if(navigationActor.anyParentIsAssignableFrom(BottomNavigationActor.class))
            textMessage.setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.bna_tabs_layout_height));
        textMessage.setText(navigationActor.getMessage());
    }

    /**
     * The view registers no actor callbacks, so both closure hooks are left empty.
     */
    @Override
    protected void removeNavigationActorClosures()
    {
    }

    @Override
    protected void setNavigationActorClosures()
    {
    }
}
