/*
 * Base type for the deleting-indicator layout: it exposes the progress bar, container and label,
 * and the bindable CommentsRecyclerView variable. Its static inflate and bind helpers all resolve
 * to partial_comments_delete_indicator. The setter is abstract so the concrete binding can mark
 * its dirty bits when the view changes.
 */
package com.garnetec.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garnetec.core.R;
import com.garnetec.core.controls.comments.CommentsRecyclerView;

public abstract class PartialCommentsDeleteIndicatorBinding extends ViewDataBinding {

    @NonNull
    public final ProgressBar progressItemDeleting;
    @NonNull
    public final RelativeLayout relativeDeletingIndicator;
    @NonNull
    public final TextView textDeletingIndicator;

    @Nullable
    public CommentsRecyclerView getCommentsView() {
        return mCommentsView;
    }

    /**
     * Implementations store the view and schedule a rebind that re-reads the indicator fields from
     * it.
     */
    public abstract void setCommentsView(@Nullable CommentsRecyclerView commentsView);

    @Bindable
    protected CommentsRecyclerView mCommentsView;

    /**
     * _localFieldCount is the number of observable slots the concrete binding watches.
     */
    protected PartialCommentsDeleteIndicatorBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ProgressBar progressItemDeleting
        , RelativeLayout relativeDeletingIndicator
        , TextView textDeletingIndicator
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.progressItemDeleting = progressItemDeleting;
        this.relativeDeletingIndicator = relativeDeletingIndicator;
        this.textDeletingIndicator = textDeletingIndicator;
    }

	/**
	 * The overloads without a component argument use DataBindingUtil's default component; the
	 * overloads that take one are marked deprecated.
	 */
	public static PartialCommentsDeleteIndicatorBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, DataBindingUtil.getDefaultComponent());
	}

	@Deprecated
	public static PartialCommentsDeleteIndicatorBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
		// A null parent with attachToRoot false inflates the view without attaching it anywhere.
		return (PartialCommentsDeleteIndicatorBinding) inflateInternal(inflater, R.layout.partial_comments_delete_indicator, null, false, component);
	}

	public static PartialCommentsDeleteIndicatorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
		return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
	}

	@Deprecated
	public static PartialCommentsDeleteIndicatorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
		return (PartialCommentsDeleteIndicatorBinding) inflateInternal(inflater, R.layout.partial_comments_delete_indicator, root, attachToRoot, component);
	}

	/**
	 * Wraps an already inflated view of this layout rather than inflating a new one.
	 */
	public static PartialCommentsDeleteIndicatorBinding bind(@NonNull View view) {
		return bind(view, DataBindingUtil.getDefaultComponent());
	}

	@Deprecated
	public static PartialCommentsDeleteIndicatorBinding bind(@NonNull View view, @Nullable Object component) {
		return (PartialCommentsDeleteIndicatorBinding) bind(component, view, R.layout.partial_comments_delete_indicator);
	}
}
