/*
 * Backs a messenger room list screen that works in one of three modes set by JSON params: the
 * user's own rooms, available public groups, or available channels. Loaders run as background
 * tasks through ThreadExecutorManager. They turn MessengerRoomItem data from MessengerRoomManager
 * into MessengerRoom objects through createRooms and report to the view through closures the view
 * registers: first a loading resource, then success or error. Closures that are null are skipped,
 * so the view must register them before loading. A room reported as changed by an opened room is
 * held in changedRoomItem and merged into the next update pass, while roomOpening and a semaphore
 * let only one room open at a time.
 */
package com.garnetec.core.mvna.navigationactors.messenger;

import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.authentication.UserProfileManager;
import com.garnetec.core.configuration.dto.ActorConfiguration;
import com.garnetec.core.dal.dto.MessengerRoomItem;
import com.garnetec.core.dal.dto.Resource;
import com.garnetec.core.messenger.MessengerManager;
import com.garnetec.core.messenger.MessengerRoomManager;
import com.garnetec.core.messenger.dto.MessengerRoom;
import com.garnetec.core.messenger.dto.RoomsUpdateTuple;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewClosure;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamsOnViewClosure;
import com.garnetec.core.mvna.navigationactors.SegmentedNavigationActor;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.NavigationActorUtils;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Semaphore;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.apache.commons.collections4.ListUtils;
import org.apache.commons.collections4.Predicate;

/**
 * Actor for displaying chats list.
 */
public class MessengerChatListActor extends BaseNavigationActor {
    /**
     * Section name passed with each localization key to getLocalizedString in the constructor.
     */
    public static final String LOCALIZATION_MESSENGER_BASE_KEY = "MessengerChatListActor";

    public static final String LOCALIZATION_NO_MESSAGES = "NoMessages";
    public static final String LOCALIZATION_CREATE_BUTTON = "CreateButton";
    public static final String LOCALIZATION_DELETE_ROOM_KEY = "DeleteRoom";
    public static final String LOCALIZATION_DELETE_ROOM_CONFIRM_MESSAGE = "DeleteRoomConfirm";
    public static final String LOCALIZATION_DELETE_CHANNEL_CONFIRM_MESSAGE = "DeleteChannelConfirm";
    public static final String LOCALIZATION_AVAILABLE_PUBLIC_GROUP_KEY = "AvailablePublicGroupsAndChannels.Button";
    public static final String LOCALIZATION_AVAILABLE_PUBLIC_GROUP_TAB_TITLE_KEY = "AvailablePublicGroupsAndChannels.Groups.Tab";
    public static final String LOCALIZATION_MESSENGER_FORBIDDEN_MESSAGE = "Forbidden";
    public static final String LOCALIZATION_GROUPS_NO_MESSAGES = "AvailablePublicGroupsAndChannels.NoAvailableGroups";
	public static final String LOCALIZATION_AVAILABLE_CHANNELS_SUBSCRIBERS_FORMAT_KEY = "AvailablePublicGroupsAndChannels.Channels.Subscribers.Format";
	public static final String LOCALIZATION_AVAILABLE_CHANNELS_TITLE_TAB_KEY = "AvailablePublicGroupsAndChannels.Channels.Tab";
	public static final String LOCALIZATION_CHANNEL_NO_MESSAGES = "AvailablePublicGroupsAndChannels.NoAvailableChannels";

	/**
	 * Params keys read from jsonDictionary in initParams and startNewDialog; openAvailableGroup
	 * also writes the two mode keys when it builds its tab actors.
	 */
	private static final String JSON_TITLE_KEY = "title";
    private static final String JSON_FILTERED_FIELDS_KEY = "filteredFields";
    private static final String JSON_AVAILABLE_ROOM_MODE_KEY = "availableRoomMode";
	private static final String JSON_AVAILABLE_CHANNELS_MODE_KEY = "availableChannelsMode";
    /**
     * Page size for available-room requests; loadMoreAvailableItems pairs it with a position
     * offset, so the second page starts at offset 50.
     */
    public static final int LOAD_ITEMS_COUNT = 50;

