/*
 * Fills grid_recepe_item cells with dishes. Each cell shows the dish name in tv_recepice_name and
 * the dish picture, which Glide loads asynchronously, in iv_recepie.
 */
package com.nordaro.jkc.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.superrecycleview.superlibrary.adapter.BaseViewHolder;
import com.superrecycleview.superlibrary.adapter.SuperBaseAdapter;
import com.nordaro.jkc.R;
import com.nordaro.jkc.bean.RecipeListBean;

import java.util.List;

public class RecipleAdapter extends SuperBaseAdapter<RecipeListBean.InfoBean.RecipeBean.DishesBean> {
    private Context mContext;
    public RecipleAdapter(Context context, List<RecipeListBean.InfoBean.RecipeBean.DishesBean> data) {
        super(context, data);
        mContext=context;
    }

    @Override
    protected void convert(BaseViewHolder holder, RecipeListBean.InfoBean.RecipeBean.DishesBean item, int position) {
        TextView tvname=holder.getView(R.id.tv_recepice_name);
        ImageView iv_recepie=holder.getView(R.id.iv_recepie);
        Glide.with(mContext).load(item.getFoodPicture()).into(iv_recepie);
        tvname.setText(item.getFoodName());
    }

    @Override
    protected int getItemViewLayoutId(int position, RecipeListBean.InfoBean.RecipeBean.DishesBean item) {
        // All cells share one layout, whatever the position or item.
        return R.layout.grid_recepe_item;
    }
}
