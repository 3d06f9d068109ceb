/*
 * Shows a view with no UI logic of its own for an EmptyNavigationActor, in dialog or embedded
 * mode. The actor closes it through a dismiss closure that onCreateView registers and
 * removeNavigationActorClosures clears.
 */
package com.garnetec.core.mvna.actorviews;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garnetec.core.R;
import com.garnetec.core.mvna.actorviews.base.BaseDialogModeActorView;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.navigationactors.EmptyNavigationActor;

import javax.annotation.Nonnull;

public class EmptyNavigationActorView extends BaseDialogModeActorView<EmptyNavigationActor>
{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_logout_actor, container, false);

        setIsDialogMode(getDialog() != null);

        setNavigationActorClosures();

        return rootView;
    }

    /**
     * Dismisses only while attached to an activity and before its state is saved. The call is
     * posted to the UI thread and uses dismissAllowingStateLoss, so it does not fail if the state
     * is saved before it runs.
     */
    ExecuteOnViewClosure dismissClosure = new ExecuteOnViewClosure()
    {
        @Override
        public void execute()
        {
            if (getActivity() != null && !isStateSaved())
            {
                getActivity().runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        dismissAllowingStateLoss();
                    }
                });
            }
        }
    };

    @Override
    protected void removeNavigationActorClosures()
    {
        navigationActor.setDismissClosure(null);
    }

    @Override
    protected void setNavigationActorClosures()
    {
        navigationActor.setDismissClosure(dismissClosure);
    }

    /**
     * No view lookups, toolbar or title: the inflated layout is used as it is.
     */
    @Override
    protected void getUiVariables(@Nonnull View rootView)
    {
    }

    @Override
    protected void setToolbar()
    {
    }

    @Override
    protected String getToolbarTitle()
    {
        return null;
    }
}
