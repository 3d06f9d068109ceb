/*
 * Presents one onboarding task as a bound list row, deriving the status icon, status text and
 * points texts from the wrapped task item and, for timing, from the task owner's profile.
 * getBeginLocalDate computes the start moment as the later of the owner's employment and
 * position-change dates, plus the task's begin-day offset, at midnight. A task is shown as open
 * only when it is active and that moment has passed or does not exist. Points texts are cached and
 * cleared whenever a new task item is set, and the drawable getters need setView to have been
 * called first.
 */
package com.garnetec.core.mvna.actorviews.adapters.dto;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.Bindable;

import com.garnetec.core.R;
import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.authentication.UserProfileManager;
import com.garnetec.core.dal.dto.OnboardingTaskItem;
import com.garnetec.core.dal.dto.UserProfileItem;
import com.garnetec.core.mvna.actorviews.OnboardingTaskListActorView;
import com.garnetec.core.mvna.actorviews.base.BaseNavigationActorView;
import com.garnetec.core.mvna.navigationactors.OnboardingTaskListActor;
import com.garnetec.core.mvna.navigationactors.OnboardingTaskPageActor;
import com.garnetec.core.utilities.DateUtils;
import com.garnetec.core.utilities.LocalizationManager;

import java.util.Calendar;
import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.Hours;
import org.joda.time.LocalDateTime;

public class OnboardingTaskListItem extends BaseOnboardingListItem {
    private static final String LOCALIZATION_AVAILABLE_AN_HOUR = "AvailableAnHour";
    private static final String LOCALIZATION_AVAILABLE_THROUGH = "AvailableThrough";
    private static final String LOCALIZATION_AVAILABLE_THROUGH_DAYS = "Days";
    private static final String LOCALIZATION_AVAILABLE_THROUGH_HOURS = "Hours";
    private static final String LOCALIZATION_COMPLETED_TASK = "MentorCompletedTitle";

    private OnboardingTaskItem onboardingTaskItem;
    private String taskPointsCount;
    private String fullTaskPointsCount;
    private Boolean active;

    private static final String DATE_OF_EMPLOYMENT = "dateOfEmployment";
    private static final String DATE_OF_TRANSITION_TO_NEW_POSITION = "dateOfTransitionToNewPosition";
    /**
     * Row view that supplies the context and resources for drawables and colors; the icon getters
     * dereference it, so it must be set before they run.
     */
    private View view;

    public OnboardingTaskItem getOnboardingTaskItem() {
        return onboardingTaskItem;
    }

    public void setOnboardingTaskItem(OnboardingTaskItem onboardingTaskItem) {
        this.onboardingTaskItem = onboardingTaskItem;
        // The cached points strings depend on the task's completion and point counts, so they are
        // dropped before bindings are notified.
        this.clearCalculatedTaskPoints();
        notifyChange();
    }

    public Drawable getTaskStatusIcon(OnboardingTaskListActorView actorView) {
        Drawable taskStatusIcon = null;
        // Default tint, kept only in the locked case; the other branches replace it with an accent
        // color.
        int taskStatusIconColor = view.getResources().getColor(R.color.otla_default_task_status_icon_color);

        LocalDateTime beginAt = getBeginLocalDate();
        LocalDateTime now = new LocalDateTime();
        if (isComplete()) {
            taskStatusIcon = AppCompatResources.getDrawable(view.getContext(), R.drawable.ic_onboarding_complete);
            taskStatusIconColor = actorView.getAccentSecondaryColor();
        } else if (isActive() && (beginAt == null || !beginAt.isAfter(now))) {
            // Optional tasks get the additional icon and required ones the default icon; both use
            // the accent color.
            if (!getOnboardingTaskItem().getRequired()) {
                taskStatusIcon = AppCompatResources.getDrawable(view.getContext(), R.drawable.ic_onboarding_additional);
                taskStatusIconColor = actorView.getAccentColor();
            } else {
                taskStatusIcon = AppCompatResources.getDrawable(view.getContext(), R.drawable.ic_onboarding_default);
                taskStatusIconColor = actorView.getAccentColor();
            }
        } else {
            taskStatusIcon = AppCompatResources.getDrawable(view.getContext(), R.drawable.ic_onboarding_locked);
        }

        // SRC_ATOP tints the drawable's own shape with the chosen color.
        taskStatusIcon.setColorFilter(taskStatusIconColor, PorterDuff.Mode.SRC_ATOP);
        return taskStatusIcon;
    }