    /**
     * The two localized texts are resolved once here and kept in fields for the getters below.
     */
    public MessengerChatListActor() {
        super();

        createButtonLocalizedString = getLocalizedString(LOCALIZATION_MESSENGER_BASE_KEY, LOCALIZATION_CREATE_BUTTON);
        noMessagesLocalizedString = getLocalizedString(LOCALIZATION_MESSENGER_BASE_KEY, LOCALIZATION_NO_MESSAGES);
    }

    private static final String TAG = MessengerChatListActor.class.getSimpleName();
    /**
     * Set only from the "title" param; stays null when that key is absent.
     */
    private String title;
    private String noMessagesLocalizedString;
    private String createButtonLocalizedString;

    private ExecuteOnViewClosure availableRoomCountChangedClosure;
    private ExecuteWithParamOnViewClosure<Resource<List<MessengerRoom>>> onListLoadedClosure;
    /**
     * When both flags are true, onNavigatedBackTo follows the room mode because it tests that flag
     * first, while loadMoreAvailableItems and startNewDialog follow the channels mode.
     */
    private boolean showAvailableRoomMode = false;
	private boolean showAvailableChannelsMode = false;

    /**
     * Null until a rooms tuple has been received; each load or update pass overwrites it and then
     * fires availableRoomCountChangedClosure.
     */
    private Integer availableRoomsCount = null;
    private ExecuteWithParamsOnViewClosure<String, ExecuteOnViewClosure> showDeleteDialogClosure;
    private ExecuteWithParamOnViewClosure<Boolean> showLoadingClosure;
    private ExecuteOnViewClosure reloadRoomsClosure;
    private ExecuteWithParamOnViewClosure updateRoomsClosure;
    private ExecuteWithParamOnViewClosure deleteRoomsClosure;
    /**
     * A room reported as changed by the room screen opened from openRoom; loadRoomUpdates merges
     * it into its next pass and then clears it.
     */
    private MessengerRoomItem changedRoomItem;

    /**
     * roomOpening blocks new opens from the moment one starts until 300 ms after
     * MessengerRoomManager signals completion; the fair single-permit semaphore makes the check
     * and set of this flag run one task at a time.
     */
    private boolean roomOpening = false;
    private Semaphore openRoomSemaphore = new Semaphore(1, true);

    @Override
    protected boolean initParams() {
        // The result reflects only the title read; the mode flags below are parsed outside the
        // try, so their absence or odd values never change the returned value.
        super.initParams();
        boolean result = false;

        try {
            if (jsonDictionary.containsKey(JSON_TITLE_KEY))
                title = jsonDictionary.get(JSON_TITLE_KEY);

            result = true;
        } catch (Exception e) {
            GarnetecLogger.logError(TAG, e);
        }

        // Boolean.parseBoolean yields true only for "true" in any letter case; any other value
        // gives false.
        if (jsonDictionary.containsKey(JSON_AVAILABLE_ROOM_MODE_KEY)) {
            setShowAvailableRoomMode(Boolean.parseBoolean(jsonDictionary.get(JSON_AVAILABLE_ROOM_MODE_KEY)));
        }

		if (jsonDictionary.containsKey(JSON_AVAILABLE_CHANNELS_MODE_KEY)) {
			setShowAvailableChannelsMode(Boolean.parseBoolean(jsonDictionary.get(JSON_AVAILABLE_CHANNELS_MODE_KEY)));
		}

        return result;
    }

    @Override
    public void onNavigatedBackTo() {
        // In the two available modes the first page is fetched again; in the normal mode the
        // view's reload closure is preferred, with loadRooms as the fallback when none is set.
        super.onNavigatedBackTo();

        if (isShowAvailableRoomMode()) {
            loadAvailableRooms();
        } else if (isShowAvailableChannelsMode()) {
			loadAvailableChannels();
		} else {
            if (reloadRoomsClosure != null) {
                reloadRoomsClosure.execute();
            } else {
                loadRooms();
            }
        }
    }

    public String getTitle() {
        return title;
    }

