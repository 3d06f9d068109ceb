/*
 * Wraps one onboarding block for a data-bound list. It keeps one OnboardingTaskListItem per live
 * task of the block and derives counts, completion and a subtitle from them. Setting the block
 * item updates the child list in place, reusing existing children by task id, then clears the
 * cached subtitle and notifies every binding. The counts and the completion check all read through
 * getOnboardingTaskListItems, which sorts the children by order index on each call.
 */
package com.garnetec.core.mvna.actorviews.adapters.dto;

import android.view.View;

import androidx.databinding.Bindable;

import com.garnetec.core.BR;
import com.garnetec.core.dal.dto.OnboardingBlockItem;
import com.garnetec.core.dal.dto.OnboardingTaskItem;
import com.garnetec.core.mvna.navigationactors.OnboardingTaskListActor;
import com.garnetec.core.utilities.LocalizationManager;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.annotation.Nonnull;

import org.apache.commons.collections4.IterableUtils;
import org.apache.commons.collections4.Predicate;

public class OnboardingBlockListItem extends BaseOnboardingListItem {
    private OnboardingBlockItem onboardingBlockItem;
    /**
     * Child rows for the block's tasks. generateOnboardingTaskListItems updates this list in place
     * rather than replacing it, and its getter sorts it in place.
     */
    private List<OnboardingTaskListItem> onboardingTaskListItems = new LinkedList<>();
    private int completedTaskCount;
    private int totalTaskCount;
    private String subtitle;
    /**
     * Null until first read; getExpanded turns null into false, so rows start collapsed.
     */
    private Boolean expanded;
    private View view;

    public OnboardingBlockItem getOnboardingBlockItem() {
        return onboardingBlockItem;
    }

    public void setOnboardingBlockItem(OnboardingBlockItem onboardingBlockItem) {
        this.onboardingBlockItem = onboardingBlockItem;
        // Clears the cached subtitle so getSubtitle rebuilds it from the new block; this must
        // happen before notifyChange below makes bindings read it again.
        this.subtitle = null;
        generateOnboardingTaskListItems();
        notifyChange();
    }

    public String getTitle() {
        return getOnboardingBlockItem() != null ? getOnboardingBlockItem().getTitle() : "";
    }

    @Bindable
    public String getSubtitle() {
        // The value is cached after the first computation, and the block item must already be set
        // because it is dereferenced without a null check. When the block has no subtitle, the
        // text is the order index, then a localized number ending, a space and the localized stage
        // word. For example, order index 3 gives "3" + ending + " " + stage word.
        if (subtitle == null) {
            if (getOnboardingBlockItem().getSubtitle() == null || getOnboardingBlockItem().getSubtitle().isEmpty())
                subtitle = getOnboardingBlockItem().getOrderIndex()
                        + LocalizationManager.getClassLocalizedString(OnboardingTaskListActor.class, "Stage", "NumberEnding")
                        + " "
                        + LocalizationManager.getClassLocalizedString(OnboardingTaskListActor.class, "Stage");
            else
                subtitle = getOnboardingBlockItem().getSubtitle();
        }
        return subtitle;
    }

    public String completedTaskCountText() {
        return String.valueOf(getCompletedTaskCount());
    }

    public String totalTaskCountText() {
        return LocalizationManager.getClassLocalizedString(OnboardingTaskListActor.class, "Progress.Of") + " " + getTotalTaskCount();
    }

    @Bindable
    public int getTotalTaskCount() {
        return getOnboardingTaskListItems().size();
    }

    @Bindable
    public int getCompletedTaskCount() {
        // Counts the children whose task is completed; an empty list gives 0.
        return (int) IterableUtils.countMatches(getOnboardingTaskListItems(), new Predicate<OnboardingTaskListItem>() {
            @Override
            public boolean evaluate(OnboardingTaskListItem onboardingTaskListItem) {
                return onboardingTaskListItem.isComplete();
            }
        });
    }

    public Boolean isActive() {
        // A block counts as active when it is active itself, or is completed or has no required
        // tasks; the result is false when no block is set.
        return getOnboardingBlockItem() != null && (getOnboardingBlockItem().isActive() || getOnboardingBlockItem().isCompletedOrWithoutRequired());
    }

    @Bindable
    @Nonnull
    public Boolean getExpanded() {
        if (expanded == null) {
            expanded = false;
        }
        return expanded;
    }

    public void setExpanded(Boolean expanded) {
        this.expanded = expanded;
        notifyPropertyChanged(BR.expanded);
    }

    @Nonnull
    public List<OnboardingTaskListItem> getOnboardingTaskListItems() {
        // Sorts the live list ascending by task order index on each call. Collections.sort is
        // stable, so tasks with equal indexes keep their insertion order. The field itself is
        // returned, so callers see the stored children and can change them.
        Collections.sort(onboardingTaskListItems, new Comparator<OnboardingTaskListItem>() {
            @Override
            public int compare(OnboardingTaskListItem onboardingTaskListItem, OnboardingTaskListItem t1) {
                if (onboardingTaskListItem.getOnboardingTaskItem().getOrderIndex() < t1.getOnboardingTaskItem().getOrderIndex())
                    return -1;
                else if (onboardingTaskListItem.getOnboardingTaskItem().getOrderIndex() > t1.getOnboardingTaskItem().getOrderIndex())
                    return 1;
                else
                    return 0;
            }
        });

        return onboardingTaskListItems;
    }

    public boolean isComplete() {
        // matchesAll is true for an empty list, so a block with no tasks reports complete.
        return IterableUtils.matchesAll(getOnboardingTaskListItems(), new Predicate<OnboardingTaskListItem>() {
            @Override
            public boolean evaluate(OnboardingTaskListItem object) {
                return object.isComplete();
            }
        });
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    private void generateOnboardingTaskListItems() {
        // With no block or no task list, the existing children are left unchanged.
        if (getOnboardingBlockItem() == null || getOnboardingBlockItem().getTasks() == null)
            return;

        for (final OnboardingTaskItem taskItem : getOnboardingBlockItem().getTasks()) {
            // Matches an existing child by task id so its row object is reused; the new task item
            // then replaces the old one on it, which also clears that child's cached points.
            OnboardingTaskListItem taskListItem = IterableUtils.find(onboardingTaskListItems, new Predicate<OnboardingTaskListItem>() {
                @Override
                public boolean evaluate(OnboardingTaskListItem onboardingTaskListItem) {
                    return onboardingTaskListItem.getOnboardingTaskItem().getId().equals(taskItem.getId());
                }
            });

            if (taskListItem != null) {
                // A task flagged deleted removes its row; a deleted task with no row is skipped.
                if (taskItem.isDeleted())
                    onboardingTaskListItems.remove(taskListItem);
                else
                    taskListItem.setOnboardingTaskItem(taskItem);
            } else if (!taskItem.isDeleted()) {
                OnboardingTaskListItem onboardingTaskListItem = new OnboardingTaskListItem();
                onboardingTaskListItem.setOnboardingTaskItem(taskItem);
                onboardingTaskListItems.add(onboardingTaskListItem);
            }
        }

        // удаляем элементы, которые пропали из списка заданий блока
        for (Iterator<OnboardingTaskListItem> iter = onboardingTaskListItems.iterator(); iter.hasNext();) {
            OnboardingTaskListItem taskListItem = iter.next();
            // Removes rows whose task item is no longer in the block's task list, compared with
            // equals; rows updated above hold items taken from that list.
            if (!getOnboardingBlockItem().getTasks().contains(taskListItem.getOnboardingTaskItem()))
                iter.remove();
        }
    }
}
