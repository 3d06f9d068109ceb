/*
 * Keeps a process-wide static registry that maps a service type plus a string tag to an
 * implementation class and a scope, and builds or hands out instances on request. Class
 * registrations only fill serviceImplMap. resolve looks a key up there; for Singleton entries it
 * first reuses a cached ServiceBuilder from serviceBuilders whose stored arguments deep-equal the
 * call's arguments, and otherwise creates a builder that constructs the class reflectively through
 * a public constructor chosen by the runtime classes of the arguments. Registering a ready
 * instance stores a prefilled builder and marks its key Singleton. registerActorViews fills the
 * map with one NavigationActorView class per navigation actor, keyed by the actor's canonical
 * class name.
 */
package com.garnetec.core.ioc;

import com.garnetec.core.mvna.actorviews.AgendaCatalogActorView;
import com.garnetec.core.mvna.actorviews.AgendaPageActorView;
import com.garnetec.core.mvna.actorviews.AppDiagnosticActorView;
import com.garnetec.core.mvna.actorviews.AreasPageActorView;
import com.garnetec.core.mvna.actorviews.BottomNavigationActorView;
import com.garnetec.core.mvna.actorviews.CatalogActorView;
import com.garnetec.core.mvna.actorviews.ContactsCatalogActorView;
import com.garnetec.core.mvna.actorviews.ContactsPageActorView;
import com.garnetec.core.mvna.actorviews.EditCommentActorView;
import com.garnetec.core.mvna.actorviews.EmptyNavigationActorView;
import com.garnetec.core.mvna.actorviews.EventsCalendarActorView;
import com.garnetec.core.mvna.actorviews.EventsCatalogActorView;
import com.garnetec.core.mvna.actorviews.EventsPageActorView;
import com.garnetec.core.mvna.actorviews.FallbackActorView;
import com.garnetec.core.mvna.actorviews.FeedbackFormActorView;
import com.garnetec.core.mvna.actorviews.GembaFeedActorView;
import com.garnetec.core.mvna.actorviews.GembaPostPageActorView;
import com.garnetec.core.mvna.actorviews.GembaTabsNavigationActorView;
import com.garnetec.core.mvna.actorviews.GeneralCatalogActorView;
import com.garnetec.core.mvna.actorviews.GeneralCatalogPageActorView;
import com.garnetec.core.mvna.actorviews.GeneralCatalogTilesActorView;
import com.garnetec.core.mvna.actorviews.HtmlPageActorView;
import com.garnetec.core.mvna.actorviews.ImagesCropActorView;
import com.garnetec.core.mvna.actorviews.InitLoadingScreenNavigationActorView;
import com.garnetec.core.mvna.actorviews.MenuListActorView;
import com.garnetec.core.mvna.actorviews.MenuNavigationActorView;
import com.garnetec.core.mvna.actorviews.NewGembaPostActorView;
import com.garnetec.core.mvna.actorviews.NewSocialPostActorView;
import com.garnetec.core.mvna.actorviews.NewsCatalogActorView;
import com.garnetec.core.mvna.actorviews.NewsPageActorView;
import com.garnetec.core.mvna.actorviews.NotificationsListActorView;
import com.garnetec.core.mvna.actorviews.NotificationsPageActorView;
import com.garnetec.core.mvna.actorviews.OnboardingApprenticeSelectActorView;
import com.garnetec.core.mvna.actorviews.OnboardingApprenticesListActorView;
import com.garnetec.core.mvna.actorviews.OnboardingTaskListActorView;
import com.garnetec.core.mvna.actorviews.OnboardingTaskPageActorView;
import com.garnetec.core.mvna.actorviews.PhotoCatalogActorView;
import com.garnetec.core.mvna.actorviews.PhotoViewerActorView;
import com.garnetec.core.mvna.actorviews.QRScannerActorView;
import com.garnetec.core.mvna.actorviews.SegmentedNavigationActorView;
import com.garnetec.core.mvna.actorviews.SocialFeedActorView;
import com.garnetec.core.mvna.actorviews.SocialPostPageActorView;
import com.garnetec.core.mvna.actorviews.StackNavigationActorView;
import com.garnetec.core.mvna.actorviews.TabActorView;
import com.garnetec.core.mvna.actorviews.TabsNavigationActorView;
import com.garnetec.core.mvna.actorviews.TestNavigationActorView;
import com.garnetec.core.mvna.actorviews.UserProfileActorView;
import com.garnetec.core.mvna.actorviews.UserProfileEditActorView;
import com.garnetec.core.mvna.actorviews.VideoCatalogActorView;
import com.garnetec.core.mvna.actorviews.VideoPageActorView;
import com.garnetec.core.mvna.actorviews.VideoPlayerActorView;
import com.garnetec.core.mvna.actorviews.VideoTrimmingActorView;
import com.garnetec.core.mvna.actorviews.WebBrowserActorView;
import com.garnetec.core.mvna.actorviews.WebFormLoginActorView;
import com.garnetec.core.mvna.actorviews.YouTubeVideoPlayerActorView;
import com.garnetec.core.mvna.actorviews.base.BaseCatalogActorView;
import com.garnetec.core.mvna.actorviews.messenger.MessengerChatActorView;
import com.garnetec.core.mvna.actorviews.messenger.MessengerChatListActorView;
import com.garnetec.core.mvna.actorviews.messenger.MessengerNewChannelActorView;
import com.garnetec.core.mvna.actorviews.messenger.MessengerNewChatActorView;
import com.garnetec.core.mvna.actorviews.messenger.MessengerNewGroupChatActorView;
import com.garnetec.core.mvna.actorviews.messenger.MessengerRoomPageActorView;
import com.garnetec.core.mvna.actorviews.messenger.MessengerSelectRoomMemberActorView;
import com.garnetec.core.mvna.actorviews.messenger.RoomMembersCatalogActorView;
import com.garnetec.core.mvna.interfaces.NavigationActorView;
import com.garnetec.core.mvna.navigationactors.AgendaCatalogActor;
import com.garnetec.core.mvna.navigationactors.AgendaPageActor;
import com.garnetec.core.mvna.navigationactors.AppDiagnosticActor;
import com.garnetec.core.mvna.navigationactors.AreasPageActor;
import com.garnetec.core.mvna.navigationactors.BottomNavigationActor;
import com.garnetec.core.mvna.navigationactors.CatalogActor;
import com.garnetec.core.mvna.navigationactors.ContactsCatalogActor;
import com.garnetec.core.mvna.navigationactors.ContactsPageActor;
import com.garnetec.core.mvna.navigationactors.EditCommentActor;
import com.garnetec.core.mvna.navigationactors.EmptyNavigationActor;
import com.garnetec.core.mvna.navigationactors.EventsCalendarActor;
import com.garnetec.core.mvna.navigationactors.EventsCatalogActor;
import com.garnetec.core.mvna.navigationactors.EventsPageActor;
import com.garnetec.core.mvna.navigationactors.FallbackActor;
import com.garnetec.core.mvna.navigationactors.FeedbackFormActor;
import com.garnetec.core.mvna.navigationactors.GembaFeedActor;
import com.garnetec.core.mvna.navigationactors.GembaPostPageActor;
import com.garnetec.core.mvna.navigationactors.GembaTabsNavigationActor;
import com.garnetec.core.mvna.navigationactors.GeneralCatalogActor;
import com.garnetec.core.mvna.navigationactors.GeneralCatalogPageActor;
import com.garnetec.core.mvna.navigationactors.GeneralCatalogTilesActor;
import com.garnetec.core.mvna.navigationactors.HtmlPageActor;
import com.garnetec.core.mvna.navigationactors.ImagesCropActor;
import com.garnetec.core.mvna.navigationactors.InitLoadingScreenNavigationActor;
import com.garnetec.core.mvna.navigationactors.MenuListActor;
import com.garnetec.core.mvna.navigationactors.MenuNavigationActor;
import com.garnetec.core.mvna.navigationactors.NewGembaPostActor;
import com.garnetec.core.mvna.navigationactors.NewSocialPostActor;
import com.garnetec.core.mvna.navigationactors.NewsCatalogActor;
import com.garnetec.core.mvna.navigationactors.NewsPageActor;
import com.garnetec.core.mvna.navigationactors.NotificationsListActor;
import com.garnetec.core.mvna.navigationactors.NotificationsPageActor;
import com.garnetec.core.mvna.navigationactors.OnboardingApprenticeSelectActor;
import com.garnetec.core.mvna.navigationactors.OnboardingApprenticesListActor;
import com.garnetec.core.mvna.navigationactors.OnboardingTaskListActor;
import com.garnetec.core.mvna.navigationactors.OnboardingTaskPageActor;
import com.garnetec.core.mvna.navigationactors.PhotoCatalogActor;
import com.garnetec.core.mvna.navigationactors.PhotoViewerActor;
import com.garnetec.core.mvna.navigationactors.QRScannerActor;
import com.garnetec.core.mvna.navigationactors.SegmentedNavigationActor;
import com.garnetec.core.mvna.navigationactors.SocialFeedActor;
import com.garnetec.core.mvna.navigationactors.SocialPostPageActor;
import com.garnetec.core.mvna.navigationactors.StackNavigationActor;
import com.garnetec.core.mvna.navigationactors.TabActor;
import com.garnetec.core.mvna.navigationactors.TabsNavigationActor;
import com.garnetec.core.mvna.navigationactors.TestNavigationActor;
import com.garnetec.core.mvna.navigationactors.UserProfileActor;
import com.garnetec.core.mvna.navigationactors.UserProfileEditActor;
import com.garnetec.core.mvna.navigationactors.VideoCatalogActor;
import com.garnetec.core.mvna.navigationactors.VideoPageActor;
import com.garnetec.core.mvna.navigationactors.VideoPlayerActor;
import com.garnetec.core.mvna.navigationactors.VideoTrimmingActor;
import com.garnetec.core.mvna.navigationactors.WebBrowserActor;
import com.garnetec.core.mvna.navigationactors.WebFormLoginActor;
import com.garnetec.core.mvna.navigationactors.YouTubeVideoPlayerActor;
import com.garnetec.core.mvna.navigationactors.base.BaseCatalogActor;
import com.garnetec.core.mvna.navigationactors.messenger.MessengerChatActor;
import com.garnetec.core.mvna.navigationactors.messenger.MessengerChatListActor;
import com.garnetec.core.mvna.navigationactors.messenger.MessengerNewChannelActor;
import com.garnetec.core.mvna.navigationactors.messenger.MessengerNewChatActor;
import com.garnetec.core.mvna.navigationactors.messenger.MessengerNewGroupChatActor;
import com.garnetec.core.mvna.navigationactors.messenger.MessengerRoomPageActor;
import com.garnetec.core.mvna.navigationactors.messenger.MessengerSelectRoomMemberActor;
import com.garnetec.core.mvna.navigationactors.messenger.RoomMembersCatalogActor;
import com.garnetec.core.utilities.GarnetecLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * All state is static, so every registration is shared by the whole process. The instance register
 * and the three-argument resolve are synchronized on the class and also take the semaphore; the
 * class-based register overloads and getAllTags use neither.
 */
