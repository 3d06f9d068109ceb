/*
 * Builds, without sending, the HTTP requests the app makes to its backend, and the image and file
 * download URIs it needs. Each static factory creates a RestServiceRequest with a path and an
 * HttpMethod, usually applies setDefaultJsonPostHeaders, and adds query parameters through
 * addParameter or addArrayParameter. Where a call has a body, the factory attaches UTF-8 JSON
 * bytes, or a multipart body for uploads. Relative paths go through makeUrl, which resolves them
 * against a cached base URL built from the configured server base URL and project name. Call
 * clearBaseUrl after that configuration changes so the next request picks it up; only the
 * analytics request uses its own absolute URL.
 */
package com.garnetec.core.sal;

import android.net.Uri;
import android.text.TextUtils;

import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.configuration.AppConfigurationManager;
import com.garnetec.core.configuration.dto.Installation;
import com.garnetec.core.dal.dto.MessengerRoomItem;
import com.garnetec.core.eventmemberships.dto.EventMemberships;
import com.garnetec.core.sal.dto.BackendImageStretch;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.comments.CommentsManager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Holds only static members, so callers use the factory methods directly and never need an
 * instance.
 */
public final class GarnetecServiceClient {
    private static final String TAG = GarnetecServiceClient.class.getSimpleName();

    /**
     * Store names callers pass to postFileRequest; postAttachmentFileRequest writes the
     * messengerFile value as a string literal rather than through this constant.
     */
    public static final String FILE_STORE_GENERAL = "general";
    public static final String FILE_STORE_USER_PROFILES_PHOTO = "userProfilesPhoto";
    public static final String FILE_STORE_MESSENGER_FILE = "messengerFile";

    public static String ITEMS_COUNT_HEADER = "X-Garnetec-TotalItems";

    /**
     * Shared serializer used for installations and comment text; the room-member and room-creation
     * builders create their own Gson for int arrays instead.
     */
    private static Gson gson = new Gson();

    /**
     * Lazily built cache of the server base plus project segment; it stays null until a build
     * succeeds and is reset only by clearBaseUrl.
     */
    private static URL baseUrl = null;
    /**
     * Builds the base URL on first use and then returns the cached value, so configuration changes
     * are ignored until clearBaseUrl runs. The result is null if the configured server URL cannot
     * be parsed.
     */
    public static URL getBaseUrl() {
        if(baseUrl == null) {
            try {
                URL serverBaseUrl = new URL(AppConfigurationManager.getInstance().getServerBaseUrl());
                // The trailing slash keeps the project as a directory for later relative
                // resolution. For example, a server base ending in api/ with project demo gives
                // api/demo/, and makeUrl("app/updates") then yields api/demo/app/updates. The
                // configured server base also needs its own trailing slash, or URL resolution
                // replaces its last segment with the project name.
                baseUrl = new URL(serverBaseUrl, AppConfigurationManager.getInstance().getProjectName() + "/");
            } catch (MalformedURLException e) {
                // On failure baseUrl is left null and the method returns null; the next call tries
                // to build it again.
                GarnetecLogger.logError(TAG, "Make URL exception:" + e.getMessage());
            }
        }
        return baseUrl;
	}

    /**
     * Forces the next getBaseUrl call to rebuild the base from the current server URL and project
     * name.
     */
    public static void clearBaseUrl(){
        baseUrl = null;
    }

	/**
	 * Resolves a path relative to the base URL. When the base is null, a relative path has no
	 * protocol, so the URL constructor throws and the fallback also returns null.
	 * getBackendImageUri and getBackendFileUri check for that null.
	 */
	public static URL makeUrl(String path) {
		URL resultUrl;
		try {
			resultUrl = new URL(getBaseUrl(), path);
		} catch (MalformedURLException e) {
			GarnetecLogger.logError(TAG, "Make URL exception:" + e.getMessage());
			// The fallback is the bare base URL, so a malformed path yields a request aimed at the
			// project root rather than an exception.
			resultUrl = getBaseUrl();
		}
		return resultUrl;
	}

    @Nonnull
    public static RestServiceRequest setGarnetecDefaultHeaders(@Nonnull RestServiceRequest request) {
        return request.addHeaders(new HashMap<>());
    }

    @Nonnull
    public static RestServiceRequest getConfigurationRequest() {
        // Sets only these three headers and does not call setDefaultJsonPostHeaders, unlike most
        // builders here. The anonymous map reads platform and version from configuration each time
        // the request is built.
        RestServiceRequest request = new RestServiceRequest(makeUrl("app/appropriateConfiguration"), HttpMethod.Get);
        request.addHeaders(new HashMap<String, String>() {{
            put("Accept", "application/json");
            put("X-Garnetec-Platform", AppConfigurationManager.getInstance().getPlatform());
            put("X-Garnetec-Version", AppConfigurationManager.getInstance().getAppVersion());
        }});

        return request;
    }

    /**
     * Requests app updates since lastUpdatedAt. Platform, version and the caller's language travel
     * as headers; the timestamp, the forced flag and the configuration id travel as query
     * parameters.
     */
    @Nonnull
    public static RestServiceRequest getAppUpdatesRequest(@Nullable String currentConfigurationId,
                                                          String lastUpdatedAt,
                                                          @Nonnull String currentLanguage,
                                                          @Nonnull boolean forcedId) {

        RestServiceRequest request = new RestServiceRequest(makeUrl("app/updates"), HttpMethod.Get);

        request.addHeaders(new HashMap<String, String>() {{
            put("Accept", "application/json");
            put("X-Garnetec-Platform", AppConfigurationManager.getInstance().getPlatform());
            put("X-Garnetec-Version", AppConfigurationManager.getInstance().getAppVersion());
            put("X-Garnetec-Language", currentLanguage);
        }});

        // forcedId is turned into the literal strings true or false. lastUpdatedAt and
        // currentConfigurationId are passed to addParameter as given, even when null or empty,
        // unlike the filtered optional parameters elsewhere in this class.
        request.addParameter("lastUpdatedAt", lastUpdatedAt)
                .addParameter("forcedId", forcedId ? "true" : "false")
                .addParameter("configurationId", currentConfigurationId);
        return request;
    }

    @Nonnull
    public static RestServiceRequest postInstallationRequest(@Nullable Installation installation) {
        // POSTs the serialized installation as the whole body; no query parameters are added.
        RestServiceRequest request = new RestServiceRequest(makeUrl("installations"), HttpMethod.Post);
        request.setDefaultJsonPostHeaders();
        String installJson = gson.toJson(installation, Installation.class);
        // String.getBytes uses the platform default charset, which on Android is UTF-8, matching
        // the declared content type.
        byte[] content = installJson.getBytes();
        request.setContentType(MediaType.parse("application/json; charset=utf-8"));
        request.setContent(content);
        return request;
    }

