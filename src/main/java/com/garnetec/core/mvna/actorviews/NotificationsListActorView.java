/*
 * Shows the notification list of a NotificationsListActor in a RecyclerView, with pull-to-refresh,
 * a loading overlay and a placeholder for empty or failed loads. The actor drives the view through
 * two callbacks set in setNavigationActorClosures: one maps each loaded Resource's LOADING,
 * SUCCESS or ERROR state onto those views, the other turns pull-to-refresh on and off. Loads start
 * when the fragment becomes visible (resume, user-visible hint, unhidden), on pull-to-refresh, and
 * on incoming pushes through a listener that is registered while visible and removed when hidden
 * or detached. Each time a list is shown, unread items in the local Realm store are marked read on
 * a background thread. The needUpdate flag that thread sets makes the next successful load rebuild
 * the list.
 */
package com.garnetec.core.mvna.actorviews;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garnetec.core.R;
import com.garnetec.core.dal.DataBaseManager;
import com.garnetec.core.dal.dto.NotificationItem;
import com.garnetec.core.dal.dto.Resource;
import com.garnetec.core.mvna.actorviews.adapters.NotificationsListAdapter;
import com.garnetec.core.mvna.actorviews.base.BaseNavigationActorView;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewClosure;
import com.garnetec.core.mvna.navigationactors.BottomNavigationActor;
import com.garnetec.core.mvna.navigationactors.MenuNavigationActor;
import com.garnetec.core.mvna.navigationactors.NotificationsListActor;
import com.garnetec.core.mvna.navigationactors.TabsNavigationActor;
import com.garnetec.core.notifications.NotificationsManager;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.garnetec.core.utilities.firebase.MonitoringPushMessageListener;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Equator;

public class NotificationsListActorView extends BaseNavigationActorView<NotificationsListActor>
{
    private static final String TAG = NotificationsListActorView.class.getSimpleName();
    /**
     * Passed together with MessageCheckingField.ANY every time the push listener is registered.
     */
    private static final String PUSH_IDENTIFIER = ":";

    private RecyclerView recyclerView;
    private View loadingLayout;
    private SwipeRefreshLayout swipeRefreshLayout;
    private View placeholderLayout;
    private ImageView placeholderIcon;
    private TextView placeholderTitle;

    /**
     * Null until the first non-empty successful load; a new adapter replaces it on every rebuild,
     * and its items are compared against later loads.
     */
    private NotificationsListAdapter adapter;

    /**
     * Volatile because markAsRead sets it on a background thread while the load callback reads and
     * clears it on the UI thread.
     */
    private volatile boolean needUpdate;

    private void setNeedUpdate(boolean needUpdate)
    {
        this.needUpdate = needUpdate;
    }

