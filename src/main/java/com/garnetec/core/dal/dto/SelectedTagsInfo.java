/*
 * Realm record keyed by actorHash that holds a RealmList of TagItem. Tags are set either by
 * passing a RealmList directly or by copying entries from a plain List.
 */
package com.garnetec.core.dal.dto;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.List;

public class SelectedTagsInfo extends RealmObject {

    /**
     * Name of the primary-key field.
     */
    public static String REALM_KEY_TITLE = "actorHash";

    @PrimaryKey
    private String actorHash;
    private RealmList<TagItem> tagItems;

    public SelectedTagsInfo() {
    }

    public String getActorHash() {
        return actorHash;
    }

    public void setActorHash(String actorHash) {
        this.actorHash = actorHash;
    }

    public RealmList<TagItem> getTagItems() {
        return tagItems;
    }

    public void setTagItems(RealmList<TagItem> tagItems) {
        this.tagItems = tagItems;
    }

    public void setTagItems(List<TagItem> tagItems) {
        // Copies the entries into a fresh unmanaged RealmList, so later changes to the caller's
        // list do not reach this record.
        this.tagItems = new RealmList<>();
        this.tagItems.addAll(tagItems);
    }
}
