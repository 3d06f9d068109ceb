/*
 * Turns Android layout resource ids and view tags into binding objects for this module's layouts.
 * A static table gives each layout resource id a dense internal id from 1 to 89. getDataBinder
 * looks that id up, checks that the root view has a tag, and hands the id to one of two switch
 * methods, chosen in blocks of 50. Each switch case compares the tag with the layout's expected
 * tag string and either builds the matching binding class or throws. Two nested lookup tables,
 * built on first use, answer the reverse questions: which layout resource id a tag string names,
 * and which name a binding variable id has.
 */
package com.garnetec.core;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.garnetec.core.databinding.FragmentAgendaPageActorBindingImpl;
import com.garnetec.core.databinding.FragmentEventsPageActorBindingImpl;
import com.garnetec.core.databinding.FragmentGembaPostPageActorBindingImpl;
import com.garnetec.core.databinding.FragmentInitLoadingScreenBindingImpl;
import com.garnetec.core.databinding.FragmentMessengerChatActorBindingImpl;
import com.garnetec.core.databinding.FragmentNewGembaPostActorBindingImpl;
import com.garnetec.core.databinding.FragmentNewSocialPostActorBindingImpl;
import com.garnetec.core.databinding.FragmentNewsPageActorBindingImpl;
import com.garnetec.core.databinding.FragmentSocialPostPageActorBindingImpl;
import com.garnetec.core.databinding.FragmentStackNavigationBindingImpl;
import com.garnetec.core.databinding.FragmentTabActorBindingImpl;
import com.garnetec.core.databinding.FragmentTestActorBindingImpl;
import com.garnetec.core.databinding.FragmentVideoPageActorBindingImpl;
import com.garnetec.core.databinding.ItemHeaderMessageBindingImpl;
import com.garnetec.core.databinding.ItemHeaderNotReadMessageBindingImpl;
import com.garnetec.core.databinding.ItemIncomingMessageBindingImpl;
import com.garnetec.core.databinding.ItemInfiniteScrollBindingImpl;
import com.garnetec.core.databinding.ItemMembersChangeMessageBindingImpl;
import com.garnetec.core.databinding.ItemOutgoingMessageBindingImpl;
import com.garnetec.core.databinding.LocalNotificationLayoutBindingImpl;
import com.garnetec.core.databinding.PartialAgendaCatalogItemBindingImpl;
import com.garnetec.core.databinding.PartialAgendaCatalogTitleItemBindingImpl;
import com.garnetec.core.databinding.PartialApaAgendaCatalogItemBindingImpl;
import com.garnetec.core.databinding.PartialAreaCatalogItemBindingImpl;
import com.garnetec.core.databinding.PartialAttachmentPreviewItemBindingImpl;
import com.garnetec.core.databinding.PartialBaseCatalogItemBindingImpl;
import com.garnetec.core.databinding.PartialBaseCatalogLoadingItemIndicatorBindingImpl;
import com.garnetec.core.databinding.PartialCommentItemBindingImpl;
import com.garnetec.core.databinding.PartialCommentsDeleteIndicatorBindingImpl;
import com.garnetec.core.databinding.PartialCommentsEditBindingImpl;
import com.garnetec.core.databinding.PartialCommentsLoadingItemIndicatorBindingImpl;
import com.garnetec.core.databinding.PartialContactCatalogItemBindingImpl;
import com.garnetec.core.databinding.PartialCpaAgendaCatalogItemBindingImpl;
import com.garnetec.core.databinding.PartialDeletedCommentItemBindingImpl;
import com.garnetec.core.databinding.PartialEventCalendarItemBindingImpl;
import com.garnetec.core.databinding.PartialEventSpeakersLayoutItemBindingImpl;
import com.garnetec.core.databinding.PartialEventSpeakersLayoutSimpleItemBindingImpl;
import com.garnetec.core.databinding.PartialGembaFeedCatalogItemBindingImpl;
import com.garnetec.core.databinding.PartialGeneralCatalogIconItemBindingImpl;
import com.garnetec.core.databinding.PartialGeneralCatalogImageItemBindingImpl;
import com.garnetec.core.databinding.PartialGeneralCatalogLogoItemBindingImpl;
import com.garnetec.core.databinding.PartialGeneralCatalogNoiconItemBindingImpl;
import com.garnetec.core.databinding.PartialGeneralCatalogSmalliconItemBindingImpl;
import com.garnetec.core.databinding.PartialGeneralCatalogTilesFirstLevelEventsWidgetItemBindingImpl;
import com.garnetec.core.databinding.PartialGeneralCatalogTilesFirstLevelItemBindingImpl;
import com.garnetec.core.databinding.PartialGeneralCatalogTilesLargeTextSecondLevelItemBindingImpl;
import com.garnetec.core.databinding.PartialGeneralCatalogTilesSecondLevelEventsWidgetItemBindingImpl;
import com.garnetec.core.databinding.PartialGeneralCatalogTilesSecondLevelEventsWidgetPlaceholderBindingImpl;
import com.garnetec.core.databinding.PartialGeneralCatalogTilesSecondLevelItemBindingImpl;
import com.garnetec.core.databinding.PartialGeneralCatalogTilesStoriesSecondLevelItemBindingImpl;
import com.garnetec.core.databinding.PartialGeneralCatalogTitleItemBindingImpl;
import com.garnetec.core.databinding.PartialHideCommentsItemBindingImpl;
import com.garnetec.core.databinding.PartialLoadMoreCommentItemBindingImpl;
import com.garnetec.core.databinding.PartialLoadMoreNewCommentItemBindingImpl;
import com.garnetec.core.databinding.PartialMembersPickerItemBindingImpl;
import com.garnetec.core.databinding.PartialMembersPickerLoadingItemIndicatorBindingImpl;
import com.garnetec.core.databinding.PartialMenuListItemBindingImpl;
import com.garnetec.core.databinding.PartialMenuListProfileHeaderBindingImpl;
import com.garnetec.core.databinding.PartialMenuListSectionBindingImpl;
import com.garnetec.core.databinding.PartialMessengerAddRoomMemberItemBindingImpl;
import com.garnetec.core.databinding.PartialMessengerChatListItemBindingImpl;
import com.garnetec.core.databinding.PartialMessengerNewChannelRoomItemBindingImpl;
import com.garnetec.core.databinding.PartialMessengerNewChatItemBindingImpl;
import com.garnetec.core.databinding.PartialMessengerNewGroupRoomItemBindingImpl;
import com.garnetec.core.databinding.PartialNewChannelChatContactCatalogItemBindingImpl;
import com.garnetec.core.databinding.PartialNewGroupChatContactCatalogItemBindingImpl;
import com.garnetec.core.databinding.PartialNewsBannerCatalogBindingImpl;
import com.garnetec.core.databinding.PartialNewsBannerCatalogItemBindingImpl;
import com.garnetec.core.databinding.PartialNewsCatalogItemBindingImpl;
import com.garnetec.core.databinding.PartialNotificationCampaignItemBindingImpl;
import com.garnetec.core.databinding.PartialNotificationCommentItemBindingImpl;
import com.garnetec.core.databinding.PartialNotificationFavoriteItemBindingImpl;
import com.garnetec.core.databinding.PartialNotificationGembaLikeItemBindingImpl;
import com.garnetec.core.databinding.PartialNotificationLikeItemBindingImpl;
import com.garnetec.core.databinding.PartialNotificationPointsItemBindingImpl;
import com.garnetec.core.databinding.PartialNotificationPostLikeItemBindingImpl;
import com.garnetec.core.databinding.PartialOnboardingAddTraineItemBindingImpl;
import com.garnetec.core.databinding.PartialOnboardingApprenticesListAddButtonBindingImpl;
import com.garnetec.core.databinding.PartialOnboardingBlockItemBindingImpl;
import com.garnetec.core.databinding.PartialOnboardingListTraineeItemBindingImpl;
import com.garnetec.core.databinding.PartialOnboardingSelectApprenticeItemBindingImpl;
import com.garnetec.core.databinding.PartialOnboardingTaskItemBindingImpl;
import com.garnetec.core.databinding.PartialOnboardingTraineItemBindingImpl;
import com.garnetec.core.databinding.PartialPhotoCatalogItemBindingImpl;
import com.garnetec.core.databinding.PartialPlaceholderCommentItemBindingImpl;
import com.garnetec.core.databinding.PartialReplyButtonCommentItemBindingImpl;
import com.garnetec.core.databinding.PartialRoomMemberCatalogItemBindingImpl;
import com.garnetec.core.databinding.PartialSocialFeedCatalogItemBindingImpl;
import com.garnetec.core.databinding.PartialSocialFeedCatalogItemBindingSw600dpImpl;
import com.garnetec.core.databinding.PartialVideoCatalogItemBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Extends the data binding library's DataBinderMapper so the library can ask it for bindings by
 * layout id and tag. It holds no instance fields: all three tables are static and filled once when
 * their class initializes, so every instance reads the same data.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Internal ids start at 1 and run without gaps to 89, following the alphabetical order of the
   * layout names. 0 is never used because SparseIntArray.get returns 0 for a missing key, and
   * getDataBinder treats any value not above 0 as an unknown layout. Inserting a layout into this
   * sequence shifts every later id, so the constants, the lookup puts, the switch cases and the
   * block split must change together.
   */
  private static final int LAYOUT_FRAGMENTAGENDAPAGEACTOR = 1;

  private static final int LAYOUT_FRAGMENTEVENTSPAGEACTOR = 2;

  private static final int LAYOUT_FRAGMENTGEMBAPOSTPAGEACTOR = 3;

  private static final int LAYOUT_FRAGMENTINITLOADINGSCREEN = 4;

  private static final int LAYOUT_FRAGMENTMESSENGERCHATACTOR = 5;

  private static final int LAYOUT_FRAGMENTNEWGEMBAPOSTACTOR = 6;

  private static final int LAYOUT_FRAGMENTNEWSOCIALPOSTACTOR = 7;

  private static final int LAYOUT_FRAGMENTNEWSPAGEACTOR = 8;

  private static final int LAYOUT_FRAGMENTSOCIALPOSTPAGEACTOR = 9;

  private static final int LAYOUT_FRAGMENTSTACKNAVIGATION = 10;

  private static final int LAYOUT_FRAGMENTTABACTOR = 11;

  private static final int LAYOUT_FRAGMENTTESTACTOR = 12;

  private static final int LAYOUT_FRAGMENTVIDEOPAGEACTOR = 13;

  /**
   * Ids 14 to 19 cover the item_ layouts. These sort after the fragment_ layouts (1 to 13) and
   * before local_notification_layout (20), and the partial_ layouts then fill 21 to 89.
   */
  private static final int LAYOUT_ITEMHEADERMESSAGE = 14;

  private static final int LAYOUT_ITEMHEADERNOTREADMESSAGE = 15;

  private static final int LAYOUT_ITEMINCOMINGMESSAGE = 16;

  private static final int LAYOUT_ITEMINFINITESCROLL = 17;

  private static final int LAYOUT_ITEMMEMBERSCHANGEMESSAGE = 18;

  private static final int LAYOUT_ITEMOUTGOINGMESSAGE = 19;

  private static final int LAYOUT_LOCALNOTIFICATIONLAYOUT = 20;

  /**
   * Each constant name is the layout file name upper-cased with its underscores dropped, so
   * partial_agenda_catalog_item becomes LAYOUT_PARTIALAGENDACATALOGITEM. Routing depends only on
   * the numeric value, never on the name.
   */
  private static final int LAYOUT_PARTIALAGENDACATALOGITEM = 21;

  private static final int LAYOUT_PARTIALAGENDACATALOGTITLEITEM = 22;

  private static final int LAYOUT_PARTIALAPAAGENDACATALOGITEM = 23;

  private static final int LAYOUT_PARTIALAREACATALOGITEM = 24;

  private static final int LAYOUT_PARTIALATTACHMENTPREVIEWITEM = 25;

  private static final int LAYOUT_PARTIALBASECATALOGITEM = 26;

  private static final int LAYOUT_PARTIALBASECATALOGLOADINGITEMINDICATOR = 27;

  private static final int LAYOUT_PARTIALCOMMENTITEM = 28;

  private static final int LAYOUT_PARTIALCOMMENTSDELETEINDICATOR = 29;

  private static final int LAYOUT_PARTIALCOMMENTSEDIT = 30;

  private static final int LAYOUT_PARTIALCOMMENTSLOADINGITEMINDICATOR = 31;

  private static final int LAYOUT_PARTIALCONTACTCATALOGITEM = 32;

  private static final int LAYOUT_PARTIALCPAAGENDACATALOGITEM = 33;

  private static final int LAYOUT_PARTIALDELETEDCOMMENTITEM = 34;

  private static final int LAYOUT_PARTIALEVENTCALENDARITEM = 35;

  private static final int LAYOUT_PARTIALEVENTSPEAKERSLAYOUTITEM = 36;

  private static final int LAYOUT_PARTIALEVENTSPEAKERSLAYOUTSIMPLEITEM = 37;

  private static final int LAYOUT_PARTIALGEMBAFEEDCATALOGITEM = 38;

  private static final int LAYOUT_PARTIALGENERALCATALOGICONITEM = 39;

  private static final int LAYOUT_PARTIALGENERALCATALOGIMAGEITEM = 40;

  private static final int LAYOUT_PARTIALGENERALCATALOGLOGOITEM = 41;

  private static final int LAYOUT_PARTIALGENERALCATALOGNOICONITEM = 42;

  private static final int LAYOUT_PARTIALGENERALCATALOGSMALLICONITEM = 43;

  /**
   * Ids 44 to 50 are the tiles layouts. First-level tiles (44, 45) come before second-level ones
   * (46 to 50) only because their names sort that way; the mapper handles every level with the
   * same check-and-construct step.
   */
  private static final int LAYOUT_PARTIALGENERALCATALOGTILESFIRSTLEVELEVENTSWIDGETITEM = 44;

  private static final int LAYOUT_PARTIALGENERALCATALOGTILESFIRSTLEVELITEM = 45;

  private static final int LAYOUT_PARTIALGENERALCATALOGTILESLARGETEXTSECONDLEVELITEM = 46;

  private static final int LAYOUT_PARTIALGENERALCATALOGTILESSECONDLEVELEVENTSWIDGETITEM = 47;

  private static final int LAYOUT_PARTIALGENERALCATALOGTILESSECONDLEVELEVENTSWIDGETPLACEHOLDER = 48;

  private static final int LAYOUT_PARTIALGENERALCATALOGTILESSECONDLEVELITEM = 49;

  /**
   * Id 50 is the last id handled by internalGetViewDataBinding0, because (50 - 1) / 50 is 0 in
   * integer division.
   */
  private static final int LAYOUT_PARTIALGENERALCATALOGTILESSTORIESSECONDLEVELITEM = 50;

  /**
   * Id 51 is the first id handled by internalGetViewDataBinding1, because (51 - 1) / 50 is 1. If a
   * layout moves across this boundary, its switch case must move to the other method too.
   * Otherwise getDataBinder reaches a method with no matching case and returns null.
   */
  private static final int LAYOUT_PARTIALGENERALCATALOGTITLEITEM = 51;

  private static final int LAYOUT_PARTIALHIDECOMMENTSITEM = 52;

  private static final int LAYOUT_PARTIALLOADMORECOMMENTITEM = 53;

  private static final int LAYOUT_PARTIALLOADMORENEWCOMMENTITEM = 54;

  private static final int LAYOUT_PARTIALMEMBERSPICKERITEM = 55;

  private static final int LAYOUT_PARTIALMEMBERSPICKERLOADINGITEMINDICATOR = 56;

  private static final int LAYOUT_PARTIALMENULISTITEM = 57;

  private static final int LAYOUT_PARTIALMENULISTPROFILEHEADER = 58;

  private static final int LAYOUT_PARTIALMENULISTSECTION = 59;

  private static final int LAYOUT_PARTIALMESSENGERADDROOMMEMBERITEM = 60;

  private static final int LAYOUT_PARTIALMESSENGERCHATLISTITEM = 61;

  private static final int LAYOUT_PARTIALMESSENGERNEWCHANNELROOMITEM = 62;

  private static final int LAYOUT_PARTIALMESSENGERNEWCHATITEM = 63;

  private static final int LAYOUT_PARTIALMESSENGERNEWGROUPROOMITEM = 64;

  private static final int LAYOUT_PARTIALNEWCHANNELCHATCONTACTCATALOGITEM = 65;

  private static final int LAYOUT_PARTIALNEWGROUPCHATCONTACTCATALOGITEM = 66;

  /**
   * The news banner catalog (67) and its item (68) are separate layouts with separate ids, tags
   * and binding classes. The item sorts second because its name extends the shorter one.
   */
  private static final int LAYOUT_PARTIALNEWSBANNERCATALOG = 67;

  private static final int LAYOUT_PARTIALNEWSBANNERCATALOGITEM = 68;

  private static final int LAYOUT_PARTIALNEWSCATALOGITEM = 69;

  private static final int LAYOUT_PARTIALNOTIFICATIONCAMPAIGNITEM = 70;

  private static final int LAYOUT_PARTIALNOTIFICATIONCOMMENTITEM = 71;

  private static final int LAYOUT_PARTIALNOTIFICATIONFAVORITEITEM = 72;

  private static final int LAYOUT_PARTIALNOTIFICATIONGEMBALIKEITEM = 73;

  private static final int LAYOUT_PARTIALNOTIFICATIONLIKEITEM = 74;

  private static final int LAYOUT_PARTIALNOTIFICATIONPOINTSITEM = 75;

  private static final int LAYOUT_PARTIALNOTIFICATIONPOSTLIKEITEM = 76;

  /**
   * The onboarding layouts take ids 77 to 83. They all fall in block 1, since (77 - 1) / 50 and
   * (83 - 1) / 50 are both 1.
   */
  private static final int LAYOUT_PARTIALONBOARDINGADDTRAINEITEM = 77;

  private static final int LAYOUT_PARTIALONBOARDINGAPPRENTICESLISTADDBUTTON = 78;

  private static final int LAYOUT_PARTIALONBOARDINGBLOCKITEM = 79;

  private static final int LAYOUT_PARTIALONBOARDINGLISTTRAINEEITEM = 80;

  private static final int LAYOUT_PARTIALONBOARDINGSELECTAPPRENTICEITEM = 81;

  private static final int LAYOUT_PARTIALONBOARDINGTASKITEM = 82;

  private static final int LAYOUT_PARTIALONBOARDINGTRAINEITEM = 83;

  private static final int LAYOUT_PARTIALPHOTOCATALOGITEM = 84;

  private static final int LAYOUT_PARTIALPLACEHOLDERCOMMENTITEM = 85;

  private static final int LAYOUT_PARTIALREPLYBUTTONCOMMENTITEM = 86;

  private static final int LAYOUT_PARTIALROOMMEMBERCATALOGITEM = 87;

  /**
   * Id 88 serves two binding classes. The default layout and its layout-sw600dp variant share this
   * one internal id, and the tag read from the view decides which class is built.
   */
  private static final int LAYOUT_PARTIALSOCIALFEEDCATALOGITEM = 88;

  /**
   * 89 is the highest internal id and equals the initial capacity of INTERNAL_LAYOUT_ID_LOOKUP. It
   * is still in block 1, since (89 - 1) / 50 is 1. The two-method split covers ids up to 100; id
   * 101 would give (101 - 1) / 50 = 2, a block that no case handles.
   */
  private static final int LAYOUT_PARTIALVIDEOCATALOGITEM = 89;

  /**
   * Maps each layout resource id from R.layout to its internal id, and its capacity of 89 matches
   * the number of puts below. Looking up a layout id that was never put returns 0, the
   * SparseIntArray default, which getDataBinder reads as "not one of this mapper's layouts".
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(89);

  static {
    // Filled once when the class initializes, so the table is complete before any getDataBinder
    // call reads it. Keys come from the R class rather than literal numbers, so only the values 1
    // to 89 are fixed in this code.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_agenda_page_actor, LAYOUT_FRAGMENTAGENDAPAGEACTOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_events_page_actor, LAYOUT_FRAGMENTEVENTSPAGEACTOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_gemba_post_page_actor, LAYOUT_FRAGMENTGEMBAPOSTPAGEACTOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_init_loading_screen, LAYOUT_FRAGMENTINITLOADINGSCREEN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_messenger_chat_actor, LAYOUT_FRAGMENTMESSENGERCHATACTOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_new_gemba_post_actor, LAYOUT_FRAGMENTNEWGEMBAPOSTACTOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_new_social_post_actor, LAYOUT_FRAGMENTNEWSOCIALPOSTACTOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_news_page_actor, LAYOUT_FRAGMENTNEWSPAGEACTOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_social_post_page_actor, LAYOUT_FRAGMENTSOCIALPOSTPAGEACTOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_stack_navigation, LAYOUT_FRAGMENTSTACKNAVIGATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_tab_actor, LAYOUT_FRAGMENTTABACTOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_test_actor, LAYOUT_FRAGMENTTESTACTOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_video_page_actor, LAYOUT_FRAGMENTVIDEOPAGEACTOR);
    // The item_ layouts map to internal ids 14 to 19, keeping the alphabetical order used for the
    // constants.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_header_message, LAYOUT_ITEMHEADERMESSAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_header_not_read_message, LAYOUT_ITEMHEADERNOTREADMESSAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_incoming_message, LAYOUT_ITEMINCOMINGMESSAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_infinite_scroll, LAYOUT_ITEMINFINITESCROLL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_members_change_message, LAYOUT_ITEMMEMBERSCHANGEMESSAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_outgoing_message, LAYOUT_ITEMOUTGOINGMESSAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.local_notification_layout, LAYOUT_LOCALNOTIFICATIONLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.partial_agenda_catalog_item, LAYOUT_PARTIALAGENDACATALOGITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.partial_agenda_catalog_title_item, LAYOUT_PARTIALAGENDACATALOGTITLEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.partial_apa_agenda_catalog_item, LAYOUT_PARTIALAPAAGENDACATALOGITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.partial_area_catalog_item, LAYOUT_PARTIALAREACATALOGITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.partial_attachment_preview_item, LAYOUT_PARTIALATTACHMENTPREVIEWITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.partial_base_catalog_item, LAYOUT_PARTIALBASECATALOGITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.partial_base_catalog_loading_item_indicator, LAYOUT_PARTIALBASECATALOGLOADINGITEMINDICATOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.partial_comment_item, LAYOUT_PARTIALCOMMENTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.partial_comments_delete_indicator, LAYOUT_PARTIALCOMMENTSDELETEINDICATOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.partial_comments_edit, LAYOUT_PARTIALCOMMENTSEDIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.partial_comments_loading_item_indicator, LAYOUT_PARTIALCOMMENTSLOADINGITEMINDICATOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.partial_contact_catalog_item, LAYOUT_PARTIALCONTACTCATALOGITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.partial_cpa_agenda_catalog_item, LAYOUT_PARTIALCPAAGENDACATALOGITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.partial_deleted_comment_item, LAYOUT_PARTIALDELETEDCOMMENTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.partial_event_calendar_item, LAYOUT_PARTIALEVENTCALENDARITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.partial_event_speakers_layout_item, LAYOUT_PARTIALEVENTSPEAKERSLAYOUTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.partial_event_speakers_layout_simple_item, LAYOUT_PARTIALEVENTSPEAKERSLAYOUTSIMPLEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.partial_gemba_feed_catalog_item, LAYOUT_PARTIALGEMBAFEEDCATALOGITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.partial_general_catalog_icon_item, LAYOUT_PARTIALGENERALCATALOGICONITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.partial_general_catalog_image_item, LAYOUT_PARTIALGENERALCATALOGIMAGEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.partial_general_catalog_logo_item, LAYOUT_PARTIALGENERALCATALOGLOGOITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.partial_general_catalog_noicon_item, LAYOUT_PARTIALGENERALCATALOGNOICONITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.partial_general_catalog_smallicon_item, LAYOUT_PARTIALGENERALCATALOGSMALLICONITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.partial_general_catalog_tiles_first_level_events_widget_item, LAYOUT_PARTIALGENERALCATALOGTILESFIRSTLEVELEVENTSWIDGETITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.partial_general_catalog_tiles_first_level_item, LAYOUT_PARTIALGENERALCATALOGTILESFIRSTLEVELITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.partial_general_catalog_tiles_large_text_second_level_item, LAYOUT_PARTIALGENERALCATALOGTILESLARGETEXTSECONDLEVELITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.partial_general_catalog_tiles_second_level_events_widget_item, LAYOUT_PARTIALGENERALCATALOGTILESSECONDLEVELEVENTSWIDGETITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.partial_general_catalog_tiles_second_level_events_widget_placeholder, LAYOUT_PARTIALGENERALCATALOGTILESSECONDLEVELEVENTSWIDGETPLACEHOLDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.partial_general_catalog_tiles_second_level_item, LAYOUT_PARTIALGENERALCATALOGTILESSECONDLEVELITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.partial_general_catalog_tiles_stories_second_level_item, LAYOUT_PARTIALGENERALCATALOGTILESSTORIESSECONDLEVELITEM);
    // The 51st entry, and the first whose internal id sends getDataBinder to
    // internalGetViewDataBinding1 instead of internalGetViewDataBinding0.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.partial_general_catalog_title_item, LAYOUT_PARTIALGENERALCATALOGTITLEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.partial_hide_comments_item, LAYOUT_PARTIALHIDECOMMENTSITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.partial_load_more_comment_item, LAYOUT_PARTIALLOADMORECOMMENTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.partial_load_more_new_comment_item, LAYOUT_PARTIALLOADMORENEWCOMMENTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.partial_members_picker_item, LAYOUT_PARTIALMEMBERSPICKERITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.partial_members_picker_loading_item_indicator, LAYOUT_PARTIALMEMBERSPICKERLOADINGITEMINDICATOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.partial_menu_list_item, LAYOUT_PARTIALMENULISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.partial_menu_list_profile_header, LAYOUT_PARTIALMENULISTPROFILEHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.partial_menu_list_section, LAYOUT_PARTIALMENULISTSECTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.partial_messenger_add_room_member_item, LAYOUT_PARTIALMESSENGERADDROOMMEMBERITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.partial_messenger_chat_list_item, LAYOUT_PARTIALMESSENGERCHATLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.partial_messenger_new_channel_room_item, LAYOUT_PARTIALMESSENGERNEWCHANNELROOMITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.partial_messenger_new_chat_item, LAYOUT_PARTIALMESSENGERNEWCHATITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.partial_messenger_new_group_room_item, LAYOUT_PARTIALMESSENGERNEWGROUPROOMITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.partial_new_channel_chat_contact_catalog_item, LAYOUT_PARTIALNEWCHANNELCHATCONTACTCATALOGITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.partial_new_group_chat_contact_catalog_item, LAYOUT_PARTIALNEWGROUPCHATCONTACTCATALOGITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.partial_news_banner_catalog, LAYOUT_PARTIALNEWSBANNERCATALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.partial_news_banner_catalog_item, LAYOUT_PARTIALNEWSBANNERCATALOGITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.partial_news_catalog_item, LAYOUT_PARTIALNEWSCATALOGITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.partial_notification_campaign_item, LAYOUT_PARTIALNOTIFICATIONCAMPAIGNITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.partial_notification_comment_item, LAYOUT_PARTIALNOTIFICATIONCOMMENTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.partial_notification_favorite_item, LAYOUT_PARTIALNOTIFICATIONFAVORITEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.partial_notification_gemba_like_item, LAYOUT_PARTIALNOTIFICATIONGEMBALIKEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.partial_notification_like_item, LAYOUT_PARTIALNOTIFICATIONLIKEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.partial_notification_points_item, LAYOUT_PARTIALNOTIFICATIONPOINTSITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.partial_notification_post_like_item, LAYOUT_PARTIALNOTIFICATIONPOSTLIKEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.partial_onboarding_add_traine_item, LAYOUT_PARTIALONBOARDINGADDTRAINEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.partial_onboarding_apprentices_list_add_button, LAYOUT_PARTIALONBOARDINGAPPRENTICESLISTADDBUTTON);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.partial_onboarding_block_item, LAYOUT_PARTIALONBOARDINGBLOCKITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.partial_onboarding_list_trainee_item, LAYOUT_PARTIALONBOARDINGLISTTRAINEEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.partial_onboarding_select_apprentice_item, LAYOUT_PARTIALONBOARDINGSELECTAPPRENTICEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.partial_onboarding_task_item, LAYOUT_PARTIALONBOARDINGTASKITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.partial_onboarding_traine_item, LAYOUT_PARTIALONBOARDINGTRAINEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.partial_photo_catalog_item, LAYOUT_PARTIALPHOTOCATALOGITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.partial_placeholder_comment_item, LAYOUT_PARTIALPLACEHOLDERCOMMENTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.partial_reply_button_comment_item, LAYOUT_PARTIALREPLYBUTTONCOMMENTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.partial_room_member_catalog_item, LAYOUT_PARTIALROOMMEMBERCATALOGITEM);
    // One put covers both folder variants of this layout. The layout-sw600dp version shares the
    // default version's resource id, so a second entry would only overwrite this one with the same
    // value.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.partial_social_feed_catalog_item, LAYOUT_PARTIALSOCIALFEEDCATALOGITEM);
    // Last of 89 entries. A layout missing from this block could still be found by getLayoutId
    // through InnerLayoutIdLookup, but getDataBinder would return null for it, so both tables need
    // the same set of layouts.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.partial_video_catalog_item, LAYOUT_PARTIALVIDEOCATALOGITEM);
  }

  /**
   * Builds the binding for internal ids 1 to 50. Each case accepts exactly one tag string for its
   * layout and constructs the matching binding from the component and root view. Any other tag
   * throws IllegalArgumentException naming the layout and the tag received, so a view from a
   * different layout is never bound to the wrong class.
   */
  private ViewDataBinding internalGetViewDataBinding0(DataBindingComponent component, View view,
      int internalId, Object tag) {
    // internalId arrives already range-checked by getDataBinder: it is above 0, and its block,
    // (internalId - 1) / 50, is 0.
    switch(internalId) {
      case  LAYOUT_FRAGMENTAGENDAPAGEACTOR: {
        // The literal is the receiver of equals, so a null tag fails the test instead of throwing
        // NullPointerException. getDataBinder already rejects null tags before this point. Every
        // tag here has the form folder/layoutname_0, with the default layout folder as the folder.
        if ("layout/fragment_agenda_page_actor_0".equals(tag)) {
          return new FragmentAgendaPageActorBindingImpl(component, view);
        }
        // Reached when the internal id and the view's tag disagree. The message includes the
        // received tag, so the mismatch shows in the stack trace.
        throw new IllegalArgumentException("The tag for fragment_agenda_page_actor is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTEVENTSPAGEACTOR: {
        if ("layout/fragment_events_page_actor_0".equals(tag)) {
          return new FragmentEventsPageActorBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_events_page_actor is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTGEMBAPOSTPAGEACTOR: {
        if ("layout/fragment_gemba_post_page_actor_0".equals(tag)) {
          return new FragmentGembaPostPageActorBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_gemba_post_page_actor is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTINITLOADINGSCREEN: {
        if ("layout/fragment_init_loading_screen_0".equals(tag)) {
          return new FragmentInitLoadingScreenBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_init_loading_screen is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTMESSENGERCHATACTOR: {
        if ("layout/fragment_messenger_chat_actor_0".equals(tag)) {
          return new FragmentMessengerChatActorBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_messenger_chat_actor is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTNEWGEMBAPOSTACTOR: {
        if ("layout/fragment_new_gemba_post_actor_0".equals(tag)) {
          return new FragmentNewGembaPostActorBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_new_gemba_post_actor is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTNEWSOCIALPOSTACTOR: {
        if ("layout/fragment_new_social_post_actor_0".equals(tag)) {
          return new FragmentNewSocialPostActorBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_new_social_post_actor is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTNEWSPAGEACTOR: {
        if ("layout/fragment_news_page_actor_0".equals(tag)) {
          return new FragmentNewsPageActorBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_news_page_actor is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTSOCIALPOSTPAGEACTOR: {
        if ("layout/fragment_social_post_page_actor_0".equals(tag)) {
          return new FragmentSocialPostPageActorBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_social_post_page_actor is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTSTACKNAVIGATION: {
        if ("layout/fragment_stack_navigation_0".equals(tag)) {
          return new FragmentStackNavigationBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_stack_navigation is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTTABACTOR: {
        if ("layout/fragment_tab_actor_0".equals(tag)) {
          return new FragmentTabActorBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_tab_actor is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTTESTACTOR: {
        if ("layout/fragment_test_actor_0".equals(tag)) {
          return new FragmentTestActorBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_test_actor is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTVIDEOPAGEACTOR: {
        if ("layout/fragment_video_page_actor_0".equals(tag)) {
          return new FragmentVideoPageActorBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_video_page_actor is invalid. Received: " + tag);
      }
      // The message item layouts (14 to 19) each accept only their default-folder tag. A tag
      // naming any other folder for one of them fails the equals test and throws.
      case  LAYOUT_ITEMHEADERMESSAGE: {
        if ("layout/item_header_message_0".equals(tag)) {
          return new ItemHeaderMessageBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_header_message is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMHEADERNOTREADMESSAGE: {
        if ("layout/item_header_not_read_message_0".equals(tag)) {
          return new ItemHeaderNotReadMessageBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_header_not_read_message is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMINCOMINGMESSAGE: {
        if ("layout/item_incoming_message_0".equals(tag)) {
          return new ItemIncomingMessageBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_incoming_message is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMINFINITESCROLL: {
        if ("layout/item_infinite_scroll_0".equals(tag)) {
          return new ItemInfiniteScrollBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_infinite_scroll is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMMEMBERSCHANGEMESSAGE: {
        if ("layout/item_members_change_message_0".equals(tag)) {
          return new ItemMembersChangeMessageBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_members_change_message is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMOUTGOINGMESSAGE: {
        if ("layout/item_outgoing_message_0".equals(tag)) {
          return new ItemOutgoingMessageBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_outgoing_message is invalid. Received: " + tag);
      }
      // local_notification_layout sorts between the item_ and partial_ layouts, so it takes id 20.
      // Like every case in this method, it accepts only a tag in the default layout folder.
      case  LAYOUT_LOCALNOTIFICATIONLAYOUT: {
        if ("layout/local_notification_layout_0".equals(tag)) {
          return new LocalNotificationLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for local_notification_layout is invalid. Received: " + tag);
      }
      // From here to the end of this method, ids 21 to 50 are partial_ layouts, each handled by
      // the same check-then-construct step.
      case  LAYOUT_PARTIALAGENDACATALOGITEM: {
        if ("layout/partial_agenda_catalog_item_0".equals(tag)) {
          return new PartialAgendaCatalogItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for partial_agenda_catalog_item is invalid. Received: " + tag);
      }
      case  LAYOUT_PARTIALAGENDACATALOGTITLEITEM: {
        if ("layout/partial_agenda_catalog_title_item_0".equals(tag)) {
          return new PartialAgendaCatalogTitleItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for partial_agenda_catalog_title_item is invalid. Received: " + tag);
      }
      case  LAYOUT_PARTIALAPAAGENDACATALOGITEM: {
        if ("layout/partial_apa_agenda_catalog_item_0".equals(tag)) {
          return new PartialApaAgendaCatalogItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for partial_apa_agenda_catalog_item is invalid. Received: " + tag);
      }
      case  LAYOUT_PARTIALAREACATALOGITEM: {
        if ("layout/partial_area_catalog_item_0".equals(tag)) {
          return new PartialAreaCatalogItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for partial_area_catalog_item is invalid. Received: " + tag);
      }
      case  LAYOUT_PARTIALATTACHMENTPREVIEWITEM: {
        if ("layout/partial_attachment_preview_item_0".equals(tag)) {
          return new PartialAttachmentPreviewItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for partial_attachment_preview_item is invalid. Received: " + tag);
      }
      case  LAYOUT_PARTIALBASECATALOGITEM: {
        if ("layout/partial_base_catalog_item_0".equals(tag)) {
          return new PartialBaseCatalogItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for partial_base_catalog_item is invalid. Received: " + tag);
      }
      case  LAYOUT_PARTIALBASECATALOGLOADINGITEMINDICATOR: {
        if ("layout/partial_base_catalog_loading_item_indicator_0".equals(tag)) {
          return new PartialBaseCatalogLoadingItemIndicatorBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for partial_base_catalog_loading_item_indicator is invalid. Received: " + tag);
      }
      case  LAYOUT_PARTIALCOMMENTITEM: {
        if ("layout/partial_comment_item_0".equals(tag)) {
          return new PartialCommentItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for partial_comment_item is invalid. Received: " + tag);
      }
      case  LAYOUT_PARTIALCOMMENTSDELETEINDICATOR: {
        if ("layout/partial_comments_delete_indicator_0".equals(tag)) {
          return new PartialCommentsDeleteIndicatorBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for partial_comments_delete_indicator is invalid. Received: " + tag);
      }
      case  LAYOUT_PARTIALCOMMENTSEDIT: {
        if ("layout/partial_comments_edit_0".equals(tag)) {
          return new PartialCommentsEditBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for partial_comments_edit is invalid. Received: " + tag);
      }
      case  LAYOUT_PARTIALCOMMENTSLOADINGITEMINDICATOR: {
        if ("layout/partial_comments_loading_item_indicator_0".equals(tag)) {
          return new PartialCommentsLoadingItemIndicatorBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for partial_comments_loading_item_indicator is invalid. Received: " + tag);
      }
      case  LAYOUT_PARTIALCONTACTCATALOGITEM: {
        if ("layout/partial_contact_catalog_item_0".equals(tag)) {
          return new PartialContactCatalogItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for partial_contact_catalog_item is invalid. Received: " + tag);
      }
      case  LAYOUT_PARTIALCPAAGENDACATALOGITEM: {
        if ("layout/partial_cpa_agenda_catalog_item_0".equals(tag)) {
          return new PartialCpaAgendaCatalogItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for partial_cpa_agenda_catalog_item is invalid. Received: " + tag);
      }
      case  LAYOUT_PARTIALDELETEDCOMMENTITEM: {
        if ("layout/partial_deleted_comment_item_0".equals(tag)) {
          return new PartialDeletedCommentItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for partial_deleted_comment_item is invalid. Received: " + tag);
      }
      case  LAYOUT_PARTIALEVENTCALENDARITEM: {
        if ("layout/partial_event_calendar_item_0".equals(tag)) {
          return new PartialEventCalendarItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for partial_event_calendar_item is invalid. Received: " + tag);
      }
      // The speakers layout (36) and its simple form (37) are two separate layout files, not
      // folder variants of one file. Each therefore has its own internal id, tag and binding
      // class.
      case  LAYOUT_PARTIALEVENTSPEAKERSLAYOUTITEM: {
        if ("layout/partial_event_speakers_layout_item_0".equals(tag)) {
          return new PartialEventSpeakersLayoutItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for partial_event_speakers_layout_item is invalid. Received: " + tag);
      }
      case  LAYOUT_PARTIALEVENTSPEAKERSLAYOUTSIMPLEITEM: {
        if ("layout/partial_event_speakers_layout_simple_item_0".equals(tag)) {
          return new PartialEventSpeakersLayoutSimpleItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for partial_event_speakers_layout_simple_item is invalid. Received: " + tag);
      }
      case  LAYOUT_PARTIALGEMBAFEEDCATALOGITEM: {
        if ("layout/partial_gemba_feed_catalog_item_0".equals(tag)) {
          return new PartialGembaFeedCatalogItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for partial_gemba_feed_catalog_item is invalid. Received: " + tag);
      }
      // The general catalog layouts take ids 39 to 51 and are split across both methods. Ids 39 to
      // 50 are handled here, and the title item (51) is in internalGetViewDataBinding1, because
      // the block boundary falls between them.
      case  LAYOUT_PARTIALGENERALCATALOGICONITEM: {
        if ("layout/partial_general_catalog_icon_item_0".equals(tag)) {
          return new PartialGeneralCatalogIconItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for partial_general_catalog_icon_item is invalid. Received: " + tag);
      }
      case  LAYOUT_PARTIALGENERALCATALOGIMAGEITEM: {
        if ("layout/partial_general_catalog_image_item_0".equals(tag)) {
          return new PartialGeneralCatalogImageItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for partial_general_catalog_image_item is invalid. Received: " + tag);
      }
      case  LAYOUT_PARTIALGENERALCATALOGLOGOITEM: {
        if ("layout/partial_general_catalog_logo_item_0".equals(tag)) {
          return new PartialGeneralCatalogLogoItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for partial_general_catalog_logo_item is invalid. Received: " + tag);
      }
      case  LAYOUT_PARTIALGENERALCATALOGNOICONITEM: {
        if ("layout/partial_general_catalog_noicon_item_0".equals(tag)) {
          return new PartialGeneralCatalogNoiconItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for partial_general_catalog_noicon_item is invalid. Received: " + tag);
      }
      case  LAYOUT_PARTIALGENERALCATALOGSMALLICONITEM: {
        if ("layout/partial_general_catalog_smallicon_item_0".equals(tag)) {
          return new PartialGeneralCatalogSmalliconItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for partial_general_catalog_smallicon_item is invalid. Received: " + tag);
      }
      case  LAYOUT_PARTIALGENERALCATALOGTILESFIRSTLEVELEVENTSWIDGETITEM: {
        if ("layout/partial_general_catalog_tiles_first_level_events_widget_item_0".equals(tag)) {
          return new PartialGeneralCatalogTilesFirstLevelEventsWidgetItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for partial_general_catalog_tiles_first_level_events_widget_item is invalid. Received: " + tag);
      }
      case  LAYOUT_PARTIALGENERALCATALOGTILESFIRSTLEVELITEM: {
        if ("layout/partial_general_catalog_tiles_first_level_item_0".equals(tag)) {
          return new PartialGeneralCatalogTilesFirstLevelItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for partial_general_catalog_tiles_first_level_item is invalid. Received: " + tag);
      }
      case  LAYOUT_PARTIALGENERALCATALOGTILESLARGETEXTSECONDLEVELITEM: {
        if ("layout/partial_general_catalog_tiles_large_text_second_level_item_0".equals(tag)) {
          return new PartialGeneralCatalogTilesLargeTextSecondLevelItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for partial_general_catalog_tiles_large_text_second_level_item is invalid. Received: " + tag);
      }
      case  LAYOUT_PARTIALGENERALCATALOGTILESSECONDLEVELEVENTSWIDGETITEM: {
        if ("layout/partial_general_catalog_tiles_second_level_events_widget_item_0".equals(tag)) {
          return new PartialGeneralCatalogTilesSecondLevelEventsWidgetItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for partial_general_catalog_tiles_second_level_events_widget_item is invalid. Received: " + tag);
      }
      // The placeholder layout (48) sits between the second-level events widget item (47) and the
      // plain second-level item (49) in name order. It is bound by its own class, like any other
      // layout.
      case  LAYOUT_PARTIALGENERALCATALOGTILESSECONDLEVELEVENTSWIDGETPLACEHOLDER: {
        if ("layout/partial_general_catalog_tiles_second_level_events_widget_placeholder_0".equals(tag)) {
          return new PartialGeneralCatalogTilesSecondLevelEventsWidgetPlaceholderBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for partial_general_catalog_tiles_second_level_events_widget_placeholder is invalid. Received: " + tag);
      }
      case  LAYOUT_PARTIALGENERALCATALOGTILESSECONDLEVELITEM: {
        if ("layout/partial_general_catalog_tiles_second_level_item_0".equals(tag)) {
          return new PartialGeneralCatalogTilesSecondLevelItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for partial_general_catalog_tiles_second_level_item is invalid. Received: " + tag);
      }
      // Last case of this method, id 50. getDataBinder sends ids of 51 or more to
      // internalGetViewDataBinding1, so they never reach this switch.
      case  LAYOUT_PARTIALGENERALCATALOGTILESSTORIESSECONDLEVELITEM: {
        if ("layout/partial_general_catalog_tiles_stories_second_level_item_0".equals(tag)) {
          return new PartialGeneralCatalogTilesStoriesSecondLevelItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for partial_general_catalog_tiles_stories_second_level_item is invalid. Received: " + tag);
      }
    }
    // Reached only if internalId matches no case. Ids 1 to 50 all have cases and getDataBinder
    // sends only that range here, so this return covers only an id passed from outside that block.
    return null;
  }

  /**
   * Applies the same steps as internalGetViewDataBinding0 to internal ids 51 to 89: a matching tag
   * builds the binding, and a mismatch throws. It differs only in the social feed case, the one
   * layout that accepts two tags.
   */
  private ViewDataBinding internalGetViewDataBinding1(DataBindingComponent component, View view,
      int internalId, Object tag) {
    switch(internalId) {
      // Id 51 opens this block, since (51 - 1) / 50 is 1.
      case  LAYOUT_PARTIALGENERALCATALOGTITLEITEM: {
        if ("layout/partial_general_catalog_title_item_0".equals(tag)) {
          return new PartialGeneralCatalogTitleItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for partial_general_catalog_title_item is invalid. Received: " + tag);
      }
      case  LAYOUT_PARTIALHIDECOMMENTSITEM: {
        if ("layout/partial_hide_comments_item_0".equals(tag)) {
          return new PartialHideCommentsItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for partial_hide_comments_item is invalid. Received: " + tag);
      }
      case  LAYOUT_PARTIALLOADMORECOMMENTITEM: {
        if ("layout/partial_load_more_comment_item_0".equals(tag)) {
          return new PartialLoadMoreCommentItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for partial_load_more_comment_item is invalid. Received: " + tag);
      }
      case  LAYOUT_PARTIALLOADMORENEWCOMMENTITEM: {
        if ("layout/partial_load_more_new_comment_item_0".equals(tag)) {
          return new PartialLoadMoreNewCommentItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for partial_load_more_new_comment_item is invalid. Received: " + tag);
      }
      // The members picker item (55) and its loading indicator (56) are distinct layouts with
      // separate bindings, even though both appear in the same picker list by name.
      case  LAYOUT_PARTIALMEMBERSPICKERITEM: {
        if ("layout/partial_members_picker_item_0".equals(tag)) {
          return new PartialMembersPickerItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for partial_members_picker_item is invalid. Received: " + tag);
      }
      case  LAYOUT_PARTIALMEMBERSPICKERLOADINGITEMINDICATOR: {
        if ("layout/partial_members_picker_loading_item_indicator_0".equals(tag)) {
          return new PartialMembersPickerLoadingItemIndicatorBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for partial_members_picker_loading_item_indicator is invalid. Received: " + tag);
      }
      case  LAYOUT_PARTIALMENULISTITEM: {
        if ("layout/partial_menu_list_item_0".equals(tag)) {
          return new PartialMenuListItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for partial_menu_list_item is invalid. Received: " + tag);
      }
      case  LAYOUT_PARTIALMENULISTPROFILEHEADER: {
        if ("layout/partial_menu_list_profile_header_0".equals(tag)) {
          return new PartialMenuListProfileHeaderBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for partial_menu_list_profile_header is invalid. Received: " + tag);
      }
      case  LAYOUT_PARTIALMENULISTSECTION: {
        if ("layout/partial_menu_list_section_0".equals(tag)) {
          return new PartialMenuListSectionBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for partial_menu_list_section is invalid. Received: " + tag);
      }
      case  LAYOUT_PARTIALMESSENGERADDROOMMEMBERITEM: {
        if ("layout/partial_messenger_add_room_member_item_0".equals(tag)) {
          return new PartialMessengerAddRoomMemberItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for partial_messenger_add_room_member_item is invalid. Received: " + tag);
      }
      case  LAYOUT_PARTIALMESSENGERCHATLISTITEM: {
        if ("layout/partial_messenger_chat_list_item_0".equals(tag)) {
          return new PartialMessengerChatListItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for partial_messenger_chat_list_item is invalid. Received: " + tag);
      }
      case  LAYOUT_PARTIALMESSENGERNEWCHANNELROOMITEM: {
        if ("layout/partial_messenger_new_channel_room_item_0".equals(tag)) {
          return new PartialMessengerNewChannelRoomItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for partial_messenger_new_channel_room_item is invalid. Received: " + tag);
      }
      case  LAYOUT_PARTIALMESSENGERNEWCHATITEM: {
        if ("layout/partial_messenger_new_chat_item_0".equals(tag)) {
          return new PartialMessengerNewChatItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for partial_messenger_new_chat_item is invalid. Received: " + tag);
      }
      case  LAYOUT_PARTIALMESSENGERNEWGROUPROOMITEM: {
        if ("layout/partial_messenger_new_group_room_item_0".equals(tag)) {
          return new PartialMessengerNewGroupRoomItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for partial_messenger_new_group_room_item is invalid. Received: " + tag);
      }
      case  LAYOUT_PARTIALNEWCHANNELCHATCONTACTCATALOGITEM: {
        if ("layout/partial_new_channel_chat_contact_catalog_item_0".equals(tag)) {
          return new PartialNewChannelChatContactCatalogItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for partial_new_channel_chat_contact_catalog_item is invalid. Received: " + tag);
      }
      case  LAYOUT_PARTIALNEWGROUPCHATCONTACTCATALOGITEM: {
        if ("layout/partial_new_group_chat_contact_catalog_item_0".equals(tag)) {
          return new PartialNewGroupChatContactCatalogItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for partial_new_group_chat_contact_catalog_item is invalid. Received: " + tag);
      }
      case  LAYOUT_PARTIALNEWSBANNERCATALOG: {
        if ("layout/partial_news_banner_catalog_0".equals(tag)) {
          return new PartialNewsBannerCatalogBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for partial_news_banner_catalog is invalid. Received: " + tag);
      }
      case  LAYOUT_PARTIALNEWSBANNERCATALOGITEM: {
        if ("layout/partial_news_banner_catalog_item_0".equals(tag)) {
          return new PartialNewsBannerCatalogItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for partial_news_banner_catalog_item is invalid. Received: " + tag);
      }
      case  LAYOUT_PARTIALNEWSCATALOGITEM: {
        if ("layout/partial_news_catalog_item_0".equals(tag)) {
          return new PartialNewsCatalogItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for partial_news_catalog_item is invalid. Received: " + tag);
      }
      // The notification item layouts take ids 70 to 76. Each has its own tag and binding class,
      // and none shares an internal id, unlike the social feed item.
      case  LAYOUT_PARTIALNOTIFICATIONCAMPAIGNITEM: {
        if ("layout/partial_notification_campaign_item_0".equals(tag)) {
          return new PartialNotificationCampaignItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for partial_notification_campaign_item is invalid. Received: " + tag);
      }
      case  LAYOUT_PARTIALNOTIFICATIONCOMMENTITEM: {
        if ("layout/partial_notification_comment_item_0".equals(tag)) {
          return new PartialNotificationCommentItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for partial_notification_comment_item is invalid. Received: " + tag);
      }
      case  LAYOUT_PARTIALNOTIFICATIONFAVORITEITEM: {
        if ("layout/partial_notification_favorite_item_0".equals(tag)) {
          return new PartialNotificationFavoriteItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for partial_notification_favorite_item is invalid. Received: " + tag);
      }
      case  LAYOUT_PARTIALNOTIFICATIONGEMBALIKEITEM: {
        if ("layout/partial_notification_gemba_like_item_0".equals(tag)) {
          return new PartialNotificationGembaLikeItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for partial_notification_gemba_like_item is invalid. Received: " + tag);
      }
      case  LAYOUT_PARTIALNOTIFICATIONLIKEITEM: {
        if ("layout/partial_notification_like_item_0".equals(tag)) {
          return new PartialNotificationLikeItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for partial_notification_like_item is invalid. Received: " + tag);
      }
      case  LAYOUT_PARTIALNOTIFICATIONPOINTSITEM: {
        if ("layout/partial_notification_points_item_0".equals(tag)) {
          return new PartialNotificationPointsItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for partial_notification_points_item is invalid. Received: " + tag);
      }
      case  LAYOUT_PARTIALNOTIFICATIONPOSTLIKEITEM: {
        if ("layout/partial_notification_post_like_item_0".equals(tag)) {
          return new PartialNotificationPostLikeItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for partial_notification_post_like_item is invalid. Received: " + tag);
      }
      case  LAYOUT_PARTIALONBOARDINGADDTRAINEITEM: {
        if ("layout/partial_onboarding_add_traine_item_0".equals(tag)) {
          return new PartialOnboardingAddTraineItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for partial_onboarding_add_traine_item is invalid. Received: " + tag);
      }
      case  LAYOUT_PARTIALONBOARDINGAPPRENTICESLISTADDBUTTON: {
        if ("layout/partial_onboarding_apprentices_list_add_button_0".equals(tag)) {
          return new PartialOnboardingApprenticesListAddButtonBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for partial_onboarding_apprentices_list_add_button is invalid. Received: " + tag);
      }
      case  LAYOUT_PARTIALONBOARDINGBLOCKITEM: {
        if ("layout/partial_onboarding_block_item_0".equals(tag)) {
          return new PartialOnboardingBlockItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for partial_onboarding_block_item is invalid. Received: " + tag);
      }
      case  LAYOUT_PARTIALONBOARDINGLISTTRAINEEITEM: {
        if ("layout/partial_onboarding_list_trainee_item_0".equals(tag)) {
          return new PartialOnboardingListTraineeItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for partial_onboarding_list_trainee_item is invalid. Received: " + tag);
      }
      case  LAYOUT_PARTIALONBOARDINGSELECTAPPRENTICEITEM: {
        if ("layout/partial_onboarding_select_apprentice_item_0".equals(tag)) {
          return new PartialOnboardingSelectApprenticeItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for partial_onboarding_select_apprentice_item is invalid. Received: " + tag);
      }
      case  LAYOUT_PARTIALONBOARDINGTASKITEM: {
        if ("layout/partial_onboarding_task_item_0".equals(tag)) {
          return new PartialOnboardingTaskItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for partial_onboarding_task_item is invalid. Received: " + tag);
      }
      case  LAYOUT_PARTIALONBOARDINGTRAINEITEM: {
        if ("layout/partial_onboarding_traine_item_0".equals(tag)) {
          return new PartialOnboardingTraineItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for partial_onboarding_traine_item is invalid. Received: " + tag);
      }
      case  LAYOUT_PARTIALPHOTOCATALOGITEM: {
        if ("layout/partial_photo_catalog_item_0".equals(tag)) {
          return new PartialPhotoCatalogItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for partial_photo_catalog_item is invalid. Received: " + tag);
      }
      case  LAYOUT_PARTIALPLACEHOLDERCOMMENTITEM: {
        if ("layout/partial_placeholder_comment_item_0".equals(tag)) {
          return new PartialPlaceholderCommentItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for partial_placeholder_comment_item is invalid. Received: " + tag);
      }
      case  LAYOUT_PARTIALREPLYBUTTONCOMMENTITEM: {
        if ("layout/partial_reply_button_comment_item_0".equals(tag)) {
          return new PartialReplyButtonCommentItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for partial_reply_button_comment_item is invalid. Received: " + tag);
      }
      case  LAYOUT_PARTIALROOMMEMBERCATALOGITEM: {
        if ("layout/partial_room_member_catalog_item_0".equals(tag)) {
          return new PartialRoomMemberCatalogItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for partial_room_member_catalog_item is invalid. Received: " + tag);
      }
      // The only case with two accepted tags. A view inflated from layout/ gets
      // PartialSocialFeedCatalogItemBindingImpl, and one from layout-sw600dp/ gets
      // PartialSocialFeedCatalogItemBindingSw600dpImpl, both returned as ViewDataBinding. The two
      // strings can never both equal one tag, so the order of the checks does not change the
      // result.
      case  LAYOUT_PARTIALSOCIALFEEDCATALOGITEM: {
        if ("layout/partial_social_feed_catalog_item_0".equals(tag)) {
          return new PartialSocialFeedCatalogItemBindingImpl(component, view);
        }
        // layout-sw600dp is the Android resource folder for screens whose smallest width is at
        // least 600dp. It is the only folder other than layout/ that any tag string in this mapper
        // names.
        if ("layout-sw600dp/partial_social_feed_catalog_item_0".equals(tag)) {
          return new PartialSocialFeedCatalogItemBindingSw600dpImpl(component, view);
        }
        // Thrown only when the tag matches neither folder's string. The message names the layout
        // but not which of the two variants was expected.
        throw new IllegalArgumentException("The tag for partial_social_feed_catalog_item is invalid. Received: " + tag);
      }
      // Id 89, the highest internal id and the last case in either method.
      case  LAYOUT_PARTIALVIDEOCATALOGITEM: {
        if ("layout/partial_video_catalog_item_0".equals(tag)) {
          return new PartialVideoCatalogItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for partial_video_catalog_item is invalid. Received: " + tag);
      }
    }
    // Reached only for an id outside 51 to 89, which getDataBinder never sends here.
    return null;
  }

  /**
   * The data binding library's entry point for binding a single root view inflated from layoutId.
   * It returns null for a layout not in INTERNAL_LAYOUT_ID_LOOKUP, throws RuntimeException when
   * the root view has no tag, and otherwise delegates to a block method. That block method throws
   * in turn on a tag that does not belong to the layout.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A layoutId that was never put in the static block yields 0 here, the SparseIntArray default,
    // and the method falls through to return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read once and passed down, so the null check and the per-case equality tests
      // all see the same value.
      final Object tag = view.getTag();
      // A tag is required before any block method runs. Without this check, a null tag would
      // instead surface as the per-case IllegalArgumentException reporting "Received: null".
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Splits the ids into blocks of 50: id 1 gives (1 - 1) / 50 = 0, id 50 gives 49 / 50 = 0, id
      // 51 gives 50 / 50 = 1, and id 89 gives 88 / 50 = 1. The -1 is needed because ids start at
      // 1; without it, id 50 would land in block 1, which has no case for it.
      switch((localizedLayoutId-1)/50) {
        case 0: {
          return internalGetViewDataBinding0(component, view, localizedLayoutId, tag);
        }
        // Block 1 holds ids 51 to 89. A block number of 2 or more matches no case and ends at the
        // return null below.
        case 1: {
          return internalGetViewDataBinding1(component, view, localizedLayoutId, tag);
        }
      }
    }
    // Reached for an unknown layout, or for an internal id whose block has no case.
    return null;
  }

  /**
   * Variant for a binding whose root is several views. It returns null for a null or empty array.
   * For a layout known to this mapper, it requires the first view to carry a tag and throws
   * RuntimeException otherwise. Every path that does not throw returns null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Checking the length before indexing keeps views[0] below from throwing
    // ArrayIndexOutOfBoundsException on an empty array.
    if(views == null || views.length == 0) {
      return null;
    }
    // Same lookup as the single-view method. A result of 0 for an unknown layout skips the tag
    // check entirely.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is read; the other views in the array are never examined.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Reverse lookup from a tag string, such as layout/partial_news_catalog_item_0, to the resource
   * id R.layout.partial_news_catalog_item. Both social feed tags return the same resource id,
   * which getDataBinder maps to internal id 88 before choosing the binding class from the tag.
   */
  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0 without touching the map. 0 is also the result for any tag the map does
    // not contain.
    if (tag == null) {
      return 0;
    }
    // Reading InnerLayoutIdLookup.sKeys here is the first active use of that nested class. This
    // triggers its initialization, so its HashMap is filled on the first getLayoutId call rather
    // than when this mapper loads.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The Integer is unboxed only after the null test, so an unknown tag returns 0 instead of
    // throwing NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Turns a binding variable id into that variable's name, for example 33 into item or 64 into
   * title. An id without an entry, such as 76 or any negative number, returns null, the
   * SparseArray default for a missing key.
   */
  @Override
  public String convertBrIdToString(int localId) {
    // As with getLayoutId, the first call here initializes InnerBrLookup and fills its 76 entries;
    // later calls only read them.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Names the mappers to be consulted alongside this one. The single entry is the data binding
   * base adapters library's mapper, and a new instance is created on every call.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 1 matches the single element added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holds the binding variable names, indexed by id. As a nested static class, it is initialized
   * only when convertBrIdToString first reads sKeys.
   */
  private static class InnerBrLookup {
    /**
     * 76 entries with ids 0 to 75 and no gaps, so the initial capacity equals the final size.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(76);

    static {
      // Id 0 holds the name _all. Ids 1 to 75 follow the alphabetical order of the names, from
      // actionText to userStatusIconSize.
      sKeys.put(0, "_all");
      sKeys.put(1, "actionText");
      sKeys.put(2, "active");
      sKeys.put(3, "actor");
      sKeys.put(4, "actorView");
      sKeys.put(5, "adapter");
      sKeys.put(6, "attachmentPreviewItem");
      sKeys.put(7, "attachments");
      sKeys.put(8, "authorName");
      sKeys.put(9, "authorNameColor");
      sKeys.put(10, "authorProfile");
      sKeys.put(11, "backgroundColor");
      sKeys.put(12, "button");
      sKeys.put(13, "childItemsLoaded");
      sKeys.put(14, "comment");
      sKeys.put(15, "commentItem");
      sKeys.put(16, "commentsRecyclerView");
      sKeys.put(17, "commentsView");
      sKeys.put(18, "completedTaskCount");
      sKeys.put(19, "deeplinkContainsNewUnreadItem");
      sKeys.put(20, "eventCatalogItem");
      sKeys.put(21, "expandButtonIcon");
      sKeys.put(22, "expanded");
      sKeys.put(23, "fileAttachment");
      sKeys.put(24, "hasLogo");
      sKeys.put(25, "hasMenu");
      sKeys.put(26, "header");
      sKeys.put(27, "hint");
      sKeys.put(28, "iconSize");
      sKeys.put(29, "iconTextSize");
      sKeys.put(30, "ignoreDeeplinkOnOpen");
      sKeys.put(31, "infiniteScrollItem");
      sKeys.put(32, "isExpandable");
      sKeys.put(33, "item");
      sKeys.put(34, "itemBadgeText");
      sKeys.put(35, "itemParent");
      sKeys.put(36, "lastMessageOrCreateDate");
      sKeys.put(37, "likeCountText");
      sKeys.put(38, "likes");
      sKeys.put(39, "localNotification");
      sKeys.put(40, "memberCount");
      sKeys.put(41, "menuItem");
      sKeys.put(42, "menuListActor");
      sKeys.put(43, "message");
      sKeys.put(44, "messenger");
      sKeys.put(45, "navigationActor");
      sKeys.put(46, "placeholderItem");
      sKeys.put(47, "preparedMessage");
      sKeys.put(48, "profileHeader");
      sKeys.put(49, "progressVisible");
      sKeys.put(50, "replyButtonItem");
      sKeys.put(51, "reversedLayout");
      sKeys.put(52, "room");
      sKeys.put(53, "sectionItem");
      sKeys.put(54, "showAllButton");
      sKeys.put(55, "showAttachments");
      sKeys.put(56, "showBadge");
      sKeys.put(57, "showEventSpeakers");
      sKeys.put(58, "showMessageText");
      sKeys.put(59, "showSpeakerWork");
      sKeys.put(60, "showTags");
      sKeys.put(61, "subtitle");
      sKeys.put(62, "teaser");
      sKeys.put(63, "time");
      sKeys.put(64, "title");
      sKeys.put(65, "titleOrName");
      sKeys.put(66, "totalTaskCount");
      sKeys.put(67, "unreadCount");
      sKeys.put(68, "unreadCountColor");
      sKeys.put(69, "unreadCountString");
      sKeys.put(70, "uploadAttachmentState");
      sKeys.put(71, "userStatusContainerBackgroundRes");
      sKeys.put(72, "userStatusContainerBackgroundStrokeWidth");
      sKeys.put(73, "userStatusContainerSize");
      sKeys.put(74, "userStatusIconRes");
      // The highest id is 75, so convertBrIdToString returns null for any larger id.
      sKeys.put(75, "userStatusIconSize");
    }
  }

  /**
   * Maps tag strings to layout resource ids for getLayoutId and, like InnerBrLookup, is built on
   * first use. It has 90 entries for 89 layouts because the social feed item appears under two
   * folders.
   */
  private static class InnerLayoutIdLookup {
    /**
     * Capacity 90 equals the number of puts below. A HashMap is used here instead of a SparseArray
     * because the keys are strings, not ints.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(90);

    static {
      // Each key is the exact tag string that the matching switch case accepts, so the strings
      // here and there must stay identical. If they drift apart, getLayoutId could return a layout
      // id for a tag that getDataBinder then rejects with IllegalArgumentException.
      sKeys.put("layout/fragment_agenda_page_actor_0", com.garnetec.core.R.layout.fragment_agenda_page_actor);
      sKeys.put("layout/fragment_events_page_actor_0", com.garnetec.core.R.layout.fragment_events_page_actor);
      sKeys.put("layout/fragment_gemba_post_page_actor_0", com.garnetec.core.R.layout.fragment_gemba_post_page_actor);
      sKeys.put("layout/fragment_init_loading_screen_0", com.garnetec.core.R.layout.fragment_init_loading_screen);
      sKeys.put("layout/fragment_messenger_chat_actor_0", com.garnetec.core.R.layout.fragment_messenger_chat_actor);
      sKeys.put("layout/fragment_new_gemba_post_actor_0", com.garnetec.core.R.layout.fragment_new_gemba_post_actor);
      sKeys.put("layout/fragment_new_social_post_actor_0", com.garnetec.core.R.layout.fragment_new_social_post_actor);
      sKeys.put("layout/fragment_news_page_actor_0", com.garnetec.core.R.layout.fragment_news_page_actor);
      sKeys.put("layout/fragment_social_post_page_actor_0", com.garnetec.core.R.layout.fragment_social_post_page_actor);
      sKeys.put("layout/fragment_stack_navigation_0", com.garnetec.core.R.layout.fragment_stack_navigation);
      sKeys.put("layout/fragment_tab_actor_0", com.garnetec.core.R.layout.fragment_tab_actor);
      sKeys.put("layout/fragment_test_actor_0", com.garnetec.core.R.layout.fragment_test_actor);
      sKeys.put("layout/fragment_video_page_actor_0", com.garnetec.core.R.layout.fragment_video_page_actor);
      sKeys.put("layout/item_header_message_0", com.garnetec.core.R.layout.item_header_message);
      sKeys.put("layout/item_header_not_read_message_0", com.garnetec.core.R.layout.item_header_not_read_message);
      sKeys.put("layout/item_incoming_message_0", com.garnetec.core.R.layout.item_incoming_message);
      sKeys.put("layout/item_infinite_scroll_0", com.garnetec.core.R.layout.item_infinite_scroll);
      sKeys.put("layout/item_members_change_message_0", com.garnetec.core.R.layout.item_members_change_message);
      sKeys.put("layout/item_outgoing_message_0", com.garnetec.core.R.layout.item_outgoing_message);
      sKeys.put("layout/local_notification_layout_0", com.garnetec.core.R.layout.local_notification_layout);
      sKeys.put("layout/partial_agenda_catalog_item_0", com.garnetec.core.R.layout.partial_agenda_catalog_item);
      sKeys.put("layout/partial_agenda_catalog_title_item_0", com.garnetec.core.R.layout.partial_agenda_catalog_title_item);
      sKeys.put("layout/partial_apa_agenda_catalog_item_0", com.garnetec.core.R.layout.partial_apa_agenda_catalog_item);
      sKeys.put("layout/partial_area_catalog_item_0", com.garnetec.core.R.layout.partial_area_catalog_item);
      sKeys.put("layout/partial_attachment_preview_item_0", com.garnetec.core.R.layout.partial_attachment_preview_item);
      sKeys.put("layout/partial_base_catalog_item_0", com.garnetec.core.R.layout.partial_base_catalog_item);
      sKeys.put("layout/partial_base_catalog_loading_item_indicator_0", com.garnetec.core.R.layout.partial_base_catalog_loading_item_indicator);
      sKeys.put("layout/partial_comment_item_0", com.garnetec.core.R.layout.partial_comment_item);
      sKeys.put("layout/partial_comments_delete_indicator_0", com.garnetec.core.R.layout.partial_comments_delete_indicator);
      sKeys.put("layout/partial_comments_edit_0", com.garnetec.core.R.layout.partial_comments_edit);
      sKeys.put("layout/partial_comments_loading_item_indicator_0", com.garnetec.core.R.layout.partial_comments_loading_item_indicator);
      sKeys.put("layout/partial_contact_catalog_item_0", com.garnetec.core.R.layout.partial_contact_catalog_item);
      sKeys.put("layout/partial_cpa_agenda_catalog_item_0", com.garnetec.core.R.layout.partial_cpa_agenda_catalog_item);
      sKeys.put("layout/partial_deleted_comment_item_0", com.garnetec.core.R.layout.partial_deleted_comment_item);
      sKeys.put("layout/partial_event_calendar_item_0", com.garnetec.core.R.layout.partial_event_calendar_item);
      sKeys.put("layout/partial_event_speakers_layout_item_0", com.garnetec.core.R.layout.partial_event_speakers_layout_item);
      sKeys.put("layout/partial_event_speakers_layout_simple_item_0", com.garnetec.core.R.layout.partial_event_speakers_layout_simple_item);
      sKeys.put("layout/partial_gemba_feed_catalog_item_0", com.garnetec.core.R.layout.partial_gemba_feed_catalog_item);
      sKeys.put("layout/partial_general_catalog_icon_item_0", com.garnetec.core.R.layout.partial_general_catalog_icon_item);
      sKeys.put("layout/partial_general_catalog_image_item_0", com.garnetec.core.R.layout.partial_general_catalog_image_item);
      sKeys.put("layout/partial_general_catalog_logo_item_0", com.garnetec.core.R.layout.partial_general_catalog_logo_item);
      sKeys.put("layout/partial_general_catalog_noicon_item_0", com.garnetec.core.R.layout.partial_general_catalog_noicon_item);
      sKeys.put("layout/partial_general_catalog_smallicon_item_0", com.garnetec.core.R.layout.partial_general_catalog_smallicon_item);
      sKeys.put("layout/partial_general_catalog_tiles_first_level_events_widget_item_0", com.garnetec.core.R.layout.partial_general_catalog_tiles_first_level_events_widget_item);
      sKeys.put("layout/partial_general_catalog_tiles_first_level_item_0", com.garnetec.core.R.layout.partial_general_catalog_tiles_first_level_item);
      sKeys.put("layout/partial_general_catalog_tiles_large_text_second_level_item_0", com.garnetec.core.R.layout.partial_general_catalog_tiles_large_text_second_level_item);
      sKeys.put("layout/partial_general_catalog_tiles_second_level_events_widget_item_0", com.garnetec.core.R.layout.partial_general_catalog_tiles_second_level_events_widget_item);
      sKeys.put("layout/partial_general_catalog_tiles_second_level_events_widget_placeholder_0", com.garnetec.core.R.layout.partial_general_catalog_tiles_second_level_events_widget_placeholder);
      sKeys.put("layout/partial_general_catalog_tiles_second_level_item_0", com.garnetec.core.R.layout.partial_general_catalog_tiles_second_level_item);
      sKeys.put("layout/partial_general_catalog_tiles_stories_second_level_item_0", com.garnetec.core.R.layout.partial_general_catalog_tiles_stories_second_level_item);
      sKeys.put("layout/partial_general_catalog_title_item_0", com.garnetec.core.R.layout.partial_general_catalog_title_item);
      sKeys.put("layout/partial_hide_comments_item_0", com.garnetec.core.R.layout.partial_hide_comments_item);
      sKeys.put("layout/partial_load_more_comment_item_0", com.garnetec.core.R.layout.partial_load_more_comment_item);
      sKeys.put("layout/partial_load_more_new_comment_item_0", com.garnetec.core.R.layout.partial_load_more_new_comment_item);
      sKeys.put("layout/partial_members_picker_item_0", com.garnetec.core.R.layout.partial_members_picker_item);
      sKeys.put("layout/partial_members_picker_loading_item_indicator_0", com.garnetec.core.R.layout.partial_members_picker_loading_item_indicator);
      sKeys.put("layout/partial_menu_list_item_0", com.garnetec.core.R.layout.partial_menu_list_item);
      sKeys.put("layout/partial_menu_list_profile_header_0", com.garnetec.core.R.layout.partial_menu_list_profile_header);
      sKeys.put("layout/partial_menu_list_section_0", com.garnetec.core.R.layout.partial_menu_list_section);
      sKeys.put("layout/partial_messenger_add_room_member_item_0", com.garnetec.core.R.layout.partial_messenger_add_room_member_item);
      sKeys.put("layout/partial_messenger_chat_list_item_0", com.garnetec.core.R.layout.partial_messenger_chat_list_item);
      sKeys.put("layout/partial_messenger_new_channel_room_item_0", com.garnetec.core.R.layout.partial_messenger_new_channel_room_item);
      sKeys.put("layout/partial_messenger_new_chat_item_0", com.garnetec.core.R.layout.partial_messenger_new_chat_item);
      sKeys.put("layout/partial_messenger_new_group_room_item_0", com.garnetec.core.R.layout.partial_messenger_new_group_room_item);
      sKeys.put("layout/partial_new_channel_chat_contact_catalog_item_0", com.garnetec.core.R.layout.partial_new_channel_chat_contact_catalog_item);
      sKeys.put("layout/partial_new_group_chat_contact_catalog_item_0", com.garnetec.core.R.layout.partial_new_group_chat_contact_catalog_item);
      sKeys.put("layout/partial_news_banner_catalog_0", com.garnetec.core.R.layout.partial_news_banner_catalog);
      sKeys.put("layout/partial_news_banner_catalog_item_0", com.garnetec.core.R.layout.partial_news_banner_catalog_item);
      sKeys.put("layout/partial_news_catalog_item_0", com.garnetec.core.R.layout.partial_news_catalog_item);
      sKeys.put("layout/partial_notification_campaign_item_0", com.garnetec.core.R.layout.partial_notification_campaign_item);
      sKeys.put("layout/partial_notification_comment_item_0", com.garnetec.core.R.layout.partial_notification_comment_item);
      sKeys.put("layout/partial_notification_favorite_item_0", com.garnetec.core.R.layout.partial_notification_favorite_item);
      sKeys.put("layout/partial_notification_gemba_like_item_0", com.garnetec.core.R.layout.partial_notification_gemba_like_item);
      sKeys.put("layout/partial_notification_like_item_0", com.garnetec.core.R.layout.partial_notification_like_item);
      sKeys.put("layout/partial_notification_points_item_0", com.garnetec.core.R.layout.partial_notification_points_item);
      sKeys.put("layout/partial_notification_post_like_item_0", com.garnetec.core.R.layout.partial_notification_post_like_item);
      sKeys.put("layout/partial_onboarding_add_traine_item_0", com.garnetec.core.R.layout.partial_onboarding_add_traine_item);
      sKeys.put("layout/partial_onboarding_apprentices_list_add_button_0", com.garnetec.core.R.layout.partial_onboarding_apprentices_list_add_button);
      sKeys.put("layout/partial_onboarding_block_item_0", com.garnetec.core.R.layout.partial_onboarding_block_item);
      sKeys.put("layout/partial_onboarding_list_trainee_item_0", com.garnetec.core.R.layout.partial_onboarding_list_trainee_item);
      sKeys.put("layout/partial_onboarding_select_apprentice_item_0", com.garnetec.core.R.layout.partial_onboarding_select_apprentice_item);
      sKeys.put("layout/partial_onboarding_task_item_0", com.garnetec.core.R.layout.partial_onboarding_task_item);
      sKeys.put("layout/partial_onboarding_traine_item_0", com.garnetec.core.R.layout.partial_onboarding_traine_item);
      sKeys.put("layout/partial_photo_catalog_item_0", com.garnetec.core.R.layout.partial_photo_catalog_item);
      sKeys.put("layout/partial_placeholder_comment_item_0", com.garnetec.core.R.layout.partial_placeholder_comment_item);
      sKeys.put("layout/partial_reply_button_comment_item_0", com.garnetec.core.R.layout.partial_reply_button_comment_item);
      sKeys.put("layout/partial_room_member_catalog_item_0", com.garnetec.core.R.layout.partial_room_member_catalog_item);
      // The default-folder key for the social feed item. It and the layout-sw600dp key on the next
      // line both map to R.layout.partial_social_feed_catalog_item.
      sKeys.put("layout/partial_social_feed_catalog_item_0", com.garnetec.core.R.layout.partial_social_feed_catalog_item);
      // Two keys, one value: the result of getLayoutId does not reveal which folder the tag came
      // from. Only the tag itself, checked again in the social feed case of
      // internalGetViewDataBinding1, selects between the two binding classes.
      sKeys.put("layout-sw600dp/partial_social_feed_catalog_item_0", com.garnetec.core.R.layout.partial_social_feed_catalog_item);
      // Last entry. The 90 puts are the 89 default-folder tags plus the one layout-sw600dp tag.
      sKeys.put("layout/partial_video_catalog_item_0", com.garnetec.core.R.layout.partial_video_catalog_item);
    }
  }
}
