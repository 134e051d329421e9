/*
 * Binds course entries to RecyclerView rows that show sales, group price, picture, name and a hot
 * mark, and turns taps and long presses into callbacks that receive the row's position. The
 * position travels through the item view's tag: onBindViewHolder stores it, and onClick and
 * onLongClick read it back. The adapter itself is the click and long-click listener for every row
 * it creates. It also implements OnItemMoveListener and passes drag moves on to RecyclerView.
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
import com.nordaro.jkc.activity.helper.OnDragVHListener;
import com.nordaro.jkc.activity.helper.OnItemMoveListener;
import com.nordaro.jkc.bean.OrginMainBean;

import java.util.List;

/**
 * <p>   创建recycleView
 */
public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> implements View.OnClickListener, View.OnLongClickListener, OnItemMoveListener {
    /**
     * Kept by reference; getItemCount and each bind read from it directly.
     */
    private List<OrginMainBean.InfoBean.ClassListBean> list;
    private Context context;
    /**
     * Both listeners may stay null; then taps are ignored and long presses return false.
     */
    private RecyclerViewOnItemClickListener onItemClickListener;
    private RecyclerViewOnItemLongClickListener onItemLongClickListener;
    private String color[] = {"#1dcdef", "#FFFF40", "#FF4081"};

    //这里对数据列表进行，封装并初始化
    public MyAdapter(Context context, List<OrginMainBean.InfoBean.ClassListBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * 实现RecyclerView中的数据显示
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Stores the position as an Integer tag, which onClick and onLongClick cast back to int.
        holder.itemView.setTag(position);
        holder.tv_cose_sale.setText("销量"+list.get(position).getSales());
        holder.tv_orgin_corse_money.setText(list.get(position).getGroupPrice()+"");
        // Glide loads the picture asynchronously and shows jkc_logo instead if loading fails.
        Glide.with(context).load(list.get(position).getClassPicture()).error(R.mipmap.jkc_logo).into(holder.iv_corse_img);
        holder.tv_orgin_corse_name.setText(list.get(position).getClassName());
        // A getHot() value of 1 shows the hot icon; any other value uses GONE, which also resets a
        // recycled row.
        if(list.get(position).getHot()==1){
            holder.iv_hot.setVisibility(View.VISIBLE);
        }else{
            holder.iv_hot.setVisibility(View.GONE);
        }


    }

                @Override
                public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    LayoutInflater mInflater = LayoutInflater.from(parent.getContext());//创建布局加载器
                    View view = mInflater.inflate(R.layout.orgin_corse_item, parent, false);//根据RecyclerView中Item样式的文件，获取布局
                    ViewHolder vh = new ViewHolder(view);//封装到ViewHolder
                    // One adapter instance is the click listener for all rows and tells them apart
                    // by the tag set in onBindViewHolder.
                    view.setOnClickListener(this);//设置item点击监听事件
                    view.setOnLongClickListener(this);//设置长按监听事件
                    return vh;
                }

                @Override
                public void onItemMove(int fromPosition, int toPosition) {
                    // Passes the drag move to RecyclerView through notifyItemMoved so the row
                    // animates from fromPosition to toPosition; the list is not changed here.
                    notifyItemMoved(fromPosition, toPosition);
                }


                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClickListener(v, (int) v.getTag());
                    }
                }

                @Override
                public boolean onLongClick(View v) {
                    if (onItemLongClickListener != null) {
                        // The long-press result is whatever the listener returns, so the listener
                        // decides whether the event is consumed.
                        return onItemLongClickListener.onItemLongClickListener(v, (int) v.getTag());
                    }
                    // Returning false leaves the long press unconsumed when no listener is set.
                    return false;
                }

                /**
                 * Looks up the row's child views once per inflated row; its OnDragVHListener
                 * callbacks have empty bodies.
                 */
                public class ViewHolder extends RecyclerView.ViewHolder implements OnDragVHListener {
                    private TextView tv_orgin_corse_name;
                    private TextView tv_cose_sale;
                    private TextView tv_orgin_corse_money;
                    private ImageView iv_corse_img;
                    private ImageView iv_yixiajia;
                    private ImageView iv_hot;

                    private View root;

                    public ViewHolder(View itemView) {
                        super(itemView);
                        this.root = itemView;
                        iv_corse_img = itemView.findViewById(R.id.iv_corse_img);
                        iv_yixiajia = itemView.findViewById(R.id.iv_yixiajia);
                        iv_hot= itemView.findViewById(R.id.iv_hot);
                        tv_orgin_corse_name = itemView.findViewById(R.id.tv_orgin_corse_name);
                        tv_orgin_corse_money = itemView.findViewById(R.id.tv_orgin_corse_money);
                        tv_cose_sale = itemView.findViewById(R.id.tv_cose_sale);
                    }

                    @Override
                    public void onItemSelected() {
                    }

                    @Override
                    public void onItemFinish() {
                    }
                }

                public void setRecyclerViewOnItemClickListener(RecyclerViewOnItemClickListener listener) {
                    this.onItemClickListener = listener;
                }

                //获取RecyclerViewItem项的点击事件
                public static interface RecyclerViewOnItemClickListener {
                    /**
                     * postion receives the position taken from the tapped row's tag.
                     */
                    void onItemClickListener(View view, int postion);
                }

                //设置长按的点击监听接口
                public interface RecyclerViewOnItemLongClickListener {
                    boolean onItemLongClickListener(View view, int postion);
                }

                //长按
                public void setOnItemLongClickListener(RecyclerViewOnItemLongClickListener listener) {
                    this.onItemLongClickListener = listener;
                }
            }
