/*
 * Static binding adapters that push data-object values into Android views: animated visibility,
 * tints, Fresco images, localized dates, like, comment, favorite and read counters, avatars,
 * attachments and expanding text. Many adapters do their lookups on a ThreadExecutorManager
 * background thread and post the view changes to the main looper or to the view. The rating,
 * comment-count and read adapters register an update listener with their manager. They also give
 * the owning actor a ViewDestroyListener that removes it, and store a per-view removal action in
 * boundListenerRemovals so that binding the same view again unregisters the previous listener.
 * MarkAsReadHelper keeps per-actor state that marks items viewed once they stay fully visible in a
 * RecyclerView for one second.
 */
package com.garnetec.core.binding;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.Fade;
import androidx.transition.Slide;
import androidx.transition.TransitionManager;
import androidx.transition.TransitionSet;

import com.garnetec.core.R;
import com.garnetec.core.attachments.AttachmentsShowing;
import com.garnetec.core.attachments.dto.FileAttachment;
import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.authentication.UserProfileManager;
import com.garnetec.core.configuration.AppConfigurationManager;
import com.garnetec.core.controls.RoundedImageView;
import com.garnetec.core.controls.TextViewWithUriSupport;
import com.garnetec.core.dal.FavoritesManager;
import com.garnetec.core.dal.RatingsManager;
import com.garnetec.core.dal.dto.DataBaseItem;
import com.garnetec.core.dal.dto.EventCatalogItem;
import com.garnetec.core.dal.dto.FavoriteItem;
import com.garnetec.core.dal.dto.FavoriteItemUpdateListener;
import com.garnetec.core.dal.dto.MessengerRoomItem;
import com.garnetec.core.dal.dto.PhotoCatalogItem;
import com.garnetec.core.dal.dto.UserProfileItem;
import com.garnetec.core.eventmemberships.EventMembershipsManager;
import com.garnetec.core.eventmemberships.dto.EventMemberships;
import com.garnetec.core.messenger.dto.MessengerRoom;
import com.garnetec.core.mvna.actorviews.adapters.dto.BaseMessageListItem;
import com.garnetec.core.mvna.interfaces.AuthorNameShowing;
import com.garnetec.core.mvna.interfaces.CustomViewBinder;
import com.garnetec.core.mvna.interfaces.GeneratedSpannableTextShowing;
import com.garnetec.core.mvna.interfaces.HashtagOpenController;
import com.garnetec.core.mvna.interfaces.RecyclerViewBinder;
import com.garnetec.core.mvna.interfaces.SimpleDraweeViewBinder;
import com.garnetec.core.mvna.interfaces.TagColorShowing;
import com.garnetec.core.mvna.interfaces.ViewDestroyListener;
import com.garnetec.core.mvna.navigationactors.EventsPageActor;
import com.garnetec.core.mvna.navigationactors.NotificationsListActor;
import com.garnetec.core.mvna.navigationactors.PhotoCatalogActor;
import com.garnetec.core.mvna.navigationactors.SocialFeedActor;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.sal.GarnetecServiceClient;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.DateUtils;
import com.garnetec.core.utilities.LocalizationManager;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.garnetec.core.utilities.comments.CommentsManager;
import com.garnetec.core.utilities.comments.dto.CommentingItem;
import com.garnetec.core.utilities.comments.dto.Like;
import com.garnetec.core.utilities.viewtracking.ObjectViewsManager;
import com.garnetec.core.utilities.viewtracking.dto.ObjectViewInfo;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.transitionseverywhere.Crossfade;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Semaphore;

import javax.annotation.Nonnull;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Days;
import org.joda.time.LocalDate;

/***
 * Application layout binding adapters
 */
@SuppressWarnings("unused")
public class BindingAdapters {
    /**
     * Per bound view, the action that unregisters the update listener registered by its latest
     * binding. The entry is dropped when the actor's views are destroyed.
     */
    private static final Map<View, Runnable> boundListenerRemovals =
            Collections.synchronizedMap(new HashMap<View, Runnable>());

    /**
     * Per attachments layout, a token identifying its latest binding.
     */
    private static final Map<View, Object> attachmentsBindTokens =
            Collections.synchronizedMap(new WeakHashMap<View, Object>());

    /**
     * Stores the removal action of the view's new binding and runs the one of its previous
     * binding.
     */
    private static void replaceBoundListener(View view, Runnable removal) {
        // Map.put returns the action stored by the previous binding of this view. The new action
        // is stored first and the old one is run afterwards, so the map always holds the current
        // binding's action. A view bound for the first time gets null back, and nothing runs.
        Runnable previousRemoval = boundListenerRemovals.put(view, removal);
        if (previousRemoval != null) {
            previousRemoval.run();
        }
    }

    /** replaceBoundListener for a rating listener registered for the item. */
    private static void replaceBoundRatingListener(View view, final DataBaseItem item,
                                                   final RatingsManager.RatingItemUpdateListener[] listener) {
        // The runnable reads listener[0] when it runs, not when it is created. It therefore sees
        // whatever the holder slot contains at that moment, including null once a destroy listener
        // has cleared it.
        replaceBoundListener(view, new Runnable() {
            @Override
            public void run() {
                RatingsManager.getInstance().removeRatingItemUpdateListener(item.getCollectionName(), item.getId(), listener[0]);
            }
        });
    }

    /** replaceBoundListener for a read-state listener registered for the item. */
    private static void replaceBoundReadListener(View view, final DataBaseItem item,
                                                 final ObjectViewsManager.ObjectViewUpdateListener[] listener) {
        replaceBoundListener(view, new Runnable() {
            @Override
            public void run() {
                ObjectViewsManager.getInstance().removeObjectViewUpdateListener(item.getCollectionName(), item.getId(), listener[0]);
            }
        });
    }

