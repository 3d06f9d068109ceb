/*
 * Realm record that stores an updateDate string under a primary key built from userId and planId.
 * The constructor and the userId and planId setters all rebuild that key through
 * DataBaseItemsUtils, so it follows both parts. Setting updateDate leaves the key alone. The
 * no-argument constructor leaves every field null until setters run.
 */
package com.garnetec.core.dal.dto;

import com.garnetec.core.utilities.DataBaseItemsUtils;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import javax.annotation.Nonnull;

public class OnboardingUpdateCacheInfo extends RealmObject {

    @Ignore public static final String USER_ID_KEY = "userId";
    @Ignore public static final String PLAN_ID_KEY = "planId";
    @Ignore public static final String ID_PRIMARY_KEY = "compoundKey";

    @PrimaryKey
    private String compoundKey;

    private Integer userId;
    private String planId;
    private String updateDate;

    public OnboardingUpdateCacheInfo() {
    }

    public OnboardingUpdateCacheInfo(@Nonnull Integer userId, @Nonnull String planId, @Nonnull String updateDate) {
        this.userId = userId;
        this.planId = planId;
        this.updateDate = updateDate;
        generateCompoundKey();
    }
    
    public void generateCompoundKey() {
        // String.valueOf turns the Integer into text, so userId 7 and planId "p1" give
        // getCompoundKeyValue("7", "p1"), and a null userId gives the text "null".
        compoundKey = DataBaseItemsUtils.getCompoundKeyValue(String.valueOf(userId), planId);
    }

    public String getCompoundKey() {
        return compoundKey;
    }

    /**
     * Writes the key directly; a later setUserId or setPlanId call replaces it with the derived
     * one.
     */
    public void setCompoundKey(String compoundKey) {
        this.compoundKey = compoundKey;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
        generateCompoundKey();
    }

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
        generateCompoundKey();
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }
}
