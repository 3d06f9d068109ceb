/*
 * Inflates the tab layout through data binding and gives it this view's TabActor, so the layout
 * draws its content from that actor. It registers no closures and sets no toolbar or title.
 */
package com.garnetec.core.mvna.actorviews;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.garnetec.core.R;
import com.garnetec.core.databinding.FragmentTabActorBinding;
import com.garnetec.core.mvna.actorviews.base.BaseNavigationActorView;
import com.garnetec.core.mvna.navigationactors.TabActor;

import javax.annotation.Nullable;

public class TabActorView extends BaseNavigationActorView<TabActor> {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        FragmentTabActorBinding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_tab_actor, container, false);
        View view = binding.getRoot();
        // Fills the layout's navigationActor variable, which the bound layout reads its data from.
        binding.setNavigationActor(navigationActor);

        return view;
    }

    @Nullable
    @Override
    protected String getToolbarTitle() {
        return null;
    }

    @Override
    protected void setToolbar() {

    }

    /**
     * Empty, so the actor has no callbacks into this view to remove.
     */
    @Override
    protected void removeNavigationActorClosures() {

    }

    @Override
    protected void setNavigationActorClosures() {

    }
}