    public String getNoMessagesLocalizedString() {
        return noMessagesLocalizedString;
    }

    public String getCreateButtonLocalizedString() {
        return createButtonLocalizedString;
    }

    /**
     * Does nothing when the messenger is disabled or inaccessible, so in that case the view
     * receives neither a loading nor an error resource.
     */
    public void loadRooms() {
        if (MessengerManager.getInstance().isEnabled() && MessengerManager.getInstance().isMessengerAccessible()) {
            ThreadExecutorManager.getInstance().submitBackgroundThread(this, new Runnable() {
                @Override
                public void run() {

                    // Stays empty when the core returns no tuple, which sends the flow into the
                    // update branch below.
                    List<MessengerRoom> rooms = new LinkedList<>();

                    if (onListLoadedClosure != null) {
                        onListLoadedClosure.execute(Resource.<List<MessengerRoom>>loading());
                    }

                    //Get rooms from the core.
                    RoomsUpdateTuple roomsTuple = MessengerRoomManager.getInstance().getRooms(false);
                    if (roomsTuple != null) {
                        setAvailableRoomsCount(roomsTuple.getAvailableCount());
                        if (availableRoomCountChangedClosure != null) {
                            availableRoomCountChangedClosure.execute();
                        }

                        // createRooms drops inaccessible group rooms and direct rooms without
                        // messages, so a non-empty tuple can still lead to the update branch.
                        rooms = createRooms(roomsTuple.getUpdated());
                    }

                    // With local rooms shown, loadRoomUpdates is queued as a second background
                    // task whose result goes to updateRoomsClosure instead of replacing this list.
                    if (!rooms.isEmpty()) {
                        if (onListLoadedClosure != null) {
                            onListLoadedClosure.execute(Resource.success(orderRooms(rooms)));
                        }

                        loadRoomUpdates();
                    } else {
                        //No local rooms.

                        //Updates from the core.
                        roomsTuple = MessengerRoomManager.getInstance().getRoomsUpdate(false);
                        // Without local rooms the update call's result becomes the whole list; a
                        // null result is reported as an error with an empty message.
                        if (roomsTuple != null) {

                            setAvailableRoomsCount(roomsTuple.getAvailableCount());
                            if (availableRoomCountChangedClosure != null) {
                                availableRoomCountChangedClosure.execute();
                            }
                            List<MessengerRoomItem> newRooms = roomsTuple.getUpdated();
                            List<String> deletedRoomIds = roomsTuple.getDeleted();

                            // Deletions go to the view only when the update holds deletions and no
                            // new or changed rooms; when both are present only the list below is
                            // sent.
                            if (deleteRoomsClosure != null && !deletedRoomIds.isEmpty() && newRooms.isEmpty()) {
                                deleteRoomsClosure.execute(deletedRoomIds);
                            }

                            if (onListLoadedClosure != null) {
                                onListLoadedClosure.execute(Resource.success(orderRooms(createRooms(newRooms))));
                            }
                        } else if (onListLoadedClosure != null) {
                            onListLoadedClosure.execute(Resource.<List<MessengerRoom>>error(""));
                        }
                    }
                }
            });
        }
    }