public class GarnetecIoC {

    /**
     * Tag used whenever none or null is given; entries under any other tag never match a lookup
     * with this one.
     */
    public final static String SERVICE_DEFAULT_TAG = "";

    /**
     * Log tag for the errors this class reports.
     */
    public final static String TAG = GarnetecIoC.class.getSimpleName();

    /**
     * One permit, taken around every read or change of serviceBuilders by the instance register
     * and resolve. If acquire is interrupted, the error is logged and the method goes on without
     * holding a permit.
     */
    private static final Semaphore serviceBuildersSemaphore = new Semaphore(1);

    /**
     * Singleton builders in insertion order. resolve returns the first entry whose type, tag and
     * arguments match, so for a given key the earliest matching entry wins.
     */
    private static ArrayList<ServiceBuilder> serviceBuilders = new ArrayList<>();

    /**
     * Keyed by service type and tag; each key holds one implementation class and scope, and a
     * later register for the same key replaces it.
     */
    private static HashMap<ImplMapKey, ServiceInfo> serviceImplMap = new HashMap<>();

    /** Registers the default navigation actor views, tagged by their actor class names. */
    public static void registerActorViews() {
        // Each view is tagged with its actor's canonical name, so
        // resolve(NavigationActorView.class, TabActor.class.getCanonicalName()) finds
        // TabActorView; that call passes an empty argument array, so the view's public no-argument
        // constructor is used. Scope.Unique is not Singleton, so each such resolve builds a new
        // view and caches no builder. Calling register for one of these tags afterwards swaps in a
        // different view class.
        GarnetecIoC.register(NavigationActorView.class, InitLoadingScreenNavigationActorView.class, InitLoadingScreenNavigationActor.class.getCanonicalName(), Scope.Unique);
        GarnetecIoC.register(NavigationActorView.class, BaseCatalogActorView.class, BaseCatalogActor.class.getCanonicalName(), Scope.Unique);
        GarnetecIoC.register(NavigationActorView.class, AreasPageActorView.class, AreasPageActor.class.getCanonicalName(), Scope.Unique);
        GarnetecIoC.register(NavigationActorView.class, CatalogActorView.class, CatalogActor.class.getCanonicalName(), Scope.Unique);
        GarnetecIoC.register(NavigationActorView.class, ContactsCatalogActorView.class, ContactsCatalogActor.class.getCanonicalName(), Scope.Unique);
        GarnetecIoC.register(NavigationActorView.class, ContactsPageActorView.class, ContactsPageActor.class.getCanonicalName(), Scope.Unique);
        GarnetecIoC.register(NavigationActorView.class, EmptyNavigationActorView.class, EmptyNavigationActor.class.getCanonicalName(), Scope.Unique);
        GarnetecIoC.register(NavigationActorView.class, AgendaCatalogActorView.class, AgendaCatalogActor.class.getCanonicalName(), Scope.Unique);
        GarnetecIoC.register(NavigationActorView.class, EventsCatalogActorView.class, EventsCatalogActor.class.getCanonicalName(), Scope.Unique);
        GarnetecIoC.register(NavigationActorView.class, EventsPageActorView.class, EventsPageActor.class.getCanonicalName(), Scope.Unique);
        GarnetecIoC.register(NavigationActorView.class, AgendaPageActorView.class, AgendaPageActor.class.getCanonicalName(), Scope.Unique);
        GarnetecIoC.register(NavigationActorView.class, FallbackActorView.class, FallbackActor.class.getCanonicalName(), Scope.Unique);
        GarnetecIoC.register(NavigationActorView.class, FeedbackFormActorView.class, FeedbackFormActor.class.getCanonicalName(), Scope.Unique);
        GarnetecIoC.register(NavigationActorView.class, HtmlPageActorView.class, HtmlPageActor.class.getCanonicalName(), Scope.Unique);
        GarnetecIoC.register(NavigationActorView.class, MenuNavigationActorView.class, MenuNavigationActor.class.getCanonicalName(), Scope.Unique);
        GarnetecIoC.register(NavigationActorView.class, NewsCatalogActorView.class, NewsCatalogActor.class.getCanonicalName(), Scope.Unique);
        GarnetecIoC.register(NavigationActorView.class, NewsPageActorView.class, NewsPageActor.class.getCanonicalName(), Scope.Unique);
        GarnetecIoC.register(NavigationActorView.class, PhotoCatalogActorView.class, PhotoCatalogActor.class.getCanonicalName(), Scope.Unique);
        GarnetecIoC.register(NavigationActorView.class, PhotoViewerActorView.class, PhotoViewerActor.class.getCanonicalName(), Scope.Unique);
        GarnetecIoC.register(NavigationActorView.class, StackNavigationActorView.class, StackNavigationActor.class.getCanonicalName(), Scope.Unique);
        GarnetecIoC.register(NavigationActorView.class, TabActorView.class, TabActor.class.getCanonicalName(), Scope.Unique);
        GarnetecIoC.register(NavigationActorView.class, TabsNavigationActorView.class, TabsNavigationActor.class.getCanonicalName(), Scope.Unique);
        GarnetecIoC.register(NavigationActorView.class, TestNavigationActorView.class, TestNavigationActor.class.getCanonicalName(), Scope.Unique);
        GarnetecIoC.register(NavigationActorView.class, UserProfileActorView.class, UserProfileActor.class.getCanonicalName(), Scope.Unique);
        GarnetecIoC.register(NavigationActorView.class, UserProfileEditActorView.class, UserProfileEditActor.class.getCanonicalName(), Scope.Unique);
        GarnetecIoC.register(NavigationActorView.class, VideoCatalogActorView.class, VideoCatalogActor.class.getCanonicalName(), Scope.Unique);
        GarnetecIoC.register(NavigationActorView.class, VideoPlayerActorView.class, VideoPlayerActor.class.getCanonicalName(), Scope.Unique);
        GarnetecIoC.register(NavigationActorView.class, WebBrowserActorView.class, WebBrowserActor.class.getCanonicalName(), Scope.Unique);
        GarnetecIoC.register(NavigationActorView.class, WebFormLoginActorView.class, WebFormLoginActor.class.getCanonicalName(), Scope.Unique);
        GarnetecIoC.register(NavigationActorView.class, MessengerChatActorView.class, MessengerChatActor.class.getCanonicalName(), Scope.Unique);
        GarnetecIoC.register(NavigationActorView.class, MessengerChatListActorView.class, MessengerChatListActor.class.getCanonicalName(), Scope.Unique);
        GarnetecIoC.register(NavigationActorView.class, MessengerNewChatActorView.class, MessengerNewChatActor.class.getCanonicalName(), Scope.Unique);
        GarnetecIoC.register(NavigationActorView.class, BottomNavigationActorView.class, BottomNavigationActor.class.getCanonicalName(), Scope.Unique);
        GarnetecIoC.register(NavigationActorView.class, MessengerNewGroupChatActorView.class, MessengerNewGroupChatActor.class.getCanonicalName(), Scope.Unique);
        GarnetecIoC.register(NavigationActorView.class, MessengerRoomPageActorView.class, MessengerRoomPageActor.class.getCanonicalName(), Scope.Unique);
        GarnetecIoC.register(NavigationActorView.class, MessengerSelectRoomMemberActorView.class, MessengerSelectRoomMemberActor.class.getCanonicalName(), Scope.Unique);
        GarnetecIoC.register(NavigationActorView.class, GeneralCatalogActorView.class, GeneralCatalogActor.class.getCanonicalName(), Scope.Unique);
        GarnetecIoC.register(NavigationActorView.class, GeneralCatalogPageActorView.class, GeneralCatalogPageActor.class.getCanonicalName(), Scope.Unique);
        GarnetecIoC.register(NavigationActorView.class, SocialFeedActorView.class, SocialFeedActor.class.getCanonicalName(), Scope.Unique);
        GarnetecIoC.register(NavigationActorView.class, NewSocialPostActorView.class, NewSocialPostActor.class.getCanonicalName(), Scope.Unique);
        GarnetecIoC.register(NavigationActorView.class, MenuListActorView.class, MenuListActor.class.getCanonicalName(), Scope.Unique);
        GarnetecIoC.register(NavigationActorView.class, SegmentedNavigationActorView.class, SegmentedNavigationActor.class.getCanonicalName(), Scope.Unique);
        GarnetecIoC.register(NavigationActorView.class, NotificationsListActorView.class, NotificationsListActor.class.getCanonicalName(), Scope.Unique);
        GarnetecIoC.register(NavigationActorView.class, NotificationsPageActorView.class, NotificationsPageActor.class.getCanonicalName(), Scope.Unique);
        GarnetecIoC.register(NavigationActorView.class, QRScannerActorView.class, QRScannerActor.class.getCanonicalName(), Scope.Unique);
        GarnetecIoC.register(NavigationActorView.class, MessengerNewChannelActorView.class, MessengerNewChannelActor.class.getCanonicalName(), Scope.Unique);
        GarnetecIoC.register(NavigationActorView.class, YouTubeVideoPlayerActorView.class, YouTubeVideoPlayerActor.class.getCanonicalName(), Scope.Unique);
        GarnetecIoC.register(NavigationActorView.class, SocialPostPageActorView.class, SocialPostPageActor.class.getCanonicalName(), Scope.Unique);
        GarnetecIoC.register(NavigationActorView.class, RoomMembersCatalogActorView.class, RoomMembersCatalogActor.class.getCanonicalName(), Scope.Unique);
        GarnetecIoC.register(NavigationActorView.class, OnboardingTaskListActorView.class, OnboardingTaskListActor.class.getCanonicalName(), Scope.Unique);
        GarnetecIoC.register(NavigationActorView.class, OnboardingApprenticeSelectActorView.class, OnboardingApprenticeSelectActor.class.getCanonicalName(), Scope.Unique);
        GarnetecIoC.register(NavigationActorView.class, OnboardingTaskPageActorView.class, OnboardingTaskPageActor.class.getCanonicalName(), Scope.Unique);
        GarnetecIoC.register(NavigationActorView.class, AppDiagnosticActorView.class, AppDiagnosticActor.class.getCanonicalName(), Scope.Unique);
        GarnetecIoC.register(NavigationActorView.class, GeneralCatalogTilesActorView.class, GeneralCatalogTilesActor.class.getCanonicalName(), Scope.Unique);
        GarnetecIoC.register(NavigationActorView.class, EditCommentActorView.class, EditCommentActor.class.getCanonicalName(), Scope.Unique);
        GarnetecIoC.register(NavigationActorView.class, OnboardingApprenticesListActorView.class, OnboardingApprenticesListActor.class.getCanonicalName(), Scope.Unique);
        GarnetecIoC.register(NavigationActorView.class, GembaPostPageActorView.class, GembaPostPageActor.class.getCanonicalName(), Scope.Unique);
        GarnetecIoC.register(NavigationActorView.class, GembaFeedActorView.class, GembaFeedActor.class.getCanonicalName(), Scope.Unique);
        GarnetecIoC.register(NavigationActorView.class, NewGembaPostActorView.class, NewGembaPostActor.class.getCanonicalName(), Scope.Unique);
        GarnetecIoC.register(NavigationActorView.class, GembaTabsNavigationActorView.class, GembaTabsNavigationActor.class.getCanonicalName(), Scope.Unique);
        GarnetecIoC.register(NavigationActorView.class, EventsCalendarActorView.class, EventsCalendarActor.class.getCanonicalName(), Scope.Unique);
        GarnetecIoC.register(NavigationActorView.class, VideoTrimmingActorView.class, VideoTrimmingActor.class.getCanonicalName(), Scope.Unique);
        GarnetecIoC.register(NavigationActorView.class, VideoPageActorView.class, VideoPageActor.class.getCanonicalName(), Scope.Unique);
        GarnetecIoC.register(NavigationActorView.class, ImagesCropActorView.class, ImagesCropActor.class.getCanonicalName(), Scope.Unique);
    }