    private boolean isNeedUpdate()
    {
        return needUpdate;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_notifications_list_actor, container, false);
        // Fields must be bound before setUiValues and setUiEventHandlers, which dereference them.
        getUiVariables(view);
        setUiValues();
        setUiEventHandlers();
        setNavigationActorClosures();
        setToolbar();
        setToolbarTitle();
        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Inside bottom, tab or segmented parents, the fragment can be resumed while not on
        // screen, so it loads only when it is the visible page or a visible child of a
        // MenuNavigationActor; otherwise plain visibility decides.
        if(navigationActor.anyParentIsAssignableFrom(BottomNavigationActor.class)
                || navigationActor.anyParentIsAssignableFrom(TabsNavigationActor.class)
                || navigationActor.anyParentIsAssignableFrom(SegmentedNavigationActorView.class))
        {
            if(isVisibleToUser()
                    || (navigationActor.getParent() != null
                    && navigationActor.getParent() instanceof MenuNavigationActor
                    && isVisible()))
            {
                navigationActor.loadNotifications(true);

                analyticsSendOpenScreen();
                com.garnetec.core.utilities.firebase.service.FirebaseMessageService.addPushMonitorListener(com.garnetec.core.utilities.firebase.service.FirebaseMessageService.MessageCheckingField.ANY, PUSH_IDENTIFIER, pushMessageListener);
            }
        }
        else if(isVisible())
        {
            navigationActor.loadNotifications(true);
            analyticsSendOpenScreen();
            com.garnetec.core.utilities.firebase.service.FirebaseMessageService.addPushMonitorListener(com.garnetec.core.utilities.firebase.service.FirebaseMessageService.MessageCheckingField.ANY, PUSH_IDENTIFIER, pushMessageListener);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        setToolbar();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming the visible page reloads and starts listening for pushes; leaving it stops
        // listening, so hidden pages do not reload on pushes.
        if(isVisibleToUser)
        {
            navigationActor.loadNotifications(true);
            com.garnetec.core.utilities.firebase.service.FirebaseMessageService.addPushMonitorListener(com.garnetec.core.utilities.firebase.service.FirebaseMessageService.MessageCheckingField.ANY, PUSH_IDENTIFIER, pushMessageListener);
        }
        else
        {
            com.garnetec.core.utilities.firebase.service.FirebaseMessageService.removePushMonitorListener(pushMessageListener);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        if(!hidden)
        {
            navigationActor.loadNotifications(true);
            com.garnetec.core.utilities.firebase.service.FirebaseMessageService.addPushMonitorListener(com.garnetec.core.utilities.firebase.service.FirebaseMessageService.MessageCheckingField.ANY, PUSH_IDENTIFIER, pushMessageListener);
        }
        else
        {
            com.garnetec.core.utilities.firebase.service.FirebaseMessageService.removePushMonitorListener(pushMessageListener);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        // Only when the orientation changed while the placeholder is shown are the icon and title
        // top margins read again from the dimension resources for the new configuration.
        if(newConfig.orientation != getLastOrientation() && placeholderLayout.getVisibility() == View.VISIBLE)
        {
            ((RelativeLayout.LayoutParams) placeholderIcon.getLayoutParams()).topMargin = getResources().getDimensionPixelSize(R.dimen.nla_placeholder_icon_marginTop);
            ((RelativeLayout.LayoutParams) placeholderTitle.getLayoutParams()).topMargin = getResources().getDimensionPixelSize(R.dimen.nla_placeholder_title_marginTop);
        }
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        // Final unregistration, so the static push monitor no longer calls back into a detached
        // fragment.
        com.garnetec.core.utilities.firebase.service.FirebaseMessageService.removePushMonitorListener(pushMessageListener);
    }

    @Nullable
    @Override
    protected String getToolbarTitle()
    {
        return navigationActor.getTitle();
    }

    @Nonnull
    @Override
    protected String getScreenTitle()
    {
        // Uses the actor title unless it is null, empty or equal to the actor's localized "Title"
        // string, in which case a fixed fallback title is returned; e.g. a title equal to that
        // localized default yields the fallback.
        return navigationActor.getTitle() != null
                && !navigationActor.getTitle().isEmpty()
                && !navigationActor.getTitle().equals(navigationActor.getActorLocalizedString("Title")) ?
                navigationActor.getTitle() : "Уведомления";
    }

    @Override
    protected void getUiVariables(@Nonnull View view)
    {
        super.getUiVariables(view);
        recyclerView = view.findViewById(R.id.recycler_notifications_view);
        loadingLayout = view.findViewById(R.id.frame_page_loading);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        placeholderLayout = view.findViewById(R.id.frame_page_placeholder);
        placeholderIcon = view.findViewById(R.id.image_notifications_placeholder_icon);
        placeholderTitle = view.findViewById(R.id.text_notifications_placeholder_title);
    }

    private void setUiValues()
    {
        placeholderTitle.setText(navigationActor.getActorLocalizedString("PlaceholderText"));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Divider drawing is done by the nested SimpleDividerNotificationsDecoration below.
        recyclerView.addItemDecoration(new SimpleDividerNotificationsDecoration(getContext()));
        if(swipeRefreshLayout != null)
        {
            swipeRefreshLayout.setEnabled(true);
            swipeRefreshLayout.setColorSchemeResources(android.R.color.black,
                    android.R.color.holo_green_light,
                    android.R.color.holo_orange_light,
                    android.R.color.holo_red_light);
        }
    }

    private void setUiEventHandlers()
    {
        if(swipeRefreshLayout != null)
        {
            // Pull-to-refresh is the one trigger that passes false to loadNotifications; every
            // other trigger in this class passes true.
            swipeRefreshLayout.setOnRefreshListener
                    (
                            new SwipeRefreshLayout.OnRefreshListener()
                            {
                                @Override
                                public void onRefresh()
                                {
                                    navigationActor.loadNotifications(false);
                                }
                            }
                    );
        }
    }

    @Override
    protected void removeNavigationActorClosures()
    {
        // Detaches both callbacks installed by setNavigationActorClosures.
        navigationActor.setOnNotificationsLoadedClosure(null);
        navigationActor.setChangeSwipeEnabledClosure(null);
    }

    @Override
    protected void setNavigationActorClosures()
    {
        navigationActor.setOnNotificationsLoadedClosure
                (
                        new ExecuteWithParamOnViewClosure<Resource<List<NotificationItem>>>()
                        {
                            @Override
                            public void execute(@Nullable final Resource<List<NotificationItem>> resourse)
                            {
                                // The callback may arrive after the fragment has left its
                                // activity; then the result is dropped, since views can only be
                                // touched on that activity's UI thread.
                                if(getCurrentActivity() == null)
                                    return;

                                getCurrentActivity().runOnUiThread(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        // Actor results can arrive off the UI thread, so the state
                                        // is only inspected inside this Runnable.
                                        switch(resourse.status)
                                        {
                                            case SUCCESS:
                                                // Empty or missing data counts as "nothing to show"
                                                // and leads to the placeholder, which also keeps
                                                // showNotifications from reading item 0 of an empty
                                                // list.
                                                if(resourse.data != null && resourse.data.size() != 0)
                                                {
                                                    // With a list already on screen, a rebuild happens
                                                    // only when markAsRead flagged changed read states
                                                    // or the set of ids differs; otherwise only the
                                                    // loading overlay is hidden.
                                                    if(adapter != null && adapter.getItems() != null && !adapter.getItems().isEmpty())
                                                    {
                                                        if(isNeedUpdate())
                                                        {
                                                            // Rebuilt as an update, so the list is not faded
                                                            // out; clearing the flag afterwards means only one
                                                            // rebuild follows each batch marked read.
                                                            showNotifications(resourse.data, true);
                                                            setNeedUpdate(false);
                                                        }
                                                        else if(!CollectionUtils.isEqualCollection(adapter.getItems(), resourse.data, new Equator<NotificationItem>()
                                                        {
                                                            @Override
                                                            public boolean equate(NotificationItem object1, NotificationItem object2)
                                                            {
                                                                return object1.getId().equals(object2.getId());
                                                            }

                                                            @Override
                                                            public int hash(NotificationItem object)
                                                            {
                                                                // A constant hash puts every item in the same
                                                                // bucket, so equality rests entirely on equate
                                                                // comparing ids.
                                                                return 0;
                                                            }
                                                        }))
                                                            showNotifications(resourse.data, true);
                                                        else
                                                            showLoading(false);
                                                    }
                                                    else
                                                        showNotifications(resourse.data, false);
                                                }
                                                else
                                                {
                                                    showPlaceholder();
                                                    showLoading(false);
                                                }
                                                break;
                                            case ERROR:
                                                // With a recorded last update time the plain
                                                // placeholder is shown; without one the network
                                                // error placeholder offers a retry that reloads with
                                                // true.
                                                if(NotificationsManager.getInstance().getLastUpdatedAt() != null && !NotificationsManager.getInstance().getLastUpdatedAt().isEmpty())
                                                    showPlaceholder();
                                                else
                                                    showNetworkErrorPlaceholder(new ExecuteOnViewClosure()
                                                    {
                                                        @Override
                                                        public void execute()
                                                        {
                                                            navigationActor.loadNotifications(true);
                                                        }
                                                    });
                                                showLoading(false);
                                                break;
                                            case LOADING:
                                                showLoading(true);
                                                break;
                                        }

                                        // Ends the pull-to-refresh spinner after every state,
                                        // including LOADING.
                                        if(swipeRefreshLayout.isRefreshing())
                                            swipeRefreshLayout.setRefreshing(false);
                                    }
                                });
                            }
                        }
                );
        navigationActor.setChangeSwipeEnabledClosure(changeSwipeEnabledClosure);
    }

