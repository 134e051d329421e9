/*
 * Base class for ListView and GridView adapters with a single row layout. getView inflates the
 * layout only when no recycled row is offered and keeps a ViewHolder in the row's tag. It then
 * passes the holder, item and position to the subclass's bindView.
 */
package com.nordaro.jkc.adapter;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用 ListView/GridView 适配器：一种行布局，子类在 bindView 里绑定数据。
 * 持有调用方的列表，调用方改完列表后 notifyDataSetChanged 即可
 */
public abstract class CustomBaseAdapter2<T> extends BaseAdapter {

    /**
     * The caller's list is held by reference, and a null list gives zero rows.
     */
    private final List<T> data;
    private final int layoutId;

    public CustomBaseAdapter2(List<T> data, int layoutId) {
        this.data = data;
        this.layoutId = layoutId;
    }

    public abstract void bindView(ViewHolder holder, T obj, int position);

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids do not follow items when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
            holder = new ViewHolder(convertView);
            // The tag links the row to its holder, so a recycled convertView reuses the child
            // views already found.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        bindView(holder, getItem(position), position);
        return convertView;
    }

    /**
     * 一行的控件缓存，按 id 查找一次后复用
     */
    public static class ViewHolder {
        private final View item;
        private final SparseArray<View> views = new SparseArray<>();

        ViewHolder(View item) {
            this.item = item;
        }

        /**
         * Finds a child by id once and then serves it from the cache. A missing id stays null and
         * is looked up again each time.
         */
        @SuppressWarnings("unchecked")
        public <V extends View> V getView(int id) {
            View view = views.get(id);
            if (view == null) {
                view = item.findViewById(id);
                views.put(id, view);
            }
            return (V) view;
        }
    }
}
