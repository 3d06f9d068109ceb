/*
 * Stores one onboarding block of a plan for a specific user as a Realm object, with its list of
 * tasks and its status flags. The primary key compoundKey is rebuilt from planId, id and userId
 * whenever any of those three is set, so the key tracks their latest values. Nullable Boolean and
 * Integer fields are read through getters that write a default (false or Integer.MAX_VALUE) back
 * into the field on first read. Completion checks combine the block's own active and completed
 * flags with the required flags of its tasks. The additional-task result is cached and must be
 * refreshed with updateAllAdditionalTasksCompleted before it is read.
 */
package com.garnetec.core.dal.dto;

import com.garnetec.core.utilities.DataBaseItemsUtils;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import javax.annotation.Nonnull;

import lombok.Getter;
import lombok.Setter;

public class OnboardingBlockItem extends RealmObject implements CompoundKeyItem {

    /**
     * These constants spell the field names compoundKey, userId and planId, so queries can refer
     * to those fields by string.
     */
    @Ignore
    public static final String COMPOUND_ID_KEY = "compoundKey";

    @Ignore
    public static final String USER_ID_KEY = "userId";

    @Ignore
    public static final String PLAN_ID_KEY = "planId";

    /** Конструктор */
    public OnboardingBlockItem() {}

    @PrimaryKey
    @Getter
    private String compoundKey;

    @Getter
    private String id;

    @Setter
    @Getter
    private String title;

    private Boolean active;

    @Getter
    private Integer userId;

    @Getter
    @Setter
    private Integer orderIndex;

    @Getter
    @Setter
    private String createdAt;

    @Getter
    @Setter
    private String updatedAt;

    @Getter
    @Setter
    private RealmList<OnboardingTaskItem> tasks;

    private Boolean isDeleted;

    @Getter
    @Setter
    private String subtitle;

    @Getter
    private String planId;

    @Getter
    @Setter
    private Boolean completed;


    /** Установить значение id */
    public void setId(String id) {
        this.id = id;
        generateCompoundKey();
    }

    /** Пометить блок, как активный, если блок включен в онбординг */
    public void setActive(boolean active) {
        this.active = active;
    }

    /** Проверка активности блока в онбординге */
    public boolean isActive() {

        // A null flag is written back as false, so reading an unset value changes the object.
        if (active == null) {
            active = false;
        }

        return active;
    }

    /** Установить userId */
    public void setUserId(int userId) {
        this.userId = userId;
        generateCompoundKey();
    }

    /** Вернуть значение userId */
    public int getUserId() {

        return userId;
    }

    /** Вернуть значение orderIndex */
    public int getOrderIndex() {

        if (orderIndex == null) {
            // A missing index becomes Integer.MAX_VALUE and is stored, so this block compares
            // after any block whose index is set.
            orderIndex = Integer.MAX_VALUE;
        }
        return orderIndex;
    }

    /** Автоматическая генерация compoundKey */
    public void generateCompoundKey() {
        // id and userId are combined first, then that result is combined with planId.
        // String.valueOf turns a null userId into "null" rather than failing. Because setId,
        // setUserId and setPlanId all call this method, the key is right after the last of them,
        // whatever order they run in.
        this.compoundKey = DataBaseItemsUtils.getCompoundKeyValue(planId,
                DataBaseItemsUtils.getCompoundKeyValue(id, String.valueOf(userId)));
    }

    public void setCompoundKey(String compoundKey) {
        this.compoundKey = compoundKey;
    }

    public Boolean isDeleted() {

        if (isDeleted == null) {
            isDeleted = false;
        }

        return isDeleted;
    }

    public void setDeleted(Boolean deleted) {
        isDeleted = deleted;
    }

    /** Установить значение planId */
    public void setPlanId(String planId) {
        this.planId = planId;
        generateCompoundKey();
    }

    /** Проверка на наличие хоть одной обязательной задачи */
    public boolean existRequiredTasks() {
        if (getTasks() != null && !getTasks().isEmpty()) {
            for (OnboardingTaskItem onboardingTaskItem : getTasks()) {
                // A task whose required flag is null counts as optional, and the first required
                // task ends the search.
                if (onboardingTaskItem.getRequired() != null && onboardingTaskItem.getRequired()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Cached result of updateAllAdditionalTasksCompleted, read only by
     * isAllAdditionalTasksCompleted.
     */
    private Boolean allAdditionalTasksCompleted;

    /** Обновить значение выполнения всех дополнительных задач */
    public void updateAllAdditionalTasksCompleted() {

        // With no tasks there is nothing additional left to finish, so the cached flag becomes
        // true.
        if (getTasks() == null || getTasks().isEmpty()) {
            allAdditionalTasksCompleted = true;
            return;
        }

        boolean completed = true;
        int additionalCount = 0;
        int completedCount = 0;

        for (OnboardingTaskItem taskItem : getTasks()) {
            // Required tasks are skipped, so only tasks whose required flag is false or null are
            // counted.
            if (taskItem.getRequired() != null && taskItem.getRequired()) {
                continue;
            }

            additionalCount += 1;
            if (taskItem.isCompleted()) {
                completedCount += 1;
            }
        }

        // Example: two additional tasks with one completed gives 2 != 1, so the result is false. A
        // list of only required tasks gives additionalCount 0 and stays true.
        if (additionalCount != 0 && additionalCount != completedCount) {
            completed = false;
        }

        allAdditionalTasksCompleted = completed;
    }

    /** Проверка на выполнение блока онбординга (1-проверка на активный статус, 2-групп-таска + все тaски без required=true) */
    public boolean isCompletedOrWithoutRequired() {
        // Example: an active block whose tasks are all optional returns true even when its
        // completed flag is false. An inactive block always returns false.
        return isActive() && (getCompleted() || !existRequiredTasks());
    }

    /** Проверка на выполнение блока онбординга (1-проверка на активный статус, 2- все тaски без required=true) */
    public Boolean isAllAdditionalTasksCompleted() {
        // A null cache, meaning updateAllAdditionalTasksCompleted has not yet run on this object,
        // reads as false.
        return isActive() && allAdditionalTasksCompleted != null && allAdditionalTasksCompleted;
    }

    @Nonnull
    public Boolean getCompleted() {

        // As with active, a null value is stored as false before being returned.
        if (completed == null) {
            completed = false;
        }

        return completed;
    }
}
