/*
 * Manages the signed-in user's profile and other users' profiles, generated avatar bitmaps,
 * profile photo uploads and last-activity times, using a local database, a REST backend and
 * SharedPreferences. Most network operations send a request through AuthenticationManager and then
 * block the calling thread on a private monitor until the listener, or a retry dialog button,
 * clears a one-element flag array. The current profile is held in a static field and refreshed
 * from the server once the timestamp stored under a preferences key is more than fifteen minutes
 * old, so init(Context) must run before any call that reads or writes that timestamp. The schema
 * id and the field-access settings come from the "userProfile" service parameters of the app
 * configuration, read when the instance is built.
 */
package com.garnetec.core.authentication;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import com.garnetec.core.R;
import com.garnetec.core.configuration.AppConfigurationManager;
import com.garnetec.core.configuration.dto.AppConfiguration;
import com.garnetec.core.configuration.dto.CollectionType;
import com.garnetec.core.configuration.dto.ServiceParams;
import com.garnetec.core.dal.CollectionManager;
import com.garnetec.core.dal.DataBaseManager;
import com.garnetec.core.dal.DataSettingsManager;
import com.garnetec.core.dal.dto.CollectionItems;
import com.garnetec.core.dal.dto.DataBaseItem;
import com.garnetec.core.dal.dto.UserActivityItem;
import com.garnetec.core.dal.dto.UserProfileItem;
import com.garnetec.core.ioc.GarnetecIoC;
import com.garnetec.core.mvna.interfaces.ApplicationLifecycleManager;
import com.garnetec.core.mvna.interfaces.ErrorDialogButtonClosure;
import com.garnetec.core.mvna.navigationactors.UserProfileActor;
import com.garnetec.core.mvna.navigationactors.base.BaseCatalogActor;
import com.garnetec.core.queries.OrderedQuery;
import com.garnetec.core.queries.WhereQuery;
import com.garnetec.core.sal.GarnetecServiceClient;
import com.garnetec.core.sal.RequestListener;
import com.garnetec.core.sal.RestServiceRequest;
import com.garnetec.core.sal.dto.RestServiceRequestResult;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.ColorUtils;
import com.garnetec.core.utilities.DataBaseItemsUtils;
import com.garnetec.core.utilities.DateUtils;
import com.garnetec.core.utilities.JsonUtilities;
import com.garnetec.core.utilities.LocalizationManager;
import com.garnetec.core.utilities.NetworkErrorHandlingUtils;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.garnetec.core.utilities.analytics.GoogleAnalyticsUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import io.realm.Realm;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import okhttp3.MediaType;

import org.apache.commons.collections4.IterableUtils;
import org.apache.commons.collections4.Predicate;

/**
 * User profile manager
 */
public class UserProfileManager {
	private static final String TAG = UserProfileManager.class.getSimpleName();

	public static final String LOCALIZATION_ALERT_KEY = "Alert";
	public static final String LOCALIZATION_CLOSE_BUTTON_KEY = "CloseButton";

	public static final String LOCALIZATION_SCHEMA_NOT_FOUND_KEY = "SchemaNotFoundError";

	/**
	 * Preferences key holding the time, in epoch milliseconds, of the last successful refresh of
	 * the current user's profile.
	 */
	private static final String UPDATE_USER_PROFILE_TIME_KEY = "updateUserProfileCacheTime";

	/**
	 * Assigned only by init; getUpdateUserProfileCacheTime and setUpdateUserProfileCacheTime
	 * dereference it, so calling them before init throws NullPointerException.
	 */
	private static SharedPreferences sharedPrefs;

	public static final String WITHOUT_PROFILE_USER_GROUP = "[\"00000000-0000-0000-0000-000000000001\"]";
	/**
	 * Used as the group list of the synthetic profile that getCurrentUserProfile builds for
	 * anonymous users instead of asking the server.
	 */
	public static final String ANONYMOUS_USER_GROUP = "[\"00000000-0000-0000-0000-000000000000\"]";
	public static final String UNKNOWN_USER_NAME = "User";

	/**
	 * 15 * 60 * 1000 = 900,000 ms; if the last refresh was stored at 1,000,000 ms, the profile is
	 * reloaded only once the clock passes 1,900,000 ms.
	 */
	public static final long USER_PROFILE_CACHE_TIMEOUT = 15 * 60 * 1000;
	/**
	 * One permit, so only one thread at a time runs getCurrentUserProfile and at most one server
	 * refresh of the current profile is in flight.
	 */
	private static final Semaphore getCurrentUserProfileSemaphore = new Semaphore(1);
	public static final long ONE_MINUTE_IN_MILLIS=60*1000;

	/**
	 * Maps a user id to a fair one-permit semaphore held while that user's profile is fetched;
	 * entries are added on acquire and removed on release when no thread is queued.
	 */
	private static final HashMap<Integer, Semaphore> getUserProfilesSynchronizer = new HashMap<>();
	/**
	 * Guards every access to the plain HashMap above; fairness hands the permit to waiting threads
	 * in arrival order.
	 */
	private static final Semaphore getUserProfilesSemaphore = new Semaphore(1,true);
	/**
	 * Static, so the current profile survives a new singleton; written by getCurrentUserProfile,
	 * updateCurrentUserProfile and createCurrentUserProfile, and cleared by
	 * clearCurrentUserProfile.
	 */
	private static UserProfileItem cachedUserProfileItem;
	private static UserProfileManager instance;
	/**
	 * Remembers a clear that was requested before init supplied the SharedPreferences it must
	 * write to.
	 */
	private static boolean mClearCacheUpdateTimeOnInit = false;

	/**
	 * Set to true by getCurrentUserProfile when a refresh finds new or unknown groups; within this
	 * class only the public setter sets it back.
	 */
	private boolean currentUserProfileGroupsChanged;
	private EditProfileAccessGroupsTuple editProfileAccessGroupsTuple;
	private HashMap<String, EditProfileAccessGroupsTuple> editableFields;
	private HashMap<String, EditProfileAccessGroupsTuple> visibleFields;
	private String profileSchemaId;

	/**
	 * Exactly 16 entries, so the single hex digit 0–15 taken by getUserIconColor indexes it
	 * directly; entry 0 is also the fallback color for a profile without id.
	 */
	private String[] generatedUserIconColors = {
			"#F44336",
			"#E91E63",
			"#9C27B0",
			"#673AB7",
			"#3F51B5",
			"#2196F3",
			"#03A9F4",
			"#00BCD4",
			"#009688",
			"#4CAF50",
			"#8BC34A",
			"#CDDC39",
			"#FFC107",
			"#FF9800",
			"#FF5722",
			"#03A9F4"
	};

	private final String JSON_USER_ID_KEY = "userId";
	private final String JSON_SERVICE_KEY = "userProfile";
	private final String JSON_SERVICE_SCHEMA_ID_KEY = "schemaId";
	private final String JSON_SERVICE_INDICATOR_ENABLED_KEY = "isActivityIndicatorEnabled";
	private final String JSON_SERVICE_EDIT_PROFILES_GROUP_KEY = "profileEditable";
	private final String JSON_SERVICE_EDITABLE_FIELDS_KEY = "profileEditableFields";
	private final String JSON_SERVICE_VISIBLE_FIELDS_KEY = "profileVisibleFields";
	private final String JSON_SERVICE_CONTACT_AVAILABLE_FOR_GROUP_KEY = "contactsAvailableForGroups";