    @Nonnull
    public static RestServiceRequest putInstallationRequest(@Nonnull String installationId,
                                                            @Nullable Installation installation) {
        // The installation id becomes the last path segment, and the same Installation
        // serialization as postInstallationRequest is sent with HttpMethod.Update.
        RestServiceRequest request = new RestServiceRequest(makeUrl("installations/" + installationId), HttpMethod.Update);
        request.setDefaultJsonPostHeaders();

        String installPostBody = gson.toJson(installation, Installation.class).toString();
        byte[] content = installPostBody.getBytes();
        request.setContentType(MediaType.parse("application/json; charset=utf-8"));
        request.setContent(content);
        return request;
    }

    @Nonnull
    public static RestServiceRequest changeChannelRequest(@Nonnull String installationId,
                                                            @Nonnull String channel,
                                                            boolean subscribe) {
        // Uses the v2 installations path, and the body carries a single channel entry instead of a
        // full installation.
        RestServiceRequest request = new RestServiceRequest(makeUrl("v2/installations/" + installationId), HttpMethod.Update);
        // The flag is written as a quoted string, not a JSON boolean. For example, channel news
        // with subscribe true gives {"channels":{"news":"true"}}.
        String body = "{\"channels\":{\""+channel+"\":\""+subscribe+"\"}}";
        request.setDefaultJsonPostHeaders();
        request.setContentType(MediaType.parse("application/json; charset=utf-8"));
        request.setContent(body.getBytes());
        return request;
    }

    @Nonnull
    public static RestServiceRequest refreshSession(@Nonnull String refreshToken) {
        RestServiceRequest request = new RestServiceRequest(makeUrl("login/byToken"), HttpMethod.Post);
        request.setDefaultJsonPostHeaders();

        // The body is a bare JSON string holding the refresh token, e.g. token abc is sent as "abc"
        // including the quotes.
        String json = "\"" + refreshToken + "\"";
        byte[] content = (json).getBytes();
        request.setContentType(MediaType.parse("application/json; charset=utf-8"));
        request.setContent(content);

        return request;
    }

    @Nonnull
    public static RestServiceRequest loginAsAnonymous(@Nonnull String pushInstallationId){
        // Sends the push installation id as a bare quoted JSON string, the same body shape
        // refreshSession uses for its token.
        RestServiceRequest request = new RestServiceRequest(makeUrl("login/anonymous"), HttpMethod.Post);
        request.setDefaultJsonPostHeaders();
        String json = "\"" + pushInstallationId + "\"";
        byte[] content = (json).getBytes();
        request.setContentType(MediaType.parse("application/json; charset=utf-8"));
        request.setContent(content);
        return request;
    }

    @Nonnull
    public static RestServiceRequest loadCollectionUpdates(final @Nonnull String collectionName){
        // Delegates with a null timestamp, so the request carries no lastUpdatedAt parameter.
        return loadCollectionUpdates(collectionName, null);
    }

    @Nonnull
    public static RestServiceRequest loadCollectionUpdates(final @Nonnull String collectionName, @Nullable String lastUpdatedAt){
        RestServiceRequest request = new RestServiceRequest(makeUrl("objects/" + collectionName + "/updates"), HttpMethod.Get);
        request.setDefaultJsonPostHeaders();

        // Null and empty timestamps are treated alike: in both cases the parameter is left off.
        if (lastUpdatedAt != null && !lastUpdatedAt.isEmpty()) {
            request.addParameter("lastUpdatedAt", lastUpdatedAt);
        }
        return request;
    }

    @Nonnull
    public static RestServiceRequest loadCollectionItem(final @Nonnull String collectionName, final @Nonnull String objectId){
        // The collection name and object id form two path segments, for example objects/news/17
        // for collection news and id 17.
        RestServiceRequest request = new RestServiceRequest(makeUrl("objects/" + collectionName + "/" + objectId), HttpMethod.Get);
        request.setDefaultJsonPostHeaders();
        return request;
    }

    @Nonnull
    public static RestServiceRequest loadCollectionWithQuery(final @Nonnull String collectionName){
        // This builder attaches no content, so any query body has to be set on the returned
        // request before it is sent.
        RestServiceRequest request = new RestServiceRequest(makeUrl("objects/" + collectionName + "/query"), HttpMethod.Post);
        request.setDefaultJsonPostHeaders();
        return request;
    }

    @Nonnull
    public static RestServiceRequest loadCollectionWithBatchQuery(final @Nonnull String collectionName){
        // Like loadCollectionWithQuery, but aimed at the batch/query sub-path, and it also carries
        // no body.
        RestServiceRequest request = new RestServiceRequest(makeUrl("objects/" + collectionName + "/batch/query"), HttpMethod.Post);
        request.setDefaultJsonPostHeaders();
        return request;
    }

    @Nonnull
    public static RestServiceRequest getSessionRequest() {
        // Fetches the session for the current caller; sessions/own names no user id, so
        // identification rests on whatever the default headers carry.
        RestServiceRequest request = new RestServiceRequest(makeUrl("sessions/own"), HttpMethod.Get);
        request.setDefaultJsonPostHeaders();
        return request;
    }

    public static RestServiceRequest updateInstallationInSessionRequest(String pushInstallationId){
        RestServiceRequest request = new RestServiceRequest(makeUrl("sessions"), HttpMethod.Update);
        request.setDefaultJsonPostHeaders();
        // The id is concatenated into the body, for example id X gives {"installId": "X"}.
        String json = "{\"installId\": \"" + pushInstallationId + "\"}";
        byte[] content = (json).getBytes();
        request.setContentType(MediaType.parse("application/json; charset=utf-8"));
        request.setContent(content);
        return request;
    }

    @Nonnull
    public static RestServiceRequest getUserProfileRequest(String searchUrl) {
        // searchUrl is inserted between users/ and /profiles as given, so 42 becomes
        // users/42/profiles, and any slashes in it add further path segments.
        RestServiceRequest request = new RestServiceRequest(makeUrl("users/" + searchUrl + "/profiles"), HttpMethod.Get);
        request.setDefaultJsonPostHeaders();
        return request;
    }

    @Nonnull
    public static RestServiceRequest getUserLogoutRequest() {
        // Logout is sent as a GET with no body.
        RestServiceRequest request = new RestServiceRequest(makeUrl("logout"), HttpMethod.Get);
        request.setDefaultJsonPostHeaders();
        return request;
    }

    @Nonnull
    public static RestServiceRequest updateCollectionObjectRequest(final @Nonnull String collectionId,
                                                                   final @Nonnull String objectId,
                                                                   final @Nonnull String objectJson){
        // objectJson is sent byte for byte; the caller is responsible for producing valid JSON.
        RestServiceRequest request = new RestServiceRequest(makeUrl("objects/" + collectionId + "/" + objectId), HttpMethod.Update);

        request.setDefaultJsonPostHeaders();
        byte[] content = objectJson.getBytes();
        request.setContentType(MediaType.parse("application/json; charset=utf-8"));
        request.setContent(content);
        return request;
    }

