package io.realm;

/**
 * Each get/set pair mirrors one field of the model, so names and types must match the fields
 * the model class declares.
 */
public interface com_garnetec_core_attachments_dto_FileAttachmentRealmProxyInterface {
    public String realmGet$fileId();
    public void realmSet$fileId(String value);
    public Float realmGet$imageRatio();
    public void realmSet$imageRatio(Float value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public Long realmGet$size();
    public void realmSet$size(Long value);
    public String realmGet$type();
    public void realmSet$type(String value);
    public String realmGet$url();
    public void realmSet$url(String value);
    public String realmGet$videoFileId();
    public void realmSet$videoFileId(String value);
}