    public String getTaskTitle() {
        return getOnboardingTaskItem() != null ? getOnboardingTaskItem().getSubtitle() : "";
    }

    public String getTaskStatusInfo() {
        String taskStatusInfo = "";
        LocalDateTime beginAt = getBeginLocalDate();
        LocalDateTime now = new LocalDateTime();

        // A completed task shows the completed title, and a pending task whose start is still
        // ahead shows a countdown. Any other task returns an empty string.
        if (isComplete()) {
            taskStatusInfo = LocalizationManager.getClassLocalizedString(OnboardingTaskPageActor.class, "MentorCompletedTitle");
        } else if (beginAt != null && beginAt.isAfter(now)) {
            int days = Days.daysBetween(now, beginAt).getDays();
            // Gives the hours left over after whole days. With a start 2 days and 5 hours away,
            // days is 2 and hoursBetween is 53, so hours is 53 - 48 = 5. The text is then the
            // prefix, "2 ", the days word, " 5 " and the hours word, with a trailing space.
            int hours = Hours.hoursBetween(now, beginAt).getHours() - days * 24;
            StringBuilder builder = new StringBuilder();
            builder.append(LocalizationManager.getClassLocalizedString(OnboardingTaskListActor.class, "AvailableThrough"));
            if (days > 0) {
                builder.append(days).append(" ").append(LocalizationManager.getClassLocalizedString(OnboardingTaskListActor.class, "AvailableThrough", "Days")).append(" ");
            }
            if (hours > 0) {
                builder.append(hours).append(" ").append(LocalizationManager.getClassLocalizedString(OnboardingTaskListActor.class, "AvailableThrough", "Hours")).append(" ");
            }
            // When less than a full hour remains, both parts are zero, so the single
            // available-within-an-hour string replaces the countdown.
            if (days > 0 || hours > 0) {
                taskStatusInfo = builder.toString();
            } else {
                taskStatusInfo = LocalizationManager.getClassLocalizedString(OnboardingTaskListActor.class, "AvailableAnHour");
            }
        }

        return taskStatusInfo;
    }

    public Drawable getTaskPointsIcon(BaseNavigationActorView actorView) {
        // No icon when the task carries no points.
        if (getTaskPointsCount().isEmpty()) {
            return null;
        }

        Drawable taskPointsIcon;
        if (isComplete()) {
            taskPointsIcon = AppCompatResources.getDrawable(view.getContext(), R.drawable.ic_onboarding_points_icon_completed);
            taskPointsIcon.setColorFilter(actorView.getNavigationActor().getAccentSecondaryColor(), PorterDuff.Mode.SRC_ATOP);
        } else {
            taskPointsIcon = AppCompatResources.getDrawable(view.getContext(), R.drawable.ic_onboarding_points_icon);
            taskPointsIcon.setColorFilter(view.getResources().getColor(R.color.otla_passive_task_points_color), PorterDuff.Mode.SRC_ATOP);
        }

        return taskPointsIcon;
    }

    public String getTaskPointsCount() {
        if (taskPointsCount == null) {
            // Only tasks with a positive maximum get a value: a completed task shows its earned
            // points ("0" when none are recorded), and an open task shows the maximum. Otherwise
            // the field stays null, the result is an empty string, and getTaskPointsIcon reads
            // that as no points. A null field is recomputed on each call.
            if (getOnboardingTaskItem().getMaxRatingPointsCount() != null && getOnboardingTaskItem().getMaxRatingPointsCount() > 0) {
                if (isComplete())
                    taskPointsCount = getOnboardingTaskItem().getEarnedRatingPointsCount() == null ? "0" : getOnboardingTaskItem().getEarnedRatingPointsCount().toString();
                else
                    taskPointsCount = getOnboardingTaskItem().getMaxRatingPointsCount().toString();
            }
        }
        return taskPointsCount == null ? "" : taskPointsCount;
    }

