/*
 * RecyclerView adapter for a friend list grouped by first letter. Each row shows a circle-cropped
 * avatar through Glide, with a placeholder, and the name. The letter header appears only on the
 * group's first row, which getPositionForSection finds. updateList swaps in a filtered list, and
 * getPositionForSection is public so other code can find a letter's first row.
 */
package com.nordaro.jkc.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nordaro.jkc.R;
import com.nordaro.jkc.utils.GlideCircleTransform;
import com.nordaro.jkc.utils.SortModel;

import java.util.List;

/**
 * 好友列表：按首字母分组，每组第一行上方显示该组字母
 */
public class SortAdapter extends RecyclerView.Adapter<SortAdapter.ViewHolder> {

    private final Context mContext;
    /**
     * Not final, because updateList replaces it.
     */
    private List<SortModel> mData;
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    public SortAdapter(Context context, List<SortModel> data) {
        this.mContext = context;
        this.mData = data;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * 换成搜索过滤后的列表
     */
    public void updateList(List<SortModel> list) {
        // The new list replaces the old reference, and every row rebinds.
        this.mData = list;
        notifyDataSetChanged();
    }

    public SortModel getItem(int position) {
        return mData.get(position);
    }

    /**
     * 某个字母分组第一行的位置，没有这个分组时为 -1
     */
    public int getPositionForSection(int section) {
        // Linear scan that compares the first char of each item's letters with section as an int.
        // For example, section 'B' matches the first item whose letters start with B. That item is
        // the group's top row only when the list is ordered by letter.
        for (int i = 0; i < getItemCount(); i++) {
            if (mData.get(i).getLetters().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_friend_sort, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens, and taps on rows with NO_POSITION are
                // ignored.
                int position = holder.getAdapterPosition();
                if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    mOnItemClickListener.onItemClick(v, position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        SortModel model = mData.get(position);
        // The header shows only on the first row of each letter. For letters A, A, B, rows 0 and 2
        // get headers and row 1 does not. Every bind rescans from the top.
        int section = model.getLetters().charAt(0);
        if (position == getPositionForSection(section)) {
            holder.tv_letter.setVisibility(View.VISIBLE);
            holder.tv_letter.setText(model.getLetters());
        } else {
            holder.tv_letter.setVisibility(View.GONE);
        }
        holder.tv_name.setText(model.getName());
        Glide.with(mContext).load(model.getImage())
                .transform(new GlideCircleTransform(mContext, 0, 0))
                .placeholder(R.drawable.hean).error(R.drawable.hean)
                .into(holder.iv_head);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return mData == null ? 0 : mData.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tv_letter;
        final ImageView iv_head;
        final TextView tv_name;

        ViewHolder(View itemView) {
            super(itemView);
            tv_letter = itemView.findViewById(R.id.tv_letter);
            iv_head = itemView.findViewById(R.id.iv_head);
            tv_name = itemView.findViewById(R.id.tv_name);
        }
    }
}