    /**
     * Reports through updateRoomsClosure rather than onListLoadedClosure, so the view merges the
     * tuple into the list it already shows.
     */
    public void loadRoomUpdates() {
        ThreadExecutorManager.getInstance().submitBackgroundThread(this, new Runnable() {
            @Override
            public void run() {
                // Starts empty and is passed to updateFromNotReturnedRoomsUpdates first; the items
                // from getRoomsUpdate(true) are appended after whatever that call adds, and this
                // combined tuple is what the view receives.
                RoomsUpdateTuple tuple = new RoomsUpdateTuple();
                RoomsUpdateTuple updateTuple = MessengerRoomManager.getInstance().getRoomsUpdate(true);

                if (updateTuple != null) {
                    setAvailableRoomsCount(updateTuple.getAvailableCount());

                    if (availableRoomCountChangedClosure != null) {
                        availableRoomCountChangedClosure.execute();
                    }

                    // The pending changed room is appended unless the update already contains it
                    // by MessengerRoomItem equality, so one room is not sent twice.
                    if (changedRoomItem != null && (updateTuple.getUpdated().isEmpty() || !updateTuple.getUpdated().contains(changedRoomItem))) {
                        updateTuple.getUpdated().add(changedRoomItem);
                    }
                    // Cleared whether or not it was appended, so a pending change is delivered at
                    // most once.
                    setChangedRoomItem(null);

                    MessengerRoomManager.getInstance().updateFromNotReturnedRoomsUpdates(tuple);

                    tuple.getUpdated().addAll(updateTuple.getUpdated());
                    tuple.getDeleted().addAll(updateTuple.getDeleted());

                    if (updateRoomsClosure != null) {
                        updateRoomsClosure.execute(tuple);
                    }
                } else if (changedRoomItem != null && updateRoomsClosure != null) {
                    RoomsUpdateTuple changedRoomTuple = new RoomsUpdateTuple();
                    changedRoomTuple.getUpdated().add(changedRoomItem);
                    MessengerRoomManager.getInstance().updateFromNotReturnedRoomsUpdates(changedRoomTuple);
                    updateRoomsClosure.execute(changedRoomTuple);
                    setChangedRoomItem(null);

                }
            }
        });
    }

    /**
     * Returns one MessengerRoom per kept item, in input order; an empty input gives an empty list,
     * and a null input throws on iteration.
     */
    @Nonnull
    public List<MessengerRoom> createRooms(List<MessengerRoomItem> newRooms) {
        List<MessengerRoom> result = new LinkedList<>();
        List<Integer> absentUsersIds = new ArrayList<>();

        for (MessengerRoomItem messengerRoomItem : newRooms) {

            // A room tied to a group is kept only if AuthenticationManager grants access for a
            // list holding just that group id.
            if (messengerRoomItem.getGroupId() != null && !AuthenticationManager.getInstance().checkAccessByGroup(new LinkedList<String>() {{
                add(messengerRoomItem.getGroupId());
            }}, null))
                continue;

            // Direct chats with no last message are skipped, so an empty one-to-one room never
            // appears.
            if (messengerRoomItem.getMessengerRoomType() == MessengerRoomItem.MessengerRoomType.direct && messengerRoomItem.getLastMessage() == null) {
                continue;
            }

            MessengerRoom newRoom = new MessengerRoom(messengerRoomItem, this);

            // Each distinct other member of a direct room is collected once; direct rooms with
            // members 7, 7 and 9 give the list [7, 9].
            if (messengerRoomItem.getMessengerRoomType() == MessengerRoomItem.MessengerRoomType.direct &&
                    newRoom.getAnotherMemberId() != null &&
                    !absentUsersIds.contains(newRoom.getAnotherMemberId())) {

                absentUsersIds.add(newRoom.getAnotherMemberId());
            }

            result.add(newRoom);
        }

        // Profiles are requested in one batch after the loop, and the call's return value is
        // ignored here.
        if (absentUsersIds.size() > 0) {
            UserProfileManager.getInstance().getUserProfiles(absentUsersIds.toArray(new Integer[absentUsersIds.size()]));

        }

        return result;
    }

    /**
     * Sorts the given list in place and returns it; the arguments are compared in reverse, so the
     * latest getLastMessageDateOrRoomCreateDate comes first and a room active on day 5 precedes
     * one active on day 1.
     */
    @Nonnull
    public List<MessengerRoom> orderRooms(@Nonnull List<MessengerRoom> rooms) {
        Collections.sort(rooms, new Comparator<MessengerRoom>() {
            @Override
            public int compare(MessengerRoom lhs, MessengerRoom rhs) {
                return rhs.getLastMessageDateOrRoomCreateDate().compareTo(lhs.getLastMessageDateOrRoomCreateDate());
            }
        });
        return rooms;
    }

