/*
 * Holds one attachment's metadata (photo, document or video) as a Realm-persisted record, together
 * with in-memory working data that is never stored: raw image bytes, a decoded bitmap and local
 * video URIs. The kind of attachment is stored as a string in type and is turned into the enum
 * lazily by getAttachmentType, which downgrades it to unknown when the fields that kind needs are
 * missing. resizeAttachImage works on the bytes given to setImageFileByteArray, so those must be
 * set first; it records the aspect ratio and may replace the bytes with a smaller JPEG. Every
 * public getter and setter of a stored field goes through the matching realmGet$/realmSet$
 * accessor.
 */
package com.garnetec.core.attachments.dto;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.garnetec.core.utilities.GarnetecLogger;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.com_garnetec_core_attachments_dto_FileAttachmentRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.io.ByteArrayOutputStream;

import javax.annotation.Nonnull;

public class FileAttachment extends RealmObject
        implements com_garnetec_core_attachments_dto_FileAttachmentRealmProxyInterface {

    /**
     * Quality on the 0 to 100 scale of Bitmap.compress, used only when resizeAttachImage
     * re-encodes a downscaled image.
     */
    @Ignore
    public static final transient int IMAGE_COMPRESSION_QUALITY = 85;
    private static final String TAG = FileAttachment.class.getSimpleName();
    /**
     * Name of the primary-key field, matching fileId below, for use as a field name in queries.
     */
    public static String REALM_KEY_TITLE = "fileId";
    private Float imageRatio;
    @PrimaryKey
    private String fileId;
    private String name;
    @Ignore
    private transient byte[] imageFileByteArray;
    @Ignore
    private transient Bitmap imageBitmap;
    private Long size;
    private String type;
    private String url;
    private String videoFileId;
    /**
     * Cache of the enum parsed from type; because it is not stored, it is rebuilt on the first
     * getAttachmentType call after loading.
     */
    @Ignore
    private transient FileAttachmentType attachmentType;
    @Ignore
    private transient Uri videoUri;
    @Ignore
    private transient Uri trimmedVideoUri;
    @Ignore
    private transient Uri compressedVideoUri;

    /**
     * Injects the Realm object context when this instance is a managed proxy, then clears the
     * transient media fields.
     */
    public FileAttachment() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        imageBitmap = null;
        videoUri = null;
        trimmedVideoUri = null;
        compressedVideoUri = null;
    }

    public String getFileId() {
        return realmGet$fileId();
    }

    public void setFileId(String fileId) {
        realmSet$fileId(fileId);
    }

    public String getVideoFileId() {
        return realmGet$videoFileId();
    }

    public void setVideoFileId(String videoFileId) {
        realmSet$videoFileId(videoFileId);
    }

    public FileAttachmentType getAttachmentType() {
        // The enum is re-derived while the cache is null or unknown, so an unknown result is
        // retried on every call; a photo whose fileId or ratio is filled in later can then resolve
        // to photo.
        if (attachmentType == null || attachmentType == FileAttachmentType.unknown) {
            try {
                // valueOf throws for a type string that names no constant, and for a null type.
                // Both cases are caught below, logged, and cached as unknown.
                attachmentType = validateAttachmentFields(FileAttachmentType.valueOf(getType()));
            } catch (Exception exception) {
                GarnetecLogger.logError(TAG, exception);
                attachmentType = FileAttachmentType.unknown;
            }
        }
        return this.attachmentType;
    }

    public void setAttachmentType(FileAttachmentType attachmentType) {
        // The cache and the stored string are set together so they stay in step. A null argument
        // clears the cache and then throws NullPointerException from toString.
        this.attachmentType = attachmentType;
        setType(attachmentType.toString());
    }

    @Nonnull
    public Float getImageRatio() {
        // A missing ratio reads as 1.776 for videos, 0 for everything else. Photo validation reads
        // the raw ratio, so a photo with no ratio resolves to unknown here and reads as 0.
        if (realmGet$imageRatio() == null) {
            // Calling getAttachmentType here may parse, validate and cache the type as a side
            // effect.
            return getAttachmentType() == FileAttachmentType.video
                    ? 1.776f
                    : 0f;
        }
        return realmGet$imageRatio();
    }

    public void setImageRatio(Float imageRatio) {
        realmSet$imageRatio(imageRatio);
    }

    public Long getSize() {
        return realmGet$size();
    }

    public void setSize(Long size) {
        realmSet$size(size);
    }

    public String getName() {
        return realmGet$name();
    }

    public void setName(String name) {
        realmSet$name(name);
    }

    public byte[] getImageFileByteArray() {
        return imageFileByteArray;
    }

    public void setImageFileByteArray(byte[] imageFileByteArray) {
        this.imageFileByteArray = imageFileByteArray;
    }

    public Bitmap getImageBitmap() {
        return imageBitmap;
    }

    public Uri getVideoUri() {
        return videoUri;
    }

    public void setVideoUri(Uri videoUri) {
        this.videoUri = videoUri;
    }

    public Uri getTrimmedVideoUri() {
        return trimmedVideoUri;
    }

    public void setTrimmedVideoUri(Uri trimmedVideoUri) {
        this.trimmedVideoUri = trimmedVideoUri;
    }

    public Uri getCompressedVideoUri() {
        return compressedVideoUri;
    }

    public void setCompressedVideoUri(Uri compressedVideoUri) {
        this.compressedVideoUri = compressedVideoUri;
    }

    /**
     * Decodes the stored bytes, records width/height as the ratio, and scales the longer side down
     * to maxResultImageSize while keeping the proportions. For example, 4000x3000 with a limit of
     * 1024 gives ratio 1.333 and 1024x768 (1024*3000/4000); 3000x4000 gives 768x1024. A square
     * 2000x2000 takes the else branch and becomes 1024x1024.
     */
    public void resizeAttachImage(int maxResultImageSize) {
        Bitmap realImage = null;
        // Null or empty bytes, or bytes that BitmapFactory cannot decode, leave the ratio, the
        // bitmap and the bytes untouched.
        if (getImageFileByteArray() != null && getImageFileByteArray().length > 0) {
            realImage = BitmapFactory.decodeByteArray(getImageFileByteArray(), 0, getImageFileByteArray().length);
        }
        if (realImage == null) {
            return;
        }
        // The ratio comes from the original dimensions before any scaling, using float division.
        setImageRatio((float) realImage.getWidth() / realImage.getHeight());
        // An image that fits the limit in both dimensions is kept as decoded, and its bytes are
        // not re-encoded.
        if (realImage.getWidth() > maxResultImageSize || realImage.getHeight() > maxResultImageSize) {
            int newImageWidth = 0;
            int newImageHeight = 0;
            // In case if width > height
            if (realImage.getWidth() > realImage.getHeight()) {
                newImageWidth = maxResultImageSize;
                // Multiplying before dividing keeps integer precision; the result is truncated,
                // e.g. 1024*1000/3000 = 341.
                newImageHeight = maxResultImageSize * realImage.getHeight() / realImage.getWidth();
            }
            // In case if height >= width
            else {
                newImageWidth = maxResultImageSize * realImage.getWidth() / realImage.getHeight();
                newImageHeight = maxResultImageSize;
            }
            // A filter value of false selects nearest-neighbour scaling.
            imageBitmap = Bitmap.createScaledBitmap(realImage, newImageWidth, newImageHeight, false);
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            imageBitmap.compress(Bitmap.CompressFormat.JPEG, IMAGE_COMPRESSION_QUALITY, buffer);
            // The bytes are replaced by a JPEG whatever their original format, so later readers
            // and repeated calls see the reduced image.
            setImageFileByteArray(buffer.toByteArray());
        } else {
            imageBitmap = realImage;
        }
    }

    public String getType() {
        return realmGet$type();
    }

    public void setType(String type) {
        realmSet$type(type);
    }

    public String getUrl() {
        return realmGet$url();
    }

    public void setUrl(String url) {
        realmSet$url(url);
    }

    @Nonnull
    private FileAttachmentType validateAttachmentFields(FileAttachmentType attachmentType) {
        switch (attachmentType) {
            case document:
                return attachmentType;
            case photo:
                // The raw stored ratio is read here rather than getImageRatio, so its default
                // values cannot make a photo pass.
                if (getFileId() != null && !getFileId().isEmpty() && realmGet$imageRatio() != null && realmGet$imageRatio() > 0) {
                    return attachmentType;
                } else {
                    return FileAttachmentType.unknown;
                }
            case video:
                if (getFileId() != null && !getFileId().isEmpty()
                        && ((getUrl() != null && !getUrl().isEmpty()) || (getVideoFileId() != null && !getVideoFileId().isEmpty()))) {
                    return attachmentType;
                } else {
                    return FileAttachmentType.unknown;
                }
            case unknown:
            default:
                return attachmentType;
        }
    }

    /**
     * The realmGet$/realmSet$ methods below implement the Realm proxy interface as plain field
     * access on this instance.
     */
    @Override
    public String realmGet$fileId() {
        return fileId;
    }

    @Override
    public Float realmGet$imageRatio() {
        return imageRatio;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public Long realmGet$size() {
        return size;
    }

    @Override
    public String realmGet$type() {
        return type;
    }

    @Override
    public String realmGet$url() {
        return url;
    }

    @Override
    public String realmGet$videoFileId() {
        return videoFileId;
    }

    @Override
    public void realmSet$fileId(String fileId) {
        this.fileId = fileId;
    }

    @Override
    public void realmSet$imageRatio(Float imageRatio) {
        this.imageRatio = imageRatio;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$size(Long size) {
        this.size = size;
    }

    @Override
    public void realmSet$type(String type) {
        this.type = type;
    }

    @Override
    public void realmSet$url(String url) {
        this.url = url;
    }

    @Override
    public void realmSet$videoFileId(String videoFileId) {
        this.videoFileId = videoFileId;
    }

    /**
     * Stored type strings must match these constant names exactly, because getAttachmentType
     * parses them with the case-sensitive valueOf.
     */
    public enum FileAttachmentType {
        photo,
        document,
        video,
        unknown
    }
}