    public String getFullTaskPointsCount() {
        if (fullTaskPointsCount == null) {
            // Joins the earned points, the localized "of" word and the maximum. For example,
            // earned 7 and maximum 10 on a completed task give "7 " + of + " 10"; an open task
            // always shows "0" earned.
            if (getOnboardingTaskItem().getMaxRatingPointsCount() != null && getOnboardingTaskItem().getMaxRatingPointsCount() > 0)
                fullTaskPointsCount = (getOnboardingTaskItem().getEarnedRatingPointsCount() != null && isComplete() ? getOnboardingTaskItem().getEarnedRatingPointsCount() : "0") +
                        " " + LocalizationManager.getClassLocalizedString(OnboardingTaskListActor.class, "Progress.Of") + " " + getOnboardingTaskItem().getMaxRatingPointsCount();
        }
        return fullTaskPointsCount == null ? "" : fullTaskPointsCount;
    }

    public LocalDateTime getBeginLocalDate() {
        UserProfileItem profile;
        // Uses the signed-in profile for the user's own tasks and the cached profile of another
        // user otherwise; a profile missing from the cache leaves no start date.
        if (getOnboardingTaskItem().getUserId() == AuthenticationManager.getInstance().getUserId()) {
            profile = UserProfileManager.getInstance().getCurrentUserProfile();
        } else {
            profile = UserProfileManager.getInstance().getUserProfileFromCache(getOnboardingTaskItem().getUserId());
        }
        LocalDateTime localDate = null;
        // A begin offset of zero or less, or a missing profile, yields null, which the status
        // getters treat as already available.
        if (getOnboardingTaskItem().getBeginAt() > 0 && profile != null) {
            // Both base dates default to the epoch, so an absent or empty value never wins the
            // comparison below unless both are absent.
            Date dateOfEmployment = new Date(0);
            Date dateOfTransitionToNewPosition = new Date(0);

            if (profile.getExternParamsMap().containsKey(DATE_OF_EMPLOYMENT) && profile.getExternParamsMap().get(DATE_OF_EMPLOYMENT) != null &&
                    !profile.getExternParamsMap().get(DATE_OF_EMPLOYMENT).isEmpty())
                dateOfEmployment = DateUtils.parseDate(profile.getExternParamsMap().get(DATE_OF_EMPLOYMENT));

            if (profile.getExternParamsMap().containsKey(DATE_OF_TRANSITION_TO_NEW_POSITION) && profile.getExternParamsMap().get(DATE_OF_TRANSITION_TO_NEW_POSITION) != null &&
                    !profile.getExternParamsMap().get(DATE_OF_TRANSITION_TO_NEW_POSITION).isEmpty())
                dateOfTransitionToNewPosition = DateUtils.parseDate(profile.getExternParamsMap().get(DATE_OF_TRANSITION_TO_NEW_POSITION));

            // The later of the two base dates is used; when they are equal, the position-change
            // date is taken.
            Date baseDataLocal = dateOfEmployment.after(dateOfTransitionToNewPosition) ? dateOfEmployment : dateOfTransitionToNewPosition;
            Calendar cal = Calendar.getInstance();
            cal.setTime(baseDataLocal);
            // beginAt counts days from the base date. For example, beginAt 5 moves base day D to
            // day D + 5, and the hour, minute and second are then set to zero in the default time
            // zone.
            cal.add(Calendar.DAY_OF_YEAR, getOnboardingTaskItem().getBeginAt());
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);

            Date beginDateLocal = cal.getTime();
            DateTime dateTime = new DateTime(beginDateLocal);
            localDate = dateTime.toLocalDateTime();
        }

        return localDate;
    }

    public Boolean isComplete() {
        return getOnboardingTaskItem() != null && getOnboardingTaskItem().isCompleted();
    }

    @Bindable
    public boolean isActive() {
        // Completed tasks count as active even when the item does not flag them active.
        return getOnboardingTaskItem() != null && (getOnboardingTaskItem().isActive() || getOnboardingTaskItem().isCompleted());
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public void clearCalculatedTaskPoints() {
        // Setting these to null makes the points getters recompute on their next call.
        taskPointsCount = null;
        fullTaskPointsCount = null;
    }
}
