/*
 * Feeds a two-level ExpandableListView of tickets. Each group row shows one ticket's name, lowest
 * price, sales count and struck-through original price, and that group's children come from the
 * ticket's getListinfo() list. getGroupView records each group's indicator ImageView by position
 * in mIndicators, so setIndicatorState can switch between two icons. Each child row has an order
 * button whose label, taken from the data, decides which activity to start; the ticket id and
 * schoolid go along as Intent extras. Group expansion is passed on to an optional
 * OnGroupExpandedListener.
 */
package com.nordaro.jkc.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordaro.jkc.R;
import com.nordaro.jkc.activity.qinzichuyou.CreateOrderActivity;
import com.nordaro.jkc.activity.qinzichuyou.QiZiGroupBookingActivity;
import com.nordaro.jkc.bean.QiZiDeatilBean;

import java.util.ArrayList;

public class IndicatorExpandableListAdapter extends BaseExpandableListAdapter {
    private static final String TAG = "IndicatorExpandableList";
    /**
     * Group项的数据集，每一项通过getListinfo()持有其二级条目的数据
     */
    private ArrayList<QiZiDeatilBean.InfoBean.DataBean.TicketsBean> groupData;

    /**
     * Context
     */
    private Context context;
    /**
     * Maps a group position to the indicator ImageView that getGroupView last bound for it;
     * setIndicatorState reads from here, so a position has an entry only after its group view has
     * been built.
     */
    private SparseArray<ImageView> mIndicators;
    /**
     * May stay null, in which case onGroupExpanded only logs.
     */
    private OnGroupExpandedListener mOnGroupExpandedListener;
    /**
     * Put unchanged into every Intent started from a child row's button as the "schoolid" extra.
     */
    private  int schoolid;
    /**
     *
     * @param context   上下文
     * @param groupData   Group项的数据集
     * @param childData 未使用
     * @param schoolid  学校id
     */
    public IndicatorExpandableListAdapter(Context context, ArrayList<QiZiDeatilBean.InfoBean.DataBean.TicketsBean> groupData, ArrayList<QiZiDeatilBean.InfoBean.DataBean.TicketsBean.ListinfoBean> childData, int schoolid) {
        // Keeps the caller's list itself, and every count and row is read from it on each call;
        // childData is not stored, since children are always read through each group's
        // getListinfo().
        this.groupData=groupData;
        this.context=context;
        this.schoolid=schoolid;
        mIndicators = new SparseArray<>();
    }

    public void setOnGroupExpandedListener(OnGroupExpandedListener onGroupExpandedListener) {
        this.mOnGroupExpandedListener = onGroupExpandedListener;
    }

    /**
     * 设置Group的指示图标
     *
     * @param groupPosition group项的索引
     * @param isExpanded    group项是否被展开
     */
    public void setIndicatorState(int groupPosition, boolean isExpanded) {
        // 判断是否展开，设置对应的图标
        if (isExpanded) {
            // mIndicators.get returns null for a position whose group view has not been bound yet,
            // so this must run only after getGroupView has stored that position.
            mIndicators.get(groupPosition).setImageResource(R.mipmap.qzcy_xs);
        } else {
            mIndicators.get(groupPosition).setImageResource(R.mipmap.qzcy_xx);
        }
    }


    /**
     * 获取Group数据集中Group项的个数
     *
     * @return Group项的个数
     */
    @Override
    public int getGroupCount() {
        return groupData.size();
    }

    /**
     * 获取指定位置下的子项个数，即对应Group项中listinfo的长度
     *
     * @param groupPosition Group项的索引位置
     * @return 指定Group项的子项数量
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose getListinfo() list is empty has no children and expands to nothing.
        return groupData.get(groupPosition).getListinfo().size();
    }

    /**
     * 获取Group的数据项
     *
     * @param groupPosition Group项的索引位置
     * @return Group数据集中指定索引位置的数据对象
     */
    @Override
    public Object getGroup(int groupPosition) {

        return groupData.get(groupPosition);
    }

