/*
 * Declares a realmGet$ and realmSet$ pair for each stored field of a message record. In Realm's
 * convention, the proxy for the model class implements this interface so that field reads and
 * writes go to the managed database object.
 */
package io.realm;

import com.garnetec.core.attachments.dto.FileAttachment;

public interface com_garnetec_core_dal_dto_MessageItemRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$localId();
    public void realmSet$localId(String value);
    /**
     * Attachments are a RealmList of linked FileAttachment objects, the only collection-typed
     * field here.
     */
    public RealmList<FileAttachment> realmGet$attachments();
    public void realmSet$attachments(RealmList<FileAttachment> value);
    /**
     * userId is a primitive int and can never be null, while type and isSeen use boxed types and
     * can.
     */
    public int realmGet$userId();
    public void realmSet$userId(int value);
    public String realmGet$roomId();
    public void realmSet$roomId(String value);
    public String realmGet$createdAt();
    public void realmSet$createdAt(String value);
    public String realmGet$updatedAt();
    public void realmSet$updatedAt(String value);
    public String realmGet$message();
    public void realmSet$message(String value);
    public Integer realmGet$type();
    public void realmSet$type(Integer value);
    public Boolean realmGet$isSeen();
    public void realmSet$isSeen(Boolean value);
}