    /***
     * Binding adapter for translation show/hide
     *
     * @param view    View to hide/show by transition
     * @param visible Visibility
     * @param top     Moving from top or bottom
     */
    public static void setTranslationVisible(View view, boolean visible, boolean top) {
        // Returns without animating when the current state already matches. Only VISIBLE counts as
        // shown, so hiding an INVISIBLE view returns here and leaves it INVISIBLE rather than
        // GONE.
        if ((view.getVisibility() == View.VISIBLE) == visible) {
            return;
        }

        // beginDelayedTransition snapshots the parent before the visibility change below and
        // animates the difference. The set slides the view from the top or bottom edge over 300 ms
        // and fades it over 150 ms, and the whole set starts after 150 ms. The parent must be a
        // ViewGroup because of the cast.
        TransitionManager.beginDelayedTransition((ViewGroup) view.getParent(), new TransitionSet()
                .addTransition(new Slide(top ? Gravity.TOP : Gravity.BOTTOM)
                        .setDuration(300)
                        .setInterpolator(new AccelerateInterpolator()))
                .addTransition(new Fade().setDuration(150))
                .setStartDelay(150));
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /***
     * Bind color to data binding data object with cross-fade animation
     * @param view Image view to bind colorFilter property
     * @param active Should colorFilter set to active or normal
     * @param alpha Transparency [0 - 1]
     * @param accentColor Active color overlay
     */
    public static void setAccentActive(ImageView view, Boolean active, Float alpha, Integer accentColor) {
        // The crossfade has to start before the filter and alpha change so that the parent's old
        // appearance is captured and faded into the new one over 100 ms.
        TransitionManager.beginDelayedTransition(((ViewGroup) view.getParent()),
                new Crossfade()
                    .setDuration(100)
                    .setInterpolator(new AccelerateInterpolator()));
        // A null active flag is treated as active, so the accent tint is applied unless false is
        // passed explicitly. SRC_IN replaces the image's colors with accentColor and keeps its
        // alpha mask.
        if (active == null || active) {
            view.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
        } else {
            view.clearColorFilter();
        }

        // Alpha is set only when it is given and differs from the current value. A null alpha
        // leaves the view's transparency unchanged.
        if (alpha != null && alpha != view.getAlpha()) {
            view.setAlpha(alpha);
        }
    }

    /***
     * Bind color to data binding data object
     * @param view Image view to bind colorFilter property
     * @param accentColor Active color overlay
     */
    public static void setAccentColor(ImageView view, int accentColor) {
        view.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
    }

    /***
     * Binding adapter to download attachment image from backend
     * @param view Image view used for image bind to
     * @param imageFileId Backend image file ID
     * @param retriableDownload Enable tap-to-retry for download
     * @param heightOnly Use only height for prepare download image uri
     */
    public static void setImageId(SimpleDraweeView view, String imageFileId, Boolean retriableDownload, Boolean heightOnly) {
        // A null file ID clears the image with an empty URI and registers no pre-draw listener.
        if (imageFileId == null) {
            view.setImageURI("");

            return;
        }

        // The backend URI is sized to the view, but the measured size exists only after layout.
        // The pre-draw listener therefore waits for the first frame, when the measured size is
        // known. Returning false cancels that frame's draw and keeps the listener registered, so
        // it retries on each pre-draw until a URI is produced.
        view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // With heightOnly null or false, the measured width is passed and the height is
                // null. With heightOnly true, only the height is passed. For example, a view
                // measured at 200 px high with heightOnly true requests (id, null, 200).
                Uri image = GarnetecServiceClient.getBackendImageUri(
                        imageFileId,
                        heightOnly == null || !heightOnly? view.getMeasuredWidth() : null,
                        heightOnly != null && heightOnly? view.getMeasuredHeight() : null);

                if (image == null) {
                    return false;
                }

                // The retriable path builds a Fresco controller with tap-to-retry, so a failed
                // download can be restarted by tapping the image. The plain path just sets the
                // URI.
                if (retriableDownload == null || !retriableDownload) {
                    view.setImageURI(image);
                } else {
                    view.setController(Fresco.newDraweeControllerBuilder().setTapToRetryEnabled(true).setUri(image).build());
                }

                // Unregistering after the first successful load keeps the image from being set
                // again on every later frame.
                view.getViewTreeObserver().removeOnPreDrawListener(this);

                return true;
            }
        });
    }

    /***
     * Binding adapter to set aspect ratio for display image
     * @param view Image view for binding
     * @param aspectRatio Aspect ratio - width / height (inch / cm or any others - real values do not matter)
     */
    public static void setAspectRatio(SimpleDraweeView view, float aspectRatio) {
        view.setAspectRatio(aspectRatio);
    }

    /**
     * Hides the count's parent container straight away, counts the item's children on a background
     * thread and posts the result to the view. The container becomes visible only for a non-zero
     * count, so a zero count leaves it hidden.
     */
    public static void setChildCount(TextView view,
                                     PhotoCatalogItem childCountObject,
                                     PhotoCatalogActor childCountParent)
    {
        View viewParent = (View) view.getParent();
        viewParent.setVisibility(View.GONE);
        ChildCountUpdatedListener childCountUpdatedListener = new ChildCountUpdatedListener() {
            @Override
            public void onChildCountUpdated(int count) {
                if (count == 0) {
                    viewParent.setVisibility(View.GONE);
                } else {
                    viewParent.setVisibility(View.VISIBLE);
                    view.setText(String.valueOf(count));
                }
            }
        };

        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override
            public void run() {
                // getItemChildCount runs off the main thread. Only the posted runnable touches the
                // views.
                final int childCount = childCountParent.getItemChildCount(childCountObject);

                if (childCountUpdatedListener != null) {
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            childCountUpdatedListener.onChildCountUpdated(childCount);
                        }
                    });
                }
            }
        });

    }

    /**
     * Formats in the calendar's default time zone, with the locale built from the app's selected
     * language. A time of exactly 00:00 is treated as date-only and shows day, full month name and
     * year. Any other time appends ", HH:mm", for example ", 14:30".
     */
    public static void setPublishedAtDate(TextView view, Date date) {
        if (date == null) {
            return;
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        String dateString = null;

        int hours = calendar.get(Calendar.HOUR_OF_DAY);
        int minutes = calendar.get(Calendar.MINUTE);

        if (hours == 0 && minutes == 0) {
            dateString = new SimpleDateFormat("d MMMM yyyy", new Locale(AppConfigurationManager.getInstance()
                    .getSelectedLanguage())).format(calendar.getTime());
        } else {
            dateString = new SimpleDateFormat("d MMMM yyyy, HH:mm",
                    new Locale(AppConfigurationManager.getInstance().getSelectedLanguage())).format(calendar.getTime());
        }

        if (dateString != null) {
            view.setText(dateString);
        }
    }

    /**
     * Shows "today" or "yesterday" with an H:mm time for recent comments, and otherwise the full
     * date, a localized delimiter and the time. The today and yesterday strings come from the
     * Comments section, while the delimiter comes from SocialFeedActor's strings.
     */
    public static void setCommentPublishedDate(TextView view, Date date) {
        if (date == null) {
            return;
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        DateTime dateTime = new DateTime(date);
        LocalDate localDate = dateTime.toLocalDate();
        LocalDate nowLocalDate = new DateTime().toLocalDate();
        // Both sides are LocalDates in the default zone, so times of day are ignored. A comment at
        // 23:50 read at 00:10 the next day gives 1 and shows as yesterday. A future date gives a
        // negative value and falls through to the full format.
        int daysDiff = Days.daysBetween(localDate, nowLocalDate).getDays();


        String dateString = null;

        if (daysDiff == 0) {
            dateString = LocalizationManager.getLocalizedString("Comments", "Date.Today")
                    + " " +
                    new SimpleDateFormat("H:mm", new Locale(AppConfigurationManager.getInstance()
                            .getSelectedLanguage())).format(calendar.getTime());
        } else if (daysDiff == 1) {
            dateString = LocalizationManager.getLocalizedString("Comments", "Date.Yesterday")
                    + " " +
                    new SimpleDateFormat("H:mm", new Locale(AppConfigurationManager.getInstance()
                            .getSelectedLanguage())).format(calendar.getTime());
        } else {
            dateString = new SimpleDateFormat("d MMMM yyyy", new Locale(AppConfigurationManager.getInstance()
                    .getSelectedLanguage())).format(calendar.getTime())
                    + " " +
                    LocalizationManager.getClassLocalizedString(SocialFeedActor.class, "Date.TimeDelimiter")
                    + " " +
                    new SimpleDateFormat("H:mm", new Locale(AppConfigurationManager.getInstance()
                            .getSelectedLanguage())).format(calendar.getTime());
        }

        if (dateString != null) {
            view.setText(dateString);
        }

    }

    /**
     * Same day arithmetic and three formats as setCommentPublishedDate. The difference is that
     * every label, including today and yesterday, comes from SocialFeedActor's localized strings.
     */
    public static void setSocialPostPublishedDate(TextView view, Date date) {
        if (date == null) {
            return;
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        DateTime dateTime = new DateTime(date);
        LocalDate localDate = dateTime.toLocalDate();
        LocalDate nowLocalDate = new DateTime().toLocalDate();
        int daysDiff = Days.daysBetween(localDate, nowLocalDate).getDays();


        String dateString = null;

        if (daysDiff == 0) {
            dateString = LocalizationManager.getClassLocalizedString(SocialFeedActor.class, "Date.Today")
                    + " " +
                    new SimpleDateFormat("H:mm", new Locale(AppConfigurationManager.getInstance()
                            .getSelectedLanguage())).format(calendar.getTime());
        } else if (daysDiff == 1) {
            dateString = LocalizationManager.getClassLocalizedString(SocialFeedActor.class, "Date.Yesterday")
                    + " " +
                    new SimpleDateFormat("H:mm", new Locale(AppConfigurationManager.getInstance()
                            .getSelectedLanguage())).format(calendar.getTime());
        } else {
            dateString = new SimpleDateFormat("d MMMM yyyy", new Locale(AppConfigurationManager.getInstance()
                    .getSelectedLanguage())).format(calendar.getTime())
                    + " " +
                    LocalizationManager.getClassLocalizedString(SocialFeedActor.class, "Date.TimeDelimiter")
                    + " " +
                    new SimpleDateFormat("H:mm", new Locale(AppConfigurationManager.getInstance()
                            .getSelectedLanguage())).format(calendar.getTime());
        }

        if (dateString != null) {
            view.setText(dateString);
        }

    }

    /**
     * Only same-day dates get a special form: the localized today label plus a two-digit HH:mm
     * time. Any other date, including yesterday, shows the date without a time.
     */
    public static void setPublishedDate(TextView view, Date date) {
        if (date == null) {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        String dateString = null;

        DateTime dateTime = new DateTime(date);
        LocalDate localDate = dateTime.toLocalDate();
        LocalDate nowLocalDate = new DateTime().toLocalDate();
        int daysDiff = Days.daysBetween(localDate, nowLocalDate).getDays();

        if (daysDiff == 0) {
            dateString = LocalizationManager.getClassLocalizedString(NotificationsListActor.class, "Date.Today")
                    + " " +
                    new SimpleDateFormat("HH:mm", new Locale(AppConfigurationManager.getInstance().getSelectedLanguage())).format(calendar.getTime());
        } else {
            dateString = new SimpleDateFormat("d MMMM yyyy", new Locale(AppConfigurationManager.getInstance()
                    .getSelectedLanguage())).format(calendar.getTime());
        }

        if (dateString != null) {
            view.setText(dateString);
        }
    }

    /**
     * Convenience overload that loads the default add and remove favorite icons from resources and
     * delegates.
     */
    public static void setFavoriteItem(final ImageView view, final DataBaseItem item, final int favAccentColor, final BaseNavigationActor itemParent) {
        setFavoriteItem(view, item, favAccentColor, itemParent,
                AppCompatResources.getDrawable(view.getContext(), R.drawable.ic_add_to_favorites),
                AppCompatResources.getDrawable(view.getContext(), R.drawable.ic_remove_from_favorites));
    }

    public static void setFavoriteItem(final ImageView view,
                                       final DataBaseItem item,
                                       final int favAccentColor,
                                       final BaseNavigationActor itemParent,
                                       final Drawable addToFavoritesIcon,
                                       final Drawable removeFromFavoritesIcon) {
        // When the item is null or favorites are disabled for its collection, nothing is changed,
        // so the view keeps whatever icon it showed before.
        if (item != null && FavoritesManager.getInstance().isEnabledForCollection(item.getCollectionName())) {
            // The add icon is shown at once as a neutral state until the background lookup posts
            // the real icon.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    view.setImageDrawable(addToFavoritesIcon);
                }
            });

            // The lookup is submitted together with the actor. The resulting icon is posted to the
            // main looper by changeFavoritesIcon.
            ThreadExecutorManager.getInstance().submitBackgroundThread(itemParent, new Runnable() {
                @Override
                public void run() {
                    FavoriteItem itemFavorite = FavoritesManager.getInstance().getItemFavorite(item.getCollectionName(), item.getId());
                    changeFavoritesIcon(view, itemFavorite, favAccentColor, addToFavoritesIcon, removeFromFavoritesIcon);
                }
            });


            // A one-element array lets the anonymous listener and destroy callback share a
            // reference that the destroy callback can later set to null, which a final local could
            // not allow.
            final FavoriteItemUpdateListener[] favUpdateListener = new FavoriteItemUpdateListener[1];

            favUpdateListener[0] = new FavoriteItemUpdateListener() {
                @Override
                public void onItemUpdate(boolean isFavorite) {
                    FavoriteItem itemFavorite = FavoritesManager.getInstance().getItemFavorite(item.getCollectionName(), item.getId());
                    changeFavoritesIcon(view, itemFavorite, favAccentColor, addToFavoritesIcon, removeFromFavoritesIcon);
                }
            };

            // When the actor's views are destroyed, this removes the favorite listener for this
            // item and actor hash and clears the holder slot.
            ViewDestroyListener destroyListener = new ViewDestroyListener(){
                @Override
                public boolean onDestroy() {
                    FavoritesManager.getInstance().removeFavoriteItemUpdateListener(item.getCollectionName(),
                            item.getId(), itemParent.getActorHash(), favUpdateListener[0]);
                    favUpdateListener[0] = null;
                    return true;
                }
            };

            if (itemParent != null) {
                itemParent.removeViewDestroyListener(destroyListener);
                itemParent.addViewDestroyListener(destroyListener);
            }

            // Any listener already registered for this item and actor hash is removed before the
            // new one is added. Rebinding the same item within one actor therefore leaves a single
            // favorite listener.
            FavoritesManager.getInstance().removeFavoriteItemUpdateListener(item.getCollectionName(),
                    item.getId(), itemParent.getActorHash());
            FavoritesManager.getInstance().addFavoriteItemUpdateListener(item.getCollectionName(),
                    item.getId(), itemParent.getActorHash(), favUpdateListener[0]);
        }
    }

    /**
     * Picks the icon from the favorite record. No record shows the untinted add icon, a mandatory
     * favorite shows the locked icon, and any other favorite shows the remove icon. Both favorite
     * cases are tinted with the accent color. The result is posted to the main looper, so this can
     * be called from background threads.
     */
    private static void changeFavoritesIcon(final ImageView view,
                                            FavoriteItem itemFavorite,
                                            final int favAccentColor,
                                            Drawable addToFavoritesIcon, Drawable removeFromFavoritesIcon) {
        if (itemFavorite != null) {
            if (itemFavorite.isMandatory()) {
                addToFavoritesIcon = AppCompatResources.getDrawable(view.getContext(), R.drawable.ic_favorite_locked);
            } else {
                addToFavoritesIcon = removeFromFavoritesIcon;
            }

            // Only the favorite icons are tinted. The no-record case keeps the add icon's own
            // colors.
            addToFavoritesIcon.setColorFilter(favAccentColor, PorterDuff.Mode.SRC_IN);
        }

        final Drawable favoritesDrawable = addToFavoritesIcon;

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                view.setImageDrawable(favoritesDrawable);
            }
        });
    }

    /**
     * Binds a like icon for items whose collection has rating settings. It posts the default icon,
     * fetches the rating in the background, and then makes the parent toggle the like on click. It
     * also keeps the icon in step with rating updates through a registered listener.
     */
    public static void setLikeItemIcon(final ImageView view,
                                       final DataBaseItem item,
                                       final BaseNavigationActor actor,
                                       final int likeAccentColor,
                                       final int likeNormalColor,
                                       final Boolean showNetworkError) {
        if (item != null && RatingsManager.getInstance().getSettingsForCollection(item.getCollectionName()) != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    view.setImageResource(R.drawable.ic_like);
                    view.setColorFilter(likeNormalColor, PorterDuff.Mode.SRC_IN);
                }
            });

            ThreadExecutorManager.getInstance().submitBackgroundThread(actor, new Runnable() {
                @Override
                public void run() {
                    // A null showNetworkError is passed as false.
                    RatingsManager.RatingsStats ratingsStats = RatingsManager.getInstance().getRating(
                            item.getCollectionName(),
                            item.getId(),
                            showNetworkError == null? false : showNetworkError);

                    changeLikeIcon(view, ratingsStats, likeAccentColor, likeNormalColor);

                    // The click handler on the parent ViewGroup is installed only after the first
                    // rating lookup finishes, so taps before that do not toggle the like. Each run
                    // replaces the parent's previous click listener.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            ((ViewGroup) view.getParent()).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    RatingsManager.getInstance().toggleLikeState(item);
                                }
                            });
                        }
                    });
                }
            });

            // A holder array, so that the destroy callback and the removal action can clear or
            // read the listener after registration.
            final RatingsManager.RatingItemUpdateListener[] ratingUpdateListener = new RatingsManager.RatingItemUpdateListener[1];

            ratingUpdateListener[0] = new RatingsManager.RatingItemUpdateListener() {
                @Override
                public void onItemUpdate() {
                    RatingsManager.RatingsStats ratingsStats = RatingsManager.getInstance().getRating(item.getCollectionName(),
                            item.getId(),
                            showNetworkError == null? false : showNetworkError);
                    changeLikeIcon(view, ratingsStats, likeAccentColor, likeNormalColor);
                }
            };

            // Besides unregistering the listener, this drops the view's entry from
            // boundListenerRemovals, so a later binding of the view finds no stale removal action
            // to run.
            ViewDestroyListener destroyListener = new ViewDestroyListener(){
                @Override
                public boolean onDestroy() {
                    RatingsManager.getInstance().removeRatingItemUpdateListener(
                            item.getCollectionName(),
                            item.getId(),
                            ratingUpdateListener[0]);
                    ratingUpdateListener[0] = null;
                    boundListenerRemovals.remove(view);
                    return true;
                }
            };

            if (actor != null) {
                actor.removeViewDestroyListener(destroyListener);
                actor.addViewDestroyListener(destroyListener);
            }

            RatingsManager.getInstance().removeRatingItemUpdateListener(
                    item.getCollectionName(),
                    item.getId(),
                    ratingUpdateListener[0]);
            // Runs the removal stored by the view's previous binding, which unregisters the
            // listener for whatever item the view showed before. It then stores a removal for this
            // binding. The new listener is added only afterwards.
            replaceBoundRatingListener(view, item, ratingUpdateListener);
            RatingsManager.getInstance().addRatingItemUpdateListener(
                    item.getCollectionName(),
                    item.getId(),
                    ratingUpdateListener[0]);
        }
    }

    /**
     * A non-null stats object with a non-null rating means the current user liked the item, and
     * shows the active icon in the accent color. Otherwise the normal icon and color are shown.
     * The change is always posted to the main looper.
     */
    public static void changeLikeIcon(final ImageView view,
                                            final RatingsManager.RatingsStats ratingsStats,
                                            final int likeAccentColor,
                                            final int likeNormalColor) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ratingsStats != null && ratingsStats.getRating() != null) {
                    view.setImageResource(R.drawable.ic_like_active);
                    view.setColorFilter(likeAccentColor, PorterDuff.Mode.SRC_IN);
                } else {
                    view.setImageResource(R.drawable.ic_like);
                    view.setColorFilter(likeNormalColor, PorterDuff.Mode.SRC_IN);
                }
            }
        });
    }

    /**
     * Binds the like count text with the same pattern as setLikeItemIcon. It clears the text
     * first, fetches the rating in the background, and registers an update listener that is
     * unregistered on actor destroy or when the view is bound again.
     */
    public static void setLikeItemCount(final TextView view,
                                        final DataBaseItem item,
                                        final BaseNavigationActor actor,
                                        final Integer likeAccentColor,
                                        final Integer likeNormalColor,
                                        final Boolean showNetworkError) {
        if (item != null && RatingsManager.getInstance().getSettingsForCollection(item.getCollectionName()) != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    view.setText("");
                }
            });

            ThreadExecutorManager.getInstance().submitBackgroundThread(actor, new Runnable() {
                @Override
                public void run() {
                    RatingsManager.RatingsStats ratingsStats = RatingsManager.getInstance().getRating(
                            item.getCollectionName(),
                            item.getId(),
                            showNetworkError == null? false : showNetworkError);
                    setLikeCount(view, ratingsStats, likeAccentColor, likeNormalColor);
                }
            });

            // Holder array shared with the destroy callback and the removal action. It is not
            // declared final but is never reassigned.
            RatingsManager.RatingItemUpdateListener[] ratingUpdateListener = new RatingsManager.RatingItemUpdateListener[1];

            ratingUpdateListener[0] = new RatingsManager.RatingItemUpdateListener() {
                @Override
                public void onItemUpdate() {
                    RatingsManager.RatingsStats ratingsStats = RatingsManager.getInstance().getRating(item.getCollectionName(),
                            item.getId(),
                            showNetworkError == null? false : showNetworkError);
                    setLikeCount(view,
                            ratingsStats,
                            likeAccentColor,
                            likeNormalColor);
                }
            };

            ViewDestroyListener destroyListener = new ViewDestroyListener(){
                @Override
                public boolean onDestroy() {
                    RatingsManager.getInstance().removeRatingItemUpdateListener(
                            item.getCollectionName(),
                            item.getId(),
                            ratingUpdateListener[0]);
                    ratingUpdateListener[0] = null;
                    boundListenerRemovals.remove(view);
                    return true;
                }
            };

            if (actor != null) {
                actor.removeViewDestroyListener(destroyListener);
                actor.addViewDestroyListener(destroyListener);
            }

            RatingsManager.getInstance().removeRatingItemUpdateListener(
                    item.getCollectionName(),
                    item.getId(),
                    ratingUpdateListener[0]);
            replaceBoundRatingListener(view, item, ratingUpdateListener);
            RatingsManager.getInstance().addRatingItemUpdateListener(
                    item.getCollectionName(),
                    item.getId(),
                    ratingUpdateListener[0]);
        }
    }

    public static void setLikeCount(final TextView view,
                                     final RatingsManager.RatingsStats ratingsStats,
                                     final Integer likeAccentColor,
                                    final Integer likeNormalColor) {
        String ratingsCount = "";
        if (ratingsStats != null && ratingsStats.getCount() != null && ratingsStats.getCount() != 0) {
            ratingsCount = ratingsStats.getCount().toString();
            if (ratingsStats.getCount() >= 1000) {
                // Counts of 1000 and up are shown in thousands, rounded, with a "K" suffix, so
                // 1999 shows "2K". A null or zero count gives an empty string.
                ratingsCount = String.valueOf(Math.round(ratingsStats.getCount() / 1000f)) + "K";
            }
        }

        final String finalRatingsCountString = ratingsCount;

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The text color changes only when both colors are given: accent when the user has
                // rated, normal otherwise. If either color is null, only the text is updated.
                if (likeAccentColor != null && likeNormalColor != null) {
                    if (ratingsStats != null && ratingsStats.getRating() != null) {
                        view.setTextColor(likeAccentColor);
                    } else {
                        view.setTextColor(likeNormalColor);
                    }
                }
                view.setText(finalRatingsCountString);
            }
        });
    }

    /**
     * A like counts as active only when its rating is above zero. A null like or a rating of zero
     * or below shows the normal icon and color. The change is posted even from the main thread, so
     * it takes effect after the current call returns.
     */
    public static void setCommentLikeItemIcon(final ImageView view,
                                              final Like commentLike,
                                              final int likeAccentColor,
                                              final int likeNormalColor,
                                              final Drawable likeAccentIcon,
                                              final Drawable likeNormalIcon) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (commentLike != null && commentLike.getRating() > 0) {
                    view.setImageDrawable(likeAccentIcon);
                    view.setColorFilter(likeAccentColor, PorterDuff.Mode.SRC_IN);
                } else {
                    view.setImageDrawable(likeNormalIcon);
                    view.setColorFilter(likeNormalColor, PorterDuff.Mode.SRC_IN);
                }
            }
        });
    }

    /**
     * Applies the same rating-above-zero rule as setCommentLikeItemIcon, but to the text color
     * only.
     */
    public static void setCommentLikeItemText(final TextView view,
                                              final Like commentLike,
                                              final int likeAccentColor,
                                              final int likeNormalColor) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (commentLike != null && commentLike.getRating() > 0) {
                    view.setTextColor(likeAccentColor);
                } else {
                    view.setTextColor(likeNormalColor);
                }
            }
        });
    }

    /**
     * Binds the comment count for items whose collection and item allow comments. The item is cast
     * to CommentingItem, so any item passed here must implement that type. It follows the same
     * clear, fetch, listen and replace pattern as the like adapters.
     */
    public static void setCommentsItemCount(final TextView view,
                                            final DataBaseItem item,
                                            final BaseNavigationActor actor,
                                            final Boolean showNetworkError) {
        if (item != null && CommentsManager.getInstance().isEnabledForCollectionAndItem(
                item.getCollectionName(),
                (CommentingItem)item)) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    view.setText("");
                }
            });

            // Unlike the rating adapters, this background task is submitted without the actor.
            ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
                @Override
                public void run() {
                    int cachedCommentsCount = CommentsManager.getInstance().getCommentsCount(
                            item.getCollectionName(),
                            item.getId());
                    setCommentsCount(view, cachedCommentsCount);
                }
            });

            CommentsManager.CommentsCountUpdateListener[] commentsCountUpdateListener = new CommentsManager.CommentsCountUpdateListener[1];

            commentsCountUpdateListener[0] = new CommentsManager.CommentsCountUpdateListener() {
                @Override
                public void onItemUpdate() {
                    int cachedCommentsCount = CommentsManager.getInstance().getCommentsCount(
                            item.getCollectionName(),
                            item.getId());
                    setCommentsCount(view,
                            cachedCommentsCount);
                }
            };

            ViewDestroyListener destroyListener = new ViewDestroyListener(){
                @Override
                public boolean onDestroy() {
                    GarnetecLogger.logInfo("CM_B_DBG", "call destroy CCUL");
                    CommentsManager.getInstance().removeCommentsCountUpdateListener(
                            item.getCollectionName(),
                            item.getId(),
                            commentsCountUpdateListener[0]);

                    commentsCountUpdateListener[0] = null;
                    boundListenerRemovals.remove(view);
                    return true;
                }
            };

            if (actor != null) {
                actor.removeViewDestroyListener(destroyListener);
                actor.addViewDestroyListener(destroyListener);
            }

            CommentsManager.getInstance().removeCommentsCountUpdateListener(
                    item.getCollectionName(),
                    item.getId(),
                    commentsCountUpdateListener[0]);

            // Inline counterpart of replaceBoundRatingListener for the comments listener. It runs
            // the previous binding's removal for this view and stores one for this binding before
            // the listener is added.
            replaceBoundListener(view, new Runnable() {
                @Override
                public void run() {
                    CommentsManager.getInstance().removeCommentsCountUpdateListener(
                            item.getCollectionName(),
                            item.getId(),
                            commentsCountUpdateListener[0]);
                }
            });

            CommentsManager.getInstance().addCommentsCountUpdateListener(
                    item.getCollectionName(),
                    item.getId(),
                    commentsCountUpdateListener[0]);
        }
    }

    /**
     * Counts above zero are shown as text and zero or negative counts give an empty string.
     * Posting to the main looper lets both the background lookup and the update listener call
     * this.
     */
    private static void setCommentsCount(final TextView view, final int cachedCommentsCount) {
        String commentsCount = "";
        if (cachedCommentsCount > 0) {
            commentsCount = String.valueOf(cachedCommentsCount);
            if (cachedCommentsCount >= 1000) {
                // Same thousands form as the like count: 2500 shows "3K". Zero or negative counts
                // give an empty string.
                commentsCount = String.valueOf(Math.round(cachedCommentsCount / 1000f)) + "K";
            }
        }

        final String finalCommentsCountString = commentsCount;

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                view.setText(finalCommentsCountString);
            }
        });
    }

    /**
     * Sets a message author's avatar in three posted steps that run in order on the main looper.
     * First it sets transparent placeholder and failure images. Then it sets the profile photo URI
     * or an empty URI. Finally it sets the generated icon as placeholder and failure image, so a
     * missing or failed photo ends up showing the generated icon.
     */
    public static void setMessageAuthorIcon(final SimpleDraweeView view,
                                            final UserProfileItem userProfileItem,
                                            final float iconSize,
                                            final float textSize) {
        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override
            public void run() {
                // This runnable and the later ones are posted from the same background task to the
                // same Looper, so they run in the order they were posted.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        view.getHierarchy().setPlaceholderImage(new ColorDrawable(Color.TRANSPARENT), ScalingUtils.ScaleType.FIT_CENTER);
                        view.getHierarchy().setFailureImage(new ColorDrawable(Color.TRANSPARENT), ScalingUtils.ScaleType.FIT_CENTER);
                        view.setImageURI("");
                    }
                });

                if (userProfileItem != null) {
                    // The icon size is rounded to whole pixels before the photo URI is requested.
                    final Uri iconUri = UserProfileManager.getInstance().getUserProfilePhotoUri(userProfileItem, Math.round(iconSize));
                    if (iconUri != null) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                view.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
                                view.setImageURI(iconUri);
                            }
                        });
                    } else {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                view.setImageURI("");
                            }
                        });
                    }
                } else {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            view.setImageURI("");
                        }
                    });
                }

                // The generated icon is requested even for a null profile. The view is passed in
                // as well, and the result is posted below for both placeholder and failure.
                final BitmapDrawable generatedIcon = UserProfileManager.getInstance().getUserProfileGeneratedIcon(view,
                        userProfileItem,
                        Math.round(iconSize),
                        Math.round(textSize));

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        view.getHierarchy().setPlaceholderImage(generatedIcon, ScalingUtils.ScaleType.FIT_CENTER);
                        view.getHierarchy().setFailureImage(generatedIcon, ScalingUtils.ScaleType.FIT_CENTER);
                    }
                });
            }
        });
    }

    /**
     * Resolves the profile from the cache on a background thread. Because userProfileItem is typed
     * UserProfileItem, the call below goes to the item overload, not back into this method. A null
     * ID passes a null profile on.
     */
    public static void setUserProfileIcon(final SimpleDraweeView view,
                                          final Integer userProfileId,
                                          final float iconSize,
                                          final float textSize) {
        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override
            public void run() {
                UserProfileItem userProfileItem = userProfileId != null?
                        UserProfileManager.getInstance().getUserProfileFromCache(userProfileId) : null;

                BindingAdapters.setUserProfileIcon(view, userProfileItem, iconSize, textSize);
            }
        });
    }

    /**
     * Same three-step sequence as setMessageAuthorIcon, except that the first step does not clear
     * the image URI. The previous photo stays until the new URI or an empty URI is posted.
     */
    public static void setUserProfileIcon(final SimpleDraweeView view,
                                          final UserProfileItem userProfileItem,
                                          final float iconSize,
                                          final float textSize) {
        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override
            public void run() {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        view.getHierarchy().setPlaceholderImage(new ColorDrawable(Color.TRANSPARENT), ScalingUtils.ScaleType.FIT_CENTER);
                        view.getHierarchy().setFailureImage(new ColorDrawable(Color.TRANSPARENT), ScalingUtils.ScaleType.FIT_CENTER);
                    }
                });

                if (userProfileItem != null) {
                    final Uri iconUri = UserProfileManager.getInstance()
                            .getUserProfilePhotoUri(userProfileItem, Math.round(iconSize));
                    if (iconUri != null) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                view.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
                                view.setImageURI(iconUri);
                            }
                        });
                    } else {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                view.setImageURI("");
                            }
                        });
                    }
                } else {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            view.setImageURI("");
                        }
                    });
                }

                final BitmapDrawable generatedIcon = UserProfileManager.getInstance()
                        .getUserProfileGeneratedIcon(view, userProfileItem, Math.round(iconSize), Math.round(textSize));

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        view.getHierarchy().setPlaceholderImage(generatedIcon, ScalingUtils.ScaleType.FIT_CENTER);
                        view.getHierarchy().setFailureImage(generatedIcon, ScalingUtils.ScaleType.FIT_CENTER);
                    }
                });
            }
        });

    }

    /**
     * Runs entirely on the calling thread and touches the view directly, so it must be called on
     * the main thread. For signed-out or anonymous users the view is left as it is.
     */
    public static void setUserProfileHeaderIcon(final SimpleDraweeView view,
                                                final float iconSize,
                                                final float textSize) {
        // isInitialized is checked first, and the && short-circuit keeps getInstance from being
        // called before initialization.
        if (AuthenticationManager.isInitialized() && AuthenticationManager.getInstance().userAuthenticated()
                && !AuthenticationManager.getInstance().isAnonymousUser()) {
            UserProfileItem userProfileItem = UserProfileManager.getInstance().getCurrentUserProfile();

            view.getHierarchy().setPlaceholderImage(new ColorDrawable(Color.TRANSPARENT), ScalingUtils.ScaleType.FIT_CENTER);
            view.getHierarchy().setFailureImage(new ColorDrawable(Color.TRANSPARENT), ScalingUtils.ScaleType.FIT_CENTER);

            if (userProfileItem != null) {
                final Uri iconUri = UserProfileManager.getInstance().getUserProfilePhotoUri(userProfileItem, Math.round(iconSize));
                if (iconUri != null) {
                    view.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
                    view.setImageURI(iconUri);
                } else {
                    view.setImageURI("");
                }
            } else {
                view.setImageURI("");
            }

            final BitmapDrawable generatedIcon = UserProfileManager.getInstance().getUserProfileGeneratedIcon(view,
                    userProfileItem,
                    Math.round(iconSize),
                    Math.round(textSize));


            view.getHierarchy().setPlaceholderImage(generatedIcon, ScalingUtils.ScaleType.FIT_CENTER);
            view.getHierarchy().setFailureImage(generatedIcon, ScalingUtils.ScaleType.FIT_CENTER);
        }
    }

    /**
     * Shows the activity indicator only when the feature is enabled, the user ID is set and an
     * activity date is cached for that user. Otherwise the view is set to GONE. The item must be
     * non-null because it is dereferenced in the background task.
     */
    public static void setActivityIndicatorItem(final ViewGroup view,
                                                final UserProfileItem item,
                                                final int indicatorAccentColor,
                                                final Float strokeWidth) {
        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override
            public void run() {
                if (UserProfileManager.getInstance().isActivityIndicatorEnabled()
                        && item.getUserId() != null &&
                        UserProfileManager.getInstance().getUserActivityDateFromCache(item.getUserId()) != null) {
                    // A null stroke width falls back to the dimension resource. A given float is
                    // rounded, so 2.6f becomes a 3 px stroke.
                    final int finalStrokeWidth = strokeWidth == null?
                            view.getResources().getDimensionPixelSize(R.dimen.item_10_user_status_icon_layout_circle_stroke_width) :
                            Math.round(strokeWidth);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // getCurrent returns the drawable currently shown, for example by a
                            // state-list background. That drawable must be a GradientDrawable, and
                            // it is recolored with a white stroke.
                            GradientDrawable drawable = (GradientDrawable) view.getBackground().getCurrent();
                            drawable.setColor(indicatorAccentColor);
                            drawable.setStroke(finalStrokeWidth, Color.WHITE);
                            view.setVisibility(View.VISIBLE);
                        }
                    });
                } else {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            view.setVisibility(View.GONE);
                        }
                    });
                }
            }
        });
    }

    /**
     * The tag color is computed off the main thread. A null color paints the background
     * transparent.
     */
    public static void setTagsForColor(final View view, final TagColorShowing tagColorShowingItem) {
        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override
            public void run() {
                final Integer color = tagColorShowingItem.getTagColor();

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        view.setBackgroundColor(color == null? Color.TRANSPARENT : color);
                    }
                });
            }
        });
    }

    /**
     * Null or empty text hides the view with GONE. Any other text shows it.
     */
    public static void setTextVisibility(View view, String text) {
        view.setVisibility(text != null && !text.isEmpty()? View.VISIBLE : View.GONE);
    }

    public static void bindTextColor(TextView view, int color) {
        view.setTextColor(color);
    }

    /**
     * Replaces the layout params with new LinearLayout.LayoutParams that keep only the old height.
     * Margins, weight and gravity are dropped, and the parent must accept LinearLayout params.
     */
    public static void bindLinearWidth(View view, int width) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        view.setLayoutParams(new LinearLayout.LayoutParams(width, layoutParams.height));
    }

    /**
     * The existing params must be MarginLayoutParams. The float width is rounded to the nearest
     * pixel, so 12.5f gives 13.
     */
    public static void setWidth(View view, float width) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        layoutParams.width = Math.round(width);
        view.setLayoutParams(layoutParams);
    }

    /**
     * Integer overload. It writes the width unchanged and keeps the other params.
     */
    public static void setWidth(View view, int width) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        layoutParams.width = width;
        view.setLayoutParams(layoutParams);
    }

    /**
     * Rounds the float height the same way as setWidth and keeps the width and margins.
     */
    public static void setHeight(View view, float height) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        layoutParams.height = Math.round(height);
        view.setLayoutParams(layoutParams);
    }

    /**
     * setMargins rewrites all four margins, so the other three are read back from the params to
     * keep them unchanged. setTopMargin and setEndMargin follow the same rule.
     */
    public static void setBottomMargin(View view, float bottomMargin) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin, Math.round(bottomMargin));
        view.setLayoutParams(layoutParams);
    }

    public static void setTopMargin(View view, float topMargin) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        layoutParams.setMargins(layoutParams.leftMargin, Math.round(topMargin), layoutParams.rightMargin, layoutParams.bottomMargin);
        view.setLayoutParams(layoutParams);
    }

    public static void setEndMargin(View view, float endMargin) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, Math.round(endMargin), layoutParams.bottomMargin);
        view.setLayoutParams(layoutParams);
    }

    //TODO: Only LTR is supported at the moment
    public static void setStartMargin(View view, float startMargin) {
        // The start value is written to leftMargin, not marginStart.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        layoutParams.setMargins(Math.round(startMargin), layoutParams.topMargin, layoutParams.rightMargin, layoutParams.bottomMargin);
        view.setLayoutParams(layoutParams);
    }

    /**
     * The corner radius is applied only to a RoundedImageView and only when it is non-null and
     * non-zero. The attachment must be non-null because its bitmap is read directly.
     */
    public static void loadImage(ImageView view, FileAttachment attachment, Float cornerRadius) {
        if (cornerRadius != null && cornerRadius != 0 && view instanceof RoundedImageView) {
            ((RoundedImageView) view).setCornerRadius(Math.round(cornerRadius));
        }
        view.setImageBitmap(attachment.getImageBitmap());
    }

    public static void bindBackgroundColor(View view, int color) {
        view.setBackgroundColor(color);
    }

    /**
     * Caches the room's placeholder and photo URI on the room object. The first binding shows a
     * spinner and computes them in the background. Later bindings of the same room take the early
     * path and use the cached values without any background work.
     */
    public static void setMessengerRoom(final SimpleDraweeView view,
                                        final MessengerRoom room,
                                        final float iconSize,
                                        final float textSize) {

        //Use already prepared image uri and placeholder
        if (room.getPlaceholder() != null) {
            // With a photo, the generated placeholder serves only as the failure image while the
            // photo loads over a transparent placeholder. Without a photo, the placeholder is
            // shown as both the placeholder and failure image.
            if (room.getPhotoUri() != null) {
                view.getHierarchy().setFailureImage(room.getPlaceholder(), ScalingUtils.ScaleType.FIT_CENTER);
                view.getHierarchy().setPlaceholderImage(new ColorDrawable(Color.TRANSPARENT), ScalingUtils.ScaleType.FIT_CENTER);
                view.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
                view.setImageURI(room.getPhotoUri());
            } else {
                view.getHierarchy().setPlaceholderImage(room.getPlaceholder(), ScalingUtils.ScaleType.FIT_CENTER);
                view.getHierarchy().setFailureImage(room.getPlaceholder(), ScalingUtils.ScaleType.FIT_CENTER);
                view.setImageURI("");
            }

            return;
        }

        //If prepared data is not exist - prepare it in background thread
        view.getHierarchy().setPlaceholderImage(
                AppCompatResources.getDrawable(view.getContext(), R.drawable.infinite_scroll_spinner),
                ScalingUtils.ScaleType.FIT_CENTER);
        view.getHierarchy().setFailureImage(
                AppCompatResources.getDrawable(view.getContext(), R.drawable.infinite_scroll_spinner),
                ScalingUtils.ScaleType.FIT_CENTER);
        view.setImageURI("");

        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override
            public void run() {
                BitmapDrawable placeholder = null;

                // A titled room uses initials: spaces are removed and the first two characters are
                // uppercased, so "Team chat" gives "TE". A one-character title keeps that single
                // character, and an empty title gives an empty string.
                if (room.getMessengerRoomItem().getTitle() != null) {
                    String initials = room.getMessengerRoomItem().getTitle().replace(" ", "");

                    if (initials.length() >= 2) {
                        initials = initials.substring(0, 2);
                    }

                    placeholder = UserProfileManager.getInstance().generateRoomIcon(view,
                            room.getMessengerRoomItem().getId(),
                            initials.toUpperCase(),
                            Math.round(iconSize),
                            Math.round(textSize));
                } else if (room.getMessengerRoomItem().getMessengerRoomType() == MessengerRoomItem.MessengerRoomType.direct){
                    UserProfileItem anotherUserProfile = room.getAnotherUserProfile();

                    if (anotherUserProfile != null) {
                        Uri userProfilePhotoUri = UserProfileManager.getInstance()
                                .getUserProfilePhotoUri(anotherUserProfile, Math.round(iconSize));
                        room.setPhotoUri(userProfilePhotoUri);
                    }


                    placeholder = UserProfileManager.getInstance()
                            .getUserProfileGeneratedIcon(view,
                                    anotherUserProfile,
                                    Math.round(iconSize),
                                    Math.round(textSize));
                } else {
                    // Any other untitled room gets the generic generated icon, for which a null
                    // profile is passed.
                    placeholder = UserProfileManager.getInstance()
                            .getUserProfileGeneratedIcon(view,
                                    null,
                                    Math.round(iconSize),
                                    Math.round(textSize));
                }

                // Stored before posting, so a binding of this room that starts after this point
                // takes the cached path.
                room.setPlaceholder(placeholder);

                if (room.getPhotoUri() != null) {
                    // view.post runs the Fresco hierarchy changes on the main thread. Which branch
                    // runs depends on whether a photo URI was cached on the room.
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            view.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
                            view.setImageURI(room.getPhotoUri());
                            view.getHierarchy().setFailureImage(room.getPlaceholder(), ScalingUtils.ScaleType.FIT_CENTER);
                        }
                    });
                } else {
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            view.getHierarchy().setPlaceholderImage(room.getPlaceholder(),
                                    ScalingUtils.ScaleType.FIT_CENTER);
                            view.getHierarchy().setFailureImage(room.getPlaceholder(),
                                    ScalingUtils.ScaleType.FIT_CENTER);
                            view.setImageURI("");
                        }
                    });
                }
            }
        });


    }

    /**
     * Rebuilds the attachment row. It asks the item for its attachment views, clears the layout
     * and records a new bind token. It then optionally keeps the sibling text_message view as wide
     * as the row, and finally moves each attachment view into the layout. A null showing object
     * leaves the layout untouched.
     */
    public static void bindAttachments(LinearLayout linearLayout,
                                       final AttachmentsShowing showing,
                                       Boolean highlighted,
                                       Boolean selectable) {
        if (showing == null) {
            return;
        }

        // The views are requested before removeAllViews, with the layout and the highlighted and
        // selectable flags passed in.
        List<View> attachImageViews = showing.getAttachImageViews(linearLayout, highlighted, selectable);
        linearLayout.removeAllViews();
        // A fresh token for every binding, so a pre-draw listener registered by an earlier binding
        // can tell it is stale.
        final Object bindToken = new Object();
        attachmentsBindTokens.put(linearLayout, bindToken);
        if (attachImageViews != null && attachImageViews.size() > 0) {
            // text_message is looked up in the layout's parent, which must be a View. If it is
            // absent, no width syncing is registered.
            final View textMessage = ((View) linearLayout.getParent()).findViewById(R.id.text_message);
            if (textMessage != null) {
                final LinearLayout targetLayout = linearLayout;
                linearLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // A listener left from an earlier binding of this layout removes itself.
                        if (attachmentsBindTokens.get(targetLayout) != bindToken) {
                            targetLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                            return true;
                        }
                        // This pre-draw listener stays registered until the layout is bound again
                        // and returns true, so it checks
                        // on every frame. Whenever the attachments layout is wider than 12 px and
                        // differs from the text width, the text view is resized to match. The new
                        // LinearLayout params keep only the old height.
                        final int parentWidth = targetLayout.getWidth();
                        final int textWidth = textMessage.getWidth();
                        if (parentWidth > 12 && parentWidth != textWidth) {
                            // The layout-param change is posted instead of being made inside
                            // onPreDraw, so the resize happens after the current pre-draw pass.
                            textMessage.post(new Runnable() {
                                @Override
                                public void run() {
                                    ViewGroup.LayoutParams lParams = textMessage.getLayoutParams();
                                    textMessage.setLayoutParams(
                                            new LinearLayout.LayoutParams(parentWidth, lParams.height)
                                    );
                                }
                            });
                        }
                        return true;
                    }
                });
            }

            for (View imageView : attachImageViews) {
                // addView throws for a child that already has a parent, so a view still attached
                // elsewhere is detached first.
                if (imageView.getParent() != null) {
                    ((ViewGroup) imageView.getParent()).removeView(imageView);
                }
                linearLayout.addView(imageView);
            }
        }
    }

    /**
     * An empty URL leaves the view's current image. The URL must be non-null because isEmpty is
     * called on it directly.
     */
    public static void setImageUrl(final SimpleDraweeView simpleDraweeView, final String imageUrl) {
        if (!imageUrl.isEmpty()) {
            simpleDraweeView.post(new Runnable() {
                @Override
                public void run() {
                    simpleDraweeView.setImageURI(Uri.parse(imageUrl));
                }
            });
        }
    }

    /**
     * Posted to the badge's thread. The badge background's current drawable must be a
     * GradientDrawable, and a null color leaves that attribute unchanged.
     */
    public static void setBadgeColor(final TextView badge,
                                     final Integer badgeBackgroundColor,
                                     final Integer badgeForegroundColor) {

        badge.post(new Runnable() {
            @Override
            public void run() {
                if (badgeBackgroundColor != null) {
                    ((GradientDrawable) badge.getBackground().getCurrent()).setColor(badgeBackgroundColor);
                }

                if (badgeForegroundColor != null) {
                    badge.setTextColor(badgeForegroundColor);
                }
            }
        });
    }

    /**
     * A null builder leaves the current text. Otherwise the text is set on the view's thread.
     */
    public static void bindSpannableText(final TextView view, final SpannableStringBuilder stringBuilder) {
        if (stringBuilder != null) {
            view.post(new Runnable() {
                @Override
                public void run() {
                    view.setText(stringBuilder);
                }
            });
        }
    }

    /**
     * A non-empty name already on the item is shown at once. Otherwise the name is resolved in the
     * background from the author's cached profile, falling back to the unknown-user title. A null
     * item changes nothing.
     */
    public static void bindAuthorName(final TextView view, final AuthorNameShowing itemWithAuthorName) {
        if (itemWithAuthorName != null) {
            //Try check and set author name from base object data
            if (itemWithAuthorName.getAuthorName() != null && !itemWithAuthorName.getAuthorName().isEmpty()) {
                view.setText(itemWithAuthorName.getAuthorName());
            } else {
                ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
                    @Override
                    public void run() {
                        String userName = UserProfileManager.getInstance().getUnknownUserTitle();

                        if (itemWithAuthorName.getAuthorId() != null) {
                            UserProfileItem userProfileItem = UserProfileManager.getInstance().getUserProfileFromCache(itemWithAuthorName.getAuthorId());

                            if (userProfileItem != null) {
                                userName = userProfileItem.getNameText();
                            }
                        }

                        // Writing the resolved name back to the item, even when it is the
                        // fallback, makes later bindings of the item take the synchronous path.
                        itemWithAuthorName.setAuthorName(userName);

                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                view.setText(itemWithAuthorName.getAuthorName());
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * Uses the item's prepared text when it has one. Otherwise it generates the text on a
     * background thread and hides the view when generation returns null. The prepared-text path
     * does not change visibility, so a view hidden by an earlier null result stays hidden.
     */
    public static void bindGeneratedText(final TextView view, final GeneratedSpannableTextShowing itemWithGeneratedText) {
        if (itemWithGeneratedText != null) {
            if (itemWithGeneratedText.getPreparedText() != null) {
                view.setText(itemWithGeneratedText.getPreparedText(), TextView.BufferType.SPANNABLE);
            } else {
                ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
                    @Override
                    public void run() {
                        final SpannableString spannableString =
                                itemWithGeneratedText.generatePreparedText(view.getContext());
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if (spannableString != null) {
                                    view.setText(spannableString, TextView.BufferType.SPANNABLE);
                                    view.setVisibility(View.VISIBLE);
                                } else {
                                    view.setVisibility(View.GONE);
                                }
                            }
                        });
                    }
                });

            }
        }
    }

    public static void bindExpandingText(final TextView textView,
                                         final String text,
                                         final Integer collapsedTextLines,
                                         Integer textLinesOverride,
                                         final Boolean expandOnBinding) {
        // A non-null, non-zero override replaces only the threshold for showing the expand button.
        // The collapsed height set further down still uses collapsedTextLines. For example, with 3
        // collapsed lines, an override of 5 and a 4-line text, 4 > 5 is false, so the button is
        // hidden and all lines are shown.
        Integer linesCountToCollapse = collapsedTextLines;
        if (textLinesOverride != null && textLinesOverride != 0) {
            linesCountToCollapse = textLinesOverride;
        }
        // The parent must be a ViewGroup. The expand button is a sibling found by ID and may be
        // null.
        ViewGroup viewParent = (ViewGroup) textView.getParent();
        final View expandButton = viewParent.findViewById(R.id.text_expand_button);

        if (text != null && !text.isEmpty()) {
            final Integer finalLinesCountToCollapse = linesCountToCollapse;
            // The text is set later by a posted runnable, so this listener waits for it. Until the
            // view's text length equals the new text's length, it returns false, which skips the
            // frame and keeps the listener. Once the lengths match, it decides the expanded state
            // from the laid-out line count and removes itself.
            textView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    int lines = textView.getLineCount();

                    if (textView.getText() != null && textView.getText().length() == text.length()) {
                        // expandOnBinding shows every line and hides the button, whatever the line
                        // count.
                        if (expandOnBinding != null && expandOnBinding) {
                            textView.setMaxLines(Integer.MAX_VALUE);

                            if (expandButton != null) {
                                expandButton.setVisibility(View.GONE);
                            }

                        } else if (textView.getText() != null && textView.getText().length() > 0 &&
                                lines > finalLinesCountToCollapse) {
                            // Collapsing happens only when a button exists. Without one the text
                            // keeps its current max lines.
                            if (expandButton != null) {
                                expandButton.setVisibility(View.VISIBLE);
                                expandButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        expandButton.setVisibility(View.GONE);
                                        textView.setMaxLines(Integer.MAX_VALUE);

                                    }
                                });
                                textView.setMaxLines(collapsedTextLines);
                            }
                        } else {
                            if (expandButton != null) {
                                expandButton.setVisibility(View.GONE);
                                textView.setMaxLines(Integer.MAX_VALUE);
                            }
                        }
                        textView.getViewTreeObserver().removeOnPreDrawListener(this);
                        return true;
                    }

                    return false;
                }
            });


        } else {
            // For null or empty text only the button is hidden. No listener is added, and max
            // lines stay as they were.
            if (expandButton != null) {
                expandButton.setVisibility(View.GONE);
            }
        }


        // Posting the text after the listener is registered makes the listener's length check see
        // the new text on a later frame. A null text is set as null.
        textView.post(new Runnable() {
            @Override
            public void run() {
                textView.setText(text);
            }
        });
    }

    /**
     * Runs in the background. It stops without changing the view when tracking is off for the
     * collection or the indicator is not requested. Otherwise it registers a read-state listener
     * and shows the dot only when view info exists and the item is not yet viewed. A null item
     * hides the view.
     */
    public static void setObjectReadIndicator(final ImageView view,
                                              final DataBaseItem item,
                                              final BaseNavigationActor itemParent,
                                              final int itemReadIndicatorVisibility,
                                              final boolean showReadIndicator) {

        ThreadExecutorManager.getInstance().submitBackgroundThread(itemParent, new Runnable() {
            @Override
            public void run() {
                if (item != null) {
                    if (!ObjectViewsManager.getInstance().isTrackingEnabledForCollection(item.getCollectionName())) {
                        return;
                    }

                    if (!showReadIndicator) {
                        return;
                    }

                    final ObjectViewsManager.ObjectViewUpdateListener[] readUpdateListener = new ObjectViewsManager.ObjectViewUpdateListener[1];

                    readUpdateListener[0] = new ObjectViewsManager.ObjectViewUpdateListener() {
                        @Override
                        public void onItemUpdate() {
                            // On a read-state change the whole adapter runs again. That run
                            // creates a fresh listener, and its replaceBoundReadListener call
                            // unregisters this one, so each update swaps the listener instead of
                            // adding another.
                            setObjectReadIndicator(view, item, itemParent, 0, showReadIndicator);
                        }
                    };
                    ViewDestroyListener destroyListener = new ViewDestroyListener(){
                        @Override
                        public boolean onDestroy() {
                            ObjectViewsManager.getInstance().removeObjectViewUpdateListener(
                                    item.getCollectionName(),
                                    item.getId(),
                                    readUpdateListener[0]);
                            readUpdateListener[0] = null;
                            boundListenerRemovals.remove(view);
                            return true;
                        }
                    };

                    if (itemParent != null) {
                        itemParent.removeViewDestroyListener(destroyListener);
                        itemParent.addViewDestroyListener(destroyListener);
                    }

                    ObjectViewsManager.getInstance().removeObjectViewUpdateListener(
                            item.getCollectionName(),
                            item.getId(),
                            readUpdateListener[0]);
                    // The previous binding's listener is removed before the new one is added. The
                    // view info is fetched before the add.
                    replaceBoundReadListener(view, item, readUpdateListener);
                    ObjectViewInfo viewInfo = ObjectViewsManager.getInstance()
                            .getViewInfo(item.getCollectionName(), item.getId());

                    ObjectViewsManager.getInstance().addObjectViewUpdateListener(
                            item.getCollectionName(),
                            item.getId(),
                            readUpdateListener[0]);

                    // A missing view info counts as viewed, so the dot is hidden.
                    if (viewInfo != null && !viewInfo.isViewed()) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                view.setVisibility(View.VISIBLE);
                            }
                        });
                    } else {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                view.setVisibility(View.GONE);
                            }
                        });
                    }
                } else {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            view.setVisibility(View.GONE);
                        }
                    });
                }
            }
        });

    }

    /**
     * Shows the item's view count when showing counts is enabled for its collection, using the
     * same listener pattern as setObjectReadIndicator. The parent view is made visible after each
     * successful run. A null item or a disabled collection leaves the view unchanged.
     */
    public static void setObjectReadCount(final TextView view,
                                          final DataBaseItem item,
                                          final BaseNavigationActor itemParent,
                                          final Boolean increaseReadCount) {
        ThreadExecutorManager.getInstance().submitBackgroundThread(itemParent, new Runnable() {
            @Override
            public void run() {
                if (item != null) {
                    if (!ObjectViewsManager.getInstance().isShowEnabledForCollection(item.getCollectionName())) {
                        return;
                    }

                    final ObjectViewsManager.ObjectViewUpdateListener[] readUpdateListener = new ObjectViewsManager.ObjectViewUpdateListener[1];

                    readUpdateListener[0] = new ObjectViewsManager.ObjectViewUpdateListener() {
                        @Override
                        public void onItemUpdate() {
                            setObjectReadCount(view, item, itemParent, increaseReadCount);
                        }
                    };
                    ViewDestroyListener destroyListener = new ViewDestroyListener(){
                        @Override
                        public boolean onDestroy() {
                            ObjectViewsManager.getInstance().removeObjectViewUpdateListener(
                                    item.getCollectionName(),
                                    item.getId(),
                                    readUpdateListener[0]);
                            readUpdateListener[0] = null;
                            boundListenerRemovals.remove(view);
                            return true;
                        }
                    };

                    if (itemParent != null) {
                        itemParent.removeViewDestroyListener(destroyListener);
                        itemParent.addViewDestroyListener(destroyListener);
                    }

                    ObjectViewsManager.getInstance().removeObjectViewUpdateListener(
                            item.getCollectionName(),
                            item.getId(),
                            readUpdateListener[0]);

                    replaceBoundReadListener(view, item, readUpdateListener);

                    ObjectViewsManager.getInstance().addObjectViewUpdateListener(
                            item.getCollectionName(),
                            item.getId(),
                            readUpdateListener[0]);

                    ObjectViewInfo viewInfo = ObjectViewsManager.getInstance()
                            .getViewInfo(item.getCollectionName(), item.getId());

                    // Without view info the count shows "0".
                    String readCountString = "0";

                    if (viewInfo != null) {
                        readCountString = viewInfo.getViewsCount().toString();

                        // Adds one for the current, not yet recorded view when asked to. For
                        // example, a count of 41 on an unviewed item with increaseReadCount true
                        // shows "42".
                        if (!viewInfo.isViewed() && increaseReadCount != null && increaseReadCount) {
                            int viewsCount = Integer.valueOf(readCountString) + 1;
                            readCountString = String.valueOf(viewsCount);
                        }

                        // The thousands form uses the stored count without the extra one. An
                        // unviewed item at 999 therefore shows "1000", while 1500 shows "2K",
                        // because Math.round(1.5f) is 2.
                        if (viewInfo.getViewsCount() >= 1000) {
                            readCountString = String.valueOf(Math.round(viewInfo.getViewsCount() / 1000f)) + "K";
                        }
                    }

                    final String finalReadCountString = readCountString;

                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {

                            view.setText(finalReadCountString);
                            ((View) view.getParent()).setVisibility(View.VISIBLE);
                        }
                    });
                }

            }
        });
    }

    /**
     * The item must be non-null because its collection is read before the background hop. Pending
     * items are queued with the actor's MarkAsReadHelper.
     */
    public static void objectMarkRead(final View view,
                                      final DataBaseItem item,
                                      final BaseNavigationActor itemParent) {
        if (!ObjectViewsManager.getInstance().isTrackingEnabledForCollection(item.getCollectionName())) {
            return;
        }

        ThreadExecutorManager.getInstance().submitBackgroundThread(itemParent, new Runnable() {
            @Override
            public void run() {
                MarkAsReadHelper.getInstance(itemParent).addObjectNeedMarkAsRead(view, item);
            }
        });
    }

    /**
     * One helper per actor. It maps item views to items waiting to be marked read, installs a
     * single scroll listener on their RecyclerView, and marks an item after it has stayed fully
     * visible for one second. A fair single-permit semaphore serializes changes to the pending map
     * and the listener setup. Every release is guarded by availablePermits() == 0, which keeps the
     * count at one or below even after an interrupted acquire.
     */
    static class MarkAsReadHelper {
        /**
         * Keyed by item view, so a recycled view's entry is overwritten by the latest item bound
         * to it.
         */
        private Map<View, DataBaseItem> needMarkAsReadItems = new ConcurrentHashMap<>();
        private Semaphore changeNeedMarkAsReadSemaphore = new Semaphore(1, true);
        /**
         * Filled lazily by getInstance, and entries are removed by the destroy listener registered
         * in the constructor.
         */
        private static HashMap<BaseNavigationActor, MarkAsReadHelper> instances = new HashMap<>();
        /**
         * The daemon timer (true) does not keep the process alive. Its single thread runs the
         * delayed checks for every helper one after another.
         */
        private static final Timer markAsReadTimer = new Timer(true);
        private ViewTreeObserver.OnScrollChangedListener onScrollChangedListener;
        /**
         * Set from the first attached item view's parent and never reset during this helper's
         * life, so all of its views must share that RecyclerView.
         */
        private ViewTreeObserver viewTreeObserver;

        /**
         * On actor destroy, the helper removes its scroll listener, drops pending items and
         * unregisters itself, all under the semaphore.
         */
        private MarkAsReadHelper(@Nonnull final BaseNavigationActor baseNavigationActor) {
            baseNavigationActor.addViewDestroyListener(new ViewDestroyListener() {
                @Override
                public boolean onDestroy() {
                    try {
                        changeNeedMarkAsReadSemaphore.acquire();
                    } catch (InterruptedException e) {
                        GarnetecLogger.logError("MarkAsReadHelper", e);
                    }

                    // isAlive is checked because a dead ViewTreeObserver throws
                    // IllegalStateException when a listener is removed from it.
                    if (onScrollChangedListener != null && viewTreeObserver != null && viewTreeObserver.isAlive()) {
                        viewTreeObserver.removeOnScrollChangedListener(onScrollChangedListener);
                        onScrollChangedListener = null;
                    }

                    needMarkAsReadItems.clear();
                    instances.remove(baseNavigationActor);

                    if (changeNeedMarkAsReadSemaphore.availablePermits() == 0) {
                        changeNeedMarkAsReadSemaphore.release();
                    }

                    return true;
                }
            });
        }

        public static MarkAsReadHelper getInstance(@Nonnull BaseNavigationActor baseNavigationActor) {
            if (!instances.containsKey(baseNavigationActor)) {
                instances.put(baseNavigationActor, new MarkAsReadHelper(baseNavigationActor));
            }

            return instances.get(baseNavigationActor);
        }

        /**
         * A null item, or one already viewed, just removes any pending entry for the view. This
         * covers a recycled view that now shows something already read. An unviewed item is
         * queued, and the first call for the helper installs the scroll listener.
         */
        public void addObjectNeedMarkAsRead(final View view, final DataBaseItem item) {
            try {
                changeNeedMarkAsReadSemaphore.acquire();
            } catch (InterruptedException e) {
                GarnetecLogger.logError("MarkAsReadHelper", e);
            }

            if (item == null) {
                needMarkAsReadItems.remove(view);

                if(changeNeedMarkAsReadSemaphore.availablePermits() == 0) {
                    changeNeedMarkAsReadSemaphore.release();
                }

                return;
            }

            // getViewInfo is expected to return non-null here because isViewed is called on its
            // result.
            if (ObjectViewsManager.getInstance().getViewInfo(item.getCollectionName(), item.getId()).isViewed()) {
                needMarkAsReadItems.remove(view);

                if (changeNeedMarkAsReadSemaphore.availablePermits() == 0) {
                    changeNeedMarkAsReadSemaphore.release();
                }

                return;
            }

            needMarkAsReadItems.put(view, item);

            if (viewTreeObserver == null) {
                final View parentView = ((View) view.getParent());
                if (parentView == null) {
                    // A view not yet in a parent waits for attachment. Once attached, it retries
                    // this method on a background thread, and the attach listener removes itself
                    // on the first attach or detach.
                    view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                        @Override
                        public void onViewAttachedToWindow(View v) {
                            // The retry happens only if no observer has been set by another view
                            // in the meantime.
                            if (view.getParent() != null && viewTreeObserver == null) {
                                ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        addObjectNeedMarkAsRead(view, item);
                                    }
                                });
                            }
                            view.removeOnAttachStateChangeListener(this);
                        }

                        @Override
                        public void onViewDetachedFromWindow(View v) {
                            view.removeOnAttachStateChangeListener(this);
                        }
                    });
                    // The permit must be released before returning, or the retry would block on
                    // acquire.
                    if (changeNeedMarkAsReadSemaphore.availablePermits() == 0) {
                        changeNeedMarkAsReadSemaphore.release();
                    }
                    return;
                }

                viewTreeObserver = parentView.getViewTreeObserver();

                onScrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
                    // The parent must be a RecyclerView. Its height is read once when the listener
                    // is created, so later resizes are not seen by the visibility check.
                    private RecyclerView recycler = (RecyclerView) parentView;
                    private Integer recyclerHeight = recycler.getMeasuredHeight();

                    @Override
                    public void onScrollChanged() {
                        // The layout manager must be a LinearLayoutManager because of the cast.
                        // Until one is set, scrolls are ignored.
                        LinearLayoutManager layoutManager = (LinearLayoutManager) recycler.getLayoutManager();

                        if (layoutManager == null) {
                            return;
                        }

                        // Only completely visible positions are checked. With none, both calls
                        // return -1, the loop runs once for -1, findViewByPosition returns null,
                        // and mark returns at once.
                        int firstVisiblePosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                        int lastVisiblePosition = layoutManager.findLastCompletelyVisibleItemPosition();

                        for (int viewPosition = firstVisiblePosition; viewPosition <= lastVisiblePosition; viewPosition++) {
                            View visibleView = layoutManager.findViewByPosition(viewPosition);
                            mark(visibleView);
                        }
                    }

                    private void mark(final View visibleView) {
                        if (visibleView == null) {
                            return;
                        }

                        if (!needMarkAsReadItems.containsKey(visibleView)) {
                            return;
                        }

                        final DataBaseItem readingItem = needMarkAsReadItems.get(visibleView);

                        // Items with an empty collection name are never marked.
                        if (readingItem == null || readingItem.getCollectionName().isEmpty()) {
                            return;
                        }

                        // An item marked viewed elsewhere is dropped from the pending map instead
                        // of scheduling a timer task.
                        boolean objectIsViewed = ObjectViewsManager.getInstance().getViewInfo(readingItem.getCollectionName(), readingItem.getId()).isViewed();

                        if (objectIsViewed) {
                            try {
                                changeNeedMarkAsReadSemaphore.acquire();
                            } catch (InterruptedException e) {
                                GarnetecLogger.logError("MarkAsReadHelper", e);
                            }
                            needMarkAsReadItems.remove(visibleView);

                            if (changeNeedMarkAsReadSemaphore.availablePermits() == 0) {
                                changeNeedMarkAsReadSemaphore.release();
                            }

                            return;
                        }

                        if (viewIsFullVisible(visibleView)) {
                            // Marking waits one second and repeats the visibility check, so an
                            // item that only scrolls past is not marked. Each scroll event can
                            // schedule its own task for the same view, so the task re-reads the
                            // viewed state under the semaphore before marking.
                            markAsReadTimer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    if (viewIsFullVisible(visibleView)) {
                                        try {
                                            changeNeedMarkAsReadSemaphore.acquire();
                                        } catch (InterruptedException e) {
                                            GarnetecLogger.logError("MarkAsReadHelper", e);
                                        }
                                        // Overlapping tasks for one item reach this point one at
                                        // a time. Only the first sees the item unviewed and calls
                                        // markAsViewed; the rest just drop the entry.
                                        if (ObjectViewsManager.getInstance().getViewInfo(readingItem.getCollectionName(), readingItem.getId()).isViewed()) {
                                            needMarkAsReadItems.remove(visibleView);

                                            if (changeNeedMarkAsReadSemaphore.availablePermits() == 0) {
                                                changeNeedMarkAsReadSemaphore.release();
                                            }
                                            return;
                                        }

                                        ObjectViewsManager.getInstance().markAsViewed(readingItem.getCollectionName(), readingItem.getId());
                                        needMarkAsReadItems.remove(visibleView);

                                        if (changeNeedMarkAsReadSemaphore.availablePermits() == 0) {
                                            changeNeedMarkAsReadSemaphore.release();
                                        }
                                    }
                                }
                            }, 1000);

                        }


                    }

                    // A view no taller than the list counts when it lies between 0 and the list
                    // height. A taller view counts when its top is at or above 0 or its bottom is
                    // within the list. With a 1000 px list, a 400 px child at top 700 fails
                    // because its bottom is 1100. A 1500 px child at top -200 passes.
                    private boolean viewIsFullVisible(View visibleView) {
                        return recyclerHeight != null &&
                                visibleView.isAttachedToWindow() && visibleView.isShown() &&
                                ((visibleView.getHeight() <= recyclerHeight &&
                                        visibleView.getTop() >= 0 &&
                                        visibleView.getBottom() <= recyclerHeight) ||
                                        (visibleView.getHeight() > recyclerHeight &&
                                                (visibleView.getTop() <= 0 ||
                                                        visibleView.getBottom() <= recyclerHeight)));
                    }
                };

                // If the observer is no longer alive, the fields stay set but no listener is
                // added.
                if (viewTreeObserver.isAlive())
                    viewTreeObserver.addOnScrollChangedListener(onScrollChangedListener);
            }

            if (changeNeedMarkAsReadSemaphore.availablePermits() == 0) {
                changeNeedMarkAsReadSemaphore.release();
            }
        }
    }


    public static void setImageResource(ImageView imageView, int imageResource) {
        imageView.setImageResource(imageResource);
    }

    /**
     * AppCompatResources resolves vector and themed drawables on older API levels before the
     * drawable is set as the background.
     */
    public static void setBackgroundResource(View view, int resource) {
        view.setBackground(AppCompatResources.getDrawable(view.getContext(), resource));
    }


    /**
     * The binder runs on a background thread, so any view changes it makes must be moved to the
     * main thread by the binder itself.
     */
    public static void bindRecyclervView(RecyclerView recyclerView, @Nonnull RecyclerViewBinder recyclerViewBinder) {
        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override
            public void run() {
                recyclerViewBinder.bindRecyclerView(recyclerView);
            }
        });
    }

    /**
     * The Fresco view binder is likewise called off the main thread.
     */
    public static void bindSimpleDraweeView(SimpleDraweeView simpleDraweeView, @Nonnull SimpleDraweeViewBinder simpleDraweeViewBinder) {
        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override
            public void run() {
                simpleDraweeViewBinder.bindSimpleDraweeView(simpleDraweeView);
            }
        });
    }

    /**
     * The custom view binder is also called on a background thread with the ViewGroup.
     */
    public static void bindView(ViewGroup view, @Nonnull CustomViewBinder viewBinder) {
        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override
            public void run() {
                viewBinder.bindView(view);
            }
        });
    }

    /**
     * Works out an event's status label and color once and caches both on the item. It recomputes
     * only when either is missing and the event has a registration type. It then shows the status,
     * or clears the text, and records whether the status divider should be shown.
     */
    public static void bindEventStatusAndColor(final TextView textView, @Nonnull final EventCatalogItem eventCatalogItem) {
        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override
            public void run() {
                if ((eventCatalogItem.getItemStatusString() == null ||
                        eventCatalogItem.getItemStatusString().isEmpty() ||
                        eventCatalogItem.getItemStatusColor() == null) &&
                        eventCatalogItem.getRegistrationType() != EventCatalogItem.RegistrationType.none)
                {

                    //Remember the status text view in the item
                    if (eventCatalogItem.getStatusTextView() == null) {
                        // Only the first text view bound to the item is remembered. Later bindings
                        // keep that first one.
                        eventCatalogItem.setStatusTextView(textView);
                    }

                    // Finished means an end time in the past. With no end time, it means a begin
                    // time that, converted to UTC, fails DateUtils.isCurrentDayOrAfter. Finished
                    // events get the gray "Finished" status regardless of membership.
                    if ((eventCatalogItem.getEndAt() != null &&
                            (eventCatalogItem.getEndAt().getTime() < new Date().getTime())) ||
                            (eventCatalogItem.getEndAt() == null &&
                                    eventCatalogItem.getBeginAt() != null &&
                                    !DateUtils.isCurrentDayOrAfter(new DateTime(eventCatalogItem.getBeginAt()).toDateTime(DateTimeZone.UTC)))) {
                        //Event finished
                        eventCatalogItem.setItemStatusString(LocalizationManager.getClassLocalizedString(EventsPageActor.class,
                                "Status", "Finished"));
                        eventCatalogItem.setItemStatusColor(textView.getResources().getColor(R.color.epa_status_gray_color));
                    } else {
                        EventMemberships itemMembershipStatus =
                                EventMembershipsManager.getInstance().
                                        getUserEventMembership(eventCatalogItem.getCollectionName(),
                                                eventCatalogItem.getId());

                        if (itemMembershipStatus != null) {
                            // Pending is gray and denied is red. Confirmed is green, labelled
                            // "Participating" for open registration and "Confirmed" otherwise.
                            // Mandatory shows "Appointed" in green. Any other status sets nothing,
                            // so the text is cleared below.
                            switch (itemMembershipStatus.getStatusType()) {
                                case pending: {
                                    eventCatalogItem.setItemStatusString(LocalizationManager.getClassLocalizedString(EventsPageActor.class,
                                            "Status", "Pending"));

                                    eventCatalogItem.setItemStatusColor(textView.getResources().getColor(R.color.epa_status_gray_color));

                                    break;
                                }
                                case confirmed: {
                                    if (eventCatalogItem.getRegistrationType() == EventCatalogItem.RegistrationType.open) {
                                        eventCatalogItem.setItemStatusString(LocalizationManager.getClassLocalizedString(EventsPageActor.class,
                                                "Status", "Participating"));
                                        eventCatalogItem.setItemStatusColor(textView.getResources().getColor(R.color.epa_status_green_color));
                                    } else {
                                        eventCatalogItem.setItemStatusString(LocalizationManager.getClassLocalizedString(EventsPageActor.class,
                                                "Status", "Confirmed"));
                                        eventCatalogItem.setItemStatusColor(textView.getResources().getColor(R.color.epa_status_green_color));
                                    }

                                    break;
                                }
                                case mandatory: {
                                    eventCatalogItem.setItemStatusString(LocalizationManager.getClassLocalizedString(EventsPageActor.class,
                                            "Status", "Appointed"));
                                    eventCatalogItem.setItemStatusColor(textView.getResources().getColor(R.color.epa_status_green_color));

                                    break;
                                }
                                case denied: {
                                    eventCatalogItem.setItemStatusString(LocalizationManager.getClassLocalizedString(EventsPageActor.class,
                                            "Status", "Denied"));
                                    eventCatalogItem.setItemStatusColor(textView.getResources().getColor(R.color.epa_status_red_color));

                                    break;
                                }
                                default: {

                                    break;
                                }
                            }
                        }
                    }
                }

                // With both label and color set, the text, its color and the parent's visibility
                // are posted. Otherwise only the text is cleared, and the parent's visibility is
                // left as it was.
                if (eventCatalogItem.getItemStatusString() != null &&
                        !eventCatalogItem.getItemStatusString().isEmpty() &&
                        eventCatalogItem.getItemStatusColor() != null) {
                    eventCatalogItem.setShowStatusDivider(true);

                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            textView.setText(eventCatalogItem.getItemStatusString());
                            textView.setTextColor(eventCatalogItem.getItemStatusColor());
                            ((View) textView.getParent()).setVisibility(View.VISIBLE);
                        }
                    });
                } else {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            textView.setText("");
                        }
                    });
                    eventCatalogItem.setShowStatusDivider(false);
                }
            }
        });

    }

    /**
     * MULTIPLY tints the current progress and background drawables. The alpha goes to
     * Drawable.setAlpha, which takes 0 to 255. All three Integers are unboxed, so they must be
     * non-null.
     */
    public static void bindProgressColors(ProgressBar view, Integer progressColor,
                                          Integer backgroundColor, Integer alpha) {
        view.getProgressDrawable().getCurrent().setColorFilter(progressColor, PorterDuff.Mode.MULTIPLY);
        view.getBackground().getCurrent().setColorFilter(backgroundColor, PorterDuff.Mode.MULTIPLY);
        view.getBackground().getCurrent().setAlpha(alpha);


    }

    /**
     * The current background drawable must be a GradientDrawable. A white stroke is added only for
     * a positive width, rounded to pixels.
     */
    public static void setBackgroundAccentColor(View view, int accentColor, Float strokeWidth) {
        GradientDrawable currentDrawable = (GradientDrawable) view.getBackground().getCurrent();
        currentDrawable.setColor(accentColor);
        if (strokeWidth != null && strokeWidth > 0) {
            currentDrawable.setStroke(Math.round(strokeWidth), Color.WHITE);
        }
    }

    /**
     * Marks the message as the chat adapter's context-menu item when the adapter exists and the
     * parent is null or a ViewGroup that is not long-clickable. Returning false leaves the long
     * click unconsumed.
     */
    public static void onMessageLongClick(final View view, @Nonnull final BaseMessageListItem messageListItem) {
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ViewParent viewParent = view.getParent();
                if (messageListItem.getChatAdapter() != null &&
                        (viewParent == null ||
                         (viewParent instanceof ViewGroup && !((ViewGroup)viewParent).isLongClickable()))) {
                    messageListItem.getChatAdapter().setContextMenuItem(messageListItem);
                }
                return false;
            }
        });
    }

    public static void setHashtagOpenerController(TextViewWithUriSupport view, @Nonnull HashtagOpenController hashtagOpenController) {
        view.setHashtagOpenController(hashtagOpenController);
    }

    /**
     * A concrete class with an empty callback instead of an interface. setChildCount overrides it
     * with an anonymous subclass.
     */
    static class ChildCountUpdatedListener {
        public void onChildCountUpdated(int count) {

        }
    };
}