    /**
     * 获取二级Item数据项
     *
     * @param groupPosition group项的索引位置
     * @param childPosition 二级条目项的索引位置
     * @return 对应Group项中二级item数据集中的项
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groupData.get(groupPosition).getListinfo().get(childPosition);
    }

    /**
     * 获取Group item项的id
     *
     * @param groupPosition Group item项的索引位置
     * @return Group item项的id
     */
    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions; because hasStableIds returns true, the list view treats the
        // same position as the same item.
        return groupPosition;
    }

    /**
     * 获取二级item项的id
     *
     * @param groupPosition Group item项的索引位置
     * @param childPosition child item项的索引位置
     * @return child item项的id
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are positions inside their group, so child 0 of every group gets id 0.
        return childPosition;
    }

    /**
     * 指明group与child的id是否稳定
     *
     * @return true 表示id稳定
     */
    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * 获取要显示在界面上的Group View
     *
     * @param groupPosition Group项的索引位置
     * @param isExpanded    Group项处于展开或关闭状态的标致
     * @param convertView   Group项服用的View
     * @param parent        View层次结构中的父类对象
     * @return Group View项
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // When the list hands back a recycled row, its holder is reused, so findViewById runs only
        // once per inflated row.
        GroupViewHolder vh = null;
        if ( convertView==null) {
            // 如果不存在可复用的VIew对象，重新创建View
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.qinzi_expand_item, parent, false);
            vh = new GroupViewHolder();
            vh.tvTitle = convertView.findViewById(R.id.tv_title);
            vh.ivIndicator = convertView.findViewById(R.id.iv_top_bottom);
            vh.tv_orginprice = convertView.findViewById(R.id.tv_orginprice);
            vh.tv_Sales = convertView.findViewById(R.id.tv_Sales);
            vh.tv_price = convertView.findViewById(R.id.tv_price);
            // The holder is stored as the tag so the else branch can get it back on reuse.
            convertView.setTag(vh);

        } else {
            vh = (GroupViewHolder) convertView.getTag();
        }
        // 重置View的状态
        vh.tvTitle.setText(groupData.get(groupPosition).getTicketsName());
        // Concatenating with "" turns the price into a String before setText.
        vh.tv_price.setText(groupData.get(groupPosition).getLeastPrice() + "");
        vh.tv_Sales.setText("已售" + groupData.get(groupPosition).getTicketsSales());
        vh.tv_orginprice.setText("￥" + groupData.get(groupPosition).getTicketsPrice());
        // Draws the original price with a line through it; the flag is set on every bind, so
        // recycled rows keep it too.
        vh.tv_orginprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // Stores this position's indicator before setIndicatorState reads it; a later bind of the
        // same position replaces the entry.
        mIndicators.put(groupPosition, vh.ivIndicator);
        // 设置Group的指示图标
        setIndicatorState(groupPosition, isExpanded);

        return convertView;
    }

    /**
     * 获取显示在界面上的Child View
     *
     * @param groupPosition Group项的索引位置
     * @param childPosition Group子项的索引位置
     * @param isLastChild   是否是最后一个子项
     * @param convertView   child View的复用View
     * @param parent        View父层结构中的父类对象
     * @return child item项
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Same reuse pattern as the group rows: inflate and look up views once, then recover the
        // holder from the tag.
        ChildViewHolder vh = null;
        if ( convertView== null) {
            // 如果不存在可复用的VIew对象，重新创建View
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.qzcyexpad_child_item, parent, false);
            vh = new ChildViewHolder();
            vh.tvTitle = convertView.findViewById(R.id.tv_name);
            vh.tv_orginprice = convertView.findViewById(R.id.tv_orginprice);
            vh.btn_create_order = convertView.findViewById(R.id.btn_create_order);
            //拼团标识
            vh.iv_pt = convertView.findViewById(R.id.iv_pt);
            vh.tv_price = convertView.findViewById(R.id.tv_price);
            //使用时间
            vh.tv_usetime = convertView.findViewById(R.id.tv_usetime);
            vh.tv_sale_num = convertView.findViewById(R.id.tv_sale_num);
            convertView.setTag(vh);
        } else {
            vh = (ChildViewHolder) convertView.getTag();
        }
        // 重置View的状态
        vh.tvTitle.setText(groupData.get(groupPosition).getListinfo().get(childPosition).getTicketsName());
        // A getWhether() value of 1 shows the iv_pt mark; any other value hides it with GONE,
        // which also clears the mark on a recycled row that showed it.
        if (groupData.get(groupPosition).getListinfo().get(childPosition).getWhether() == 1) {
            //表示开启拼团
            vh.iv_pt.setVisibility(View.VISIBLE);
        } else {
            vh.iv_pt.setVisibility(View.GONE);
        }
        vh.tv_sale_num.setText("已售" + groupData.get(groupPosition).getListinfo().get(childPosition).getTicketsSales());
        //设置删除线
        vh.tv_orginprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        vh.tv_orginprice.setText("￥" + groupData.get(groupPosition).getListinfo().get(childPosition).getTicketsPrice());
        vh.tv_price.setText(groupData.get(groupPosition).getListinfo().get(childPosition).getLeastPrice() + "");
        // Keeps only the text before the first space of the validity time and adds "前使用"; for
        // example "X Y" becomes "X前使用". If the value has no space, indexOf returns -1 and
        // substring throws StringIndexOutOfBoundsException.
        vh.tv_usetime.setText(groupData.get(groupPosition).getListinfo().get(childPosition).getValidityTime().substring(0, groupData.get(groupPosition).getListinfo().get(childPosition).getValidityTime().indexOf(" ")) + "前使用");
        // The button label comes from the data and is the text the click handler below compares
        // against.
        vh.btn_create_order.setText(groupData.get(groupPosition).getListinfo().get(childPosition).getBuybutton());

        // A new listener is set on every bind, so a recycled button always uses the current
        // groupPosition and childPosition.
        vh.btn_create_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Button btn = (Button) v;
                String btn_string = btn.getText().toString();
                // Branches on the label: "发起拼团" goes to group-buy handling, "立即预订" to a plain
                // order, and any other label does nothing.
                if (btn_string.equals("发起拼团")) {
                    // A spellGroupId of 0 together with whether == 1 starts a new order with
                    // ifbulk 1; any other case, such as spellGroupId 5, opens
                    // QiZiGroupBookingActivity and passes that id as "spellid".
                    if (groupData.get(groupPosition).getListinfo().get(childPosition).getSpellGroupId() == 0 && groupData.get(groupPosition).getListinfo().get(childPosition).getWhether() == 1) {
                        Intent intent = new Intent(context, CreateOrderActivity.class);
                        intent.putExtra("id", groupData.get(groupPosition).getListinfo().get(childPosition).getTicketsId());
                        intent.putExtra("ifbulk", 1);
                        intent.putExtra("schoolid",schoolid);
                        context.startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, QiZiGroupBookingActivity.class);
                        intent.putExtra("schoolid",schoolid);
                        intent.putExtra("id", groupData.get(groupPosition).getListinfo().get(childPosition).getTicketsId());
                        intent.putExtra("spellid", groupData.get(groupPosition).getListinfo().get(childPosition).getSpellGroupId());
                        context.startActivity(intent);
                    }


                } else if (btn_string.equals("立即预订")) {
                    Intent intent = new Intent(context, CreateOrderActivity.class);
                    intent.putExtra("id", groupData.get(groupPosition).getListinfo().get(childPosition).getTicketsId());
                    // ifbulk 0 marks a plain order, against 1 in the group-buy branch above.
                    intent.putExtra("ifbulk", 0);
                    intent.putExtra("schoolid", schoolid);
                    context.startActivity(intent);
                }
            }
        });

        return convertView;
    }

    /**
     * 设置Child是否可选中
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * 定义Child的View持有者，目的用于实现View的复用
     */
    private static class ChildViewHolder {
        TextView tvTitle;
        TextView tv_orginprice;
        TextView tv_price;
        TextView tv_usetime;
        Button btn_create_order;
        ImageView iv_pt;
        TextView tv_sale_num;
    }

    /**
     * 定义Group的view的持有者，目的用于实现View的复用
     */
    private static class GroupViewHolder {
        TextView tvTitle;
        ImageView ivIndicator;
        TextView tv_orginprice;
        TextView tv_Sales;
        TextView tv_price;
    }
    /**
     * ExpandableListView calls this each time a group expands; it logs, then passes the position
     * on if a listener is set.
     */
    @Override
    public void onGroupExpanded(int groupPosition) {
        Log.d(TAG, "onGroupExpanded() called with: groupPosition = [" + groupPosition + "]");
        if (mOnGroupExpandedListener != null) {
            mOnGroupExpandedListener.onGroupExpanded(groupPosition);
        }
    }
    /**
     * Collapse is not passed on to any listener.
     */
    @Override
    public void onGroupCollapsed(int groupPosition) {

    }
}
