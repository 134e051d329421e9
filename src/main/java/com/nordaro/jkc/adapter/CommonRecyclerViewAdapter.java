/*
 * Base class for RecyclerView adapters. Subclasses name a layout for each view type in
 * getLayoutViewId and fill each row in convert. This class inflates the rows, passes each
 * position's list element to convert, and forwards row taps to an optional listener set through
 * setOnRecyclerViewItemClickListener.
 */
package com.nordaro.jkc.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 通用 RecyclerView 适配器：子类给出每种 viewType 的布局并在 convert 里绑定数据。
 * 持有调用方的列表，调用方改完列表后 notifyDataSetChanged 即可
 */
public abstract class CommonRecyclerViewAdapter<T> extends RecyclerView.Adapter<CommonRecyclerViewHolder> {

    protected Context context;
    /**
     * The list is the caller's own object and is not copied, so the caller's edits show after
     * notifyDataSetChanged.
     */
    private final List<T> data;
    private OnRecyclerViewItemClickListener onItemClickListener;

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View v, int position);
    }

    public CommonRecyclerViewAdapter(Context context, List<T> data) {
        this.context = context;
        this.data = data;
    }

    public abstract void convert(CommonRecyclerViewHolder h, T entity, int position);

    public abstract int getLayoutViewId(int viewType);

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public CommonRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(getLayoutViewId(viewType), parent, false);
        final CommonRecyclerViewHolder holder = new CommonRecyclerViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens, not when the row was bound, so it
                // stays right after inserts or removals. NO_POSITION, for a row being removed or
                // not yet laid out, is ignored.
                int position = holder.getAdapterPosition();
                if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(v, position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(CommonRecyclerViewHolder holder, int position) {
        convert(holder, data.get(position), position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, with zero rows.
        return data == null ? 0 : data.size();
    }
}