    @Nonnull
    public static RestServiceRequest createCollectionObjectRequest(final @Nonnull String collectionId, final @Nonnull String objectJson){
        // Creates an object by POSTing to the collection path itself; the new object has no id in
        // the URL.
        RestServiceRequest request = new RestServiceRequest(makeUrl("objects/" + collectionId), HttpMethod.Post);

        request.setDefaultJsonPostHeaders();
        byte[] content = objectJson.getBytes();
        request.setContentType(MediaType.parse("application/json; charset=utf-8"));
        request.setContent(content);
        return request;
    }

    @Nonnull
    public static RestServiceRequest deleteCollectionObjectRequest(final @Nonnull String collectionId, final @Nonnull String objectId){
        // Uses the same objects/collection/id path as updateCollectionObjectRequest, differing
        // only in the Delete method and the lack of a body.
        RestServiceRequest request = new RestServiceRequest(makeUrl("objects/" + collectionId + "/" + objectId), HttpMethod.Delete);
        request.setDefaultJsonPostHeaders();
        return request;
    }

    public static RestServiceRequest createMessengerRoomCreationRequest (@Nullable String title,
                                                                        @Nullable String description,
                                                                        @Nonnull MessengerRoomItem.MessengerRoomType roomType,
                                                                        @Nonnull int[] initialIds
    ){
        // Posts a new room whose body is assembled key by key, so absent optional values are left
        // out rather than sent as null.
        RestServiceRequest request = new RestServiceRequest(makeUrl("v2/messenger/rooms"), HttpMethod.Post);

        JsonObject json = new JsonObject();
        // The description is sent under the key subtitle; null and empty values for title or
        // description are both skipped.
        if (title != null && !title.isEmpty()) json.addProperty("title", title);
        if (description != null && !description.isEmpty()) json.addProperty("subtitle", description);
        // The int array becomes a JSON number array, for example {3, 7} gives [3,7]; an empty
        // array gives [].
        json.add("members", new Gson().toJsonTree(initialIds));
        // The room type is sent as the enum's toString text.
        json.addProperty("type", roomType.toString());

        request.setDefaultJsonPostHeaders();
        request.setContentType(MediaType.parse("application/json; charset=utf-8"));
        request.setContent(json.toString().getBytes());
        return request;
    }

    public static RestServiceRequest createLeaveRoomsRequest (String room){
        // Sent as Update with no body, unlike createRemoveRoomsMemberRequest, which lists member
        // ids in a Delete body.
        RestServiceRequest request = new RestServiceRequest(makeUrl("v2/messenger/rooms/" + room + "/members/remove"), HttpMethod.Update);

        request.setDefaultJsonPostHeaders();
        return request;
    }

    public static RestServiceRequest createJoinRoomsRequest (String roomId){
        // The counterpart of createLeaveRoomsRequest on the members/add sub-path, also without a
        // body.
        RestServiceRequest request = new RestServiceRequest(makeUrl("v2/messenger/rooms/" + roomId + "/members/add"), HttpMethod.Update);

        request.setDefaultJsonPostHeaders();
        return request;
    }

    public static RestServiceRequest createMessengerRoomsUpdatesRequest (
                                                                         @Nullable List<String> roomsIds,
                                                                         @Nullable String lastUpdate
                                                                         ){
        // Fetches room updates, optionally limited to certain rooms and to changes after
        // lastUpdate.
        RestServiceRequest request = new RestServiceRequest(makeUrl("v2/messenger/rooms/updates"), HttpMethod.Get);
        request.setDefaultJsonPostHeaders();

        if (roomsIds != null && !roomsIds.isEmpty()) {
            // The list is copied into an array and passed to addArrayParameter under groupIds;
            // null or empty lists add nothing.
            request.addArrayParameter("groupIds", roomsIds.toArray(new String[roomsIds.size()]));
        }
        if (lastUpdate != null && !lastUpdate.isEmpty()) request.addParameter("lastUpdatedAt", lastUpdate);
        return request;
    }

    public static RestServiceRequest createMessengerAvailableRoomsRequest (@Nullable List<String> roomsIds,
                                                                           @Nonnull MessengerRoomItem.MessengerRoomType roomType,
                                                                           @Nonnull Integer take,
                                                                           @Nonnull Integer skip
    ){
        // Lists rooms the caller is not a member of, page by page.
        RestServiceRequest request = new RestServiceRequest(makeUrl("v2/messenger/rooms"), HttpMethod.Get);
        request.setDefaultJsonPostHeaders();

        if (roomsIds != null && !roomsIds.isEmpty()) {
            request.addArrayParameter("groupIds", roomsIds.toArray(new String[roomsIds.size()]));
        }

        request.addParameter("type", roomType.toString());
        // isMember is fixed to false, so this builder only asks for rooms to join.
        request.addParameter("isMember", "false");
        // Only channel-type rooms get the extra membersCountSortAsc=false parameter.
        if (roomType == MessengerRoomItem.MessengerRoomType.channel){
            request.addParameter("membersCountSortAsc", "false");
        }
        // take and skip are required, since toString is called on both; take 20 with skip 40 asks
        // for the third page of twenty.
        request.addParameter("take", take.toString());
        request.addParameter("skip", skip.toString());
        return request;
    }

    public static RestServiceRequest createGetRoomsMembersRequest(@Nullable String roomId){
        // The members sub-path is shared with the add and remove builders; the HTTP method selects
        // the action, with Get listing, Post adding and Delete removing.
        RestServiceRequest request = new RestServiceRequest(makeUrl("v2/messenger/rooms/" + roomId + "/members"), HttpMethod.Get);

        request.setDefaultJsonPostHeaders();
        return request;
    }

    public static RestServiceRequest createSearchRoomsMembersRequest(@Nonnull String roomId){
        // POSTs to members/query with no body, so any search criteria must be set on the returned
        // request.
        RestServiceRequest request = new RestServiceRequest(makeUrl("v2/messenger/rooms/" + roomId + "/members/query"), HttpMethod.Post);

        request.setDefaultJsonPostHeaders();
        return request;
    }

    public static RestServiceRequest createRemoveRoomsMemberRequest(@Nullable String roomId, int[] ids){
        RestServiceRequest request = new RestServiceRequest(makeUrl("v2/messenger/rooms/" + roomId + "/members"), HttpMethod.Delete);

        request.setDefaultJsonPostHeaders();
        // The ids are serialized as a JSON number array, for example {4, 9} gives [4,9], and sent
        // as the body of the Delete.
        String json = new Gson().toJson(ids);
        request.setContentType(MediaType.parse("application/json; charset=utf-8"));
        request.setContent(json.getBytes());
        return request;
    }

