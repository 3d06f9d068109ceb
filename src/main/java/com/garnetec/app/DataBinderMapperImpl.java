/*
 * Serves as this module's data-binding mapper: it maps layout ids and tag strings to binding
 * classes, maps binding ids to property names, and lists the mappers of the libraries it depends
 * on. Both layout tables are empty, so layout lookups here end in null or 0, leaving any layout
 * binding to the mappers from collectDependencies. The property-name table mirrors BR with one
 * entry per id. All tables are static and filled once, so every instance shares them.
 */
package com.garnetec.app;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Empty map from layout resource id to an internal index; SparseIntArray.get returns 0 for a
   * missing key, which both getDataBinder methods treat as no match.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(0);


  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For any layoutId the lookup yields 0, so the tag check is skipped and null is returned; a
    // positive index would first require the root view to carry a tag.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before views[0] is read, which would otherwise throw.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0 without touching the map; a missing key also gives 0, so 0 always means
    // an unknown layout.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Returns the name for ids 0 to 75, for example 64 gives "title"; any other id gives null,
    // since SparseArray.get returns null for missing keys.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 2 matches the two mappers added: the data-binding library's base-adapters mapper
    // and the core module's mapper.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.garnetec.core.DataBinderMapperImpl());
    return result;
  }

  /**
   * Kept in a nested class so the table is built on first use of sKeys rather than when the outer
   * class loads; its keys and names must match BR exactly.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(76);

    static {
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
      sKeys.put(75, "userStatusIconSize");
    }
  }

  private static class InnerLayoutIdLookup {
    /**
     * Never filled, so every getLayoutId lookup misses.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(0);
  }
}