    public static void register(Class<?> serviceType, Class<?> implType, String tag, Scope scope) {
        // Null becomes the default tag, so no key ever holds a null tag; ImplMapKey.equals calls
        // tag.equals and relies on this.
        tag = tag == null ? SERVICE_DEFAULT_TAG : tag;
        ImplMapKey key = new ImplMapKey(serviceType, tag);
        // Only the type map changes here. Singleton builders already cached in serviceBuilders for
        // this type and tag stay there, and while the new entry is Singleton, resolve keeps
        // returning their instances to calls with matching arguments.
        if (serviceImplMap.containsKey(key)) {
            serviceImplMap.remove(key);
        }
        serviceImplMap.put(key, new ServiceInfo(implType, scope));
    }

    /**
     * Same as the tagged overload, under the default tag.
     */
    public static void register(Class<?> serviceType, Class<?> implType, Scope scope) {
        register(serviceType, implType, SERVICE_DEFAULT_TAG, scope);
    }

    /**
     * Registers a ready instance as the Singleton for serviceType and tag. implInstance must not
     * be null, because its getClass is called. It should also be a serviceType: nothing checks
     * that here, and resolve's cast throws ClassCastException otherwise. The builder keeps
     * paramsValues null, so resolve reuses it only for calls whose argument array is null, such as
     * resolve(serviceType) for the default tag.
     */
    @SuppressWarnings("unchecked")
    public static synchronized <T> void register(Class<T> serviceType, Object implInstance, String tag) {
        try {
            serviceBuildersSemaphore.acquire();
        } catch (InterruptedException e) {
            GarnetecLogger.logError(TAG, e);
        }

        tag = tag == null ? SERVICE_DEFAULT_TAG : tag;
        // An instance registered earlier for the same type and tag (e.g. a destroyed activity) is
        // dropped, so resolve finds this one.
        final String builderTag = tag;
        // Class objects are compared by identity. Every builder cached for this type and tag is
        // dropped, whatever arguments it was built with.
        serviceBuilders.removeIf(builder -> builder.baseType == serviceType && builder.tag.equals(builderTag));
        // The runtime class is recorded but never used for construction, since getInstance returns
        // the prefilled instance straight away.
        ServiceBuilder serviceBuilder = new ServiceBuilder<>(serviceType, implInstance.getClass(), tag);
        serviceBuilder.implementationInstance = implInstance;
        serviceBuilders.add(serviceBuilder);
        // Marking the map entry Singleton makes resolve search serviceBuilders for this key and
        // find the builder added above.
        register(serviceType, implInstance.getClass(), tag, Scope.Singleton);

        // Releases only when no permit is free. After an interrupted acquire this thread holds
        // none, and releasing anyway would raise the count to two.
        if (serviceBuildersSemaphore.availablePermits() == 0) {
            serviceBuildersSemaphore.release();
        }
    }