    public static RestServiceRequest createAddRoomsMemberRequest(@Nullable String roomId, int[] ids){
        RestServiceRequest request = new RestServiceRequest(makeUrl("v2/messenger/rooms/" + roomId + "/members"), HttpMethod.Post);

        request.setDefaultJsonPostHeaders();
        String json = new Gson().toJson(ids);
        request.setContentType(MediaType.parse("application/json; charset=utf-8"));
        request.setContent(json.getBytes());
        return request;
    }

    public static RestServiceRequest loadMessagesRequest(@Nonnull String roomId,
                                                         @Nullable String lastMessageID,
                                                         @Nullable Boolean newer,
                                                         @Nullable Integer take) {
        // The room id fills the %s placeholder as the last path segment.
        RestServiceRequest request = new RestServiceRequest(makeUrl(String.format("v2/messenger/message/list/%s", roomId)), HttpMethod.Get);
        request.setDefaultJsonPostHeaders();

        // Without a lastMessageID the request has no anchor message and carries only the take and
        // direction parameters, if any.
        if(lastMessageID != null && !lastMessageID.isEmpty())
            request.addParameter("lastMessageID", lastMessageID);

        // take is sent only when positive; null, 0 and negative values leave the page size to the
        // server.
        if(take != null && take > 0)
            request.addParameter("take", take.toString());

        // direction=newer is added only for Boolean.TRUE; false and null both omit the parameter.
        if(newer != null && newer)
            request.addParameter("direction", "newer");

        return request;
    }

    public static RestServiceRequest loadInitMessagesRequest(String roomId, @Nullable String lastMessageAt) {
        // Uses the initial sub-path of the same message list, with an optional lastMessageAt
        // timestamp instead of a message id.
        RestServiceRequest request = new RestServiceRequest(makeUrl(String.format("v2/messenger/message/list/%s/initial", roomId)), HttpMethod.Get);
        request.setDefaultJsonPostHeaders();

        if(lastMessageAt != null && !lastMessageAt.isEmpty())
            request.addParameter("lastMessageAt", lastMessageAt);
        return request;
    }

    public static RestServiceRequest messengerSocketRequest() {
        // Builds the messenger socket request from current global state, so it should be built
        // after authentication has produced a session id.
        RestServiceRequest request = new RestServiceRequest(makeUrl("messenger/socket"), HttpMethod.Get);

        AppConfigurationManager appConfigurationManager = AppConfigurationManager.getInstance();
        AuthenticationManager authenticationManager = AuthenticationManager.getInstance();

        String sessionId = authenticationManager.getSessionId();
        String language = appConfigurationManager.getSelectedLanguage();

        // The session id and selected language travel as query parameters, not as headers.
        request.addParameter("sessionId", sessionId);
        request.addParameter("language", language);

        request.setDefaultJsonPostHeaders();
        // Platform and version headers are added after the default JSON headers; there is no
        // Accept or language header here, unlike getAppUpdatesRequest.
        request.addHeaders(new HashMap<String, String>() {{
            put("X-Garnetec-Platform", AppConfigurationManager.getInstance().getPlatform());
            put("X-Garnetec-Version", AppConfigurationManager.getInstance().getAppVersion());
        }});

        return request;
    }

    @Nonnull
    public static RestServiceRequest updateMessengerRoomRequest(@Nonnull String groupId, @Nonnull String dataJson){
        // dataJson is sent unchanged as the body of an Update to the room path.
        RestServiceRequest request = new RestServiceRequest(makeUrl("v2/messenger/rooms/" + groupId), HttpMethod.Update);
        request.setDefaultJsonPostHeaders();
        byte[] content = dataJson.getBytes();
        request.setContentType(MediaType.parse("application/json; charset=utf-8"));
        request.setContent(content);
        return request;
    }

    @Nonnull
    public static RestServiceRequest deleteMessengerRoomRequest(@Nonnull String groupId){
        // Deleting a room is an Update on the clearHistoryAndDelete sub-path, not an HTTP Delete,
        // and it carries no body.
        RestServiceRequest request = new RestServiceRequest(makeUrl("v2/messenger/rooms/" + groupId + "/clearHistoryAndDelete"), HttpMethod.Update);
        request.setDefaultJsonPostHeaders();
        return request;
    }

    @Nonnull
    public static RestServiceRequest deleteMessengerMessageRequest(@Nonnull String messageId){
        // This path has no v2 prefix, unlike the room builders above.
        RestServiceRequest request = new RestServiceRequest(makeUrl("messenger/message/" + messageId), HttpMethod.Delete);
        request.setDefaultJsonPostHeaders();
        return request;
    }

    @Nonnull
    public static RestServiceRequest getFavoritesRequest() {
        // Fetches favorites updates with no timestamp parameter.
        RestServiceRequest request = new RestServiceRequest(makeUrl("favorites/updates"), HttpMethod.Get);
        request.setDefaultJsonPostHeaders();
        return request;
    }

    @Nonnull
    public static RestServiceRequest getRatingsRequest(@Nonnull String collectionId, final @Nonnull String[] ids) {
        // Body is a JSON array of the quoted ids.
        RestServiceRequest request = new RestServiceRequest(makeUrl("ratings/" + collectionId + "/query"), HttpMethod.Post);
        request.setContentType(MediaType.parse("application/json; charset=utf-8"));
        StringBuilder postContent = new StringBuilder();
        postContent.append("[");
        // Each id is appended in quotes followed by a comma, so {"a","b"} first gives ["a","b",
        // before the last character is removed.
        for (String id : ids){
            postContent.append("\"")
                    .append(id)
                    .append("\",");
        }
        // Removing the last character drops the trailing comma; this relies on ids holding at
        // least one entry.
        postContent.deleteCharAt(postContent.length() - 1);
        postContent.append("]");
        request.setContent(postContent.toString().getBytes());

        request.setDefaultJsonPostHeaders();

        return request;
    }

    @Nonnull
    public static RestServiceRequest postRatingsRequest(@Nonnull String collectionId, @Nonnull String objectId, @Nullable Integer rating) {
        RestServiceRequest request = new RestServiceRequest(makeUrl("ratings/" + collectionId + "/" + objectId), HttpMethod.Post);
        request.setDefaultJsonPostHeaders();
        request.setContentType(MediaType.parse("application/json; charset=utf-8"));
        // The body is the bare number, for example 4, or the literal null when no rating is given.
        request.setContent(rating != null ? rating.toString().getBytes() : "null".getBytes());

        return request;
    }

    @Nonnull
    public static RestServiceRequest createFavoriteRequest(final @Nonnull String collectionId, final @Nonnull String objectId){
        RestServiceRequest request = new RestServiceRequest(makeUrl("favorites/" + collectionId + "/" + objectId), HttpMethod.Post);
        request.setDefaultJsonPostHeaders();
        request.setContentType(MediaType.parse("application/json; charset=utf-8"));
        // The request is given an explicit null content; the collection and object in the path
        // identify what is favorited.
        request.setContent(null);
        return request;
    }

