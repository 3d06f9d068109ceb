/*
 * Backs a room settings page. initParams takes the room id from the navigation parameters, and
 * checkRoom checks access to the room on a background thread, then loads its member ids. The
 * setters each send one JSON property change to the room manager and copy a successful change into
 * the cached room item and the local database. currentRoom is assigned only in checkRoom, and the
 * setters, leaveRoom and changeGroupRoomMember dereference it, so checkRoom must have succeeded
 * before any of them is called. Views register closures to learn when the room has been checked or
 * its title has changed.
 */
package com.garnetec.core.mvna.navigationactors.messenger;

import com.garnetec.core.dal.DataBaseManager;
import com.garnetec.core.dal.dto.MessengerRoomItem;
import com.garnetec.core.messenger.MessengerRoomManager;
import com.garnetec.core.messenger.dto.MessengerRoom;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewClosure;
import com.garnetec.core.mvna.navigationactors.StackNavigationActor;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.google.gson.JsonObject;

import java.util.LinkedList;
import java.util.List;

import javax.annotation.Nonnull;

public class MessengerRoomPageActor extends BaseNavigationActor {

    private static final String TAG = MessengerRoomPageActor.class.getSimpleName();

    /**
     * JSON_ROOM_ID_KEY is read from the navigation dictionary. The other keys name properties in
     * the payload passed to changeRoomParams.
     */
    public static final String JSON_ROOM_ID_KEY = "roomId";
    public static final String JSON_ROOM_SUBTITLE_KEY = "subtitle";
    public static final String JSON_ROOM_TITLE_KEY = "title";
    public static final String JSON_ROOM_TYPE_KEY = "type";
    public static final String JSON_ROOM_NOTIFICATIONS_KEY = "notifications";

    private String roomId;

    private MessengerRoom currentRoom;

    private ExecuteOnViewClosure onRoomCheckedClosure;
    private ExecuteWithParamOnViewClosure<String> onRoomTitleChangedClosure;

    /**
     * Starts empty. setMembers replaces the reference, so later adds and removes in
     * changeGroupRoomMember act on the list the caller supplied.
     */
    private List<Integer> members = new LinkedList<>();

    @Override
    protected boolean initParams() {
        // Without the room id key this returns false and roomId stays null.
        boolean rv = false;

        if (jsonDictionary.containsKey(JSON_ROOM_ID_KEY)) {

            roomId = jsonDictionary.get(JSON_ROOM_ID_KEY);
            rv = true;
        }

        return rv;
    }

    @Override
    public void onNavigatedTo() {
        super.onNavigatedTo();
    }

    /**
     * Runs on a background thread. A null result from checkRoomAccess means the room is not
     * accessible, so the page navigates back and nothing else happens.
     */
    public void checkRoom() {
        ThreadExecutorManager.getInstance().submitBackgroundThread(this, new Runnable() {
            @Override
            public void run() {

                currentRoom = MessengerRoomManager.getInstance().checkRoomAccess(roomId);

                if (currentRoom == null) {
                    getNavigationController().navigateBack();
                } else {
                    if (onRoomCheckedClosure != null) {

                        // Member ids are fetched only when a checked closure is registered, so
                        // call setOnRoomCheckedClosure before checkRoom or members stays empty.
                        setMembers(MessengerRoomManager.getInstance().getRoomMembers(roomId));

                        if (onRoomCheckedClosure != null) {
                            onRoomCheckedClosure.execute();
                        }
                    }
                }
            }
        });
    }

    public void setOnRoomCheckedClosure(ExecuteOnViewClosure onRoomCheckedClosure) {
        this.onRoomCheckedClosure = onRoomCheckedClosure;
    }

    public MessengerRoom getCurrentRoom() {
        return currentRoom;
    }

