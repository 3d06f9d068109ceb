/*
 * Shows a list of speaker profiles as child views built through data binding, and picks one of
 * three layouts by list size. Profiles come in through setSpeakersProfiles, either directly or
 * from setEventItem and setAgendaItem on a background task. setNavigationActor and setShowSpeakers
 * also start a rebuild on a background task. Each rebuild is posted to the main thread, which
 * clears the children and builds one detailed item, a vertical stack of detailed items, or a
 * horizontal row of icons ending in a "+N" overflow icon. The rebuild hides the view unless the
 * profile list is non-empty, the show flag is true and a navigation actor is set.
 */
package com.garnetec.core.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.library.baseAdapters.BR;

import com.garnetec.core.R;
import com.garnetec.core.authentication.UserProfileManager;
import com.garnetec.core.dal.dto.AgendaItem;
import com.garnetec.core.dal.dto.EventCatalogItem;
import com.garnetec.core.dal.dto.UserProfileItem;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.ColorUtils;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Semaphore;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class EventSpeakersLayoutView extends LinearLayout {
    private static final String TAG = EventSpeakersLayoutView.class.getSimpleName();

    /**
     * Cap used when the maxSpeaker attribute is absent. With 5, a list of 7 profiles shows 4 icons
     * plus a "+3" icon.
     */
    private static final int DEFAULT_MAX_SPEAKERS = 5;
    /**
     * With the default of 1, the vertical branch (size above 1 and at most this value) can never
     * match, so any list of two or more goes to the horizontal row unless the attribute raises it.
     */
    private static final int DEFAULT_MAX_SPEAKERS_WITH_NAME = 1;

    /**
     * These sizes are pixel values read from dimension attributes and handed unchanged to every
     * binding as layout variables.
     */
    private float iconSize;
    private float iconTextSize;
    private float userStatusContainerSize;
    private float userStatusIconSize;
    private int userStatusContainerBackgroundRes;
    private float userStatusContainerBackgroundStrokeWidth;
    private int userStatusIconRes;

    private boolean showSpeakerWork;
    private int maxSpeaker;
    /**
     * Largest list size that still gets the vertical layout of detailed items.
     */
    private int maxSpeakerWithName;

    private LayoutInflater inflater;

    /**
     * Replaced with a fresh LinkedList copy by setSpeakersProfiles, and read on the main thread
     * during each rebuild.
     */
    private List<UserProfileItem> speakersProfiles;
    private BaseNavigationActor navigationActor;
    /**
     * Stays null until setShowSpeakers is called, and the rebuild treats null as hidden.
     * setShowSpeakers itself stores null as true.
     */
    private Boolean showSpeakers;

    private EventCatalogItem eventItem;
    private AgendaItem agendaItem;

    /**
     * Fair semaphore with a single permit. It is shared by setSpeakersProfiles and showSpeakers so
     * the profile list is not swapped while a rebuild holds it.
     */
    private final Semaphore lockUpdateSpeakers = new Semaphore(1, true);

    public EventSpeakersLayoutView(Context context) {
        super(context);
        initAttrs(context, null);
    }

    /**
     * Every constructor calls initAttrs, which creates the inflater and loads the sizes
     * and limits that the generate methods use.
     */
    public EventSpeakersLayoutView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    public EventSpeakersLayoutView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    public EventSpeakersLayoutView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttrs(context, attrs);
    }

    private void initAttrs(Context context, @Nullable AttributeSet attrs) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The single-argument constructor passes a null attrs here, so every lookup below falls
        // back to its resource or constant default.
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.EventSpeakersLayoutView,
                0, 0);

        try {
            // getDimensionPixelSize gives a whole pixel count, which is stored in a float field.
            // The fallback is the matching dimension resource.
            setIconSize(a.getDimensionPixelSize(R.styleable.EventSpeakersLayoutView_iconSize, getResources().getDimensionPixelSize(R.dimen.item_32_user_iconSize)));
            setIconTextSize(a.getDimensionPixelSize(R.styleable.EventSpeakersLayoutView_iconTextSize, getResources().getDimensionPixelSize(R.dimen.item_32_user_icon_textSize)));
            setUserStatusContainerSize(a.getDimensionPixelSize(R.styleable.EventSpeakersLayoutView_userStatusContainerSize, getResources().getDimensionPixelSize(R.dimen.item_32_user_status_icon_layout_size)));
            setUserStatusContainerBackgroundRes(a.getResourceId(R.styleable.EventSpeakersLayoutView_userStatusContainerBackgroundRes, R.drawable.item_8_user_status_background));
            setUserStatusContainerBackgroundStrokeWidth(a.getDimensionPixelSize(R.styleable.EventSpeakersLayoutView_userStatusContainerBackgroundStrokeWidth, getResources().getDimensionPixelSize(R.dimen.item_8_user_status_icon_layout_circle_stroke_width)));
            setUserStatusIconSize(a.getDimensionPixelSize(R.styleable.EventSpeakersLayoutView_userStatusIconSize, getResources().getDimensionPixelSize(R.dimen.item_32_user_status_icon_size)));
            setUserStatusIconRes(a.getResourceId(R.styleable.EventSpeakersLayoutView_userStatusIconRes, R.drawable.ic_user_profile_status_8));
            setShowSpeakerWork(a.getBoolean(R.styleable.EventSpeakersLayoutView_showSpeakerWork, false));
            setMaxSpeaker(a.getInt(R.styleable.EventSpeakersLayoutView_maxSpeaker, DEFAULT_MAX_SPEAKERS));
            setMaxSpeakerWithName(a.getInt(R.styleable.EventSpeakersLayoutView_maxSpeakerWithName, DEFAULT_MAX_SPEAKERS_WITH_NAME));
        } finally {
            // Recycled in finally, so the array is returned even if a setter throws.
            a.recycle();
        }
    }

    /**
     * The permit is taken on the calling thread and given back only inside the posted runnable. A
     * later setSpeakersProfiles or showSpeakers off the main thread therefore waits until the main thread has rebuilt
     * the children. If acquire is interrupted, the error is logged and the pass goes on without
     * holding the permit.
     */
    private void showSpeakers() {
        final boolean acquired = acquireUpdateLock();
        // Child views may only be changed on the main thread, so the rebuild is posted there
        // whatever thread called this.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The show flag is checked for null before it is unboxed. An empty list, a missing
                // actor or a false flag all take the GONE branch.
                if (getShowSpeakers() != null && getSpeakersProfiles() != null && getNavigationActor() != null && getShowSpeakers() && getSpeakersProfiles().size() != 0) {
                    removeAllViews();
                    // The single-profile case leaves the orientation as an earlier pass or the
                    // layout attributes set it.
                    if (getSpeakersProfiles().size() == 1) {
                        generateSimpleSpeakerView();
                    } else if (getSpeakersProfiles().size() > 1 && getSpeakersProfiles().size() <= getMaxSpeakerWithName()) {
                        setOrientation(VERTICAL);
                        generateVerticalViews();
                    } else {
                        setOrientation(HORIZONTAL);
                        generateSpeakersViews();
                    }

                    setVisibility(VISIBLE);
                    // The permit is released only by a pass that took it, and only while it is
                    // held, so the count never goes above one.
                    if (acquired && lockUpdateSpeakers.availablePermits() == 0) {
                        lockUpdateSpeakers.release();
                    }
                } else {
                    setVisibility(GONE);
                    if (acquired && lockUpdateSpeakers.availablePermits() == 0) {
                        lockUpdateSpeakers.release();
                    }
                }
            }
        });
    }

    /**
     * Blocks for the permit off the main thread; on the main thread takes it only when it is free.
     */
    private boolean acquireUpdateLock() {
        try {
            // The main thread must not block, and it is also the thread that releases the permit.
            // It therefore only tries; false tells the caller to skip its own release.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                return lockUpdateSpeakers.tryAcquire();
            }
            lockUpdateSpeakers.acquire();
            return true;
        } catch (InterruptedException exc) {
            GarnetecLogger.logError(TAG, exc);
            return false;
        }
    }

    @SuppressWarnings("SuspiciousNameCombination")
    private void generateVerticalViews() {
        for (int i = 0; i < getSpeakersProfiles().size(); i++) {
            UserProfileItem item = getSpeakersProfiles().get(i);
            // Inflated with this as parent so the root gets LinearLayout params, but not attached,
            // because addView attaches it after the padding is set.
            ViewDataBinding binding = DataBindingUtil.inflate(inflater, R.layout.partial_event_speakers_layout_simple_item, this, false);
            binding.setVariable(BR.item, item);
            binding.setVariable(BR.navigationActor, getNavigationActor());
            binding.setVariable(BR.iconSize, getIconSize());
            binding.setVariable(BR.iconTextSize, getIconTextSize());
            binding.setVariable(BR.showSpeakerWork, getShowSpeakerWork());
            binding.setVariable(BR.userStatusContainerSize, getUserStatusContainerSize());
            binding.setVariable(BR.userStatusIconSize, getUserStatusIconSize());
            binding.setVariable(BR.userStatusContainerBackgroundRes, getUserStatusContainerBackgroundRes());
            binding.setVariable(BR.userStatusContainerBackgroundStrokeWidth, getUserStatusContainerBackgroundStrokeWidth());
            binding.setVariable(BR.userStatusIconRes, getUserStatusIconRes());

            View view = binding.getRoot();
            // Converts 12dp top and 8dp bottom to pixels, where +0.5 rounds to nearest. At density
            // 1.5 this gives 18.5 to 18 and 12.5 to 12.
            view.setPadding(0, (int) (12 * getResources().getDisplayMetrics().density + 0.5f), 0, (int) (8 * getResources().getDisplayMetrics().density + 0.5f));
            addView(view);
        }
    }

    private void generateSpeakersViews() {
        int speakersProfilesCount = getSpeakersProfiles().size();

        int showSpeakerCount = speakersProfilesCount;
        int notShowSpeakerCount = 0;
        // The last slot is kept for the counter icon. With maxSpeaker 5 and 8 profiles, 4 icons
        // are shown and 4 are counted. With exactly 5 profiles, all are shown and no counter
        // appears.
        if (speakersProfilesCount > getMaxSpeaker()) {
            showSpeakerCount = getMaxSpeaker() - 1;
            notShowSpeakerCount = getSpeakersProfiles().size() - showSpeakerCount;
        }

        for (int i = 0; i < showSpeakerCount; i++) {
            UserProfileItem item = getSpeakersProfiles().get(i);
            // Compact icon layout. Unlike the detailed layouts, it gets no showSpeakerWork
            // variable.
            ViewDataBinding binding = DataBindingUtil.inflate(inflater, R.layout.partial_event_speakers_layout_item, this, false);
            binding.setVariable(BR.item, item);
            binding.setVariable(BR.navigationActor, getNavigationActor());
            binding.setVariable(BR.iconSize, getIconSize());
            binding.setVariable(BR.iconTextSize, getIconTextSize());
            binding.setVariable(BR.userStatusContainerSize, getUserStatusContainerSize());
            binding.setVariable(BR.userStatusIconSize, getUserStatusIconSize());
            binding.setVariable(BR.userStatusContainerBackgroundRes, getUserStatusContainerBackgroundRes());
            binding.setVariable(BR.userStatusContainerBackgroundStrokeWidth, getUserStatusContainerBackgroundStrokeWidth());
            binding.setVariable(BR.userStatusIconRes, getUserStatusIconRes());
            addView(binding.getRoot());
        }

        if (notShowSpeakerCount > 0) {
            addView(createNotShowingSpeakerCountView(notShowSpeakerCount));
        }
    }

    @Nonnull
    private View createNotShowingSpeakerCountView(int notShowSpeakerCount) {
        SimpleDraweeView userIcon = new SimpleDraweeView(getContext());
        // One rounded pixel size is used for both the generated bitmap and the view's width and
        // height, so the image fills the circle.
        int size = Math.round(getIconSize());
        BitmapDrawable image = UserProfileManager.getInstance().generateCircleIconWithText(userIcon,
                                                                                           ColorUtils.parseColor("#EBEBEB"), ColorUtils.parseColor("#7F7F7F"),
                                                                                           "+" + notShowSpeakerCount, size, Math.round(getIconTextSize()), true);
        userIcon.setLayoutParams(new LinearLayout.LayoutParams(size, size));

        RoundingParams params = new RoundingParams();
        params.setRoundAsCircle(true);
        userIcon.getHierarchy().setRoundingParams(params);
        userIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The "+N" drawable is set as both placeholder and failure image, so it shows without any
        // image URI being loaded.
        userIcon.getHierarchy().setPlaceholderImage(image, ScalingUtils.ScaleType.FIT_CENTER);
        userIcon.getHierarchy().setFailureImage(image, ScalingUtils.ScaleType.FIT_CENTER);

        return userIcon;
    }

    private void generateSimpleSpeakerView() {
        // Called only when the list holds exactly one profile.
        UserProfileItem item = getSpeakersProfiles().get(0);
        ViewDataBinding binding = DataBindingUtil.inflate(inflater, R.layout.partial_event_speakers_layout_simple_item, this, false);
        binding.setVariable(BR.item, item);
        binding.setVariable(BR.navigationActor, getNavigationActor());
        binding.setVariable(BR.iconSize, getIconSize());
        binding.setVariable(BR.iconTextSize, getIconTextSize());
        binding.setVariable(BR.showSpeakerWork, getShowSpeakerWork());
        binding.setVariable(BR.userStatusContainerSize, getUserStatusContainerSize());
        binding.setVariable(BR.userStatusIconSize, getUserStatusIconSize());
        binding.setVariable(BR.userStatusContainerBackgroundRes, getUserStatusContainerBackgroundRes());
        binding.setVariable(BR.userStatusContainerBackgroundStrokeWidth, getUserStatusContainerBackgroundStrokeWidth());
        binding.setVariable(BR.userStatusIconRes, getUserStatusIconRes());
        addView(binding.getRoot());
    }

    public void setIconSize(float iconSize) {
        this.iconSize = iconSize;
    }

    public float getIconSize() {
        return iconSize;
    }

    public void setMaxSpeaker(int maxSpeaker) {
        this.maxSpeaker = maxSpeaker;
    }

    public int getMaxSpeaker() {
        return maxSpeaker;
    }

    public void setIconTextSize(float iconTextSize) {
        this.iconTextSize = iconTextSize;
    }

    public float getIconTextSize() {
        return iconTextSize;
    }

    public void setShowSpeakerWork(boolean showSpeakerWork) {
        this.showSpeakerWork = showSpeakerWork;
    }

    public boolean getShowSpeakerWork() {
        return showSpeakerWork;
    }

    @Nullable
    public List<UserProfileItem> getSpeakersProfiles() {
        return speakersProfiles;
    }

    /**
     * Off the main thread this blocks while a posted rebuild holds the permit, so the list is not
     * replaced under it. LinkedList's copy constructor throws NullPointerException on a null list.
     */
    public void setSpeakersProfiles(List<UserProfileItem> speakersProfiles) {
        boolean acquired = acquireUpdateLock();
        try {
            this.speakersProfiles = new LinkedList<>(speakersProfiles);
        } finally {
            if (acquired && lockUpdateSpeakers.availablePermits() == 0) {
                lockUpdateSpeakers.release();
            }
        }
        // Called after the permit is released, so showSpeakers can take it for its own posted
        // rebuild.
        showSpeakers();
    }

    @Nullable
    public BaseNavigationActor getNavigationActor() {
        return navigationActor;
    }

    public void setNavigationActor(BaseNavigationActor navigationActor) {
        this.navigationActor = navigationActor;
        // The rebuild is handed to ThreadExecutorManager rather than run here. This keeps the
        // blocking permit wait in showSpeakers off the calling thread.
        ThreadExecutorManager.getInstance().submitBackgroundThread(navigationActor, new Runnable() {
            @Override
            public void run() {
                showSpeakers();
            }
        });
    }

    public Boolean getShowSpeakers() {
        return showSpeakers;
    }

    public void setShowSpeakers(Boolean showSpeakers) {
        this.showSpeakers = showSpeakers == null ? true : showSpeakers;
        ThreadExecutorManager.getInstance().submitBackgroundThread(navigationActor, new Runnable() {
            @Override
            public void run() {
                showSpeakers();
            }
        });
    }

    public int getMaxSpeakerWithName() {
        return maxSpeakerWithName;
    }

    public void setMaxSpeakerWithName(int maxSpeakerWithName) {
        this.maxSpeakerWithName = maxSpeakerWithName;
    }

    public EventCatalogItem getEventItem() {
        return eventItem;
    }

    public void setEventItem(@Nonnull final EventCatalogItem event) {
        this.eventItem = event;
        // Uses the actor current at this call. The event's profiles are read and copied on the
        // background task through setSpeakersProfiles, which then starts the rebuild.
        ThreadExecutorManager.getInstance().submitBackgroundThread(navigationActor, new Runnable() {
            @Override
            public void run() {
                setSpeakersProfiles(event.getSpeakersProfiles());
            }
        });
    }

    public AgendaItem getAgendaItem() {
        return agendaItem;
    }

    public void setAgendaItem(@Nonnull final AgendaItem agendaItem) {
        this.agendaItem = agendaItem;
        // Same path as setEventItem, taking the profiles from the agenda item instead.
        ThreadExecutorManager.getInstance().submitBackgroundThread(navigationActor, new Runnable() {
            @Override
            public void run() {
                setSpeakersProfiles(agendaItem.getSpeakersProfiles());
            }
        });
    }

    public float getUserStatusContainerSize() {
        return userStatusContainerSize;
    }

    public void setUserStatusContainerSize(float userStatusContainerSize) {
        this.userStatusContainerSize = userStatusContainerSize;
    }

    public float getUserStatusIconSize() {
        return userStatusIconSize;
    }

    public void setUserStatusIconSize(float userStatusIconSize) {
        this.userStatusIconSize = userStatusIconSize;
    }

    public void setUserStatusContainerBackgroundRes(int userStatusContainerBackgroundRes) {
        this.userStatusContainerBackgroundRes = userStatusContainerBackgroundRes;
    }

    public int getUserStatusContainerBackgroundRes() {
        return userStatusContainerBackgroundRes;
    }

    /**
     * Receives a whole pixel count from initAttrs but is stored and bound as a float.
     */
    public void setUserStatusContainerBackgroundStrokeWidth(float userStatusContainerBackgroundStrokeWidth) {
        this.userStatusContainerBackgroundStrokeWidth = userStatusContainerBackgroundStrokeWidth;
    }

    public float getUserStatusContainerBackgroundStrokeWidth() {
        return userStatusContainerBackgroundStrokeWidth;
    }

    public void setUserStatusIconRes(int userStatusIconRes) {
        this.userStatusIconRes = userStatusIconRes;
    }

    public int getUserStatusIconRes() {
        return userStatusIconRes;
    }
}