    @Nonnull
    public static RestServiceRequest deleteFavoriteRequest(final @Nonnull String collectionId, final @Nonnull String objectId){
        // Same path as createFavoriteRequest, with Delete and no content.
        RestServiceRequest request = new RestServiceRequest(makeUrl("favorites/" + collectionId + "/" + objectId), HttpMethod.Delete);
        request.setDefaultJsonPostHeaders();
        return request;
    }

    @Nullable
    public static Uri getBackendImageUri(@Nonnull String imageId, @Nullable Integer width, @Nullable Integer height){
        // Uses uniformToFill as the stretch whenever the caller does not pick one.
        return getBackendImageUri(imageId, width, height, BackendImageStretch.uniformToFill);
    }

    //==========================================================================
    /**
     * Gets the download url for the backend image file
     *
     * @param {String} imageId - the image ID
     * @param {String} fileName - the file name
     *
     * @return {String} The download content url.
     */
    @Nonnull
    public static String getBackendImageDownloadUrl(@Nonnull String imageId, @Nonnull String fileName) {
        return makeUrl("images/" + imageId + "/download/" + fileName).toString();
    }

    @Nullable
    public static Uri getBackendImageUri(@Nonnull String imageId, @Nullable Integer width, @Nullable Integer height, @Nullable BackendImageStretch stretch){
        // Builds a relative path with a query string. For example, id img1 with width 200, no
        // height and uniformToFill gives images/img1/download?width=200&stretch=uniformToFill.
        StringBuilder urlString = new StringBuilder();
        urlString.append("images/").append(imageId).append("/").append("download?");
        // Width and height each end with an ampersand, so with no stretch the string ends in a
        // trailing ampersand, and with nothing at all it ends in download?.
        if (width != null){
            urlString.append("width=").append(width).append("&");
        }
        if (height != null){
            urlString.append("height=").append(height).append("&");
        }
        if (stretch != null){
            // The stretch is written with name(), the enum constant's declared name.
            urlString.append("stretch=").append(stretch.name());
        }
        URL tempUrl = makeUrl(urlString.toString());
        // makeUrl returns null when no base URL can be built, and this method then returns null
        // instead of throwing.
        if (tempUrl == null){
            return null;
        }
        return Uri.parse(tempUrl.toString());
    }

    @Nullable
    public static Uri getBackendFileUri(@Nonnull String fileId){
        StringBuilder urlString = new StringBuilder();
        // Builds files/<id>/download? with an empty query and returns null under the same
        // condition as getBackendImageUri.
        urlString.append("files/")
                .append(fileId)
                .append("/download?");

        URL tempUrl = makeUrl(urlString.toString());
        if (tempUrl == null){
            return null;
        }
        return Uri.parse(tempUrl.toString());
    }

    @Nonnull
    public static RestServiceRequest postFileRequest(@Nonnull String fileName, String fileStore) {
        // Registers a file record before any bytes are sent; uploadFileRequest later sends the
        // bytes to files/<fileId>/upload for an existing file id.
        RestServiceRequest request = new RestServiceRequest(makeUrl("files"), HttpMethod.Post);
        request.setDefaultJsonPostHeaders();
        request.setContentType(MediaType.parse("application/json; charset=utf-8"));

        // fileStore must be non-null, since equals is called on it. Only the profile-photo and
        // messenger-file stores are passed on; any other value, including FILE_STORE_GENERAL,
        // omits fileStore.
        if (fileStore.equals(FILE_STORE_USER_PROFILES_PHOTO) || fileStore.equals((FILE_STORE_MESSENGER_FILE))){
            request.addParameter("fileStore", fileStore);
        }

        // Grants read access through an upper-case READ key, while postAttachmentFileRequest uses
        // lower-case keys.
        JsonObject rights = new JsonObject();
        rights.addProperty("READ", true);

        JsonObject json = new JsonObject();
        json.addProperty("name", fileName);
        json.addProperty("isFile", true);
        json.add("rights", rights);
        json.addProperty("shareStatus", "shared");

        // For example, file a.png gives
        // {"name":"a.png","isFile":true,"rights":{"READ":true},"shareStatus":"shared"}.
        request.setContent(json.toString().getBytes());

        return request;
    }

    @Nonnull
    public static RestServiceRequest deleteFileRequest(@Nonnull String fileId) {
        RestServiceRequest request = new RestServiceRequest(makeUrl("files/" + fileId), HttpMethod.Delete);
        request.setDefaultJsonPostHeaders();
        // markupAsDeleted is always false on this call.
        request.addParameter("markupAsDeleted", "false");

        return request;
    }

    @Nonnull
    public static RestServiceRequest postAttachmentFileRequest(@Nonnull String fileName, @Nullable String groupId) {
        // Registers a messenger attachment record; the fileStore parameter is always messengerFile
        // here.
        RestServiceRequest request = new RestServiceRequest(makeUrl("files"), HttpMethod.Post);
        request.setDefaultJsonPostHeaders();
        request.setContentType(MediaType.parse("application/json; charset=utf-8"));
        request.addParameter("fileStore", "messengerFile");

        JsonObject rights = new JsonObject();
        // With a group id the read right is scoped to that room, for example g42 gives
        // {"read.room.g42":true}; without one the key is plain read.
        if (groupId != null) {
            rights.addProperty("read.room." + groupId, true);
        } else {
            rights.addProperty("read", true);
        }

        JsonObject json = new JsonObject();
        json.addProperty("name", fileName);
        json.addProperty("isFile", true);
        json.add("rights", rights);
        // Attachments are marked local, whereas postFileRequest marks files shared.
        json.addProperty("shareStatus", "local");

        request.setContent(json.toString().getBytes());

        return request;
    }


    @Nonnull
    public static RestServiceRequest uploadFileRequest(@Nonnull String fileId, @Nonnull String fileName,
                                                @Nonnull byte[] fileBytes, MediaType mediaType) {
        // Sends the bytes of an already-registered file id as a multipart form upload.
        RestServiceRequest request = new RestServiceRequest(makeUrl("files/" + fileId + "/upload"), HttpMethod.Post);
        request.setDefaultJsonPostHeaders();
        request.setContentType(MediaType.parse("multipart/form-data; charset=utf-8"));

        try {
            // The form has a single part named file; its file name is URL-encoded, so my file.png
            // becomes my+file.png.
            MultipartBody multipartBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("file", URLEncoder.encode(fileName, "utf-8"),
                    RequestBody.create(mediaType, fileBytes))
                    .build();
            request.setMultipartContent(multipartBody);
        } catch (Exception ex) {GarnetecLogger.logError(TAG, ex);}

        return request;
    }

