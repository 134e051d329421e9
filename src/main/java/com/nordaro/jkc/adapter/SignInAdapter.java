/*
 * Binds a list of strings through SuperBaseAdapter and uses the rlv_child layout for every row;
 * convert looks up each row's tv_name TextView and iv_select ImageView through the holder.
 */
package com.nordaro.jkc.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.superrecycleview.superlibrary.adapter.BaseViewHolder;
import com.superrecycleview.superlibrary.adapter.SuperBaseAdapter;
import com.nordaro.jkc.R;

import java.util.List;

public class SignInAdapter extends SuperBaseAdapter<String> {
    private Context mContext;
    public SignInAdapter(Context context, List<String> data) {
        super(context, data);
        mContext=context;
    }

    @Override
    protected void convert(BaseViewHolder holder, String item, int position) {
        TextView tvName=holder.getView(R.id.tv_name);
        ImageView ivSelect=holder.getView(R.id.iv_select);

    }

    @Override
    protected int getItemViewLayoutId(int position, String item) {
        return R.layout.rlv_child;
    }
}
