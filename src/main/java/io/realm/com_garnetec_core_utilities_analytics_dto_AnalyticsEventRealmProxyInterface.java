/*
 * Declares the accessor pairs for a stored analytics event: mostly String fields with short names,
 * three boxed Long fields and one primitive int. Realm's generated proxy for the model implements
 * them to read and write the managed object, so each pair's name and type have to stay in step
 * with the model's fields.
 */
package io.realm;

/**
 * Each get/set pair mirrors one field of the model, so names and types must match the fields
 * the model class declares.
 */
public interface com_garnetec_core_utilities_analytics_dto_AnalyticsEventRealmProxyInterface {
    public String realmGet$an();
    public void realmSet$an(String value);
    public String realmGet$av();
    public void realmSet$av(String value);
    public String realmGet$cd();
    public void realmSet$cd(String value);
    public String realmGet$cd1();
    public void realmSet$cd1(String value);
    public String realmGet$cd2();
    public void realmSet$cd2(String value);
    public String realmGet$cd4();
    public void realmSet$cd4(String value);
    public String realmGet$cd5();
    public void realmSet$cd5(String value);
    public String realmGet$cd6();
    public void realmSet$cd6(String value);
    public String realmGet$cid();
    public void realmSet$cid(String value);
    /**
     * Boxed like ev and qt, so it may be null; unboxing a null value to long throws
     * NullPointerException.
     */
    public Long realmGet$createTime();
    public void realmSet$createTime(Long value);
    public String realmGet$ea();
    public void realmSet$ea(String value);
    public String realmGet$ec();
    public void realmSet$ec(String value);
    public String realmGet$el();
    public void realmSet$el(String value);
    public Long realmGet$ev();
    public void realmSet$ev(Long value);
    public String realmGet$primaryKey();
    public void realmSet$primaryKey(String value);
    public Long realmGet$qt();
    public void realmSet$qt(Long value);
    public String realmGet$sc();
    public void realmSet$sc(String value);
    public String realmGet$sr();
    public void realmSet$sr(String value);
    public String realmGet$t();
    public void realmSet$t(String value);
    public String realmGet$tid();
    public void realmSet$tid(String value);
    public String realmGet$uid();
    public void realmSet$uid(String value);
    public String realmGet$ul();
    public void realmSet$ul(String value);
    /**
     * The only primitive here: unlike the boxed Long fields it cannot hold null, and a caller
     * always gets a number back.
     */
    public int realmGet$v();
    public void realmSet$v(int value);
}