    /**
     * Same as the tagged overload, under the default tag.
     */
    public static <T> void register(Class<T> serviceType, Object implInstance) {
        register(serviceType, implInstance, SERVICE_DEFAULT_TAG);
    }

    /**
     * Passes a null argument array. Arrays.deepEquals(null, null) is true, so this matches
     * builders whose paramsValues are null, such as instances given to register.
     */
    public static <TReturn> TReturn resolve(Class<TReturn> serviceType) {
        return resolve(serviceType, SERVICE_DEFAULT_TAG, null);
    }

    /**
     * The null tag becomes the default tag. A call with one String argument, resolve(type, "x"),
     * binds to the tagged overload instead, because that overload is more specific; "x" is then
     * the tag and the argument array is empty.
     */
    public static <TReturn> TReturn resolve(Class<TReturn> serviceType, Object... paramsValues) {
        return resolve(serviceType, null, paramsValues);
    }

    /**
     * Returns null when nothing is registered for serviceType and tag. For a Singleton
     * registration of Foo, resolve(Foo.class, "", 5) builds Foo through a constructor taking
     * Integer and caches it; a second call with 5 returns the same object, while a call with 6
     * builds and caches a second instance. Any other scope builds a fresh object on every call.
     */
    public static synchronized <TReturn> TReturn resolve(Class<TReturn> serviceType, String tag, Object... args) {
        try {
            serviceBuildersSemaphore.acquire();
        } catch (InterruptedException e) {
            GarnetecLogger.logError(TAG, e);
        }
        tag = tag == null ? SERVICE_DEFAULT_TAG : tag;
        ImplMapKey typeKey = new ImplMapKey(serviceType, tag);
        // Each return path releases the permit first. If it didn't, the next caller would block in
        // acquire while holding the class monitor, and every later call would stall.
        if (!serviceImplMap.containsKey(typeKey)) {
            if (serviceBuildersSemaphore.availablePermits() == 0) {
                serviceBuildersSemaphore.release();
            }
            return null;
        }

        ServiceInfo serviceInfo = serviceImplMap.get(typeKey);
        // Only Singleton entries search the cache.
        if (serviceInfo.scope == Scope.Singleton) {
            for (ServiceBuilder serviceBuilder : serviceBuilders) {
                // Arrays are compared element by element, so a call with 5 matches a stored array
                // holding 5 even though the arrays are different objects. A null array matches
                // only null, and an empty array matches only an empty one.
                if (serviceBuilder.baseType == serviceType && serviceBuilder.tag.equals(tag) && Arrays.deepEquals(args, serviceBuilder.paramsValues)) {
                    if (serviceBuildersSemaphore.availablePermits() == 0) {
                        serviceBuildersSemaphore.release();
                    }
                    // getInstance returns the cached or prefilled object. If the earlier
                    // construction on this builder failed, it tries again with these arguments.
                    // Casting null yields null.
                    return serviceType.cast(serviceBuilder.getInstance(args));
                }
            }
        }

        ServiceBuilder<TReturn> serviceBuilder = new ServiceBuilder<TReturn>(serviceType, serviceInfo.implType, tag);
        // The builder is cached before construction, so it stays in the list even if getInstance
        // returns null, and the next matching call retries construction.
        if (serviceInfo.scope == Scope.Singleton) {
            serviceBuilders.add(serviceBuilder);
        }

        // The permit is released before construction, but the class monitor is still held until
        // the constructor returns.
        if (serviceBuildersSemaphore.availablePermits() == 0) {
            serviceBuildersSemaphore.release();
        }
        // Null when reflective construction fails.
        return serviceBuilder.getInstance(args);
    }

