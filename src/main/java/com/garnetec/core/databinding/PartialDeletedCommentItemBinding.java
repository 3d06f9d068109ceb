/*
 * Abstract binding for the deleted-comment row layout. It holds the trash icon view and the bound
 * Comment. Static factories either inflate the layout or attach to an already inflated view. The
 * overloads without a component pass DataBindingUtil's default component to the overloads that
 * take one. Those call ViewDataBinding's inflateInternal or bind with
 * R.layout.partial_deleted_comment_item. Subclasses supply setComment, and getComment only returns
 * whatever was last stored in mComment.
 */
package com.garnetec.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garnetec.core.R;
import com.garnetec.core.utilities.comments.dto.Comment;

/**
 * Wrapper class with data binding
 */
public abstract class PartialDeletedCommentItemBinding extends ViewDataBinding {
    /**
     * Assigned once by the constructor from the view the subclass finds in the layout; it is never
     * null.
     */
    @NonNull
    public final ImageView imageTrashIcon;
    @Bindable
    protected Comment mComment;

    /**
     * _localFieldCount is the number of observable objects the binding can listen to; the
     * implementation passes 1, for the Comment.
     */
    protected PartialDeletedCommentItemBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView imageTrashIcon) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imageTrashIcon = imageTrashIcon;
    }

    public abstract void setComment(Comment comment);

    public Comment getComment() {
        return mComment;
    }

    @NonNull
    public static PartialDeletedCommentItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // The default component is whatever DataBindingUtil holds, possibly null.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static PartialDeletedCommentItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot false, root only supplies layout parameters and the new view is not
        // added to it.
        return ViewDataBinding.<PartialDeletedCommentItemBinding>inflateInternal(inflater, R.layout.partial_deleted_comment_item, root, attachToRoot, component);
    }

    @NonNull
    public static PartialDeletedCommentItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static PartialDeletedCommentItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // A null root and false mean the inflated row is not attached to any parent.
        return ViewDataBinding.<PartialDeletedCommentItemBinding>inflateInternal(inflater, R.layout.partial_deleted_comment_item, null, false, component);
    }

    public static PartialDeletedCommentItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static PartialDeletedCommentItemBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast relies on the view having been inflated from this same layout.
        return (PartialDeletedCommentItemBinding) bind(component, view, R.layout.partial_deleted_comment_item);
    }
}
