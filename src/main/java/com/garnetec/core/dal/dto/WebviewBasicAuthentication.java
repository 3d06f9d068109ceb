/*
 * Realm record holding HTTP basic-auth credentials for a web view page, keyed by a compound of
 * host and realm. The full constructor and the host and realm setters all regenerate that key, and
 * the constructor also stamps updateTime with the current time.
 */
package com.garnetec.core.dal.dto;

import com.garnetec.core.utilities.DataBaseItemsUtils;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

public class WebviewBasicAuthentication extends RealmObject {

    @Ignore
    public static final String PRIMARY_KEY = "compoundKey";

    @PrimaryKey
    private String compoundKey;

    private String host;
    private String basicRealm;
    private String userName;
    private String password;
    private String pageUrl;
    /**
     * Epoch milliseconds from Date.getTime(); set only by the full constructor or setUpdateTime.
     */
    private Long updateTime;

    /**
     * No-argument constructor that Realm needs; every field, the key included, stays null until
     * setters or generateCompoundKey run.
     */
    public WebviewBasicAuthentication() {
    }

    public WebviewBasicAuthentication(String host, String basicRealm, String pageUrl, String userName, String password) {
        this.host = host;
        this.basicRealm = basicRealm;
        this.pageUrl = pageUrl;
        this.userName = userName;
        this.password = password;
        updateTime = new Date().getTime();

        generateCompoundKey();
    }

    /**
     * Rebuilt after host or realm changes; setUserName, setPassword and setPageUrl leave the key
     * as it is.
     */
    public void generateCompoundKey() {
        compoundKey = DataBaseItemsUtils.getCompoundKeyValue(host, basicRealm);
    }

    public String getCompoundKey() {
        return compoundKey;
    }

    public void setCompoundKey(String compoundKey) {
        // Overwrites the key directly; a later setHost or setBasicRealm replaces it with the
        // generated value.
        this.compoundKey = compoundKey;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
        generateCompoundKey();
    }

    public String getBasicRealm() {
        return basicRealm;
    }

    public void setBasicRealm(String basicRealm) {
        this.basicRealm = basicRealm;
        generateCompoundKey();
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }
}