    /**
     * Gets all tags list ending with specified string (case sensitive)
     *
     * @param tagSuffix Specified tag suffix
     *
     * @return List with tags ending with specified string
     */
    @Nullable
    public static List<String> getAllTags(@Nullable String tagSuffix) {
        // Returns null rather than an empty list both for a null suffix and when nothing is
        // registered.
        if (tagSuffix == null || serviceImplMap == null || serviceImplMap.isEmpty()) {
            return null;
        }

        List<String> resultList = new ArrayList<>();
        // Tags come from every key, so a tag registered under several service types appears once
        // per type. Order follows HashMap iteration and is not sorted. An empty suffix matches
        // every tag, including the default one. After registerActorViews, the suffix "PageActor"
        // collects the canonical names of NewsPageActor, AgendaPageActor and the other actors
        // ending that way.
        for (Map.Entry<ImplMapKey, ServiceInfo> implPair : serviceImplMap.entrySet()) {
            ImplMapKey key = implPair.getKey();
            if (key != null && key.tag.endsWith(tagSuffix)) {
                resultList.add(key.tag);
            }
        }

        return resultList;
    }

    /**
     * Holds at most one instance for a type, tag and argument list. The instance is either
     * prefilled by the instance register or built on the first successful getInstance.
     */
    private static class ServiceBuilder<TReturn> {

