/*
 * A RecyclerView ViewHolder whose getView finds each child by id once and caches it, so later
 * binds of a recycled row skip findViewById.
 */
package com.nordaro.jkc.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

/**
 * 通用 RecyclerView 的 ViewHolder，按 id 缓存子控件
 */
public class CommonRecyclerViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();

    public CommonRecyclerViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        // An id that isn't in the layout is stored as null, which reads as not cached, so it is
        // looked up again on every call.
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (V) view;
    }
}
