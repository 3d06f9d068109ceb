/*
 * Shows a swipeable image gallery with an "n of total" pager label, a title and subtitle footer
 * and a save menu item, either embedded in the activity or as a dialog. Images come from one of
 * two sources: a plain URL list on the navigation actor, shown at once, or catalog items that the
 * actor loads and hands back through a closure, which moves the UI work onto the UI thread.
 * selectedUrl is shared state: selection changes write it and the save action reads it. The
 * lifecycle callbacks put this view's own toolbar in as the activity action bar while it is shown
 * with images, and put the activity's toolbar back when it is hidden or destroyed. The open-screen
 * analytics event waits until the first catalog item has arrived.
 */
package com.garnetec.core.mvna.actorviews;

import android.content.DialogInterface;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.garnetec.core.R;
import com.garnetec.core.controls.GarnetecImageGallery;
import com.garnetec.core.dal.dto.PhotoCatalogItem;
import com.garnetec.core.mvna.actorviews.base.BaseDialogModeActorView;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamsOnViewClosure;
import com.garnetec.core.mvna.navigationactors.PhotoViewerActor;
import com.garnetec.core.sal.GarnetecServiceClient;
import com.garnetec.core.sal.dto.BackendImageStretch;
import com.garnetec.core.utilities.DownloadUtils;
import com.garnetec.core.utilities.LocalizationManager;
import com.garnetec.core.utilities.ToolbarUtils;
import com.facebook.drawee.drawable.ScalingUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;

public class PhotoViewerActorView extends BaseDialogModeActorView<PhotoViewerActor> {

    /**
     * Passed as both width and height when a backend image URI is built for items that have a file
     * id, with uniform stretch.
     */
    public static final int MAX_IMAGE_SIZE = 4_000;
    private GarnetecImageGallery imageGallery;
    private View footer;
    private View progressBar;
    private TextView imageTitle;
    private TextView imageSubtitle;
    private TextView pagerTitle;
    /**
     * Set only when catalog items finish loading. The lifecycle methods treat non-null as
     * "loaded": they send the open-screen event at once, and otherwise set the flag that the load
     * closure checks.
     */
    private PhotoCatalogItem firstItem;
    /**
     * Null until the options menu is created, which can happen before or after the images load, so
     * every use checks for null first.
     */
    private MenuItem downloadItem;
    /**
     * The URL the save action downloads. The initial setup and every gallery selection change
     * overwrite it.
     */
    private String selectedUrl;
    /**
     * Holds the last non-empty item title written by setFooter. getScreenTitle falls back to "-"
     * while it is null or empty.
     */
    private String screenTitle;

    private RelativeLayout forbiddenErrorPlaceholderView;
    private TextView forbiddenErrorPlaceholderTitle;
    private TextView forbiddenErrorPlaceholderMessage;