    @Nonnull
    public static RestServiceRequest createUserActivityRequest (@Nonnull List<Integer> ids){
        // Body is a JSON array of user ids; ids must not be empty, because the single-element
        // branch reads ids.get(0).
        RestServiceRequest request = new RestServiceRequest(makeUrl("users/activity/query"), HttpMethod.Post);

        String json = "";
        if (ids.size() > 1) {
            // TextUtils.join separates the ids with comma and space, so [5, 8] is sent for ids 5
            // and 8.
            json = "[" + TextUtils.join(", ", ids) + "]";
        } else {
            json = "[" + String.valueOf(ids.get(0)) + "]";
        }
        request.setDefaultJsonPostHeaders();
        request.setContentType(MediaType.parse("application/json; charset=utf-8"));
        request.setContent(json.getBytes());
        return request;
    }

    @Nonnull
    public static RestServiceRequest getBadgesCountRequest() {
        // Fetches the badge count for the current user with no parameters.
        RestServiceRequest request = new RestServiceRequest(makeUrl("users/badgesCount"), HttpMethod.Get);
        request.setDefaultJsonPostHeaders();

        return request;
    }

    @Nonnull
    public static RestServiceRequest getNotificationsCountRequest() {
        // Fetches the notification count with no parameters.
        RestServiceRequest request = new RestServiceRequest(makeUrl("notifications/count"), HttpMethod.Get);
        request.setDefaultJsonPostHeaders();
        return request;
    }

    @Nonnull
    public static RestServiceRequest getMarkNotificationsAsReadRequest(@Nullable String lastUpdatedAt, @Nullable String deepLink){
        // Marks notifications as read with an Update that carries no body; its scope comes only
        // from the query parameter chosen below.
        RestServiceRequest request = new RestServiceRequest(makeUrl("notifications/markAsRead"), HttpMethod.Update);

        request.setDefaultJsonPostHeaders();

        // lastUpdatedAt wins when both are given. deepLink is sent only when lastUpdatedAt is null
        // or empty, and with neither no parameter is added.
        if (lastUpdatedAt != null && !lastUpdatedAt.isEmpty()) {
            request.addParameter("lastUpdatedAt", lastUpdatedAt);
        } else if (deepLink != null && !deepLink.isEmpty()){
            request.addParameter("deepLink", deepLink);
        }
        return request;
    }

    @Nonnull
    public static RestServiceRequest getNotificationsRequest(@Nullable String lastUpdatedAt) {
        // Without a timestamp the request carries no lastUpdatedAt parameter; null and empty are
        // treated alike.
        RestServiceRequest request = new RestServiceRequest(makeUrl("notifications/updates"), HttpMethod.Get);
        request.setDefaultJsonPostHeaders();

        if (lastUpdatedAt != null && !lastUpdatedAt.isEmpty()) {
            request.addParameter("lastUpdatedAt", lastUpdatedAt);
        }
        return request;
    }

    @Nonnull
    public static RestServiceRequest getObjectReadInfoRequest(@Nonnull String collectionId, @Nonnull String[] objectIds){
        // Body is a JSON array of quoted object ids; objectIds must hold at least one entry,
        // because the single-id branch reads index 0.
        RestServiceRequest request = new RestServiceRequest(makeUrl("views/" + collectionId + "/query"), HttpMethod.Post);

        String json;
        if (objectIds.length > 1) {
            StringBuilder postContent = new StringBuilder();
            postContent.append("[");
            for (String id : objectIds){
                postContent.append("\"")
                        .append(id)
                        .append("\",");
            }
            // Drops the trailing comma left by the loop, so ids o1 and o2 give ["o1","o2"].
            postContent.deleteCharAt(postContent.length() - 1);
            postContent.append("]");
            json = postContent.toString();
        } else {
            // A single id is wrapped directly, so o1 gives ["o1"].
            json = "[\"" + objectIds[0] + "\"]";
        }

        request.setDefaultJsonPostHeaders();
        request.setContentType(MediaType.parse("application/json; charset=utf-8"));
        request.setContent(json.getBytes());
        return request;
    }

    @Nonnull
    public static RestServiceRequest getSendObjectReadEventsRequest(@Nonnull String json){
        // json is sent unchanged; the caller builds the events payload.
        RestServiceRequest request = new RestServiceRequest(makeUrl("views/userEvents"), HttpMethod.Post);

        request.setDefaultJsonPostHeaders();
        request.setContentType(MediaType.parse("application/json; charset=utf-8"));
        request.setContent(json.getBytes());
        return request;
    }

    @Nonnull
    public static RestServiceRequest getUnreadObjectIdsRequest(@Nonnull String collectionName){
        // Same path as getRemoveUnreadBadgesForSchemaRequest; Get reads the unread ids and Delete
        // clears them.
        RestServiceRequest request = new RestServiceRequest(makeUrl("views/badges/" + collectionName), HttpMethod.Get);
        request.setDefaultJsonPostHeaders();
        return request;
    }

    @Nonnull
    public static RestServiceRequest getRemoveUnreadBadgesForSchemaRequest(@Nonnull String collectionName){
        RestServiceRequest request = new RestServiceRequest(makeUrl("views/badges/" + collectionName), HttpMethod.Delete);
        request.setDefaultJsonPostHeaders();
        return request;
    }

    @Nonnull
    public static RestServiceRequest getOnboardingUpdatesRequest(@Nonnull Integer userId,
                                                                 @Nullable String lastUpdate,
                                                                 @Nullable String lastPlanId,
                                                                 @Nullable String selectedId){

        // userId is always sent; the three optional filters are added only when non-empty.
        RestServiceRequest request = new RestServiceRequest(makeUrl("v2/onboarding/roadmaps/updates"), HttpMethod.Get);

        request.setDefaultJsonPostHeaders();
        request.addParameter("userId", String.valueOf(userId));
        if(lastUpdate != null && !lastUpdate.isEmpty()) request.addParameter("lastUpdate", lastUpdate);
        if(lastPlanId != null && !lastPlanId.isEmpty()) request.addParameter("lastPlanId", lastPlanId);
        // selectedId is sent under the name selectedPlanId.
        if(selectedId != null && !selectedId.isEmpty()) request.addParameter("selectedPlanId", selectedId);
        return request;
    }

    @Nonnull
    public static RestServiceRequest getOnboardingAddTraineeRequest(@Nonnull Integer userId){
        // Adding and removing a trainee share the path onboarding/trainee/<userId> and differ only
        // in Update versus Delete.
        RestServiceRequest request = new RestServiceRequest(makeUrl("onboarding/trainee/" + userId), HttpMethod.Update);
        request.setDefaultJsonPostHeaders();
        return request;
    }

    public static RestServiceRequest getOnboardingRemoveTraineeRequest(Integer userId){
        RestServiceRequest request = new RestServiceRequest(makeUrl("onboarding/trainee/" + userId), HttpMethod.Delete);
        request.setDefaultJsonPostHeaders();
        return request;
    }

