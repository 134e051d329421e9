/*
 * Shows each string in the list as an image: Glide loads the string as its source into the
 * select_image view of a publish_image_item row, and every row uses that one layout.
 */
package com.nordaro.jkc.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.superrecycleview.superlibrary.adapter.BaseViewHolder;
import com.superrecycleview.superlibrary.adapter.SuperBaseAdapter;
import com.nordaro.jkc.R;

import java.util.List;

public class PublishAdapter extends SuperBaseAdapter<String> {
    private Context mContext;
    public PublishAdapter(Context context, List<String> data) {
        super(context, data);
        mContext=context;
    }

    @Override
    protected void convert(BaseViewHolder holder, String item, int position) {
        ImageView select_image=holder.getView(R.id.select_image);
        Glide.with(mContext).load(item).into(select_image);
    }

    @Override
    protected int getItemViewLayoutId(int position, String item) {
        return R.layout.publish_image_item;
    }
}
