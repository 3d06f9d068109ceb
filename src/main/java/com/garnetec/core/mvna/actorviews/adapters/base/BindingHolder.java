/*
 * Wraps an Android data binding in a RecyclerView view holder: newInstance inflates the layout
 * through DataBindingUtil, the holder's itemView is the binding's root, and delegates later fetch
 * the binding through getBinding to set variables.
 */
package com.garnetec.core.mvna.actorviews.adapters.base;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/*
 * This ViewHolder create itemView from Binding data.
 * VB type should be extended form databinding ViewDataBinding class.
 *
 * */
public class BindingHolder<VB extends ViewDataBinding> extends RecyclerView.ViewHolder {
    private VB mBinding;

    public static <VB extends ViewDataBinding> BindingHolder<VB> newInstance(int layoutResource, LayoutInflater layoutInflater, ViewGroup parent, boolean attachToRoot) {
        // Every caller here passes attachToRoot as false, leaving RecyclerView to attach the view.
        VB binding = DataBindingUtil.inflate(layoutInflater, layoutResource, parent, attachToRoot);
        return new BindingHolder<VB>(binding);
    }

    public BindingHolder(VB binding) {
        super(binding.getRoot());
        mBinding = binding;
    }

    public VB getBinding() {
        return mBinding;
    }
}