	/**
	 * Stays true when the configuration has no "isActivityIndicatorEnabled" key.
	 */
	private boolean activityIndicatorEnabled = true;
	/**
	 * 60 * 60 * 1000 = 3,600,000 ms, the age up to which a stored activity row is used without
	 * asking the server.
	 */
	public static final long LAST_ACTIVITY_CACHE_PERIOD_IN_MILLIS = 60 * 60 * 1000;

	/**
	 * In-memory copy of the persisted refresh time; null means it has not been read from
	 * preferences yet or was cleared.
	 */
	private static Date updateUserProfileCacheTime;

	/**
	 * A concurrent queue lets listeners be added or removed while
	 * notifyUpdateCurrentProfileListeners iterates it on a background thread.
	 */
	private LinkedBlockingQueue<UpdateCurrentProfileListener> updateCurrentProfileListeners = new LinkedBlockingQueue<>();

	/**
	 * Starts empty and is replaced only when the configuration carries
	 * "contactsAvailableForGroups".
	 */
	private List<String> contactsAvailableForGroups = new LinkedList<>();

	/**
	 * Together with the flag below, keeps the schema-missing dialog to one on screen even when
	 * several background threads hit the error at once.
	 */
	private Semaphore showProfileSchemaIdErrorSemaphore = new Semaphore(1, true);
	private boolean isShowProfileSchemaIdError = false;

	/**
	 * Settings are read now; if the configuration is not loaded yet, profileSchemaId stays null
	 * and every profile call shows the schema error until one of the field getters re-reads the
	 * configuration.
	 */
	public UserProfileManager() {
		getProfileSettingsFromConfiguration();
	}

	public static void init(@Nonnull Context context) {
		sharedPrefs = context.getSharedPreferences("userProfileManager", Context.MODE_PRIVATE);
		// Applies a clear that requestClearCacheUpdateTimeOnInit deferred because preferences did
		// not exist yet.
		if (mClearCacheUpdateTimeOnInit) {
			setUpdateUserProfileCacheTime(null);
			mClearCacheUpdateTimeOnInit = false;
		}
	}

	/**
	 * Clears the persisted refresh time at once when init has run, otherwise defers it to init;
	 * either way the next getCurrentUserProfile treats the cache as expired.
	 */
	public static void requestClearCacheUpdateTimeOnInit() {
		if (sharedPrefs == null) {
			mClearCacheUpdateTimeOnInit = true;
		} else {
			setUpdateUserProfileCacheTime(null);
		}
	}

	@Nonnull
	public static UserProfileManager getInstance() {
		// Built on first use, and the constructor reads the app configuration at that moment.
		if (instance == null) {
			instance = new UserProfileManager();
		}
		return instance;
	}

	/**
	 * Dropping the singleton makes the next getInstance re-read the configuration; activity rows,
	 * profile rows and all per-user semaphores are removed too.
	 */
	public static void destroy() {
		if (instance != null) {
			instance = null;
		}
		clearUserActivityCache();
		DataBaseManager.getInstance().deleteAll(UserProfileItem.class);
		getUserProfilesSynchronizer.clear();
	}

	public static void clearUserActivityCache() {
		DataBaseManager.getInstance().deleteAll(UserActivityItem.class);
	}

	@Nullable
	public UserProfileItem getCurrentUserProfile() {
		return this.getCurrentUserProfile(false);
	}

	@Nullable
	public UserProfileItem getCurrentUserProfile(boolean ignoreTimeout) {
		try {
			// If interrupted, acquire returns without a permit and the method still runs; the
			// releases below happen only when no permit is free, so the count never goes above
			// one.
			getCurrentUserProfileSemaphore.acquire();
		} catch (InterruptedException e) {
			GarnetecLogger.logError(TAG, e);
		}

		// Without initialised authentication there is no user id to query, so the permit is handed
		// back and null returned.
		if (!AuthenticationManager.isInitialized()) {
			if (getCurrentUserProfileSemaphore.availablePermits() == 0) {
				getCurrentUserProfileSemaphore.release();
			}
			return null;
		}

		Date currentDate = new Date();

		Integer userId = AuthenticationManager.getInstance().getUserId();
		WhereQuery userIdQuery = new WhereQuery().equals("userId", userId);

		// The database row is read only while the static cache is empty, so within the timeout
		// window the in-memory item is returned without touching storage.
		if (cachedUserProfileItem == null) {
			List<UserProfileItem> profileItems = DataBaseManager.getInstance().getItems(UserProfileItem.class, getProfileSchemaId(), userIdQuery);

			if (profileItems != null && profileItems.size() > 0) {
				cachedUserProfileItem = profileItems.get(0);
			}
		}

		// Refresh when forced, when no time is known, or when the window has lapsed; an unset
		// preference reads back as epoch 0, which always passes the timeout test.
		if (ignoreTimeout || getUpdateUserProfileCacheTime() == null || currentDate.getTime() > getUpdateUserProfileCacheTime().getTime() + USER_PROFILE_CACHE_TIMEOUT) {
			// Anonymous users get a synthetic profile with no server call, and no refresh time is
			// stored, so each later call rebuilds it.
			if (AuthenticationManager.getInstance().isAnonymousUser()) {
				UserProfileItem anonymousUser = new UserProfileItem();
				anonymousUser.setGroupIds(ANONYMOUS_USER_GROUP);
				UserProfileManager.cachedUserProfileItem = anonymousUser;
			} else {

				if (getProfileSchemaId() == null) {
					showProfileSchemaIdError();
				} else {

					// ignoreTimeout is passed as the showError flag, so only forced refreshes
					// offer a retry dialog for failures other than 401 and 404.
					ForceLoadProfileTuple loadedProfileItem = forceLoadCurrentUserProfile(ignoreTimeout);

					if (!loadedProfileItem.loadUserProfileError) {
						UserProfileItem updatedProfileItem = loadedProfileItem.loadedUserProfileItem;

						// Groups count as changed unless the old list contains every new group:
						// old [A,B] and new [A] is no change, old [A,B] and new [A,C] sets the
						// flag, as does a null on either side.
						if (cachedUserProfileItem == null || updatedProfileItem == null ||
								cachedUserProfileItem.getGroupIdsList() == null || updatedProfileItem.getGroupIdsList() == null ||
								!cachedUserProfileItem.getGroupIdsList().containsAll(updatedProfileItem.getGroupIdsList())) {
							setCurrentUserProfileGroupsChanged(true);
						}

						UserProfileManager.cachedUserProfileItem = updatedProfileItem;

						setUpdateUserProfileCacheTime(currentDate);
					} else if (loadedProfileItem.userProfileNotFound) {
						setUpdateUserProfileCacheTime(currentDate);
					}
				}
			}
		}

		if (getCurrentUserProfileSemaphore.availablePermits() == 0) {
			getCurrentUserProfileSemaphore.release();
		}
		return UserProfileManager.cachedUserProfileItem;
	}

