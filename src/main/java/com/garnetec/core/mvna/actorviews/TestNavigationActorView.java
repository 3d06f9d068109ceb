/*
 * Inflates the test actor layout through data binding and hands it this view's
 * TestNavigationActor; it sets no toolbar or title and registers no closures with the actor.
 */
package com.garnetec.core.mvna.actorviews;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.garnetec.core.R;
import com.garnetec.core.databinding.FragmentTestActorBinding;
import com.garnetec.core.mvna.actorviews.base.BaseNavigationActorView;
import com.garnetec.core.mvna.navigationactors.TestNavigationActor;

public class TestNavigationActorView extends BaseNavigationActorView<TestNavigationActor> {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentTestActorBinding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_test_actor,
                container, false);
        View view = binding.getRoot();
        // Fills the layout's navigationActor variable, which the bound layout reads its data from.
        binding.setNavigationActor(navigationActor);

        return view;
    }

    @Override
    protected String getToolbarTitle() {
        return null;
    }

    @Override
    protected void setToolbar() {

    }

    @Override
    protected void removeNavigationActorClosures() {

    }

    /**
     * Empty, so the actor gets no callbacks into this view.
     */
    @Override
    protected void setNavigationActorClosures() {

    }
}
