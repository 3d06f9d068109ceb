/*
 * Holds one onboarding plan as a Realm object keyed by id, with its text, image file id and the
 * ids of the users assigned to it.
 */
package com.garnetec.core.dal.dto;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import lombok.Getter;
import lombok.Setter;

public class OnboardingPlanItem extends RealmObject {

    public static final String ID_KEY = "id";


    @Getter
    @PrimaryKey
    private String id;

    @Setter
    @Getter
    private String title;

    @Setter
    @Getter
    private String description;

    @Setter
    @Getter
    private RealmList<Integer> userIds;

    @Ignore
    private transient boolean changed;

    @Getter
    @Setter
    private String imageFileId;

    public OnboardingPlanItem() {
        // A new plan starts with an empty list, so getUserIds is non-null until a setter replaces
        // it.
        userIds = new RealmList<>();
        changed = false;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    public boolean getChanged() {
        return changed;
    }
}