	public void clearCurrentUserProfile() {
		// Deleting the row and resetting the time makes the next getCurrentUserProfile fetch from
		// the server.
		DataBaseManager.getInstance().delete(UserProfileItem.class, "userId", AuthenticationManager.getInstance().getUserId());
		cachedUserProfileItem = null;
		setUpdateUserProfileCacheTime(null);
	}

	@Nullable
	public synchronized UserProfileItem getUserProfile(int userId) {
		UserProfileItem resultItem = null;
		if (getProfileSchemaId() == null) {
			showProfileSchemaIdError();
		} else {
			WhereQuery userIdQuery = new WhereQuery().equals("userId", userId);

			if (DataSettingsManager.getDataSettings(getProfileSchemaId()) != null) {
				List<UserProfileItem> cachedUserProfileItems = DataBaseManager.getInstance().getItems(UserProfileItem.class, getProfileSchemaId(), userIdQuery);

				if (cachedUserProfileItems != null && cachedUserProfileItems.size() > 0) {
					resultItem = CollectionManager.getItem(UserProfileItem.class, getProfileSchemaId(), cachedUserProfileItems.get(0).getId());
				} else {
					CollectionItems<UserProfileItem> userProfileItems = CollectionManager.getItems(UserProfileItem.class, getProfileSchemaId(), userIdQuery);

					if (userProfileItems.getItems() != null && userProfileItems.getItems().size() > 0) {
						resultItem = userProfileItems.getItems().get(0);
					}
				}
			}
		}

		return resultItem;
	}