    /**
     * Opens a two-tab screen made of new instances of this actor, the first tab in public-group
     * mode and the second in channel mode, each configured by a one-key JSON params string.
     */
    public void openAvailableGroup() {
		final JsonObject groupsParamsJson = new JsonObject();

		List<SegmentedNavigationActor.SegmentInfo> segments = new LinkedList<>();

		groupsParamsJson.addProperty(JSON_AVAILABLE_ROOM_MODE_KEY, true);
		// The params string is read inside the initializer, so the JSON must already hold its key
		// before this call.
		BaseNavigationActor groupsActor = NavigationActorUtils.getNavigationActor(new ActorConfiguration() {{
			setName(MessengerChatListActor.class.getSimpleName());
			setParamsString(groupsParamsJson.toString());
		}});

		SegmentedNavigationActor.SegmentInfo segmentInfoGroups = new SegmentedNavigationActor.SegmentInfo();
		segmentInfoGroups.setActor(groupsActor);
		segmentInfoGroups.setTitle(getActorLocalizedString(LOCALIZATION_AVAILABLE_PUBLIC_GROUP_TAB_TITLE_KEY));
		segments.add(segmentInfoGroups);

		final JsonObject channelsParamsJson = new JsonObject();

		groupsParamsJson.remove(JSON_AVAILABLE_ROOM_MODE_KEY);
		channelsParamsJson.addProperty(JSON_AVAILABLE_CHANNELS_MODE_KEY, true);
		BaseNavigationActor channelsActor = NavigationActorUtils.getNavigationActor(new ActorConfiguration() {{
			setName(MessengerChatListActor.class.getSimpleName());
			setParamsString(channelsParamsJson.toString());
		}});

		SegmentedNavigationActor.SegmentInfo segmentInfoChannels = new SegmentedNavigationActor.SegmentInfo();
		segmentInfoChannels.setActor(channelsActor);
		segmentInfoChannels.setTitle(getActorLocalizedString(LOCALIZATION_AVAILABLE_CHANNELS_TITLE_TAB_KEY));
		segments.add(segmentInfoChannels);

		SegmentedNavigationActor segmentedNavigationActor = new SegmentedNavigationActor(segments);
		// The segmented actor is initialised with an empty JSON object as params and a null first
		// argument before navigation.
		NavigationActorUtils.initActor(null, segmentedNavigationActor, "{}");
		getNavigationController().navigateTo(segmentedNavigationActor);
	}

    /**
     * Clears the manager's available-room cache first, even when the closure is missing or the
     * messenger is unavailable, and only fetches when both checks pass.
     */
    public void loadAvailableRooms() {
        ThreadExecutorManager.getInstance().submitBackgroundThread(this, new Runnable() {
            @Override
            public void run() {
                MessengerRoomManager.getInstance().clearAvailableRooms();
                if (onListLoadedClosure != null && MessengerManager.getInstance().isEnabled() && MessengerManager.getInstance().isMessengerAccessible()) {
                    onListLoadedClosure.execute(Resource.<List<MessengerRoom>>loading());
                    List<MessengerRoomItem> availableChats;
                    // Fetches only the first page, 50 public groups from offset 0; later pages
                    // come through loadMoreAvailableItems.
                    availableChats = MessengerRoomManager.getInstance().getAvailableRooms(MessengerRoomItem.MessengerRoomType.publicGroup, LOAD_ITEMS_COUNT, 0);
                    if (availableChats == null) {
                        if (onListLoadedClosure != null) {
                            onListLoadedClosure.execute(Resource.<List<MessengerRoom>>error(""));
                        }
                        return;
                    }
                    List<MessengerRoom> rooms = createRooms(availableChats);
                    Collections.sort(rooms, new Comparator<MessengerRoom>() {
                        @Override
                        public int compare(MessengerRoom lhs, MessengerRoom rhs) {
                            return rhs.getLastMessageDateOrRoomCreateDate().compareTo(lhs.getLastMessageDateOrRoomCreateDate());
                        }
                    });

                    // The sorted page is handed to the manager before being sent to the view.
                    MessengerRoomManager.getInstance().setAvailableRooms(rooms);

                    if (onListLoadedClosure != null) {
                        onListLoadedClosure.execute(Resource.success(orderRooms(rooms)));
                    }
                }
            }
        });
    }

