/*
 * Binds a list of image sources, one per row, to the publish_add_child layout. Each string is
 * loaded with Glide into that row's select_image view, using the context kept at construction.
 */
package com.nordaro.jkc.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.superrecycleview.superlibrary.adapter.BaseViewHolder;
import com.superrecycleview.superlibrary.adapter.SuperBaseAdapter;
import com.nordaro.jkc.R;

import java.util.List;

public class AddchildAdapter extends SuperBaseAdapter<String> {
    private Context mContext;

    public AddchildAdapter(Context context, List<String> data) {
        super(context, data);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, String item, int position) {
        ImageView iv = holder.getView(R.id.select_image);
        Glide.with(mContext).load(item).into(iv);
    }


    @Override
    protected int getItemViewLayoutId(int position, String item) {
        // Every row uses the same layout, whatever its position or item.
        return R.layout.publish_add_child;
    }
}
