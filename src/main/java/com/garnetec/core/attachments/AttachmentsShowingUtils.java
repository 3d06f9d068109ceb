/*
 * Builds attachment thumbnails for messages. getSquaresPreview lays out a horizontal row of equal
 * square tiles, each made by getAttachImageView, and can cover the last tile with a "+N" count of
 * hidden attachments. getAttachImageView creates a Fresco SimpleDraweeView that fetches the
 * backend image for the attachment's file id once a URI is available and wraps videos in a layer
 * with a play icon. On click it presents a photo viewer or video player as a modal actor of the
 * root actor. The passed mainLayout only supplies context and resources; callers add the returned
 * views themselves, and all tiles share one static click timestamp that throttles taps.
 */
package com.garnetec.core.attachments;

import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import com.garnetec.core.R;
import com.garnetec.core.attachments.dto.FileAttachment;
import com.garnetec.core.configuration.dto.ActorConfiguration;
import com.garnetec.core.ioc.GarnetecIoC;
import com.garnetec.core.mvna.interfaces.ApplicationLifecycleManager;
import com.garnetec.core.mvna.navigationactors.PhotoViewerActor;
import com.garnetec.core.mvna.navigationactors.VideoPlayerActor;
import com.garnetec.core.mvna.navigationactors.YouTubeVideoPlayerActor;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.mvna.navigationactors.messenger.MessengerChatActor;
import com.garnetec.core.sal.GarnetecServiceClient;
import com.garnetec.core.utilities.ColorUtils;
import com.garnetec.core.utilities.LocalizationManager;
import com.garnetec.core.utilities.NavigationActorUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonObject;

import java.util.LinkedList;
import java.util.List;

public class AttachmentsShowingUtils {
    /**
     * The throttle window: a tap less than 600 ms after the last accepted tap on any tile is
     * ignored.
     */
    private static final int ATTACHMENT_CLICK_DELAY_IN_MILLISECONDS = 600;
    /**
     * Shared by all tiles rather than kept per view; it is only read and written in click
     * listeners, which run on the main thread.
     */
    private static long lastAttachmentClickTime = 0;

    /**
     * Passing the attachment count as countToShow means size > countToShow never holds, so no
     * count overlay is drawn and the count text size of 0 is never used.
     */
    public static LinearLayout getSquaresPreview(LinearLayout mainLayout, List<FileAttachment> attachments,
                                                 int attachSize, Boolean roundCornerOnFirstPhoto, int[] attachmentIndexesForLoad) {
        return getSquaresPreview(mainLayout, attachments, attachSize, roundCornerOnFirstPhoto,
                attachmentIndexesForLoad, attachments.size(), 0);
    }

    /**
     * Every value in attachmentIndexesForLoad must be a valid index into attachments. An empty
     * array yields an empty row. A null roundCornerOnFirstPhoto counts as false. The flag rounds
     * the top-left corner of tile 0 and the top-right corner of tile 1.
     */
    public static LinearLayout getSquaresPreview(LinearLayout mainLayout, List<FileAttachment> attachments,
                                                 final int attachSize, Boolean roundCornerOnFirstPhoto,
                                                 int[] attachmentIndexesForLoad, int countToShow, final int countSize) {
        LinearLayout previewLayout = new LinearLayout(mainLayout.getContext());
        previewLayout.setOrientation(LinearLayout.HORIZONTAL);
        previewLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Tile i shows attachments.get(indexes[i]), so the row order follows the index array, not
        // the list order; the full list is still passed so that a tap can open every photo.
        for (int i = 0; i < attachmentIndexesForLoad.length; i++) {
            View imageView = getAttachImageView(mainLayout, attachments, attachments.get(attachmentIndexesForLoad[i]),
                    attachSize, attachSize, i == 0 && roundCornerOnFirstPhoto != null ? roundCornerOnFirstPhoto : false,
                    i == 1 && roundCornerOnFirstPhoto != null ? roundCornerOnFirstPhoto : false);
            // Only the last tile may get the overlay, and only when there are more attachments
            // than countToShow; for 7 attachments with countToShow 3 the text reads +4 followed by
            // the localized Photo word.
            if (i == attachmentIndexesForLoad.length - 1 && attachments.size() > countToShow) {
                // The image and its count label are stacked in a RelativeLayout of the same square
                // size, so the label covers the image.
                RelativeLayout galleryLayout = new RelativeLayout(mainLayout.getContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(attachSize, attachSize);
                // This tile gets left and top margins here, because it skips the margin-start step
                // in the else branch.
                params.setMargins(mainLayout.getResources().getDimensionPixelSize(R.dimen.mca_attachment_margin),
                        mainLayout.getResources().getDimensionPixelSize(R.dimen.mca_attachment_margin), 0, 0);
                galleryLayout.setLayoutParams(params);
                // The image's LinearLayout params are replaced because it now sits in a
                // RelativeLayout, and the outer wrapper carries the margins.
                imageView.setLayoutParams(new RelativeLayout.LayoutParams(attachSize, attachSize));
                galleryLayout.addView(imageView);
                TextView text = new TextView(mainLayout.getContext());
                text.setLayoutParams(new RelativeLayout.LayoutParams(attachSize, attachSize));
                text.setBackgroundColor(mainLayout.getResources().getColor(R.color.mca_attach_count_background_text_color));
                text.setTextColor(mainLayout.getResources().getColor(R.color.mca_attach_count_text_color));
                text.setTextSize(TypedValue.COMPLEX_UNIT_PX, countSize);
                text.setGravity(Gravity.CENTER);
                text.setTextAppearance(mainLayout.getContext(), R.style.GarnetecBaseTheme_TextView_Roboto);
                text.setText("+" + (attachments.size() - countToShow) + " " + LocalizationManager.getLocalizedString(MessengerChatActor.class.getSimpleName(), "Photo"));
                galleryLayout.addView(text);
                previewLayout.addView(galleryLayout);
            } else {
                // Tiles after the first get a start gap equal to the attachment margin; this edits
                // the params object already on the view, which is a LinearLayout.LayoutParams for
                // both photo and video tiles.
                if (i > 0) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                    params.setMarginStart(mainLayout.getResources().getDimensionPixelSize(R.dimen.mca_attachment_margin));
                }
                previewLayout.addView(imageView);
            }
        }
        return previewLayout;
    }