	/**
	 * Same flow as loadAvailableRooms but for the channel type; the page is stored with
	 * setAvailableChannels and sent to the view in the order returned, without sorting.
	 */
	public void loadAvailableChannels() {
		ThreadExecutorManager.getInstance().submitBackgroundThread(this, new Runnable() {
			@Override
			public void run() {
				MessengerRoomManager.getInstance().clearAvailableRooms();
				if (onListLoadedClosure != null && MessengerManager.getInstance().isEnabled() && MessengerManager.getInstance().isMessengerAccessible()) {
					onListLoadedClosure.execute(Resource.<List<MessengerRoom>>loading());
					List<MessengerRoomItem> availableChats;
					availableChats = MessengerRoomManager.getInstance().getAvailableRooms(MessengerRoomItem.MessengerRoomType.channel, LOAD_ITEMS_COUNT, 0);
					if (availableChats == null) {
						if (onListLoadedClosure != null) {
							onListLoadedClosure.execute(Resource.<List<MessengerRoom>>error(""));
						}
						return;
					}
					List<MessengerRoom> rooms = createRooms(availableChats);
					MessengerRoomManager.getInstance().setAvailableChannels(rooms);
					if (onListLoadedClosure != null) {
						onListLoadedClosure.execute(Resource.success(rooms));
					}
				}
			}
		});
	}

    /**
     * Load more rooms, should be executed in background thread.
     *
     * @param position offset of the first item to load
     * @param searchableValue ignored
     * @return loaded rooms, or null if the messenger is not available
     */
    @Nullable
    public synchronized List<MessengerRoom> loadMoreAvailableItems(final int position, final String searchableValue) {
        // The method is synchronized on the actor, so page loads never overlap; the loading flag
        // is set for the duration and cleared on both the null and the success return.
        if (MessengerManager.getInstance().isEnabled()
                && MessengerManager.getInstance().isMessengerAccessible()) {
            setIsLoadingData(true);

            // Any mode other than channels, including the normal list, requests public groups;
            // with position 50 this fetches the second page.
            List<MessengerRoomItem> availableItems = MessengerRoomManager.getInstance().getAvailableRooms(
                    isShowAvailableChannelsMode() ? MessengerRoomItem.MessengerRoomType.channel : MessengerRoomItem.MessengerRoomType.publicGroup,
                    LOAD_ITEMS_COUNT, position
            );
            if (availableItems == null) {
                setIsLoadingData(false);
                return null;
            }
            List<MessengerRoom> availableRooms = createRooms(availableItems);

            // Rooms are stored in the manager only in one of the two available modes; in the
            // normal mode they are returned without being stored.
            if (isShowAvailableChannelsMode()) {
                MessengerRoomManager.getInstance().setAvailableChannels(availableRooms);
            } else if (isShowAvailableRoomMode()) {
                MessengerRoomManager.getInstance().setAvailableRooms(availableRooms);
            }
            setIsLoadingData(false);
            return availableRooms;
        }
        return null;
    }
	/**
	 * Filters the manager's channel cache locally without a new request; the match is a
	 * case-sensitive substring test on the title, so "News" matches "Daily News" but not "daily
	 * news", and rooms without a title never match.
	 */
	public void searchAvailableChannels(final String searchString) {
		ThreadExecutorManager.getInstance().submitBackgroundThread(this, new Runnable() {
			@Override
			public void run() {

					if (onListLoadedClosure != null && MessengerManager.getInstance().isEnabled() && MessengerManager.getInstance().isMessengerAccessible()) {
					onListLoadedClosure.execute(Resource.<List<MessengerRoom>>loading());

					List<MessengerRoomItem> filtered = ListUtils.select(MessengerRoomManager.getInstance().getAvailableChannelsCache(), new Predicate<MessengerRoomItem>() {
						@Override
						public boolean evaluate(MessengerRoomItem messengerRoomItem) {
							boolean isGroupTitleContainingSearchString = messengerRoomItem.getTitle() != null && messengerRoomItem.getTitle().contains(searchString);

							return isGroupTitleContainingSearchString;
						}
					});

					// Matches still pass through createRooms, so the group-access and
					// empty-direct-chat rules apply here too.
					List<MessengerRoom> rooms = createRooms(filtered);
					Collections.sort(rooms, new Comparator<MessengerRoom>() {
						@Override
						public int compare(MessengerRoom lhs, MessengerRoom rhs) {
							return rhs.getLastMessageDateOrRoomCreateDate().compareTo(lhs.getLastMessageDateOrRoomCreateDate());
						}
					});

					if (onListLoadedClosure != null) {
						onListLoadedClosure.execute(Resource.success(orderRooms(rooms)));
					}
				}
			}
        });
    }