    /**
     * The actor calls this with the loaded items and a forbidden flag. There are three outcomes:
     * at least one displayable item shows the gallery; no item with the flag set shows the
     * forbidden placeholder; no item without the flag changes nothing, so the progress bar from
     * onCreateView stays visible.
     */
    private ExecuteWithParamsOnViewClosure<List<PhotoCatalogItem>, Boolean> onPhotoCatalogItemsLoadedClosure = new ExecuteWithParamsOnViewClosure<List<PhotoCatalogItem>, Boolean>() {
        @Override
        public void execute(@Nonnull final List<PhotoCatalogItem> photoCatalogItems, final Boolean isForbiddenState) {
            // The list is filtered before the post so that positions in shownItems line up with
            // the gallery's URL list. Every index lookup in the listener below depends on that.
            final List<PhotoCatalogItem> shownItems = getShownItems(photoCatalogItems);
            PhotoViewerActorView.this.getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!shownItems.isEmpty()) {
                        setToolbar();
                        imageGallery.setVisibility(View.VISIBLE);
                        footer.setVisibility(View.VISIBLE);
                        pagerTitle.setVisibility(View.VISIBLE);

                        // The menu may already exist with the item hidden, since
                        // onCreateOptionsMenu hides it outside URL mode. It becomes visible here
                        // once there is something to save.
                        if (downloadItem != null)
                            downloadItem.setVisible(true);

                        imageGallery.setData(getImgURLs(shownItems), R.drawable.pva_placeholder, R.drawable.pva_item_progress, R.drawable.pva_placeholder, true, R.drawable.ic_refresh_white_36dp, ScalingUtils.ScaleType.CENTER);

                        progressBar.setVisibility(View.GONE);

                        firstItem = shownItems.get(0);

                        setFooter(firstItem);

                        // onResume or a visibility change that ran before the load finished set
                        // this flag, so the deferred event is sent now, and only once.
                        if (isSendOpenScreenAfterLoad()) {
                            analyticsSendOpenScreen();
                            setSendOpenScreenAfterLoad(false);
                        }

                        if (pagerTitle != null) {
                            // With 5 shown items this reads "1", the localized "of" word, then
                            // "5".
                            String text = 1 + " " + navigationActor.getClassLocalizedString(PhotoViewerActor.class, new String[]{"HeaderTitle", "of"}) + " " + shownItems.size();
                            pagerTitle.setText(text);
                            pagerTitle.setVisibility(View.VISIBLE);
                        }

                        // selectedUrl is what the download menu item saves. Here it is built from
                        // the file id and title when there is a file id, otherwise the item URL.
                        setSelectedUrl(getDownloadUrl(firstItem));

                        imageGallery.setOnImageSelectedListener(new GarnetecImageGallery.OnSelectionChangedListener() {
                            @Override
                            public void onSelectionChanged(int previous, int selected) {
                                // selected is a gallery position, which matches shownItems because
                                // of the filtering. For example, selected 2 of 5 gives item index
                                // 2 and the text "3 of 5".
                                PhotoCatalogItem item = shownItems.get(selected);
                                setSelectedUrl(getDownloadUrl(item));
                                setFooter(item);
                                if (pagerTitle != null) {
                                    String text = (selected + 1) + " " + navigationActor.getClassLocalizedString(PhotoViewerActor.class, new String[]{"HeaderTitle", "of"}) + " " + shownItems.size();
                                    pagerTitle.setText(text);
                                }
                            }
                        });

                        if (navigationActor.getStartIndex() != null)
                            imageGallery.setCurrentItem(navigationActor.getStartIndex());
                    } else if (isForbiddenState) {
                        // In the forbidden state the gallery, texts, footer and progress bar are
                        // all hidden, and only the error placeholder stays on a white background.
                        imageGallery.setVisibility(View.GONE);
                        imageTitle.setVisibility(View.GONE);
                        imageSubtitle.setVisibility(View.GONE);
                        pagerTitle.setVisibility(View.GONE);
                        footer.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);

                        if (getView() != null)
                            getView().setBackgroundColor(Color.WHITE);

                        // Calls the base toolbar setup and skips this class's override, so the
                        // activity's action bar is not replaced and the title is then cleared.
                        PhotoViewerActorView.super.setToolbar();
                        clearToolbarTitle();

                        forbiddenErrorPlaceholderView.setVisibility(View.VISIBLE);
                    }
                }

            });
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views must be looked up before setUiValues and initGallery touch them. Dialog mode is
        // recorded before initGallery, which branches on it for the footer and toolbar.
        View v = inflater.inflate(R.layout.fragment_photo_viewer_actor, container, false);
        getUiVariables(v);
        setUiValues();

        progressBar.setVisibility(View.VISIBLE);

        setIsDialogMode(getDialog() != null);

        setToolbarTitle();

        initGallery();
        return v;
    }

    /**
     * Everything except the progress bar starts hidden. The URL path or the load closure then
     * reveals what applies.
     */
    protected void setUiValues() {
        forbiddenErrorPlaceholderTitle.setText(LocalizationManager.getCoreLocalizedString("ForbiddenError", "Title"));
        forbiddenErrorPlaceholderMessage.setText(LocalizationManager.getCoreLocalizedString("ForbiddenError", "Message"));

        imageGallery.setVisibility(View.GONE);
        imageTitle.setVisibility(View.GONE);
        imageSubtitle.setVisibility(View.GONE);
        pagerTitle.setVisibility(View.GONE);
        footer.setVisibility(View.GONE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Colors for the toolbar and root view are set after the view exists. getView can still
        // return null, hence the check.
        internalToolbar.setBackgroundColor(getResources().getColor(R.color.pva_text_background_color));
        if (getView() != null) {
            getView().setBackgroundColor(getResources().getColor(R.color.pva_background_color));
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        if (isDialogMode()) {
            if (internalToolbar.getMenu() != null)
                internalToolbar.getMenu().clear();

            internalToolbar.inflateMenu(R.menu.menu_pva_download);
            internalToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    return onOptionsItemSelected(menuItem);
                }
            });

            menu = internalToolbar.getMenu();
            ToolbarUtils.setToolbarForegroundColor(internalToolbar, Color.WHITE, getCurrentActivity());
        } else {
            inflater.inflate(R.menu.menu_pva_download, menu);
        }

        downloadItem = menu.getItem(0);

        if (downloadItem == null)
            return;

        downloadItem.setTitle(navigationActor.getActorLocalizedString("Save"));

        // Catalog mode starts with the item hidden, and the load closure shows it once items
        // exist.
        if (!navigationActor.getIsFromUrls()) {
            downloadItem.setVisible(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.menu_pva_download) {
            if (selectedUrl != null && !selectedUrl.isEmpty()) {
                String fileName = URLUtil.guessFileName(selectedUrl, null, "image/jpeg");
                DownloadUtils.download(getCurrentActivity(), selectedUrl, fileName);
                return true;
            }
        }

        if (id == android.R.id.home && isDialogMode()) {
            dismiss();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (imageGallery != null && imageGallery.getItemsCount() != 0) {
            ToolbarUtils.setIsStatusBarColorChanged(true);
            setStatusBarColor(Color.BLACK);
        }
        if (firstItem != null)
            analyticsSendOpenScreen();
        else
            setSendOpenScreenAfterLoad(true);
    }


    @Override
    public void onPause() {
        if (isDialogMode()) {
            restoreStatusBarColor();
        } else {
            if (imageGallery != null && imageGallery.getItemsCount() != 0) {
                ToolbarUtils.setIsStatusBarColorChanged(true);
                setStatusBarColor();
            }
        }

        super.onPause();
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (hidden) {
            restoreCurrentToolbar();
        } else {
            if (imageGallery != null && imageGallery.getItemsCount() != 0) {
                setToolbar();
                ToolbarUtils.setIsStatusBarColorChanged(true);
                setStatusBarColor(Color.BLACK);
            }
            if (firstItem != null)
                analyticsSendOpenScreen();
            else
                setSendOpenScreenAfterLoad(true);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (!isVisibleToUser) {
            restoreCurrentToolbar();
        } else {
            if (imageGallery != null && imageGallery.getItemsCount() != 0) {
                setToolbar();
                ToolbarUtils.setIsStatusBarColorChanged(true);
                setStatusBarColor(Color.BLACK);
            }
            if (firstItem != null)
                analyticsSendOpenScreen();
            else
                setSendOpenScreenAfterLoad(true);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        restoreCurrentToolbar();
    }

    @Nonnull
    @Override
    protected String getScreenTitle() {
        if (screenTitle == null || screenTitle.isEmpty())
            return "-";
        else
            return screenTitle;
    }

    @Override
    protected void setToolbar() {
        if (internalToolbar != null) {
            internalToolbar.setVisibility(View.VISIBLE);
            internalToolbar.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    copyDeeplink(navigationActor);
                    return false;
                }
            });

            if (isDialogMode()) {
                internalToolbar.setNavigationIcon(R.drawable.ic_close_white);
                internalToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismiss();
                    }
                });
            } else {
                if (getCurrentInternalToolbar() != null)
                    getCurrentInternalToolbar().setVisibility(View.GONE);

                setActivityActionBar(internalToolbar);
                if (ToolbarUtils.getDrawerToggle() != null) {
                    ToolbarUtils.getDrawerToggle().setDrawerIndicatorEnabled(false);
                    ToolbarUtils.getDrawerToggle().syncState();
                }
                ToolbarUtils.setNeedResetDrawerToggle(true);
                setNavigationButton();
                setToolbarTitle();
            }
            hideCurrentToolbarShadow();
        }
    }

    /**
     * Runs only when embedded and only when the gallery holds items. It reinstalls the activity's
     * toolbar as the action bar, resets colors and raises the drawer and shadow reset flags for
     * ToolbarUtils.
     */
    private void restoreCurrentToolbar() {
        if (!isDialogMode()) {
            if (imageGallery != null && imageGallery.getItemsCount() != 0) {
                Toolbar currentToolbar = getCurrentInternalToolbar();

                if (currentToolbar != null) {
                    setActivityActionBar(currentToolbar);
                    currentToolbar.setVisibility(View.VISIBLE);
                    setToolbarColor();
                    ToolbarUtils.setIsStatusBarColorChanged(true);
                    setStatusBarColor();
                    if (ToolbarUtils.getDrawerToggle() != null) {
                        ToolbarUtils.getDrawerToggle().setDrawerIndicatorEnabled(false);
                        ToolbarUtils.getDrawerToggle().syncState();
                    }
                    ToolbarUtils.setNeedResetDrawerToggle(true);
                    ToolbarUtils.setNeedRestoreCurrentShadow(true);
                }
            }
        }
    }

    @Override
    protected void getUiVariables(@Nonnull final View view) {
        super.getUiVariables(view);

        imageGallery = (GarnetecImageGallery) view.findViewById(R.id.large_image_gallery_photo_viewer);
        imageTitle = (TextView) view.findViewById(R.id.text_photo_viewer_img_title);
        imageSubtitle = (TextView) view.findViewById(R.id.text_photo_viewer_img_subtitle);
        pagerTitle = (TextView) view.findViewById(R.id.text_photo_viewer_pager_title);
        footer = view.findViewById(R.id.linear_photo_viewer_footer);
        progressBar = view.findViewById(R.id.progress_photo_viewer);

        forbiddenErrorPlaceholderView = view.findViewById(R.id.partial_forbidden_error_placeholder);
        forbiddenErrorPlaceholderTitle = view.findViewById(R.id.text_error_placeholder_title);
        forbiddenErrorPlaceholderMessage = view.findViewById(R.id.text_error_placeholder_message);
    }

    private void initGallery() {
        // URL mode fills the gallery right away. An empty or null list leaves the gallery visible
        // with the progress bar still showing. Catalog mode defers to the actor and the load
        // closure.
        if (navigationActor.getIsFromUrls()) {
            setToolbar();
            if (isDialogMode())
                footer.setVisibility(View.GONE);
            else
                footer.setVisibility(View.VISIBLE);
            pagerTitle.setVisibility(View.VISIBLE);
            imageGallery.setVisibility(View.VISIBLE);
            final List<String> urls = navigationActor.getImageUrls();

            if (urls != null && !urls.isEmpty()) {
                imageGallery.setData(urls, R.drawable.pva_placeholder, R.drawable.pva_item_progress, R.drawable.pva_placeholder, true, R.drawable.ic_refresh_white_36dp, ScalingUtils.ScaleType.CENTER);
                progressBar.setVisibility(View.GONE);

                if (pagerTitle != null) {
                    String text = 1 + " " + navigationActor.getClassLocalizedString(PhotoViewerActor.class, new String[]{"HeaderTitle", "of"}) + " " + urls.size();
                    pagerTitle.setText(text);
                    // In URL mode the download URL is the displayed image URL itself, with no
                    // separate download address.
                    setSelectedUrl(navigationActor.getImageUrls().get(0));
                }

                imageGallery.setOnImageSelectedListener(new GarnetecImageGallery.OnSelectionChangedListener() {
                    @Override
                    public void onSelectionChanged(int previous, int selected) {
                        if (pagerTitle != null) {
                            String text = (selected + 1) + " " + navigationActor.getClassLocalizedString(PhotoViewerActor.class, new String[]{"HeaderTitle", "of"}) + " " + urls.size();
                            pagerTitle.setText(text);
                            setSelectedUrl(navigationActor.getImageUrls().get(selected));
                        }

                    }
                });

                if (navigationActor.getStartIndex() != null) {
                    imageGallery.setCurrentItem(navigationActor.getStartIndex());
                }

                // Updates the save title again in case the menu was built before this point.
                if (downloadItem != null)
                    downloadItem.setTitle(navigationActor.getActorLocalizedString("Save"));
            }
        } else {
            navigationActor.constructPhotoCatalogItems(onPhotoCatalogItemsLoadedClosure);
        }

        // Tapping an image toggles the toolbar, pager title and footer
        imageGallery.setOnItemClickListener(new GarnetecImageGallery.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The toolbar's current visibility decides the toggle, so the pager title and
                // footer always switch with it.
                if (internalToolbar.getVisibility() == View.GONE) {
                    internalToolbar.setVisibility(View.VISIBLE);
                    pagerTitle.setVisibility(View.VISIBLE);

                    footer.setVisibility(View.VISIBLE);
                } else {
                    internalToolbar.setVisibility(View.GONE);
                    pagerTitle.setVisibility(View.GONE);
                    footer.setVisibility(View.GONE);
                }
            }
        });
    }

    private void setFooter(PhotoCatalogItem photoCatalogItem) {
        // screenTitle changes only when the item has a title, so an untitled item keeps the
        // previous item's title for getScreenTitle.
        if (!TextUtils.isEmpty(photoCatalogItem.getTitle())) {
            imageTitle.setText(photoCatalogItem.getTitle());
            screenTitle = photoCatalogItem.getTitle();
            imageTitle.setVisibility(View.VISIBLE);
        } else {
            imageTitle.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(photoCatalogItem.getSubtitle())) {
            imageSubtitle.setText(photoCatalogItem.getSubtitle());
            imageSubtitle.setVisibility(View.VISIBLE);
        } else {
            imageSubtitle.setVisibility(View.GONE);
        }
    }

    private List<String> getImgURLs(List<PhotoCatalogItem> items) {
        List<String> result = new ArrayList<>();

        for (PhotoCatalogItem item : items) {
            // A file id takes priority over the URL. If the backend URI comes back null, the item
            // is dropped even when it has a URL of its own.
            if (item.getImageFileId() != null) {
                Uri imgUri = GarnetecServiceClient.getBackendImageUri(item.getImageFileId(), MAX_IMAGE_SIZE, MAX_IMAGE_SIZE, BackendImageStretch.uniform);

                if (imgUri != null)
                    result.add(imgUri.toString());
            } else if (item.getUrl() != null) {
                result.add(item.getUrl());
            }
        }

        return result;
    }

    /** The items that getImgURLs gives a URL for, so gallery positions match these items. */
    private List<PhotoCatalogItem> getShownItems(List<PhotoCatalogItem> items) {
        List<PhotoCatalogItem> result = new ArrayList<>();

        for (PhotoCatalogItem item : items) {
            // The same rule as getImgURLs is applied one item at a time. For example, A has a file
            // id with a valid URI, B has neither a file id nor a URL, and C has only a URL: the
            // result is [A, C], and gallery position 1 maps to C.
            if (!getImgURLs(Collections.singletonList(item)).isEmpty())
                result.add(item);
        }

        return result;
    }

    private String getDownloadUrl(PhotoCatalogItem item) {
        // File-id items download from the backend's download URL built with the title, not from
        // the sized display URI that getImgURLs builds.
        if (item.getImageFileId() != null)
            return GarnetecServiceClient.getBackendImageDownloadUrl(item.getImageFileId(), item.getTitle());
        return item.getUrl();
    }

    public void setSelectedUrl(String selectedUrl) {
        this.selectedUrl = selectedUrl;
    }
}