	/*
	* get from cache
	* */
	@Nullable
	public synchronized UserProfileItem getUserProfileFromCache(final int userId) {
		UserProfileItem resultItem = null;

		if (getProfileSchemaId() == null) {
			showProfileSchemaIdError();
		} else {
			final WhereQuery userIdQuery = new WhereQuery().equals("userId", userId);

			if (DataSettingsManager.getDataSettings(getProfileSchemaId()) != null) {
				List<UserProfileItem> cachedUserProfileItems = DataBaseManager.getInstance().getItems(UserProfileItem.class, getProfileSchemaId(), userIdQuery);

				if (cachedUserProfileItems != null && cachedUserProfileItems.size() > 0) {
					resultItem = cachedUserProfileItems.get(0);

					// The local copy is returned immediately while a background task re-fetches
					// the same user under its per-user semaphore; the task's result is not used
					// here.
					ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
						@Override
						public void run() {
							acquireUserProfileSynchronizer(userId);

							CollectionManager.getItems(UserProfileItem.class, getProfileSchemaId(), userIdQuery);

							releaseUserProfileSynchronizer(userId);
						}
					});
				} else {
					CollectionItems<UserProfileItem> userProfileItems;
					// No local copy, so the fetch runs on this thread under the same per-user
					// semaphore and cannot overlap a background refresh for that user.
					acquireUserProfileSynchronizer(userId);

					userProfileItems = CollectionManager.getItems(UserProfileItem.class, getProfileSchemaId(), userIdQuery);

					releaseUserProfileSynchronizer(userId);

					if (userProfileItems.getItems() != null && userProfileItems.getItems().size() > 0) {
						resultItem = userProfileItems.getItems().get(0);
					}
				}

			}
		}

		return resultItem;
	}

	/**
	 * The map is read and filled under the global semaphore, which is released before blocking on
	 * the per-user semaphore so threads fetching other users are not held up.
	 */
	private static void acquireUserProfileSynchronizer(int userId) {
		try {
			getUserProfilesSemaphore.acquire();
		} catch (InterruptedException e) {
			GarnetecLogger.logError(TAG, e);
		}

		if (!getUserProfilesSynchronizer.containsKey(userId) || getUserProfilesSynchronizer.get(userId) == null) {
			getUserProfilesSynchronizer.put(userId, new Semaphore(1, true));
		}

		if (getUserProfilesSemaphore.availablePermits() == 0)
			getUserProfilesSemaphore.release();

		/* Locking the semaphore with userId */
		try {
			getUserProfilesSynchronizer.get(userId).acquire();
		} catch (InterruptedException e) {
			GarnetecLogger.logError(TAG, e);
		}
	}

	private static void releaseUserProfileSynchronizer(int userId) {
		try {
			getUserProfilesSemaphore.acquire();
		} catch (InterruptedException e) {
			GarnetecLogger.logError(TAG, e);
		}

		Semaphore userSynchronizer = null;
		if (getUserProfilesSynchronizer.containsKey(userId)) {
			userSynchronizer = getUserProfilesSynchronizer.get(userId);
		}

		// With no thread queued, the entry is released and removed so the map does not keep one
		// semaphore per user ever fetched; with waiters it is only released so the next one
		// proceeds.
		if (userSynchronizer != null && userSynchronizer.availablePermits() == 0) {
			if (userSynchronizer.getQueueLength() == 0) {
				userSynchronizer.release();
				getUserProfilesSynchronizer.remove(userId);
			} else
				userSynchronizer.release();
		}

		if (getUserProfilesSemaphore.availablePermits() == 0)
			getUserProfilesSemaphore.release();
	}

	@Nonnull
	private ForceLoadProfileTuple forceLoadCurrentUserProfile(final boolean showError) {
		// One-element arrays let the anonymous listener write results into these final locals; the
		// tuple starts with the error flag set, so any path that does not clear it reports
		// failure.
		final ForceLoadProfileTuple[] mResultTuple = {new ForceLoadProfileTuple()};
		final Boolean[] awaitMonitor = {true};
		final Object monitor = new Object();
		final RestServiceRequest request = GarnetecServiceClient.getCurrentUserProfileRequest();

		AuthenticationManager.getInstance().sendRequestWithGarnetecSession(request, new RequestListener() {
			@Override
			public void requestResult(@Nonnull String requestName, @Nonnull RestServiceRequestResult result) {
				synchronized (monitor) {
					// A successful response clears the error flag even if parsing throws, so the
					// caller can receive no error and a null item, which it then stores as the
					// cached profile.
					if (result.getSuccess()) {
						Gson profileResponseDeserializer = new GsonBuilder()
								.registerTypeAdapter(UserProfileItem.class, DataBaseItemsUtils.getDeserializer(CollectionType.userProfile, getProfileSchemaId()))
								.create();

						try {
							JsonParser jsonParser = new JsonParser();
							JsonObject profileResponce = jsonParser.parse(result.getResponse()).getAsJsonObject();

							Type type = new TypeToken<UserProfileItem>() {}.getType();
							UserProfileItem userProfileItem = profileResponseDeserializer.fromJson(profileResponce, type);

							if (userProfileItem != null) {
								// Stamps the session's user id so the stored row matches the
								// userId query used by getCurrentUserProfile.
								userProfileItem.setUserId(AuthenticationManager.getInstance().getUserId());
								DataBaseManager.getInstance().addOrUpdate((DataBaseItem) userProfileItem);

								mResultTuple[0].loadedUserProfileItem = userProfileItem;
							}
						} catch (Exception e) {
							GarnetecLogger.logError(TAG, e);
						}
						mResultTuple[0].loadUserProfileError = false;

						awaitMonitor[0] = false;
						monitor.notifyAll();
					} else if (!showError || result.getResponseCode() == 401 || result.getResponseCode() == 404) {

						if (result.getResponseCode() == 404) {
							GarnetecLogger.logError(TAG, result.getWebException());
							mResultTuple[0].userProfileNotFound = true;

							awaitMonitor[0] = false;
							monitor.notifyAll();
						} else {
							awaitMonitor[0] = false;
							monitor.notifyAll();
						}

					} else {
						GarnetecLogger.logError(TAG, result.getWebException());
						// Retry calls this method again on the dialog's thread while holding the
						// monitor and replaces the tuple with that attempt's outcome; dismissing
						// keeps the failure result.
						NetworkErrorHandlingUtils.getInstance().showNetworkErrorWithRetry(new ErrorDialogButtonClosure() {
							@Override
							public void onPositive() {
								synchronized (monitor) {
									mResultTuple[0] = forceLoadCurrentUserProfile(true);

									awaitMonitor[0] = false;
									monitor.notifyAll();
								}
							}

							@Override
							public void onNegative() {
								synchronized (monitor) {
									awaitMonitor[0] = false;
									monitor.notifyAll();
								}
							}
						}, true, false, request, result, true);
					}

				}
			}
		});

		// The loop rechecks the flag, so a notify that arrived before wait, or a spurious wakeup,
		// cannot end the wait early or leave it hanging.
		synchronized (monitor) {
			while (awaitMonitor[0]) {
				try {
					monitor.wait();
				} catch (InterruptedException e) {
					GarnetecLogger.logError(TAG, e);
				}
			}
		}

		return mResultTuple[0];
	}

	@Nullable
	public List<UserProfileItem> getUserProfiles(@Nonnull Integer[] userIds) {
		return getUserProfiles(userIds, null);
	}

	@Nullable
	public List<UserProfileItem> getUserProfiles(@Nonnull Integer[] userIds, @Nullable String sort) {
		List<UserProfileItem> resultList = new LinkedList<>();

		if (getProfileSchemaId() == null) {
			showProfileSchemaIdError();
		} else {
			// Filters on the profile's "userId" field, unlike the String[] overload, which filters
			// on the record "id".
			WhereQuery userIdQuery = new WhereQuery().in("userId", userIds);

			OrderedQuery orderQuery = null;
			// A non-empty sort string becomes an ordered query wrapping the where filter; null or
			// empty keeps the plain filter.
			if (sort != null && !sort.isEmpty()) {
				orderQuery = BaseCatalogActor.setOrderByCondition(userIdQuery,
						BaseCatalogActor.generateOrderArray(sort));
			}

			CollectionItems<UserProfileItem> profileCollection = CollectionManager.getItems(UserProfileItem.class,
					getProfileSchemaId(), (orderQuery != null)? orderQuery : userIdQuery);

			if (profileCollection.getItems() != null) {
				resultList.addAll(profileCollection.getItems());
			}
		}

		// Never null: a missing schema or a collection without items gives an empty list.
		return resultList;
	}

	@Nullable
	public List<UserProfileItem> getUserProfiles(@Nonnull String[] userIds) {
		return getUserProfiles(userIds, false);
	}

	@Nullable
	public List<UserProfileItem> getUserProfiles(@Nonnull String[] userIds, boolean fromCache) {
		CollectionItems<UserProfileItem> profileCollection = new CollectionItems<>();

		if (getProfileSchemaId() == null) {
			showProfileSchemaIdError();
		} else {
			// Matches record ids, not numeric user ids; fromCache is passed straight to
			// CollectionManager.
			WhereQuery userIdQuery = new WhereQuery().in("id", userIds);
			profileCollection = CollectionManager.getItems(UserProfileItem.class, getProfileSchemaId(), userIdQuery, fromCache);
		}

		return profileCollection.getItems();
	}

	@Nullable
	public List<UserProfileItem> getProfileList(boolean withUserId) {
		CollectionItems<UserProfileItem> profileCollection = new CollectionItems<>();

		if (getProfileSchemaId() == null) {
			showProfileSchemaIdError();
		} else {
			// With withUserId, only profiles that have a "userId" field are returned; otherwise no
			// filter is passed.
			WhereQuery query = withUserId ? new WhereQuery().exists("userId") : null;
			profileCollection = CollectionManager.getItems(UserProfileItem.class, getProfileSchemaId(), query);
		}

		return profileCollection.getItems();
	}

	public void updateCurrentUserProfile(@Nonnull final UserProfileItem userProfile, @Nonnull final String userProfileChangesString) {

		if (getProfileSchemaId() == null) {
			showProfileSchemaIdError();
		} else {
			// An empty change string sends no request and starts with the flag false, so the wait
			// loop below falls straight through.
			final Boolean[] awaitMonitor = {!userProfileChangesString.isEmpty()};
			final Object monitor = new Object();

			if (!userProfileChangesString.isEmpty()) {
				final RestServiceRequest request = GarnetecServiceClient.getUpdateCurrentUserProfileRequest(userProfileChangesString);
				AuthenticationManager.getInstance().sendRequestWithGarnetecSession(request, new RequestListener() {
					@Override
					public void requestResult(@Nonnull String requestName, @Nonnull RestServiceRequestResult result) {
						synchronized (monitor) {
							if (result.getSuccess()) {

								// On success the local row and the static cache take the edited
								// item and only the in-memory refresh time is set; the value
								// persisted in SharedPreferences is left as it was.
								DataBaseManager.getInstance().addOrUpdate((DataBaseItem) userProfile);
								cachedUserProfileItem = userProfile;

								updateUserProfileCacheTime = new Date();

								// Listeners run on a background thread, so this thread does not
								// wait for them before releasing the caller.
								notifyUpdateCurrentProfileListeners();

								GoogleAnalyticsUtils.getInstance().sendEvent("User", "Profile Changed");

								awaitMonitor[0] = false;
								monitor.notifyAll();
							} else if (result.getResponseCode() == 401 || result.getResponseCode() == 404) {
								awaitMonitor[0] = false;
								monitor.notifyAll();
							} else {
								GarnetecLogger.logError(TAG, result.getWebException());
								NetworkErrorHandlingUtils.getInstance().showNetworkErrorWithRetry(
										new ErrorDialogButtonClosure() {
											@Override
											public void onPositive() {
												synchronized (monitor) {
													// The retry runs the whole update again and blocks
													// until that attempt ends, then frees this call's
													// wait.
													updateCurrentUserProfile(userProfile, userProfileChangesString);

													awaitMonitor[0] = false;
													monitor.notifyAll();
												}
											}

											@Override
											public void onNegative() {
												synchronized (monitor) {
													awaitMonitor[0] = false;
													monitor.notifyAll();
												}
											}
										}, request, result);
							}
						}
					}
				});
			}
			synchronized (monitor) {
				while (awaitMonitor[0]) {
					try {
						monitor.wait();
					} catch (InterruptedException e) {
						GarnetecLogger.logError(TAG, e);
					}
				}
			}
		}
	}

	public boolean createCurrentUserProfile(@Nonnull final UserProfileItem userProfile) {
		boolean mResult = false;

		if (getProfileSchemaId() == null) {
			showProfileSchemaIdError();
		} else {
			final Boolean[] awaitMonitor = {true};
			final Object monitor = new Object();
			final boolean[] result = {false};

			// The user id is set before serialising so the request body carries it.
			userProfile.setUserId(AuthenticationManager.getInstance().getUserId());
			final String newProfileString = userProfile.getAsJsonString(true);
			awaitMonitor[0] = newProfileString != null && !newProfileString.isEmpty();

			if (newProfileString != null && !newProfileString.isEmpty()) {
				final RestServiceRequest request = GarnetecServiceClient.getUpdateCurrentUserProfileRequest(newProfileString);
				AuthenticationManager.getInstance().sendRequestWithGarnetecSession(request, new RequestListener() {
					@Override
					public void requestResult(@Nonnull String requestName, @Nonnull RestServiceRequestResult response) {
						synchronized (monitor) {
							if (response.getSuccess()) {
								// Fields from the server response are merged into the item before
								// it is stored and cached, so the local copy reflects what the
								// server returned.
								DataBaseItemsUtils.initializeDataBaseItem(userProfile, JsonUtilities.toMap(response.getResponse()));
								DataBaseManager.getInstance().addOrUpdate((DataBaseItem) userProfile);
								cachedUserProfileItem = userProfile;

								updateUserProfileCacheTime = new Date();

								notifyUpdateCurrentProfileListeners();

								result[0] = true;

								awaitMonitor[0] = false;
								monitor.notifyAll();
							} else if (response.getResponseCode() == 401 || response.getResponseCode() == 404) {
								awaitMonitor[0] = false;
								monitor.notifyAll();
							} else {
								GarnetecLogger.logError(TAG, response.getWebException());
								NetworkErrorHandlingUtils.getInstance().showNetworkErrorWithRetry(
										new ErrorDialogButtonClosure() {
											@Override
											public void onPositive() {
												synchronized (monitor) {
													// The retry's outcome becomes this call's return
													// value; dismissing the dialog returns false.
													result[0] = createCurrentUserProfile(userProfile);

													awaitMonitor[0] = false;
													monitor.notifyAll();
												}
											}

											@Override
											public void onNegative() {
												synchronized (monitor) {
													awaitMonitor[0] = false;
													monitor.notifyAll();
												}
											}
										}, request, response);
							}
						}
					}
				});
			}
			synchronized (monitor) {
				while (awaitMonitor[0]) {
					try {
						monitor.wait();
					} catch (InterruptedException e) {
						GarnetecLogger.logError(TAG, e);
					}
				}
			}
			mResult = result[0];
		}

		return mResult;
	}

	@Nullable
	public String getProfileSchemaId() {
		return profileSchemaId;
	}

	@Nullable
	public Uri getCurrentUserProfilePhotoUri(int size) {
		// getCurrentUserProfile runs twice here, each time taking its semaphore and possibly
		// refreshing from the server if the window has lapsed.
		if (getCurrentUserProfile() != null) {
			return getUserProfilePhotoUri(getCurrentUserProfile(), size);
		}
		return null;
	}

	@Nullable
	public Uri getUserProfilePhotoUri(@Nullable UserProfileItem userProfile, int size) {
		Uri result = null;

		// Null profile or a missing or empty photo file id yields null; size is used for both
		// width and height of the requested image.
		if (userProfile != null && userProfile.getPhotoFileId() != null && !userProfile.getPhotoFileId().isEmpty()) {
			result = GarnetecServiceClient.getBackendImageUri(userProfile.getPhotoFileId(),
					size, size);
		}

		return result;
	}

	@Nullable
	public BitmapDrawable getCurrentUserProfileGeneratedIcon(View resourceContext, int size, int textSize) {
		if (getCurrentUserProfile() != null) {
			return generateUserProfileIcon(resourceContext, getCurrentUserProfile(), size, textSize, true);
		}
		return null;
	}

	@Nullable
	public BitmapDrawable getCurrentUserProfileGeneratedIcon(View resourceContext, int size, int textSize, boolean isBold) {
		if (getCurrentUserProfile() != null) {
			return generateUserProfileIcon(resourceContext, getCurrentUserProfile(), size, textSize, isBold);
		}
		return null;
	}

	@Nonnull
	public BitmapDrawable getUserProfileGeneratedIcon(View resourceContext, @Nullable UserProfileItem userProfileItem, int size, int textSize) {
		return generateUserProfileIcon(resourceContext, userProfileItem, size, textSize, true);
	}

	@Nonnull
	public BitmapDrawable generateUserProfileIcon(@Nonnull View resourceContext, @Nullable UserProfileItem userProfile, int size, int textSize, boolean isBold) {
		// A null profile or an empty id falls back to the first color and the text "?".
		return generateCircleIconWithText(resourceContext,
				userProfile != null && !userProfile.getId().isEmpty() ? getUserIconColor(userProfile.getId()) :
						Color.parseColor(generatedUserIconColors[0]),
				userProfile != null && !userProfile.getId().isEmpty() ? getUserIconText(userProfile) :
						"?",
				size, textSize, isBold);
	}

	@Nonnull
	public BitmapDrawable generateRoomIcon(@Nonnull View resourceContext, @Nonnull String id, @Nonnull String name, int size, int textSize) {
		return generateCircleIconWithText(resourceContext, getUserIconColor(id), name, size, textSize);
	}

	@Nonnull
	public BitmapDrawable generateCircleIconWithText(@Nonnull View resourceContext, int backgroundColor, @Nonnull String text, int size, int textSize, boolean isBold) {
		return generateCircleIconWithText(resourceContext, backgroundColor, Color.WHITE, text, size, textSize, isBold);
	}

	@Nonnull
	public BitmapDrawable generateCircleIconWithText(@Nonnull View resourceContext, int backgroundColor, @Nonnull String text, int size, int textSize) {
		return generateCircleIconWithText(resourceContext, backgroundColor, Color.WHITE, text, size, textSize, true);
	}

	@Nonnull
	public BitmapDrawable generateCircleIconWithText(@Nonnull View resourceContext, int backgroundColor, int textColor, @Nonnull String text, int size, int textSize, boolean isBold) {
		Paint paint = new Paint();
		// A square size × size bitmap in RGB_565, which has no alpha channel; drawColor fills the
		// whole square and no circular mask is drawn here.
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(backgroundColor);
		// Horizontal centre, valid because the text is drawn with Paint.Align.CENTER.
		int xPos = (bitmap.getWidth() / 2);
		paint.setTextSize(textSize);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setAntiAlias(true);
		paint.setColor(textColor);

		if (isBold) {
			// Bold sans-serif when the size equals the item_24 icon text dimension or on API level
			// 20 and below; otherwise the sans-serif-medium family.
			if (textSize == resourceContext.getResources().getDimensionPixelSize(R.dimen.item_24_user_icon_textSize) || Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH) {
				paint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
			} else {
				paint.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
			}
		} else {
			paint.setTypeface(Typeface.SANS_SERIF);
		}

		// vertical centering depends on the final text size and typeface
		int yPos = (int) ((bitmap.getHeight() / 2) - ((paint.descent() + paint.ascent()) / 2));

		canvas.drawText(text, xPos, yPos, paint);

		return new BitmapDrawable(resourceContext.getResources(), bitmap);
	}

	@Nullable
	public String createCurrentUserProfilePhotoFileInAPi(final String fileName) {
		final Boolean[] awaitMonitor = {true};
		final Object monitor = new Object();
		final String[] fileId = {null};
		// "userProfilesPhoto" is sent with the file name when creating the file record on the
		// backend.
		final RestServiceRequest request = GarnetecServiceClient.postFileRequest(
				fileName, "userProfilesPhoto");

		AuthenticationManager.getInstance().sendRequestWithGarnetecSession(request, new RequestListener() {
			@Override
			public void requestResult(@Nonnull String requestName, @Nonnull RestServiceRequestResult result) {
				synchronized (monitor) {
					if (result.getSuccess()) {
						JsonParser jsonParser = new JsonParser();
						JsonObject fileResponse = (JsonObject) jsonParser.parse(result.getResponse());

						// The new file's id is read from the "id" field of the response; null is
						// returned if the user dismisses the retry dialog.
						fileId[0] = fileResponse.get("id").getAsString();

						awaitMonitor[0] = false;
						monitor.notifyAll();
					} else {
						// Every failure, 401 and 404 included, goes to the retry dialog; retry
						// repeats the whole call.
						NetworkErrorHandlingUtils.getInstance().showNetworkErrorWithRetry(
								new ErrorDialogButtonClosure() {
									@Override
									public void onPositive() {
										synchronized (monitor) {
											fileId[0] = createCurrentUserProfilePhotoFileInAPi(fileName);

											awaitMonitor[0] = false;
											monitor.notifyAll();
										}
									}

									@Override
									public void onNegative() {
										synchronized (monitor) {
											awaitMonitor[0] = false;
											monitor.notifyAll();
										}
									}
								}, request, result);
					}
				}
			}
		});
		synchronized (monitor) {
			while (awaitMonitor[0]) {
				try {
					monitor.wait();
				} catch (InterruptedException e) {
					GarnetecLogger.logError(TAG, e);
				}
			}
		}

		return fileId[0];
	}

	public boolean uploadCurrentUserProfilePhotoToApi(@Nonnull final String id, @Nonnull final String name, @Nonnull final byte[] fileBinary) {
		final Boolean[] awaitMonitor = {true};
		final Object monitor = new Object();
		final boolean[] result = {false};

		// The bytes are sent labelled image/jpeg into the file record named by id; the result is
		// true only after a successful response, directly or through retry.
		final RestServiceRequest request = GarnetecServiceClient.uploadFileRequest(
				id, name, fileBinary, MediaType.parse("image/jpeg; charset=utf-8"));

		AuthenticationManager.getInstance().sendRequestWithGarnetecSession(request, new RequestListener() {
			@Override
			public void requestResult(@Nonnull String requestName, @Nonnull RestServiceRequestResult response) {
				synchronized (monitor) {
					if (response.getSuccess()) {

						result[0] = true;

						awaitMonitor[0] = false;
						monitor.notifyAll();
					} else {
						NetworkErrorHandlingUtils.getInstance().showNetworkErrorWithRetry(
								new ErrorDialogButtonClosure() {
									@Override
									public void onPositive() {
										synchronized (monitor) {
											result[0] = uploadCurrentUserProfilePhotoToApi(id, name, fileBinary);

											awaitMonitor[0] = false;
											monitor.notifyAll();
										}
									}

									@Override
									public void onNegative() {
										synchronized (monitor) {
											awaitMonitor[0] = false;
											monitor.notifyAll();
										}
									}
								}, request, response);
					}
				}
			}
		});
		synchronized (monitor) {
			while (awaitMonitor[0]) {
				try {
					monitor.wait();
				} catch (InterruptedException e) {
					GarnetecLogger.logError(TAG, e);
				}
			}
		}

		return result[0];
	}

	@Nonnull
	public void addUpdateCurrentProfileListener(@Nonnull UpdateCurrentProfileListener listener) {
		// Registered listeners are called on a background thread after a successful update or
		// creation of the current profile.
		updateCurrentProfileListeners.add(listener);
	}

	public void removeUpdateCurrentProfileListener(@Nonnull UpdateCurrentProfileListener listener) {
		if (updateCurrentProfileListeners.contains(listener)) {
			updateCurrentProfileListeners.remove(listener);
		}
	}

	private void notifyUpdateCurrentProfileListeners() {
		ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
			@Override
			public void run() {
				// Iterating a LinkedBlockingQueue is weakly consistent, so adding or removing
				// listeners meanwhile raises no ConcurrentModificationException.
				for (UpdateCurrentProfileListener listener : updateCurrentProfileListeners) {
					listener.currentProfileUpdated();
				}
			}
		});
	}

	@Nonnull
	private String getUserIconText(@Nonnull UserProfileItem userProfile) {
		// Initials from the first letters of first and last name, uppercased: "john" and "smith"
		// give "JS"; with neither name the text is "?".
		StringBuilder userIconString = new StringBuilder();

		if (userProfile.getFirstName() != null && !userProfile.getFirstName().isEmpty()) {
			userIconString.append(userProfile.getFirstName().substring(0, 1));
		}

		if (userProfile.getLastName() != null && !userProfile.getLastName().isEmpty()) {
			userIconString.append(userProfile.getLastName().substring(0, 1));
		}

		return userIconString.toString().isEmpty() ? "?" : userIconString.toString().toUpperCase();
	}

	/**
	 * Uses the last character as a hex digit: an id ending in "c" gives 12 and color entry 12; a
	 * non-hex last character, or an empty id, makes Integer.parseInt throw NumberFormatException.
	 */
	private int getUserIconColor(@Nonnull String userId) {
		String userIdTail = userId;
		if (userId.length() > 1)
			userIdTail = userId.substring(userIdTail.length() - 1);

		int num = Integer.parseInt(userIdTail, 16);

		return ColorUtils.parseColor(generatedUserIconColors[num]);
	}

	private void getProfileSettingsFromConfiguration() {

		AppConfiguration currentConfiguration = AppConfigurationManager.getInstance().getCurrentConfiguration();

		if (currentConfiguration != null && currentConfiguration.getServicesParams() != null) {

			// Picks the first service entry named "userProfile", or null if there is none.
			ServiceParams serviceParams = IterableUtils.find(currentConfiguration.getServicesParams(), new Predicate<ServiceParams>() {
				@Override
				public boolean evaluate(ServiceParams serviceParams) {
					return serviceParams.getName().equals(JSON_SERVICE_KEY);
				}
			});

			if (serviceParams == null || serviceParams.getParamsString() == null || serviceParams.getParamsString().isEmpty()) {
				return;
			}

			// Any parse error aborts the remaining keys; values set before the failure stay.
			try {
				JsonParser jsonParser = new JsonParser();
				JsonObject paramsJson = jsonParser.parse(serviceParams.getParamsString()).getAsJsonObject();

				if (paramsJson.has(JSON_SERVICE_SCHEMA_ID_KEY)) {
					profileSchemaId = paramsJson.get(JSON_SERVICE_SCHEMA_ID_KEY).getAsString();
				}

				if (paramsJson.has(JSON_SERVICE_INDICATOR_ENABLED_KEY)) {
					setActivityIndicatorEnabled(paramsJson.get(JSON_SERVICE_INDICATOR_ENABLED_KEY).getAsBoolean());
				}

				if (paramsJson.has(JSON_SERVICE_EDIT_PROFILES_GROUP_KEY)) {
					// Gson fills the tuple by field names, e.g.
					// {"allowedGroups":["g1"],"forbiddenGroups":["g2"]}; the two field maps below
					// use the same shape per field name.
					editProfileAccessGroupsTuple = new Gson().fromJson(paramsJson.get(JSON_SERVICE_EDIT_PROFILES_GROUP_KEY).toString(), new TypeToken<EditProfileAccessGroupsTuple>() {}.getType());
				}

				if (paramsJson.has(JSON_SERVICE_EDITABLE_FIELDS_KEY)) {
					editableFields = new Gson().fromJson(paramsJson.get(JSON_SERVICE_EDITABLE_FIELDS_KEY).toString(), new TypeToken<HashMap<String, EditProfileAccessGroupsTuple>>() {}.getType());
				}

				if (paramsJson.has(JSON_SERVICE_VISIBLE_FIELDS_KEY)) {
					visibleFields = new Gson().fromJson(paramsJson.get(JSON_SERVICE_VISIBLE_FIELDS_KEY).toString(), new TypeToken<HashMap<String, EditProfileAccessGroupsTuple>>() {}.getType());
				}

				if (paramsJson.has(JSON_SERVICE_CONTACT_AVAILABLE_FOR_GROUP_KEY)) {
					contactsAvailableForGroups = new Gson().fromJson(paramsJson.get(JSON_SERVICE_CONTACT_AVAILABLE_FOR_GROUP_KEY).toString(), new TypeToken<List<String>>() {}.getType());
				}

			} catch (Exception e) {
				GarnetecLogger.logError(TAG, e);
			}
		}
	}

	@Nonnull
	public Map<Integer, Date> getUsersActivity(@Nonnull List<Integer> userIds) {
		final Boolean[] awaitMonitor = {true};
		final Object monitor = new Object();

		final Map<Integer, Date> resultMap = new HashMap<>();

		List<Integer> userIdsToFetchFromServer = new ArrayList<>();

		// The Realm is opened and closed before any network call, so it is not held while waiting.
		Realm mRealm = null;
		try {
			mRealm = DataBaseManager.getInstance().getRealm();

			for (Integer userId : userIds) {

				if (userId != null) {
					UserActivityItem cachedActivityItemRaw = mRealm.where(UserActivityItem.class).equalTo(UserActivityItem.USER_ID_KEY, userId.toString()).findFirst();
					// A detached clone is taken so the item can be read safely within this loop
					// without a managed Realm object.
					UserActivityItem cachedActivityItem = DataBaseManager.getInstance().getObjectClone(mRealm, cachedActivityItemRaw);

					long currentTimeInMillis = new Date().getTime();

					// Fresh means updated less than an hour ago: a row updated 30 minutes ago is
					// used, one updated 61 minutes ago is fetched again.
					if (cachedActivityItem != null && cachedActivityItem.getUpdatedAtDate() != null &&
							currentTimeInMillis - cachedActivityItem.getUpdatedAtDate().getTime() < LAST_ACTIVITY_CACHE_PERIOD_IN_MILLIS) {
						// A fresh row with no last activity puts a null value into the map, while
						// ids fetched from the server are left out in that case.
						resultMap.put(cachedActivityItem.getUserId(), cachedActivityItem.getLastActivity());
					} else {
						// Null ids are skipped and duplicates requested only once.
						if (!userIdsToFetchFromServer.contains(userId)) {
							userIdsToFetchFromServer.add(userId);
						}
					}
				}
			}
		} finally {
			if (mRealm != null) {
				mRealm.close();
			}
		}

		//fetch from Server
		if (userIdsToFetchFromServer.size() > 0) {
			final RestServiceRequest request = GarnetecServiceClient.createUserActivityRequest(userIdsToFetchFromServer);

			AuthenticationManager.getInstance().sendRequestWithGarnetecSession(request, new RequestListener() {
				@Override
				public void requestResult(@Nonnull String requestName, @Nonnull RestServiceRequestResult result) {
					synchronized (monitor) {
						if (result.getSuccess()) {

							JsonParser parser = new JsonParser();
							JsonObject resultObject = (JsonObject) parser.parse(result.getResponse());

							List<UserActivityItem> userActivities = new LinkedList<>();
							// The response is an object keyed by user-id strings; a non-numeric
							// key makes Integer.parseInt throw inside the listener.
							for(Map.Entry<String, JsonElement> entry: resultObject.entrySet()) {
								UserActivityItem userActivity = new UserActivityItem();

								userActivity.setUserId(Integer.parseInt(entry.getKey()));

								final JsonElement value = entry.getValue();
								if (!value.isJsonNull()) {
									userActivity.setLastActivity(parseLastActivityDate(value));

									// add data to map if data's not null
									if (userActivity.getLastActivity() != null) {
										resultMap.put(Integer.parseInt(entry.getKey()), userActivity.getLastActivity());
									}
								}

								// Each returned id is stored with the fetch time even when its
								// activity is null, so it counts as fresh for the next hour.
								userActivity.setUpdatedAtDate(new Date());

								userActivities.add(userActivity);
							}

							DataBaseManager.getInstance().addOrUpdateItems(userActivities);

							awaitMonitor[0] = false;
							monitor.notifyAll();
						} else {
							// On failure an error is shown and the map holds only the entries that
							// were fresh in the cache.
							NetworkErrorHandlingUtils.getInstance().showNetworkError();

							awaitMonitor[0] = false;
							monitor.notifyAll();
						}
					}
				}
			});
			synchronized (monitor) {
				while (awaitMonitor[0]) {
					try {
						monitor.wait();
					} catch (InterruptedException e) {
						GarnetecLogger.logError(TAG, e);
					}
				}
			}
		}

		return resultMap;
	}

	@Nullable
	public Date getUserActivityDateFromCache(@Nonnull Integer userId) {

		// Returns the stored activity regardless of how old the row is.
		UserActivityItem cachedActivityItem = DataBaseManager.getInstance().getObject(UserActivityItem.class, "userId", userId.toString());

		if (cachedActivityItem != null) {
			return cachedActivityItem.getLastActivity();
		} else {
			return null;
		}
	}

	@Nullable
	public Date getUserActivity(final int userId) {
		final Boolean[] awaitMonitor = {true};
		final Object monitor = new Object();
		final Date[] resultArray = {null};

		// Always asks the server for this single id, without checking the cache first.
		final RestServiceRequest request = GarnetecServiceClient.createUserActivityRequest(new ArrayList<Integer>() {{
			add(userId);
		}});
		AuthenticationManager.getInstance().sendRequestWithGarnetecSession(request, new RequestListener() {
			@Override
			public void requestResult(@Nonnull String requestName, @Nonnull RestServiceRequestResult result) {
				synchronized (monitor) {
					if (result.getSuccess()) {

						String mUserId = String.valueOf(userId);
						JsonParser parser = new JsonParser();
						JsonObject resultObject = (JsonObject) parser.parse(result.getResponse());

						UserActivityItem userActivity = new UserActivityItem();
						userActivity.setUserId(userId);

						// if resultObject contain userId then set data from object into item
						if (resultObject.has(mUserId) && !resultObject.get(mUserId).isJsonNull()) {
							userActivity.setLastActivity(parseLastActivityDate(resultObject.get(mUserId)));

							// add data to result whether cachedActivityItem not null
							if (userActivity.getLastActivity() != null) {
								resultArray[0] = userActivity.getLastActivity();
							}
						}
						userActivity.setUpdatedAtDate(new Date());
						DataBaseManager.getInstance().addOrUpdate(userActivity);

						awaitMonitor[0] = false;
						monitor.notifyAll();
					} else {
						NetworkErrorHandlingUtils.getInstance().showNetworkError();
						awaitMonitor[0] = false;
						monitor.notifyAll();
					}
				}
			}
		});
		synchronized (monitor) {
			while (awaitMonitor[0]) {
				try {
					monitor.wait();
				} catch (InterruptedException e) {
					GarnetecLogger.logError(TAG, e);
				}
			}
		}

		return resultArray[0];
	}

	private void showProfileSchemaIdError() {
		// Runs on a background thread so the caller is not blocked while the dialog is shown.
		ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
			@Override
			public void run() {

				// prevent double error occur due to async thread
				try {
					showProfileSchemaIdErrorSemaphore.acquire();
				} catch (Exception e) {
					GarnetecLogger.logError(TAG, e);
				}

				// The flag means a dialog was already shown and not confirmed, so this request
				// shows nothing.
				if (isShowProfileSchemaIdError) {
					if (showProfileSchemaIdErrorSemaphore.availablePermits() == 0)
						showProfileSchemaIdErrorSemaphore.release();
					return;
				}

				isShowProfileSchemaIdError = true;

				ApplicationLifecycleManager appLifecycleManager = GarnetecIoC.resolve(ApplicationLifecycleManager.class);
				appLifecycleManager.showError(null,
						LocalizationManager.getClassLocalizedString(UserProfileActor.class, LOCALIZATION_SCHEMA_NOT_FOUND_KEY),
						LocalizationManager.getCoreLocalizedString(LOCALIZATION_ALERT_KEY, LOCALIZATION_CLOSE_BUTTON_KEY),
						null,
						new ErrorDialogButtonClosure() {
							@Override
							public void onPositive() {
								// Only the positive button clears the flag; after a negative one
								// the flag stays set and later schema errors show no dialog.
								isShowProfileSchemaIdError = false;
							}

							@Override
							public void onNegative() {
								// do nothing
							}
						});

				if (showProfileSchemaIdErrorSemaphore.availablePermits() == 0)
					showProfileSchemaIdErrorSemaphore.release();
			}
		});
	}

	@Nullable
	private Date parseLastActivityDate(JsonElement lastActivityObject) {
		// Reads the element as a string and returns whatever DateUtils.parseDate yields; callers
		// treat null as no known activity.
		return DateUtils.parseDate(lastActivityObject.getAsString());
	}

	public boolean isActivityIndicatorEnabled() {
		return activityIndicatorEnabled;
	}

	private void setActivityIndicatorEnabled(boolean activityIndicatorEnabled) {
		this.activityIndicatorEnabled = activityIndicatorEnabled;
	}

	public void setCurrentUserProfileGroupsChanged(boolean currentUserProfileGroupsChanged) {
		this.currentUserProfileGroupsChanged = currentUserProfileGroupsChanged;
	}

	public boolean isCurrentUserProfileGroupsChanged() {
		return currentUserProfileGroupsChanged;
	}

	public static Date getUpdateUserProfileCacheTime() {
		if (updateUserProfileCacheTime == null) {
			// Loaded lazily from preferences; a missing key defaults to 0, i.e. epoch, so the
			// result is never null once loaded.
			updateUserProfileCacheTime = new Date(sharedPrefs.getLong(UPDATE_USER_PROFILE_TIME_KEY, 0));
		}

		return updateUserProfileCacheTime;
	}

	public static void setUpdateUserProfileCacheTime(@Nullable Date updateUserProfileCacheTime) {

		if (updateUserProfileCacheTime != null) {
			// apply writes asynchronously; passing null removes the key, so the next get reads
			// back epoch 0.
			sharedPrefs.edit().putLong(UPDATE_USER_PROFILE_TIME_KEY, updateUserProfileCacheTime.getTime()).apply();
		} else {
			sharedPrefs.edit().remove(UPDATE_USER_PROFILE_TIME_KEY).apply();
		}

		UserProfileManager.updateUserProfileCacheTime = updateUserProfileCacheTime;
	}

	@Nullable
	public EditProfileAccessGroupsTuple getEditProfileAccessGroupsTuple() {
		// A null value triggers a full re-read of the configuration, which may also overwrite the
		// schema id and other settings present there.
		if (editProfileAccessGroupsTuple == null) {
			getProfileSettingsFromConfiguration();
		}

		return editProfileAccessGroupsTuple;
	}

	@Nullable
	public HashMap<String, EditProfileAccessGroupsTuple> getEditableFields() {
		if (editableFields == null) {
			getProfileSettingsFromConfiguration();
		}

		return editableFields;
	}

	@Nullable
	public HashMap<String, EditProfileAccessGroupsTuple> getVisibleFields() {
		if (visibleFields == null) {
			getProfileSettingsFromConfiguration();
		}

		return visibleFields;
	}

	public void setEditableFields(@Nullable HashMap<String, EditProfileAccessGroupsTuple> editableFields) {
		this.editableFields = editableFields;
	}

	@Nullable
	public List<String> getContactsAvailableForGroups() {
		return contactsAvailableForGroups;
	}

	public String getUnknownUserTitle() {
		return UNKNOWN_USER_NAME;
	}

	private class ForceLoadProfileTuple {
		/**
		 * Null when the request succeeded but the body could not be parsed into a profile.
		 */
		private UserProfileItem loadedUserProfileItem;
		/**
		 * Starts true and is cleared only when the server reports success.
		 */
		private boolean loadUserProfileError = true;
		/**
		 * Set only for a 404 response, letting getCurrentUserProfile store the refresh time
		 * despite the failure.
		 */
		public boolean userProfileNotFound = false;
	}

	public class EditProfileAccessGroupsTuple {
		/**
		 * Filled by Gson from the "allowedGroups" and "forbiddenGroups" keys of the configuration
		 * JSON.
		 */
		private List<String> allowedGroups;
		private List<String> forbiddenGroups;

		@Nullable
		public List<String> getAllowedGroups() {
			return allowedGroups;
		}

		public void setAllowedGroups(List<String> allowedGroups) {
			this.allowedGroups = allowedGroups;
		}

		@Nullable
		public List<String> getForbiddenGroups() {
			return forbiddenGroups;
		}

		public void setForbiddenGroups(List<String> forbiddenGroups) {
			this.forbiddenGroups = forbiddenGroups;
		}
	}
}