    @Nonnull
    public static RestServiceRequest getOnboardingCompleteTaskRequest(@Nonnull String taskId,
                                                                      @Nonnull String blockId,
                                                                      @Nonnull Integer userId,
                                                                      @Nonnull Boolean completed){
        RestServiceRequest request = new RestServiceRequest(makeUrl("onboarding/tasks/" + taskId + "/complete"), HttpMethod.Update);
        // For example, block b1, user 12 and completed true give
        // {"blockId":"b1","userId":12,"completed":true}, with userId a number and completed a JSON
        // boolean.
        JsonObject json = new JsonObject();
        json.addProperty("blockId", blockId);
        json.addProperty("userId", userId);
        json.addProperty("completed", completed);

        request.setDefaultJsonPostHeaders();
        request.setContentType(MediaType.parse("application/json; charset=utf-8"));
        request.setContent(json.toString().getBytes());

        return request;
    }

    @Nonnull
    public static RestServiceRequest getOnboardingTaskCompleteStateRequest(@Nonnull String taskId,
                                                                           @Nonnull String blockId){

        RestServiceRequest request = new RestServiceRequest(makeUrl("onboarding/tasks/" + taskId + "/status"), HttpMethod.Get);
        // The block id travels as a query parameter, while the task id is in the path.
        request.addParameter("blockId", blockId);
        request.setDefaultJsonPostHeaders();
        return request;
    }

    public static RestServiceRequest loadCommentsRequest(String collectionId,
                                                         String objectId,
                                                         @Nullable String threadId,
                                                         @Nullable String commentId,
                                                         @Nullable CommentsManager.Directions direction,
                                                         @Nullable Integer take,
                                                         @Nullable Integer skip){
        // Comment queries are POSTs whose body carries only the filters that were given.
        RestServiceRequest request = new RestServiceRequest(makeUrl("comments/" + collectionId + "/" + objectId + "/query"), HttpMethod.Post);
        request.setDefaultJsonPostHeaders();
        request.setContentType(MediaType.parse("application/json; charset=utf-8"));
        JsonObject params = new JsonObject();

        // Null and empty thread or comment ids are both left out.
        if (threadId != null && !threadId.isEmpty()){
            params.addProperty("threadId", threadId);
        }
        if (commentId != null && !commentId.isEmpty()){
            params.addProperty("commentId", commentId);
        }
        if (direction != null){
            // The direction is sent by its enum constant name.
            params.addProperty("direction", direction.name());
        }
        if (take != null){
            params.addProperty("take", take);
        }
        if (skip != null){
            params.addProperty("skip", skip);
        }

        // With no filters at all the body is {}.
        request.setContent(params.toString().getBytes());
        return request;
    }

    public static RestServiceRequest loadThreadCommentsRequest(String collectionId,
                                                               String objectId,
                                                               String threadId){
        // Reads one thread of comments with all three ids as path segments and no body.
        RestServiceRequest request = new RestServiceRequest(makeUrl("comments/" + collectionId + "/" + objectId + "/" + threadId + "/thread"), HttpMethod.Get);
        request.setDefaultJsonPostHeaders();
        return request;
    }

    public static RestServiceRequest deleteCommentRequest(String commentId){
        // Delete and edit share the comments/<commentId> path and differ in method and body.
        RestServiceRequest request = new RestServiceRequest(makeUrl("comments/" + commentId), HttpMethod.Delete);
        request.setDefaultJsonPostHeaders();
        return request;
    }

    public static RestServiceRequest editCommentRequest(String commentId, String comment){
        RestServiceRequest request = new RestServiceRequest(makeUrl("comments/" + commentId), HttpMethod.Update);
        request.setDefaultJsonPostHeaders();
        request.setContentType(MediaType.parse("application/json; charset=utf-8"));

        // Serialize as a JSON string so that backslashes and control characters are escaped too
        String json = gson.toJson(comment);
        request.setContent(json.getBytes());
        return request;
    }

    public static RestServiceRequest createCommentRequest(String collectionId,
                                                          String objectId,
                                                          @Nullable String threadId,
                                                          String comment){

        // A thread id adds one more path segment, so comments/c/o becomes comments/c/o/t; null or
        // empty thread ids post to the object itself.
        String url = "comments/" + collectionId + "/" + objectId;
        if (threadId != null && !threadId.isEmpty()){
            url += "/" + threadId;
        }
        RestServiceRequest request = new RestServiceRequest(makeUrl(url), HttpMethod.Post);
        request.setDefaultJsonPostHeaders();
        request.setContentType(MediaType.parse("application/json; charset=utf-8"));

        // Serialize as a JSON string so that backslashes and control characters are escaped too
        String json = gson.toJson(comment);
        request.setContent(json.getBytes());
        return request;
    }

    public static RestServiceRequest getCommentCountRequest(String collectionId, @Nonnull String[] objectIds){
        // Body is a JSON array of quoted object ids, built the same way as in
        // getObjectReadInfoRequest, and objectIds must hold at least one entry.
        RestServiceRequest request = new RestServiceRequest(makeUrl("comments/" + collectionId + "/query"), HttpMethod.Post);
        String json;
        if (objectIds.length > 1) {
            StringBuilder postContent = new StringBuilder();
            postContent.append("[");
            for (String id : objectIds){
                postContent.append("\"")
                        .append(id)
                        .append("\",");
            }
            // Drops the trailing comma, so ids o1 and o2 give ["o1","o2"].
            postContent.deleteCharAt(postContent.length() - 1);
            postContent.append("]");
            json = postContent.toString();
        } else {
            json = "[\"" + objectIds[0] + "\"]";
        }

        request.setDefaultJsonPostHeaders();
        request.setContentType(MediaType.parse("application/json; charset=utf-8"));
        request.setContent(json.getBytes());
        return request;
    }

    @Nonnull
    public static RestServiceRequest postCommentLikeRequest(@Nonnull String collectionId,
                                                            @Nonnull String objectId,
                                                            @Nonnull String commentId,
                                                            @Nullable Integer like) {
        // Posts a like value for one comment; the comment is named by collection, object and
        // comment ids in the path.
        RestServiceRequest request = new RestServiceRequest(makeUrl("comments/" + collectionId + "/" + objectId + "/" + commentId + "/likes"), HttpMethod.Post);
        request.setDefaultJsonPostHeaders();
        request.setContentType(MediaType.parse("application/json; charset=utf-8"));
        // Sends the bare number, for example 1, or the literal null when like is null.
        request.setContent(like != null ? like.toString().getBytes() : "null".getBytes());

        return request;
    }

