/*
 * Drives a QR scanner screen in one of two modes chosen by the constructor. In webview mode
 * (no-argument constructor), initParams reads the page source and scanner options from JSON. The
 * page is either stored HTML loaded by loadCollectionData or a plain URL. The page's script calls
 * postMessage with "scan" to present this actor modally, and barCodeDetected keeps the first code
 * scanned until the next scan request clears it. In callback mode the supplied closure receives
 * the detected code and the JSON options are not read.
 */
package com.garnetec.core.mvna.navigationactors;

import android.webkit.JavascriptInterface;

import com.garnetec.core.configuration.AppConfigurationManager;
import com.garnetec.core.dal.CollectionManager;
import com.garnetec.core.dal.dto.HtmlPageItem;
import com.garnetec.core.ioc.GarnetecIoC;
import com.garnetec.core.mvna.interfaces.ApplicationLifecycleManager;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewClosure;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.ThreadExecutorManager;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class QRScannerActor extends BaseNavigationActor {

    private static final String TAG = QRScannerActor.class.getSimpleName();

    /**
     * Looked up through getCoreLocalizedString each time the page requests a scan.
     */
    private static final String LOCALIZATION_QR_SCANNER_TITLE_KEY = "WebView.QRScanner.Title";

    public static final String JSON_URL_KEY = "url";
    public static final String JSON_SCHEMA_ID_KEY = "schemaId";
    public static final String JSON_OBJECT_ID_KEY = "objectId";
    public static final String JSON_TITLE_KEY = "title";
    private static final int DELAY_AFTER_SCAN_DEFAULT_MS = 1000;
    public static final String JSON_DELAY_AFTER_SCAN_KEY = "delayAfterScan";
    public static final String JSON_CLOSE_BUTTON_ENABLED_KEY = "closeButtonEnabled";
    public static final String JSON_CAMERA_KEY = "camera";

    /**
     * The only message text that postMessage reacts to.
     */
    public static final String QR_SCAN_MESSAGE = "scan";

    public enum CameraPosition {
        rear,
        front,
    }

    private String configurationCss;
    private ExecuteWithParamOnViewClosure<String> onCodeDetectedClosure;
    /**
     * True only for the no-argument constructor; it decides whether initParams reads the webview
     * parameters.
     */
    private boolean showWebviewMode = false;

    private String sessionFromNativeJson;

    /**
     * Set when the page comes from a stored HTML item (schemaId plus objectId) rather than from a
     * URL.
     */
    private boolean webviewHpaMode = false;

    private String schemaId;
    private String objectId;
    /**
     * Null means a code is still awaited; while it holds a value, barCodeDetected ignores new
     * codes.
     */
    private String detectedBarCode;
    private String url;
    private String title;
    private String pageHtmlBody;
    private Integer delayAfterScan;
    private boolean closeButtonEnabled = true;
    /**
     * These defaults stay in force when the JSON omits closeButtonEnabled or camera.
     */
    private CameraPosition selectedCamera = CameraPosition.rear;

    private ExecuteOnViewClosure onCollectionLoadedClosure;

    /**
     * Clearing the code at creation lets the first detection through.
     */
    public QRScannerActor() {
        super();
        this.showWebviewMode = true;
        setDetectedBarCode(null);
    }

    /**
     * Callback mode: initParams skips all JSON parsing, and detected codes go to this closure.
     */
    public QRScannerActor(ExecuteWithParamOnViewClosure<String> onCodeDetectedClosure){
        super();
        this.onCodeDetectedClosure = onCodeDetectedClosure;
        this.showWebviewMode = false;
    }

    /**
     * Outside webview mode the base result is returned unchanged. In webview mode the id pair wins
     * over url and forces true, while a url alone keeps the base result. With neither present the
     * method logs and returns false. The optional keys are read afterwards in every webview case.
     */
    @Override
    protected boolean initParams() {
        boolean result = super.initParams();
        if(isShowWebviewMode()){
            if (jsonDictionary.containsKey(JSON_SCHEMA_ID_KEY) && jsonDictionary.containsKey(JSON_OBJECT_ID_KEY)) {
                setSchemaId(jsonDictionary.get(JSON_SCHEMA_ID_KEY));
                setObjectId(jsonDictionary.get(JSON_OBJECT_ID_KEY));
                this.webviewHpaMode = true;
                result = true;
            } else if(jsonDictionary.containsKey(JSON_URL_KEY)){
                setUrl(jsonDictionary.get(JSON_URL_KEY));
            } else {
                GarnetecLogger.logError(TAG, "No required parameters");
                result =  false;
            }

            if(jsonDictionary.containsKey(JSON_TITLE_KEY)){
                setTitle(jsonDictionary.get(JSON_TITLE_KEY));
            }

            if(jsonDictionary.containsKey(JSON_DELAY_AFTER_SCAN_KEY) && jsonDictionary.get(JSON_DELAY_AFTER_SCAN_KEY) != null){
                // Integer.parseInt needs a plain base-10 integer. When the key is absent,
                // getDelayAfterScan falls back to 1000 ms.
                setDelayAfterScan(Integer.parseInt(jsonDictionary.get(JSON_DELAY_AFTER_SCAN_KEY)));
            }

            if(jsonDictionary.containsKey(JSON_CLOSE_BUTTON_ENABLED_KEY)){
                // Boolean.parseBoolean yields true only for "true" in any letter case, so any
                // other text disables the close button.
                setCloseButtonEnabled(Boolean.parseBoolean(jsonDictionary.get(JSON_CLOSE_BUTTON_ENABLED_KEY)));
            }

            if(jsonDictionary.containsKey(JSON_CAMERA_KEY)){
                // CameraPosition.valueOf needs the exact constant name, rear or front, and throws
                // IllegalArgumentException for anything else.
                setSelectedCamera(CameraPosition.valueOf(jsonDictionary.get(JSON_CAMERA_KEY)));
            }
        }
        return result;
    }

    /**
     * synchronized together with the isLoadingData flag stops a second call from starting another
     * load while one is running. The flag is cleared inside the runnable on the background thread.
     * The load needs schemaId and objectId, which initParams sets only in HPA mode.
     */
    public synchronized void loadCollectionData(){
        if(!isLoadingData()) {
            setIsLoadingData(true);

            Runnable loadCollectionRunnable = new Runnable() {
                @Override
                public void run() {
                    HtmlPageItem collectionItem = CollectionManager.getItem(HtmlPageItem.class, getSchemaId(), getObjectId(), false);

                    if (collectionItem != null) {
                        // The not-loaded flag is written on both outcomes, so a later successful
                        // load clears an earlier failure.
                        setActorCollectionDataNotLoaded(false);
                        setPageHtmlBody(collectionItem.getHtml());
                    } else {
                        String error = "Collection item not loaded. schemaId:".concat(getSchemaId()).concat(" objectId:").concat(getObjectId());
                        GarnetecLogger.logError(TAG, error);
                        setActorCollectionDataNotLoaded(true);
                    }

                    // The closure fires after both success and failure, and it runs while
                    // isLoadingData is still true.
                    if (onCollectionLoadedClosure != null)
                        onCollectionLoadedClosure.execute();

                    setIsLoadingData(false);
                }
            };

            ThreadExecutorManager.getInstance().submitBackgroundThread(this, loadCollectionRunnable);
        }
    }

    /**
     * Called from the page's JavaScript. A "scan" message resets the detected code so a fresh
     * detection is accepted. It then sets the localized title and asks the root actor from the IoC
     * container to present this actor modally. Other messages are ignored, and nothing is shown if
     * there is no root actor.
     */
    @JavascriptInterface
    public void postMessage(String message) {
        if(message.equals(QR_SCAN_MESSAGE)){
            setDetectedBarCode(null);
            setTitle(getCoreLocalizedString(LOCALIZATION_QR_SCANNER_TITLE_KEY));
            BaseNavigationActor navigationActor = GarnetecIoC.resolve(ApplicationLifecycleManager.class).getRootActor();
            if(navigationActor != null) {
                navigationActor.presentModalActor(this);
            }
        }
    }

    /**
     * Only the first code after a reset is stored and forwarded. Later calls have no effect until
     * setDetectedBarCode(null) runs or a new scan message arrives.
     */
    public void barCodeDetected(String barCode) {
        if(getDetectedBarCode() == null) {
            setDetectedBarCode(barCode);

            if(this.onCodeDetectedClosure != null){
                this.onCodeDetectedClosure.execute(barCode);
            }
        }
    }

    /**
     * Fetched from AppConfigurationManager on first use and cached. It is fetched again while the
     * cached value is null or empty and the manager is initialized. clearSessionFromNativeJson
     * forces a fresh fetch on the next call.
     */
    @Nonnull
    public String getSessionFromNativeJson() {
        if(
                (this.sessionFromNativeJson == null || this.sessionFromNativeJson.isEmpty())
                && AppConfigurationManager.isInitialized()
                ){
            this.sessionFromNativeJson = AppConfigurationManager.getInstance().getSessionFromNativeJson(this);
        }
        return this.sessionFromNativeJson;
    }

    public void clearSessionFromNativeJson(){
        this.sessionFromNativeJson = null;
    }

    /**
     * Caches the common CSS on first use; a null or empty result is fetched again on each call.
     */
    @Nullable
    public String getConfigurationCss() {
        if (this.configurationCss == null || this.configurationCss.isEmpty()) {
            this.configurationCss = getCurrentCommonCSS();
        }
        return this.configurationCss;
    }

    /**
     * When no title was set, the first read stores "" so later reads skip the check.
     */
    @Nonnull
    public String getTitle() {
        if (title == null) {
            title = "";
        }
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDetectedBarCode() {
        return detectedBarCode;
    }

    public void setDetectedBarCode(String detectedBarCode) {
        this.detectedBarCode = detectedBarCode;
    }

    public boolean isShowWebviewMode(){
        return this.showWebviewMode;
    }

    public void setSchemaId(String schemaId) {this.schemaId = schemaId;}

    public String getSchemaId() {
        return schemaId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public boolean isWebviewHpaMode() {
        return webviewHpaMode;
    }

    @Nullable
    public String getPageHtmlBody() {
        return pageHtmlBody;
    }

    public void setPageHtmlBody(@Nullable String pageHtmlBody) {
        this.pageHtmlBody = pageHtmlBody;
    }

    public void setOnCollectionLoadedClosure(ExecuteOnViewClosure onCollectionLoadedClosure) {this.onCollectionLoadedClosure = onCollectionLoadedClosure;}

    public ExecuteOnViewClosure getOnCollectionLoadedClosure() {return onCollectionLoadedClosure;}

    /**
     * The 1000 ms default is written into the field on first read, and later reads return it
     * directly.
     */
    public int getDelayAfterScan() {
        if(delayAfterScan == null){
            delayAfterScan = DELAY_AFTER_SCAN_DEFAULT_MS;
        }
        return delayAfterScan;
    }

    public void setDelayAfterScan(Integer delayAfterScan) {
        this.delayAfterScan = delayAfterScan;
    }

    public void setCloseButtonEnabled(boolean closeButtonEnabled) {
        this.closeButtonEnabled = closeButtonEnabled;
    }

    public boolean getCloseButtonEnabled() {
        return closeButtonEnabled;
    }

    public void setSelectedCamera(CameraPosition selectedCamera) {
        this.selectedCamera = selectedCamera;
    }

    public CameraPosition getSelectedCamera() {
        return selectedCamera;
    }
}