    /**
     * Returns false without a server call when the privacy already matches. For example, a public
     * room with isPublic false sends the type key set to the privateGroup value's string form.
     */
    public boolean setGroupPrivacy(boolean isPublic) {
        boolean isChanged = false;

        if (currentRoom.isPublic() != isPublic) {
            JsonObject jsonElement = new JsonObject();
            jsonElement.addProperty(JSON_ROOM_TYPE_KEY, isPublic ? MessengerRoomItem.MessengerRoomType.publicGroup.toString() : MessengerRoomItem.MessengerRoomType.privateGroup.toString());

            isChanged = MessengerRoomManager.getInstance().changeRoomParams(getCurrentRoom().getMessengerRoomItem().getId(), jsonElement.toString());

            // The cached item and the database are changed only after the server accepts the
            // change, so a failed call leaves local state as it was.
            if (isChanged) {
                currentRoom.getMessengerRoomItem().setMessengerRoomType((isPublic ? MessengerRoomItem.MessengerRoomType.publicGroup : MessengerRoomItem.MessengerRoomType.privateGroup));
                DataBaseManager.getInstance().addOrUpdate(currentRoom.getMessengerRoomItem());
            }
        }

        return isChanged;
    }

    public boolean setRoomNotifications(boolean notifications) {
        boolean isChanged = false;

        if (currentRoom.getMessengerRoomItem().isNotifications() != notifications) {

            JsonObject jsonElement = new JsonObject();
            jsonElement.addProperty(JSON_ROOM_NOTIFICATIONS_KEY, notifications);

            isChanged = MessengerRoomManager.getInstance().changeRoomParams(getCurrentRoom().getMessengerRoomItem().getId(), jsonElement.toString());

            if (isChanged) {
                currentRoom.getMessengerRoomItem().setNotifications(notifications);
                // The room manager's notifications cache is refreshed as well as the item, so it
                // matches the new flag.
                MessengerRoomManager.getInstance().setOrUpdateRoomNotificationsCache(currentRoom.getMessengerRoomItem());
                DataBaseManager.getInstance().addOrUpdate(currentRoom.getMessengerRoomItem());
            }
        }

        return isChanged;
    }

    public boolean setGroupRoomTitleAndSubtitle(@Nonnull String title, @Nonnull String subtitle) {
        boolean isChanged = false;

        // A change is sent when either stored value is null or differs. Title and subtitle always
        // travel together: an unchanged title with a new subtitle still sends both.
        if (currentRoom.getMessengerRoomItem().getTitle() == null || currentRoom.getMessengerRoomItem().getSubtitle() == null || !currentRoom.getMessengerRoomItem().getTitle().equals(title) || !currentRoom.getMessengerRoomItem().getSubtitle().equals(subtitle)) {

            JsonObject jsonElement = new JsonObject();
            jsonElement.addProperty(JSON_ROOM_TITLE_KEY, title);
            jsonElement.addProperty(JSON_ROOM_SUBTITLE_KEY, subtitle);

            isChanged = MessengerRoomManager.getInstance().changeRoomParams(getCurrentRoom().getMessengerRoomItem().getId(), jsonElement.toString());

            if (isChanged) {
                currentRoom.getMessengerRoomItem().setTitle(title);
                currentRoom.getMessengerRoomItem().setSubtitle(subtitle);

                DataBaseManager.getInstance().addOrUpdate(currentRoom.getMessengerRoomItem());

                // The title closure fires only after a successful change, on the thread that
                // called this method.
                if (onRoomTitleChangedClosure != null) {
                    onRoomTitleChangedClosure.execute(title);
                }
            }
        }

        return isChanged;
    }