    public static RestServiceRequest getParticipantsRequest(String schemaId, @Nullable String[] objectIds) {
        // Queries participants of the speaker type, optionally limited to some objects.
        RestServiceRequest request = new RestServiceRequest(makeUrl("eventMemberships/" + schemaId + "/participants/query"), HttpMethod.Post);
        String jsonObjectIds = null;
        // Null and empty id arrays both leave jsonObjectIds null, so the objectIds key is omitted.
        if (objectIds != null) {
            if (objectIds.length > 1) {
                StringBuilder postContent = new StringBuilder();
                postContent.append("[");
                for (String id : objectIds){
                    postContent.append("\"")
                            .append(id)
                            .append("\",");
                }
                postContent.deleteCharAt(postContent.length() - 1);
                postContent.append("]");
                jsonObjectIds = postContent.toString();
            } else if (objectIds.length == 1) {
                jsonObjectIds = "[\"" + objectIds[0] + "\"]";
            }
        }

        // The body is assembled as text. Id e1 gives {"objectIds":["e1"],"types": ["speaker"]},
        // and no ids give {"types": ["speaker"]}.
        StringBuilder jsonContent = new StringBuilder();
        jsonContent.append("{");
        if (jsonObjectIds != null) {
            jsonContent
                    .append("\"objectIds\":")
                    .append(jsonObjectIds)
                    .append(",");
        }
        jsonContent.append("\"types\": [\"speaker\"]")
                .append("}");

        request.setDefaultJsonPostHeaders();
        request.setContentType(MediaType.parse("application/json; charset=utf-8"));
        request.setContent(jsonContent.toString().getBytes());
        return request;
    }

    public static RestServiceRequest getMembershipsRequest(String schemaId, @Nullable String[] objectIds, @Nullable Boolean onlyOwn) {
        // The inner fields are collected first and the braces added last, so the comma logic only
        // has to look at what is already present.
        StringBuilder jsonContent = new StringBuilder();
        RestServiceRequest request = new RestServiceRequest(makeUrl("eventMemberships/" + schemaId + "/query"), HttpMethod.Post);

        // Null and empty id arrays both leave objectIds out.
        if (objectIds != null && objectIds.length > 0) {
            String jsonObjectIds;
            if (objectIds.length > 1) {
                StringBuilder postContent = new StringBuilder();
                postContent.append("[");
                for (String id : objectIds){
                    postContent.append("\"")
                            .append(id)
                            .append("\",");
                }
                postContent.deleteCharAt(postContent.length() - 1);
                postContent.append("]");
                jsonObjectIds = postContent.toString();
            } else {
                jsonObjectIds = "[\"" + objectIds[0] + "\"]";
            }

            jsonContent.append("\"objectIds\": ").append(jsonObjectIds);
        }

        if (onlyOwn != null) {
            // A comma is added only if objectIds was written. Ids {"a"} with onlyOwn false give
            // {"objectIds": ["a"],"onlyOwn":false}.
            if (jsonContent.length() > 0) jsonContent.append(",");
            jsonContent.append("\"onlyOwn\":").append(onlyOwn);
        }

        // With neither input the body is {}.
        jsonContent.insert(0, "{");
        jsonContent.append("}");

        request.setDefaultJsonPostHeaders();
        request.setContentType(MediaType.parse("application/json; charset=utf-8"));
        request.setContent(jsonContent.toString().getBytes());

        return request;
    }

    public static RestServiceRequest getMembershipsForUserRequest(@Nonnull int userId, @Nullable String[] schemaIds, @Nullable Boolean isOnlyActual, @Nullable EventMemberships.MembershipType type) {
        // Reads one user's memberships; every filter is a query parameter and is added only when
        // present.
        RestServiceRequest request = new RestServiceRequest(makeUrl("eventMemberships/user/" + userId), HttpMethod.Get);
        // Schema ids go through addArrayParameter; null or empty arrays add nothing.
        if (schemaIds != null && schemaIds.length > 0) request.addArrayParameter("schemaIds", schemaIds);
        if (isOnlyActual != null) request.addParameter("isOnlyActual", String.valueOf(isOnlyActual));
        // Only one type can be sent, written with the enum's toString under the plural name types.
        if (type != null) request.addParameter("types", type.toString());

        request.setDefaultJsonPostHeaders();
        return request;
    }

    public static RestServiceRequest getEventRegistrationRequest(String schemaId, @Nonnull String objectId, boolean register){
        // The register flag selects the method on the same path: Post registers and Delete
        // unregisters. Neither carries a body.
        RestServiceRequest request = new RestServiceRequest(makeUrl("eventMemberships/" + schemaId + "/" + objectId + "/registration"),
                register ? HttpMethod.Post : HttpMethod.Delete);
        request.setDefaultJsonPostHeaders();
        return request;
    }

    public static RestServiceRequest createUnreadRoomsRequest() {
        // This path has no v2 prefix, unlike the room builders above.
        RestServiceRequest request = new RestServiceRequest(makeUrl("messenger/rooms/unread"), HttpMethod.Get);
        request.setDefaultJsonPostHeaders();
        return request;
    }

    @Nullable
    public static RestServiceRequest getSendAnalyticsEventsRequest(String json) {
        // Stays null when the chosen URL cannot be parsed, which is why the method is marked
        // Nullable and why callers must check the result.
        RestServiceRequest request = null;
        try {
            // This absolute URL does not depend on the configured server; config.json's analyticsUrl
            // replaces it. setWithoutHeaders(true) is set, and setDefaultJsonPostHeaders is never
            // called here.
            String analyticsUrl = AppConfigurationManager.getConfigAnalyticsUrl();
            // A null or empty configured value falls back to the built-in endpoint, so only a
            // non-empty configured value replaces it.
            request = new RestServiceRequest(new URL(analyticsUrl != null && !analyticsUrl.isEmpty() ? analyticsUrl : "https://www.google-analytics.com/batch"), HttpMethod.Post);
            request.setContentType(MediaType.parse("application/json; charset=utf-8"));
            request.setContent(json.getBytes());
            request.setWithoutHeaders(true);
        } catch (MalformedURLException e) {
            GarnetecLogger.logError(TAG, "Make URL exception:" + e.getMessage());
        }
        return request;
    }

    public static RestServiceRequest getCurrentUserProfileRequest() {
        // Reads and updates share users/me/profile, so the current user is identified by the
        // request rather than by an id in the path.
        RestServiceRequest request = new RestServiceRequest(makeUrl("users/me/profile"), HttpMethod.Get);
        request.setDefaultJsonPostHeaders();
        return request;
    }

    public static RestServiceRequest getUpdateCurrentUserProfileRequest(String json) {
        // The profile JSON is sent unchanged with HttpMethod.Update.
        RestServiceRequest request = new RestServiceRequest(makeUrl("users/me/profile"), HttpMethod.Update);
        request.setDefaultJsonPostHeaders();
        request.setContentType(MediaType.parse("application/json; charset=utf-8"));
        request.setContent(json.getBytes());
        return request;
    }
}
