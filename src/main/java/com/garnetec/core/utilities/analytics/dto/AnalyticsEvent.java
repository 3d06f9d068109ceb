/*
 * Holds one analytics hit as a Realm-persisted object whose fields carry short parameter names.
 * Callers fill it through the chained setters and give it a unique primary key with
 * generateCompoundKey before storing it. Later they call generateLifeTime to record how long it
 * waited since construction. build then turns every non-null field except the primary key and
 * creation time into a URL-encoded key=value&... string, using each field's own name as the key,
 * so the field names themselves are the output format.
 */
package com.garnetec.core.utilities.analytics.dto;

import com.garnetec.core.dal.DataBaseManager;
import com.garnetec.core.utilities.GarnetecLogger;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.com_garnetec_core_utilities_analytics_dto_AnalyticsEventRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.Date;
import java.util.UUID;

import javax.annotation.Nonnull;

/**
 * Implements the Realm proxy interface itself, so the realmGet$/realmSet$ pairs are the plain
 * unmanaged accessors. Every public setter writes through realmSet$ rather than to the field, so a
 * subclass that overrides those methods receives the write.
 */
public class AnalyticsEvent extends RealmObject
        implements com_garnetec_core_utilities_analytics_dto_AnalyticsEventRealmProxyInterface {

    @Ignore
    public static final transient String PRIMARY_KEY_TITLE = "primaryKey";
    @Ignore
    public static final transient String CREATE_TIME_KEY_TITLE = "createTime";

    /**
     * build emits each field under its Java name, so renaming or adding a field here changes the
     * serialized output.
     */
    private String an;//App name
    private String av;//App version
    private String cd;//Custom dimensions
    private String cd1;
    private String cd2;
    private String cd4;
    private String cd5;
    private String cd6;

    private String cid;//User id (installation)

    /**
     * Milliseconds since the epoch, set in the constructor; build never emits it, and it only
     * serves as the baseline for generateLifeTime.
     */
    private Long createTime;

    private String ea;//Event action
    private String ec;//Event category
    private String el;//Event label

    private Long ev;//Event value

    /**
     * Stays null until generateCompoundKey runs; build skips it so it never reaches the output.
     */
    @PrimaryKey
    private String primaryKey;

    /**
     * Filled only by generateLifeTime; until then it is null and build leaves it out.
     */
    private Long qt;//Queue time

    private String sc;//Session control

    private String sr;//Screen resolution

    private String t;//Hit type

    private String tid;//Tracking id
    private String uid;//User id (registered)
    private String ul;//User language

    /**
     * A primitive is never null, so build emits it even when setVersion was never called, as v=0.
     */
    private int v;//Protocol version

    public AnalyticsEvent() {
        // A Realm proxy instance needs its object context injected before any accessor runs; a
        // plain instance skips this.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy)this).realm$injectObjectContext();
        }
        // Stamping the creation time here is what lets generateLifeTime compute a queue time
        // without further setup.
        realmSet$createTime(new Date().getTime());
    }

    public void generateCompoundKey(){
        // Draws a random UUID and asks the database whether a stored event already uses it as
        // primaryKey. On a clash it recurses with a new UUID, so it returns only after assigning a
        // key not found in the database.
        String compoundKey = UUID.randomUUID().toString();
        AnalyticsEvent frame = DataBaseManager.getInstance().getObject(AnalyticsEvent.class, PRIMARY_KEY_TITLE, compoundKey);
        if (frame == null) {
            realmSet$primaryKey(compoundKey);
        } else {
            generateCompoundKey();
        }
    }

    @Nonnull
    public String build(){
        // getDeclaredFields covers only the runtime class, not superclasses, and the order of the
        // emitted pairs follows whatever order reflection returns.
        Class frameClass = this.getClass();
        Field[] declaredFields = frameClass.getDeclaredFields();
        StringBuilder frameBuilder = new StringBuilder();

        for(Field field: declaredFields){
            Object value;
            try {
                // The fields are private, so access must be opened before get. A failure on one
                // field is logged by the catch below, that field is skipped, and the loop goes on.
                field.setAccessible(true);
                value = field.get(this);
                String fieldName = field.getName();
                // Skips null values, the two instance fields kept out of the hit, and the two
                // static name constants.
                if(value != null
                        && !fieldName.equals(PRIMARY_KEY_TITLE)
                        && !fieldName.equals(CREATE_TIME_KEY_TITLE)
                        && !fieldName.equals("PRIMARY_KEY_TITLE")
                        && !fieldName.equals("CREATE_TIME_KEY_TITLE")){
                    frameBuilder.append(fieldName);
                    frameBuilder.append("=");
                    // Values are URL-encoded as UTF-8; for example, a label "new user" becomes
                    // el=new+user.
                    frameBuilder.append(URLEncoder.encode(value.toString(), "UTF-8"));
                    frameBuilder.append("&");
                }
            } catch (Exception e) {
                GarnetecLogger.logError("AnalyticsEvent", e);
            }
        }
        // Drops the trailing '&' left by the last pair; when no field qualifies, the builder stays
        // empty and an empty string is returned.
        if(frameBuilder.length() > 0) {
            frameBuilder.deleteCharAt(frameBuilder.length() - 1);
        }
        return frameBuilder.toString();
    }

    public AnalyticsEvent startNewSession(){
        // Marks the hit as a screenview carrying sc=start and returns this so callers can keep
        // chaining.
        setType(Types.screenview);
        realmSet$sc("start");
        return this;
    }

    public AnalyticsEvent setType(Types t) {
        // Stores the enum constant's name, so t ends up as screenview or event.
        realmSet$t(t.toString());
        return this;
    }

    public AnalyticsEvent setVersion(int v) {
        realmSet$v(v);
        return this;
    }

    public AnalyticsEvent setTrackingId(String tid) {
        realmSet$tid(tid);
        return this;
    }

    public AnalyticsEvent setUserId(String uid) {
        realmSet$uid(uid);
        return this;
    }

    public AnalyticsEvent setInstallationId(String cid) {
        realmSet$cid(cid);
        return this;
    }

    public AnalyticsEvent setScreenResolution(String sr) {
        realmSet$sr(sr);
        return this;
    }

    public AnalyticsEvent setAppName(String an) {
        realmSet$an(an);
        return this;
    }

    public AnalyticsEvent setAppVersion(String av) {
        realmSet$av(av);
        return this;
    }

    public AnalyticsEvent setLanguage(String ul) {
        realmSet$ul(ul);
        return this;
    }

    public AnalyticsEvent setCustomDimension(String cd) {
        realmSet$cd(cd);
        return this;
    }

    public AnalyticsEvent setCustomDimension1(String cd1) {
        realmSet$cd1(cd1);
        return this;
    }

    public AnalyticsEvent setCustomDimension2(String cd2) {
        realmSet$cd2(cd2);
        return this;
    }

    public AnalyticsEvent setCustomDimension4(String cd4) {
        realmSet$cd4(cd4);
        return this;
    }

    public AnalyticsEvent setCustomDimension5(String cd5) {
        realmSet$cd5(cd5);
        return this;
    }

    public AnalyticsEvent setCustomDimension6(String cd6) {
        realmSet$cd6(cd6);
        return this;
    }

    public AnalyticsEvent setCategory(String ec) {
        realmSet$ec(ec);
        return this;
    }

    public AnalyticsEvent setAction(String ea) {
        realmSet$ea(ea);
        return this;
    }

    public AnalyticsEvent setLabel(String el) {
        realmSet$el(el);
        return this;
    }

    public AnalyticsEvent setValue(Long ev) {
        realmSet$ev(ev);
        return this;
    }

    public Long getCreateTime() {
        return realmGet$createTime();
    }

    public String getPrimaryKey(){
        return realmGet$primaryKey();
    }

    public long generateLifeTime(){
        // Queue time is now minus createTime in milliseconds; an event created at 10000 and
        // measured at 12500 gets qt=2500. Each call overwrites the previous value.
        realmSet$qt(new Date().getTime() - getCreateTime());
        return realmGet$qt();
    }

    /**
     * Plain field accessors with no logic; together with the setters below they are all the
     * persistence layer sees of this object.
     */
    @Override
    public String realmGet$an() {
        return an;
    }

    @Override
    public String realmGet$av() {
        return av;
    }

    @Override
    public String realmGet$cd() {
        return cd;
    }

    @Override
    public String realmGet$cd1() {
        return cd1;
    }

    @Override
    public String realmGet$cd2() {
        return cd2;
    }

    @Override
    public String realmGet$cd4() {
        return cd4;
    }

    @Override
    public String realmGet$cd5() {
        return cd5;
    }

    @Override
    public String realmGet$cd6() {
        return cd6;
    }

    @Override
    public String realmGet$cid() {
        return cid;
    }

    @Override
    public Long realmGet$createTime() {
        return createTime;
    }

    @Override
    public String realmGet$ea() {
        return ea;
    }

    @Override
    public String realmGet$ec() {
        return ec;
    }

    @Override
    public String realmGet$el() {
        return el;
    }

    @Override
    public Long realmGet$ev() {
        return ev;
    }

    @Override
    public String realmGet$primaryKey() {
        return primaryKey;
    }

    @Override
    public Long realmGet$qt() {
        return qt;
    }

    @Override
    public String realmGet$sc() {
        return sc;
    }

    @Override
    public String realmGet$sr() {
        return sr;
    }

    @Override
    public String realmGet$t() {
        return t;
    }

    @Override
    public String realmGet$tid() {
        return tid;
    }

    @Override
    public String realmGet$uid() {
        return uid;
    }

    @Override
    public String realmGet$ul() {
        return ul;
    }

    @Override
    public int realmGet$v() {
        return v;
    }

    @Override
    public void realmSet$an(String an) {
        this.an = an;
    }

    @Override
    public void realmSet$av(String av) {
        this.av = av;
    }

    @Override
    public void realmSet$cd(String cd) {
        this.cd = cd;
    }

    @Override
    public void realmSet$cd1(String cd1) {
        this.cd1 = cd1;
    }

    @Override
    public void realmSet$cd2(String cd2) {
        this.cd2 = cd2;
    }

    @Override
    public void realmSet$cd4(String cd4) {
        this.cd4 = cd4;
    }

    @Override
    public void realmSet$cd5(String cd5) {
        this.cd5 = cd5;
    }

    @Override
    public void realmSet$cd6(String cd6) {
        this.cd6 = cd6;
    }

    @Override
    public void realmSet$cid(String cid) {
        this.cid = cid;
    }

    @Override
    public void realmSet$createTime(Long createTime) {
        this.createTime = createTime;
    }

    @Override
    public void realmSet$ea(String ea) {
        this.ea = ea;
    }

    @Override
    public void realmSet$ec(String ec) {
        this.ec = ec;
    }

    @Override
    public void realmSet$el(String el) {
        this.el = el;
    }

    @Override
    public void realmSet$ev(Long ev) {
        this.ev = ev;
    }

    @Override
    public void realmSet$primaryKey(String primaryKey) {
        this.primaryKey = primaryKey;
    }

    @Override
    public void realmSet$qt(Long qt) {
        this.qt = qt;
    }

    @Override
    public void realmSet$sc(String sc) {
        this.sc = sc;
    }

    @Override
    public void realmSet$sr(String sr) {
        this.sr = sr;
    }

    @Override
    public void realmSet$t(String t) {
        this.t = t;
    }

    @Override
    public void realmSet$tid(String tid) {
        this.tid = tid;
    }

    @Override
    public void realmSet$uid(String uid) {
        this.uid = uid;
    }

    @Override
    public void realmSet$ul(String ul) {
        this.ul = ul;
    }

    @Override
    public void realmSet$v(int v) {
        this.v = v;
    }

    /**
     * setType writes these constant names verbatim into t.
     */
    public enum Types{
        screenview,
        event
    }
}
