/*
 * Shows one video catalog item as a data-bound page with a comments list under it, and shows a
 * progress frame until the item arrives. onCreateView inflates the layout, gives the binding the
 * navigation actor, finds the views, starts in the loading state, registers two closures on the
 * actor and then asks the actor to load. The actor calls those closures to switch between the
 * loading and loaded states. The open-screen analytics event is sent at once when the item is
 * already there; otherwise a flag defers it until the loaded closure runs.
 */
package com.garnetec.core.mvna.actorviews;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;

import com.garnetec.core.R;
import com.garnetec.core.controls.comments.CommentsRecyclerView;
import com.garnetec.core.dal.dto.VideoCatalogItem;
import com.garnetec.core.databinding.FragmentVideoPageActorBinding;
import com.garnetec.core.mvna.actorviews.base.BasePageActorView;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.navigationactors.VideoPageActor;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class VideoPageActorView extends BasePageActorView<VideoPageActor> {

    private static final String TAG = VideoPageActorView.class.getSimpleName();

    private FragmentVideoPageActorBinding binding;
    private CommentsRecyclerView commentsView;
    private LinearLayout pageContentView;

    /**
     * Posts to the UI thread before touching views. If the fragment is not visible, nothing
     * changes, so the progress frame stays up and any deferred open-screen event stays pending.
     */
    private ExecuteOnViewClosure onCollectionLoadedClosure = new ExecuteOnViewClosure() {
        @Override
        public void execute() {
            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isVisible()) {
                        setPageContent();

                        loadingProgressFrame.setVisibility(View.GONE);
                        pageContentView.setVisibility(View.VISIBLE);

                        // Sends the event that onResume, onHiddenChanged or setUserVisibleHint put
                        // off because the item was still null, then clears the flag so it is sent
                        // only once.
                        if (isSendOpenScreenAfterLoad()) {
                            analyticsSendOpenScreen();
                            setSendOpenScreenAfterLoad(false);
                        }
                    }
                }
            });
        }
    };

    /**
     * The reverse of the loaded closure: it shows the progress frame and hides the content, and
     * only while the fragment is visible.
     */
    private ExecuteOnViewClosure onCollectionLoadClosure = new ExecuteOnViewClosure() {
        @Override
        public void execute() {
            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isVisible()) {
                        loadingProgressFrame.setVisibility(View.VISIBLE);
                        pageContentView.setVisibility(View.GONE);
                    }
                }
            });
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The options menu stays off until setUserVisibleHint turns it on for the visible page.
        setHasOptionsMenu(false);
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_video_page_actor,
                container, false);
        binding.setItemParent(navigationActor);
        View view = binding.getRoot();

        // The closures call getCurrentActivity, so the activity is stored before they are
        // registered.
        setCurrentActivity(getActivity());

        // getUiVariables must run first, because setUiValues uses commentsView and
        // pageContentView. The closures are registered before loading starts so the actor has them
        // to call.
        getUiVariables(view);
        setUiValues();
        setNavigationActorClosures();

        loadCollectionData();

        return view;
    }

    @Override
    protected void setUiValues() {
        super.setUiValues();

        commentsView.setNavigationActor(navigationActor);
        binding.setCommentsView(commentsView);

        loadingProgressFrame.setVisibility(View.VISIBLE);
        pageContentView.setVisibility(View.GONE);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setToolbar();
        setToolbarTitle();
    }

    @Override
    public void onResume() {
        super.onResume();

        // When the item is still null, the event is sent later by the loaded closure.
        if (navigationActor.getPageActorItem() != null) {
            analyticsSendOpenScreen();
        } else {
            setSendOpenScreenAfterLoad(true);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        setFragmentHidden(hidden);

        if (!hidden) {
            setToolbar();
            if (navigationActor.getPageActorItem() != null) {
                analyticsSendOpenScreen();
            } else {
                setSendOpenScreenAfterLoad(true);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        setVisibleToUser(isVisibleToUser);

        if (isVisibleToUser) {
            setToolbar();
            if (navigationActor.getPageActorItem() != null) {
                analyticsSendOpenScreen();
            } else {
                setSendOpenScreenAfterLoad(true);
            }
        }

        // The options menu follows user visibility, for example on and off as pages are swiped.
        setHasOptionsMenu(isVisibleToUser);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Context menu clicks are handed to the comments list, which reports whether it handled
        // them.
        return commentsView.onContextItemSelected(item);
    }

    @Nonnull
    @Override
    protected String getToolbarTitle() {
        return "";
    }

    @Nonnull
    @Override
    protected String getScreenTitle() {
        return "VideoPageActor";
    }

    @Override
    protected void getUiVariables(@Nonnull View view) {
        super.getUiVariables(view);

        pageContentView = (LinearLayout) view.findViewById(R.id.linear_page_content);
        commentsView = (CommentsRecyclerView) view.findViewById(R.id.comments_layout);
    }

    @Override
    protected void removeNavigationActorClosures() {
        super.removeNavigationActorClosures();

        // Clears the closures that setNavigationActorClosures installed.
        navigationActor.setOnCollectionLoadedClosure(null);
        navigationActor.setOnCollectionLoadClosure(null);
    }

    @Override
    protected void setNavigationActorClosures() {
        super.setNavigationActorClosures();

        navigationActor.setOnCollectionLoadedClosure(onCollectionLoadedClosure);
        navigationActor.setOnCollectionLoadClosure(onCollectionLoadClosure);
    }

    protected void loadCollectionData() {
        navigationActor.loadCollectionData();
    }

    private void setPageContent() {
        VideoCatalogItem pageActorItem = navigationActor.getPageActorItem();
        // A null item leaves the binding unchanged. notifyChange makes every bound expression
        // refresh, not only the item.
        if (pageActorItem != null) {
            binding.setItem(pageActorItem);
            binding.notifyChange();
        }
    }
}