    public static View getAttachImageView(LinearLayout mainLayout, final List<FileAttachment> attachImages,
                                          final FileAttachment attachment, final int attachmentImageHeight, final int attachImageWidth,
                                          Boolean topLeftRound, Boolean topRightRound) {
        // Each tile shows a light grey background while loading, a progress spinner and a retry
        // image for failed loads.
        GenericDraweeHierarchyBuilder hierarchyBuilder = GenericDraweeHierarchyBuilder.newInstance(mainLayout.getResources())
                .setBackground(new ColorDrawable(ColorUtils.parseColor("#EBEBEB")))
                .setRetryImage(R.drawable.ic_attach_retry)
                .setProgressBarImage(R.drawable.attach_progress_spinner);
        // Radii are given top-left, top-right, bottom-right, bottom-left, so only the two top
        // corners can be rounded, each to the bubble corner radius when its flag is true; null
        // counts as false.
        hierarchyBuilder.setRoundingParams(new RoundingParams().setCornersRadii(
                topLeftRound != null && topLeftRound ? mainLayout.getResources().getDimensionPixelSize(R.dimen.mca_bubble_corner_radius) : 0,
                topRightRound != null && topRightRound ? mainLayout.getResources().getDimensionPixelSize(R.dimen.mca_bubble_corner_radius) : 0,
                0, 0));
        // LayoutParams take width then height, the reverse of this method's parameter order.
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(attachImageWidth, attachmentImageHeight);
        imageParams.topMargin = mainLayout.getResources().getDimensionPixelSize(R.dimen.mca_attachment_margin);
        final SimpleDraweeView simpleDraweeView = new SimpleDraweeView(mainLayout.getContext());
        simpleDraweeView.setLayoutParams(imageParams);
        simpleDraweeView.setHierarchy(hierarchyBuilder.build());
        simpleDraweeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap within 600 ms of the last accepted one returns at once and leaves the
                // stored time unchanged, so only the first tap of a quick burst opens a screen.
                if (SystemClock.elapsedRealtime() - lastAttachmentClickTime < ATTACHMENT_CLICK_DELAY_IN_MILLISECONDS) { //to prevent multiclick
                    return;
                }
                // The time is stored before the type checks, so a tap on a video with neither url
                // nor file id still starts a new 600 ms window.
                lastAttachmentClickTime = SystemClock.elapsedRealtime();
                JsonObject configurationParamsJson = new JsonObject();
                BaseNavigationActor actorForShow = null;
                if (attachment.getAttachmentType() == FileAttachment.FileAttachmentType.photo) {
                    int startIndex = 0;
                    List<String> fileIds = new LinkedList<>();
                    // Collects every photo with a non-empty file id in list order, and startIndex
                    // is the clicked photo's position among them; for photo A, video, photo B,
                    // photo C, a tap on C gives fileIds A,B,C and startIndex 2. With a repeated id
                    // the last match wins, and an unmatched id leaves 0.
                    for (FileAttachment image : attachImages) {
                        if (image.getAttachmentType() == FileAttachment.FileAttachmentType.photo
                                && image.getFileId() != null && !image.getFileId().isEmpty()) {
                            fileIds.add(image.getFileId());
                            if (image.getFileId().equals(attachment.getFileId())) {
                                startIndex = fileIds.size() - 1;
                            }
                        }
                    }
                    configurationParamsJson.addProperty("fileIds", TextUtils.join(",", fileIds));
                    configurationParamsJson.addProperty("startIndex", Integer.valueOf(startIndex));
                    actorForShow = NavigationActorUtils.getNavigationActor(new ActorConfiguration() {
                        {
                            setName(PhotoViewerActor.class.getSimpleName());
                            setParamsString(configurationParamsJson.toString());
                        }
                    });
                } else if (attachment.getAttachmentType() == FileAttachment.FileAttachmentType.video) {
                    String playerName;
                    // A non-empty url takes precedence over a video file id. A url video goes to
                    // the YouTube player when isYouTubeVideo accepts the url and otherwise to the
                    // generic player, while a file-id video always uses the generic player.
                    if (attachment.getUrl() != null && !attachment.getUrl().isEmpty()) {
                        configurationParamsJson.addProperty("url", attachment.getUrl());
                        playerName = YouTubeVideoPlayerActor.isYouTubeVideo(attachment.getUrl())
                                ? YouTubeVideoPlayerActor.class.getSimpleName() : VideoPlayerActor.class.getSimpleName();
                    } else if (attachment.getVideoFileId() != null && !attachment.getVideoFileId().isEmpty()) {
                        configurationParamsJson.addProperty("fileId", attachment.getVideoFileId());
                        playerName = VideoPlayerActor.class.getSimpleName();
                    } else {
                        return;
                    }
                    configurationParamsJson.addProperty("autoPlay", true);
                    ActorConfiguration actorConfiguration = new ActorConfiguration() {
                        {
                            setParamsString(configurationParamsJson.toString());
                        }
                    };
                    actorConfiguration.setName(playerName);
                    actorForShow = NavigationActorUtils.getNavigationActor(actorConfiguration);
                }
                // Other attachment types leave actorForShow null, so the tap does nothing beyond
                // updating the throttle time.
                if (actorForShow != null) {
                    GarnetecIoC.resolve(ApplicationLifecycleManager.class)
                            .getRootActor().presentModalActor(actorForShow);
                }
            }
        });
        // The backend URI is requested at the tile's pixel size on each pre-draw until one comes
        // back. Returning false cancels that frame's draw, and after the first success the
        // listener removes itself, so the image is set once.
        simpleDraweeView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                Uri uri = GarnetecServiceClient.getBackendImageUri(attachment.getFileId(), attachImageWidth, attachmentImageHeight);
                if (uri != null) {
                    simpleDraweeView.setImageURI(uri);
                    simpleDraweeView.getViewTreeObserver().removeOnPreDrawListener(this);
                    return true;
                } else {
                    return false;
                }
            }
        });
        // Photos return the bare drawee, videos return a wrapper, and any other type gets null.
        if (attachment.getAttachmentType() == FileAttachment.FileAttachmentType.photo) {
            return simpleDraweeView;
        } else if (attachment.getAttachmentType() == FileAttachment.FileAttachmentType.video) {
            RelativeLayout videoLayout = new RelativeLayout(mainLayout.getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(attachImageWidth, attachmentImageHeight);
            // The wrapper takes the top margin in the parent LinearLayout, and the drawee inside
            // gets RelativeLayout params of the same size.
            params.setMargins(0, mainLayout.getResources().getDimensionPixelSize(R.dimen.mca_attachment_margin), 0, 0);
            videoLayout.setLayoutParams(params);
            simpleDraweeView.setLayoutParams(new RelativeLayout.LayoutParams(attachImageWidth, attachmentImageHeight));
            videoLayout.addView(simpleDraweeView);
            // The play icon view covers the whole tile with a tinted background and centers the
            // icon without scaling it.
            ImageView playIconView = new ImageView(mainLayout.getContext());
            playIconView.setLayoutParams(new RelativeLayout.LayoutParams(attachImageWidth, attachmentImageHeight));
            playIconView.setBackgroundColor(mainLayout.getResources().getColor(R.color.nca_video_attach_background_color));
            playIconView.setScaleType(ImageView.ScaleType.CENTER);
            playIconView.setImageDrawable(AppCompatResources.getDrawable(mainLayout.getContext(), R.drawable.vca_thumbnail_play_icon));
            videoLayout.addView(playIconView);
            return videoLayout;
        }
        return null;
    }
}