        private Class<TReturn> baseType;

        private Class<?> implType;

        private String tag;

        /**
         * Runtime classes of the arguments from the last construction attempt, rebuilt on every
         * attempt.
         */
        private Class[] paramsTypes;

        /**
         * Arguments from the last construction attempt, compared by resolve. They stay null for
         * prefilled builders.
         */
        private Object[] paramsValues;

        /**
         * When set, getInstance returns it without constructing anything.
         */
        private TReturn implementationInstance;

        ServiceBuilder(@Nonnull Class<TReturn> baseType, @Nonnull Class<?> implType, String tag) {
            this.baseType = baseType;
            this.implType = implType;
            this.tag = tag;
        }

        /**
         * Null or empty arguments select the public no-argument constructor. Otherwise
         * Class.getConstructor needs a public constructor whose parameter types equal the
         * arguments' runtime classes exactly: arguments 5 and "a" need (Integer, String), and a
         * constructor taking int or Object is not found.
         */
        TReturn getInstance(Object... paramsValues) {
            if (implementationInstance != null) {
                return implementationInstance;
            } else {
                try {
                    // The arguments are stored before construction, so resolve's later match sees
                    // them even if construction fails.
                    this.paramsValues = paramsValues;

                    ArrayList<Class> paramsTypesList = new ArrayList<>();
                    if (this.paramsValues != null) {
                        for (Object argVal : this.paramsValues) {
                            // A null argument throws NullPointerException here. The catch below
                            // turns it into a logged null result.
                            paramsTypesList.add(argVal.getClass());
                        }
                    }
                    paramsTypes = paramsTypesList.toArray(new Class[0]);

                    Object instance;
                    if (paramsTypes.length == 0) {
                        instance = implType.getConstructor().newInstance();
                    } else {
                        instance = implType.getConstructor(paramsTypes).newInstance(paramsValues);
                    }
                    // The cast throws ClassCastException if implType is not a baseType, and that
                    // is caught below. The instance is cached only when construction and cast both
                    // succeed.
                    implementationInstance = baseType.cast(instance);
                    return implementationInstance;
                } catch (Exception ex) {
                    GarnetecLogger.logError(TAG, "Instance creation exception: " + ex.getMessage());
                    return null;
                }
            }
        }

    }