    /**
     * Loaders skip all reporting while this is null, and the two available-mode loaders and the
     * search skip their fetch as well.
     */
    public void setOnListLoadedClosure(ExecuteWithParamOnViewClosure<Resource<List<MessengerRoom>>> onListLoadedClosure) {
        this.onListLoadedClosure = onListLoadedClosure;
    }

    /**
     * Picks the creation screen by mode (a new channel, a new group chat or a plain new chat) and
     * passes on only the filteredFields param.
     */
    public void startNewDialog() {
        String navigationActorName = MessengerNewChatActor.class.getSimpleName();

		if (isShowAvailableChannelsMode()) {
			navigationActorName = MessengerNewChannelActor.class.getSimpleName();
		} else if (isShowAvailableRoomMode()) {
			navigationActorName = MessengerNewGroupChatActor.class.getSimpleName();
		}

        final JsonObject configurationParamsJson = new JsonObject();
        if (jsonDictionary.containsKey(JSON_FILTERED_FIELDS_KEY))
            configurationParamsJson.addProperty(JSON_FILTERED_FIELDS_KEY, jsonDictionary.get(JSON_FILTERED_FIELDS_KEY));

        final String finalNavigationActorName = navigationActorName;
        BaseNavigationActor navigationActor = NavigationActorUtils.getNavigationActor(new ActorConfiguration() {{
            setName(finalNavigationActorName);
            setParamsString(configurationParamsJson.toString());
        }});

        // Without a navigation controller the created actor is not shown.
        if (getNavigationController() != null) {
            getNavigationController().navigateTo(navigationActor);
        }
    }

    /**
     * Each call queues a background task; the semaphore runs these tasks' checks one at a time,
     * and a task that finds roomOpening true does nothing.
     */
    public void openRoom(final MessengerRoom messengerRoom) {
        ThreadExecutorManager.getInstance().submitBackgroundThread(this, new Runnable() {
            @Override
            public void run() {
                try {
                    openRoomSemaphore.acquire();
                } catch (InterruptedException e) {
                    GarnetecLogger.logError(TAG, e);
                    Thread.currentThread().interrupt();
                    return;
                }
                if (getNavigationController() != null && !roomOpening) {
                    roomOpening = true;
                    // The first closure runs when opening finishes and schedules a one-shot Timer
                    // that clears roomOpening after 300 ms and then cancels itself; the second
                    // stores a room changed on the opened screen for loadRoomUpdates.
                    MessengerRoomManager.getInstance().openRoom(getNavigationController(), messengerRoom.getMessengerRoomItem().getId(),
                            new ExecuteOnViewClosure() {
                                @Override
                                public void execute() {
                                    final Timer timer = new Timer();
                                    timer.schedule(new TimerTask() {
                                        @Override
                                        public void run() {
                                            roomOpening = false;
                                            timer.cancel();
                                        }
                                    }, 300);
                                }
                            }, new ExecuteWithParamOnViewClosure<MessengerRoomItem>() {
                        @Override
                        public void execute(MessengerRoomItem messengerRoomItem) {
                            setChangedRoomItem(messengerRoomItem);
                        }
                    });
                }

                // Releasing the permit lets the next queued open run its check; the zero-permit
                // test keeps the count from rising above one.
                if (openRoomSemaphore.availablePermits() == 0) {
                    openRoomSemaphore.release();
                }
            }
        });
    }

