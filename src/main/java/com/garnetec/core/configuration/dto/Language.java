/*
 * Stores a language code and its display title in Realm, with the no-argument constructor Realm
 * needs to create instances.
 */
package com.garnetec.core.configuration.dto;

import io.realm.RealmObject;

import java.io.Serializable;

/**
 * One selectable language of the app configuration: {"code":"en","title":"English"}.
 */
public class Language extends RealmObject implements Serializable {

    /**
     * There is no primary key, so Realm does not keep codes unique.
     */
    private String code;
    private String title;

    public Language() {
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