    /**
     * Value stored in serviceImplMap: the class resolve constructs and the scope that decides
     * whether builders are cached.
     */
    private static class ServiceInfo {

        private Class<?> implType;

        private Scope scope;

        ServiceInfo(@Nonnull Class<?> implType, @Nonnull Scope scope) {
            this.implType = implType;
            this.scope = scope;
        }

    }

    /**
     * Map key equal on service type and tag.
     */
    private static class ImplMapKey {

        final Class<?> baseType;
        final String tag;

        ImplMapKey(Class<?> baseType, String tag) {
            this.baseType = baseType;
            this.tag = tag;
        }

        @Override
        public boolean equals(Object obj) {
            boolean isEqual = false;
            if (obj != null && obj instanceof ImplMapKey) {
                ImplMapKey secondObj = ImplMapKey.class.cast(obj);
                // Both tags must be non-null; register and resolve turn a null tag into the
                // default tag before building a key.
                if (secondObj.tag.equals(tag) && secondObj.baseType.equals(baseType)) {
                    isEqual = true;
                }
            }
            return isEqual;
        }

        @Override
        public int hashCode() {
            // The constant is consistent with equals, since equal keys always get equal hashes.
            // Because every key shares this hash, HashMap tells keys apart by equals alone.
            return 123;
        }
    }

}
