/*
 * Binds each baby entry into a mine_baby_layout row. The name goes into a TextView, and Glide
 * loads the picture into a CircleImageView, showing the hean drawable if loading fails.
 */
package com.nordaro.jkc.adapter;

import android.content.Context;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.superrecycleview.superlibrary.adapter.BaseViewHolder;
import com.superrecycleview.superlibrary.adapter.SuperBaseAdapter;
import com.nordaro.jkc.R;
import com.nordaro.jkc.bean.MineBabyBean;
import com.nordaro.jkc.view.CircleImageView;

import java.util.List;

public class MineBabyAdapter extends SuperBaseAdapter<MineBabyBean.InfoBean.BabyListBean> {
    private Context mContext;
    public MineBabyAdapter(Context context, List<MineBabyBean.InfoBean.BabyListBean> data) {
        super(context, data);
        mContext=context;
    }

    @Override
    protected void convert(BaseViewHolder holder, MineBabyBean.InfoBean.BabyListBean item, int position) {
        TextView tv_children_name=holder.getView(R.id.tv_children_name);
        tv_children_name.setText(item.getBabyName());
        CircleImageView circleImageView=holder.getView(R.id.iv_corrion);
        Glide.with(mContext).load(item.getBabyPicture()).error(R.drawable.hean).into(circleImageView);
    }

    @Override
    protected int getItemViewLayoutId(int position, MineBabyBean.InfoBean.BabyListBean item) {
        // Every row uses the same layout, whatever the position or item.
        return R.layout.mine_baby_layout;

    }

}