    /**
     * Reloads on any monitored push, but only while the fragment is the visible page or otherwise
     * visible.
     */
    private MonitoringPushMessageListener pushMessageListener = new MonitoringPushMessageListener()
    {
        @Override
        public void messageReceived(String data)
        {
            if(isVisibleToUser()
                    || isVisible())
                navigationActor.loadNotifications(true);
        }
    };

    /**
     * Lets the actor enable or disable pull-to-refresh; the change is posted to the UI thread
     * because the actor may call from another thread.
     */
    private ExecuteWithParamOnViewClosure<Boolean> changeSwipeEnabledClosure = new ExecuteWithParamOnViewClosure<Boolean>()
    {
        @Override
        public void execute(@Nullable final Boolean parameter)
        {
            getCurrentActivity().runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    if(swipeRefreshLayout != null)
                        swipeRefreshLayout.setEnabled(parameter);
                }
            });
        }
    };

    private void showLoading(boolean isShow)
    {
        loadingLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Hides the list but leaves the loading overlay as is, so callers hide it separately.
     */
    private void showPlaceholder()
    {
        placeholderLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    /**
     * Precondition: items is non-empty, because item 0's updatedAt is handed to markAsRead;
     * callers guarantee this by checking size first.
     */
    private void showNotifications(List<NotificationItem> items, boolean isUpdate)
    {
        adapter = new NotificationsListAdapter(items, navigationActor);
        recyclerView.setAdapter(adapter);
        placeholderLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        // Marking starts as soon as the list is bound, so the flag it may set shapes the handling
        // of the next successful load.
        markAsRead(items.get(0).getUpdatedAt());

        if(recyclerView != null
                && recyclerView.getViewTreeObserver() != null
                && recyclerView.getViewTreeObserver().isAlive())
        {
            // On the first layout pass the list is hidden (unless updating) and a fallback timer reveals it;
            // a second layout pass reveals it immediately.
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
                {
                    // Counts layout passes: the first one schedules the 3000 ms fallback reveal,
                    // any later one reveals at once.
                    int i = 0;
                    private final Timer showRecyclerTimer = new Timer();
                    // Keeps a reference to this listener so the timer's Runnable, an inner
                    // anonymous class, can unregister it.
                    private final ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = this;

                    @Override
                    public void onGlobalLayout()
                    {
                        if(recyclerView.isAttachedToWindow())
                        {
                            if(i++ == 0)
                            {
                                // A fresh list stays transparent until revealed; an update keeps
                                // its current alpha so the visible list does not blink.
                                if(!isUpdate)
                                    recyclerView.setAlpha(0.0f);
                                showRecyclerTimer.schedule(new TimerTask()
                                {
                                    @Override
                                    public void run()
                                    {
                                        // Cancelling inside its own task ends the Timer thread
                                        // after this single run.
                                        showRecyclerTimer.cancel();
                                        FragmentActivity activity = getActivity();
                                        // After the 3000 ms delay the fragment may have been
                                        // detached, so the reveal is skipped without an activity.
                                        if(activity == null)
                                            return;

                                        activity.runOnUiThread(new Runnable()
                                        {
                                            @Override
                                            public void run()
                                            {
                                                recyclerView.setAlpha(1.0f);
                                                showLoading(false);
                                                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
                                            }
                                        });
                                    }
                                }, 3000);
                            }
                            else
                            {
                                // A second layout pass means the list has been laid out again, so
                                // the fallback timer is cancelled and the list is revealed
                                // immediately.
                                showRecyclerTimer.cancel();
                                recyclerView.setAlpha(1.0f);
                                showLoading(false);
                                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
                            }
                        }
                        else
                        {
                            // Once the list is detached, the listener only unregisters itself and
                            // changes nothing. A reveal already scheduled still runs and its
                            // task ends the timer.
                            if (i == 0)
                                showRecyclerTimer.cancel();
                            recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
                        }
                    }
                }
            );
        }
        else
            showLoading(false);
    }

    private void markAsRead(final String updatedAt)
    {
        // Runs off the UI thread, submitted under the actor through ThreadExecutorManager.
        ThreadExecutorManager.getInstance().submitBackgroundThread(navigationActor, new Runnable()
        {
            @Override
            public void run()
            {
                Realm realm = null;
                try
                {
                    realm = DataBaseManager.getInstance().getRealm();
                    // Selects every stored item whose read flag is false, not just the items
                    // currently listed.
                    RealmResults<NotificationItem> notificationItems = realm.where(NotificationItem.class).equalTo(NotificationItem.REALM_IS_READ_TITLE, false).findAll();
                    // Changes are made on clones from getObjectsClone rather than on the live
                    // query results, and then written back with addOrUpdateRealmItems.
                    List<NotificationItem> resultList = DataBaseManager.getInstance().getObjectsClone(realm, notificationItems);
                    for(NotificationItem item : resultList)
                        item.setRead(true);
                    // The flag is set only when something actually became read, so the next
                    // successful load rebuilds the list once to show the new state.
                    if(resultList.size() > 0)
                        setNeedUpdate(true);
                    DataBaseManager.getInstance().addOrUpdateRealmItems(resultList);
                }
                catch(Exception e)
                {
                    GarnetecLogger.logError(TAG, e);
                }
                finally
                {
                    // The Realm instance is closed on every path, including after an exception.
                    if(realm != null)
                        realm.close();
                }
                // Runs even when the local update threw, passing the first item's updatedAt to
                // NotificationsManager.
                NotificationsManager.getInstance().markNotificationsAsRead(updatedAt);
            }
        });
    }

    /**
     * Draws a divider under each visible child, from a fixed left inset to the parent's right
     * padding edge.
     */
    public static class SimpleDividerNotificationsDecoration extends RecyclerView.ItemDecoration
    {
        private Drawable mDivider;
        private Context context;

        public SimpleDividerNotificationsDecoration(@Nonnull Context context)
        {
            mDivider = AppCompatResources.getDrawable(context, R.drawable.nla_items_line_divider);
            this.context = context;
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state)
        {
            int left = context.getResources().getDimensionPixelSize(R.dimen.nla_items_divider_paddingLeft);
            int right = parent.getWidth() - parent.getPaddingRight();
            int childCount = parent.getChildCount();
            for(int i = 0; i < childCount; i ++)
            {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // Example: a child with bottom 120 and bottomMargin 0 and a divider of intrinsic
                // height 1 gets bounds from 120 to 121.
                int top = child.getBottom() + params.bottomMargin;
                int bottom = top + mDivider.getIntrinsicHeight();
                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }
        }
    }
}