    /**
     * Always returns false; the deletion runs later on a new thread, and only if the user
     * confirms. It is offered only in the normal list, with separate confirmation texts for
     * channels and other rooms.
     */
    public boolean deleteRoom(final MessengerRoom messengerRoom) {
        if (showDeleteDialogClosure != null && !isShowAvailableChannelsMode() && !isShowAvailableRoomMode()) {
            String message = messengerRoom.isChannel() ? getActorLocalizedString(LOCALIZATION_DELETE_CHANNEL_CONFIRM_MESSAGE) :
                    getActorLocalizedString(LOCALIZATION_DELETE_ROOM_CONFIRM_MESSAGE);
            showDeleteDialogClosure.execute(
                    message,
                    new ExecuteOnViewClosure() {
                        @Override
                        public void execute() {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // showLoadingClosure is called without a null check, so it
                                    // must be set before a deletion is confirmed; on success
                                    // loadRooms rebuilds the list, and on failure loading is
                                    // turned off here.
                                    showLoadingClosure.execute(true);
                                    if (MessengerRoomManager.getInstance().deleteRoom(messengerRoom.getMessengerRoomItem())) {
                                        loadRooms();
                                    } else {
                                        showLoadingClosure.execute(false);
                                    }
                                }
                            }).start();
                        }
                    }
            );
        }

        return false;
    }

    public void setShowAvailableRoomMode(boolean showAvailableRoomMode) {
        this.showAvailableRoomMode = showAvailableRoomMode;
    }

    public boolean isShowAvailableRoomMode() {
        return showAvailableRoomMode;
    }

    /**
     * Null until a rooms tuple has been received.
     */
    public Integer getAvailableRoomsCount() {
        return availableRoomsCount;
    }

    public void setAvailableRoomsCount(Integer availableRoomsCount) {
        this.availableRoomsCount = availableRoomsCount;
    }

    public void setAvailableRoomCountChangedClosure(ExecuteOnViewClosure availableRoomCountChangedClosure) {
        this.availableRoomCountChangedClosure = availableRoomCountChangedClosure;
    }

	public boolean isShowAvailableChannelsMode() {
		return showAvailableChannelsMode;
	}

	public void setShowAvailableChannelsMode(boolean showAvailableChannelsMode) {
		this.showAvailableChannelsMode = showAvailableChannelsMode;
	}

	public void setShowDeleteDialogClosure(ExecuteWithParamsOnViewClosure<String, ExecuteOnViewClosure> showDeleteDialogClosure) {
        this.showDeleteDialogClosure = showDeleteDialogClosure;
    }

    public void setShowLoadingClosure(ExecuteWithParamOnViewClosure<Boolean> showLoadingClosure) {
        this.showLoadingClosure = showLoadingClosure;
    }

    public void setReloadRoomsClosure(ExecuteOnViewClosure reloadRoomsClosure) {
        this.reloadRoomsClosure = reloadRoomsClosure;
    }

    /**
     * Raw closure type; loadRoomUpdates passes it a RoomsUpdateTuple.
     */
    public void setUpdateRoomsClosure(ExecuteWithParamOnViewClosure updateRoomsClosure) {
        this.updateRoomsClosure = updateRoomsClosure;
    }

    public ExecuteWithParamOnViewClosure getUpdateRoomsClosure() {
        return updateRoomsClosure;
    }

    /**
     * Set from the room screen callback in openRoom and cleared by loadRoomUpdates; passing null
     * discards a pending change.
     */
    public void setChangedRoomItem(MessengerRoomItem changedRoomItem) {
        this.changedRoomItem = changedRoomItem;
    }

    /**
     * Raw closure type; loadRooms passes it the list of deleted room id strings.
     */
    public void setDeleteRoomsClosure(ExecuteWithParamOnViewClosure deleteRoomsClosure) {
        this.deleteRoomsClosure = deleteRoomsClosure;
    }
}
