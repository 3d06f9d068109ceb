/*
 * Holds one service's name and its params. Gson fills the ignored params object, and postProcess
 * then turns it into paramsString, the only form Realm stores.
 */
package com.garnetec.core.configuration.dto;

import com.garnetec.core.utilities.gson.GsonPostProcessable;
import com.google.gson.JsonObject;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;

import java.io.Serializable;

/**
 * Parameters of one service of the app configuration, {"name":"messenger","params":{...}}. As in
 * ActorConfiguration only the string form of params is stored.
 */
public class ServiceParams extends RealmObject implements Serializable, GsonPostProcessable {

    private String name;
    private String paramsString;

    @Ignore
    private JsonObject params;

    /**
     * These defaults remain when the JSON lacks "params": postProcess then leaves paramsString as
     * "" rather than null.
     */
    public ServiceParams() {
        name = "";
        paramsString = "";
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParamsString() {
        return paramsString;
    }

    public void setParamsString(String paramsString) {
        this.paramsString = paramsString;
    }

    @Override
    public void postProcess() {
        if (params != null) {
            paramsString = params.toString();
        }
    }
}