    public void leaveRoom() {
        final String currentRoomId = getCurrentRoom().getMessengerRoomItem().getId();

        final MessengerChatActor parent;
        // When the parent chat shows this same room, it is flagged as leaving before the server
        // call. On failure the flag is reset further down.
        if (getParent() != null && getParent() instanceof MessengerChatActor && ((MessengerChatActor) getParent()).getCurrentRoom() != null && ((MessengerChatActor) getParent()).getCurrentRoom().getMessengerRoomItem().getId().equals(currentRoomId)) {

            parent = ((MessengerChatActor) getParent());
            parent.setUserLeavesRoom(true);
        } else {

            parent = null;
        }

        // On success, navigation runs on a background thread. The first navigateBack pops this
        // page. A second pop removes the chat for the room just left: the flagged parent, or else
        // a chat actor that is now on top and shows the same room id.
        if (MessengerRoomManager.getInstance().leaveRoom(getCurrentRoom().getMessengerRoomItem().getId())) {

            // Assumes the navigation controller is a StackNavigationActor; any other type fails
            // this cast.
            final StackNavigationActor navigationActor = (StackNavigationActor) getNavigationController();

            ThreadExecutorManager.getInstance().submitBackgroundThread(this, new Runnable() {
                @Override
                public void run() {

                    if (navigationActor != null) {

                        navigationActor.navigateBack();

                        if (parent != null) {

                            navigationActor.navigateBack();
                        } else if (navigationActor.getTopActor() instanceof MessengerChatActor) {

                            MessengerRoom currentRoom = ((MessengerChatActor) navigationActor.getTopActor()).getCurrentRoom();
                            if (currentRoom != null && currentRoom.getMessengerRoomItem().getId().equals(currentRoomId)) {

                                navigationActor.navigateBack();
                            }
                        }
                    }
                }
            });
        } else if (parent != null) {

            // The leave failed, so the parent chat is told the user is staying.
            parent.setUserLeavesRoom(false);
        }
    }

    /**
     * The server is contacted only to remove an id that is in members or to add one that is not.
     * Adding a duplicate or removing an absent id returns false with no call.
     */
    public boolean changeGroupRoomMember(@Nonnull MembersAction action, @Nonnull Integer userId) {
        boolean rv = false;

        if (action == MembersAction.REMOVE && members.contains(userId)) {

            rv = MessengerRoomManager.getInstance().removeRoomMember(getCurrentRoom().getMessengerRoomItem().getId(), userId);

            if (rv) {

                // userId is an Integer, so this is remove(Object) and removes by value. An int
                // here would remove by index.
                members.remove(userId);
            }
        } else if (action == MembersAction.ADD && !members.contains(userId)) {

            rv = MessengerRoomManager.getInstance().addRoomMember(getCurrentRoom().getMessengerRoomItem().getId(), userId);

            if (rv) {

                // The local list changes only when the server reports success.
                members.add(userId);
            }
        }

        return rv;
    }

    /**
     * Null-safe. True only for private or public groups; channels and other types give false.
     */
    public boolean isGroupRoom() {
        return currentRoom != null &&
                currentRoom.getMessengerRoomItem() != null &&
                (currentRoom.getMessengerRoomItem().getMessengerRoomType() == MessengerRoomItem.MessengerRoomType.privateGroup ||
                currentRoom.getMessengerRoomItem().getMessengerRoomType() == MessengerRoomItem.MessengerRoomType.publicGroup);
    }

    public boolean isChannel() {
        return currentRoom != null &&
                currentRoom.getMessengerRoomItem() != null &&
                currentRoom.getMessengerRoomItem().getMessengerRoomType() == MessengerRoomItem.MessengerRoomType.channel;
    }

    public boolean isGroupOwner() {
        return MessengerRoomManager.getInstance().isGroupOwner(currentRoom);
    }

    public void setOnRoomTitleChangedClosure(@Nonnull ExecuteWithParamOnViewClosure<String> onRoomTitleChangedClosure) {

        this.onRoomTitleChangedClosure = onRoomTitleChangedClosure;
    }

    public void setMembers(@Nonnull List<Integer> members) {
        this.members = members;
    }

    @Nonnull
    public List<Integer> getMembers() {
        return members;
    }

    public enum MembersAction {
        ADD,
        REMOVE
    }
}
