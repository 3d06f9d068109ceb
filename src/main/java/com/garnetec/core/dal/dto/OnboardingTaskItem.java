/*
 * Stores one onboarding task for a user as a Realm object, tied to a plan and a block. Its primary
 * key compoundKey is rebuilt from id, planId, userId and blockId each time setId, setPlanId,
 * setUserId or setBlockId runs. Getters for nullable fields return defaults without storing them:
 * false, 0, -1, Integer.MAX_VALUE, or a non-null blockId. merge copies changed non-null field
 * values from another task by reflection.
 */
package com.garnetec.core.dal.dto;

import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.DataBaseItemsUtils;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;

import javax.annotation.Nonnull;

import lombok.Getter;
import lombok.Setter;

public class OnboardingTaskItem extends RealmObject {


    /**
     * Constant names must match the stored confirmationType string exactly, since
     * getConfirmationType converts it with Enum.valueOf.
     */
    public enum ConfirmationTypes {
        byPerformer,
        byForm,
        byMentor,
        byAdministrator
    }

    @Ignore
    public static final String USER_ID_KEY = "userId";

    @Ignore
    public static final String COMPOUND_ID_KEY = "compoundKey";

    @Ignore
    public static final String ID_KEY = "id";

    @Ignore
    public static final String PLAN_ID_KEY = "planId";

    /** Конструктор */
    public OnboardingTaskItem() {}


    @PrimaryKey
    @Getter private String compoundKey;

    public void merge(OnboardingTaskItem item) {
        // Fields are taken from the runtime class of this object and looked up by the same name on
        // item. A field that is missing there, or that cannot be read or set, throws; the error is
        // logged and the loop moves on to the next field.
        for (Field field : this.getClass().getDeclaredFields()) {
            try {
                Field itemField;
                itemField = item.getClass().getDeclaredField(field.getName());
                field.setAccessible(true);
                itemField.setAccessible(true);

                Object oldObject = field.get(this);
                Object newObject = itemField.get(item);

                // A null value in item never overwrites, so merge can fill in or change fields but
                // not clear them. Values are written straight into the fields, so setters and
                // generateCompoundKey do not run, and compoundKey is copied like any other field.
                if (oldObject != null && newObject != null && !oldObject.equals(newObject) ||
                        oldObject == null && newObject != null) {
                    field.set(this, newObject);
                }
            } catch (Exception ex) {
                GarnetecLogger.logError("OTI", ex);
            }
        }
    }

    @Getter
    private String id;

    @Setter
    @Getter
    private String title;

    @Setter
    private Boolean completed;

    @Setter
    @Getter
    private String subtitle;

    @Setter
    @Getter
    private String imageFileId;

    @Setter
    @Getter
    private String description;

    @Setter
    @Getter
    private Integer endAt;

    @Setter
    @Getter
    private String confirmationType;

    @Setter
    @Getter
    private String confirmationFormId;

    @Setter
    @Getter
    private Integer maxRatingPointsCount;

    @Setter
    @Getter
    private Integer earnedRatingPointsCount;

    @Getter
    private String planId;

    @Getter
    private String blockId;

    /**
     * getRequired returns this raw value, including null, so callers test for null, as
     * OnboardingBlockItem does.
     */
    private Boolean isRequired;
    @Setter
    @Getter
    private Integer beginAt;
    @Setter
    @Getter
    private String createdAt;
    @Setter
    @Getter
    private String updatedAt;
    @Setter
    @Getter
    private Integer orderIndex;

    private Boolean isDeleted;
    @Getter
    @Setter
    private Boolean active;
    @Getter
    private Integer userId;

    /** Установить значение id */
    public void setId(String id){
        this.id = id;
        generateCompoundKey();
    }
    /** Установить значение выполнения */
    public void setCompleted(Boolean completed) {
        this.completed = completed;
    }

    /** Вернуть значение выполнения или "false" */
    public boolean isCompleted() {
        // Unlike in OnboardingBlockItem, the default is returned without being stored.
        if (completed == null) {
            return false;
        }
        return completed;
    }

    /** Установить флаг обязательности выполнения */
    public void setRequired(Boolean required) {
        isRequired = required;
    }

    /** Получить флаг обязательности выполнения */
    public Boolean getRequired() {
        return isRequired;
    }

    /** Вернуть значение beginAt или 0 */
    @Nonnull
    public Integer getBeginAt() {

        if (beginAt == null) {
            return 0;
        }

        return beginAt;
    }

    /** Вернуть значение orderIndex */
    public int getOrderIndex() {

        // A missing index sorts as Integer.MAX_VALUE, but the field stays null.
        if (orderIndex == null) {
            return Integer.MAX_VALUE;
        }
        return orderIndex;
    }


    /** Установить значение blockId */
    public void setBlockId(String blockId) {
        this.blockId = blockId;
        generateCompoundKey();
    }

    /** Вернуть значение blockId */
    @Nonnull
    public String getBlockId(){

        if (blockId == null) {
            return "";
        }

        return blockId;
    }

    /** Автоматическая генерация compoundKey */
    public void generateCompoundKey() {
        // Nulls are replaced before combining: getUserId gives -1, getBlockId gives a non-null
        // default, and String.valueOf turns a null id into "null". The id/planId pair and the
        // userId/blockId pair are combined separately, and the two results are then combined.
        compoundKey = DataBaseItemsUtils.getCompoundKeyValue(
                DataBaseItemsUtils.getCompoundKeyValue(String.valueOf(getId()), getPlanId()),
                DataBaseItemsUtils.getCompoundKeyValue(String.valueOf(getUserId()), getBlockId()));
    }

    public void setCompoundKey(String compoundKey) {
        this.compoundKey = compoundKey;
    }

    /** Проверка активности задачи в онбординге */
    public boolean isActive() {

        if (active == null) {
            return false;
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

        if (userId == null) {
            return -1;
        }

        return userId;
    }

    /** Получить наименование колекции */
    public String getCollectionName() {
        // The class literal is used rather than getClass, so the name is always
        // "OnboardingTaskItem".
        return OnboardingTaskItem.class.getSimpleName();
    }

    /** Проверка на рассмотрение таски удаленной */
    public boolean isDeleted() {

        if (isDeleted == null) {
            return false;
        }

        return isDeleted;
    }

    /** Установить значение удаления */
    public void setDeleted(Boolean deleted) {
        isDeleted = deleted;
    }

    public ConfirmationTypes getConfirmationType() {
        // valueOf throws IllegalArgumentException for a string that names no constant, and
        // NullPointerException when confirmationType is null.
        return ConfirmationTypes.valueOf(confirmationType);
    }

    /** Установить planId */
    public void setPlanId(String planId) {
        this.planId = planId;
        generateCompoundKey();
    }
}
