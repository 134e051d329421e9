/*
 * Lists the user's saved items in a swipe list and lets them remove one or open its detail screen.
 * initData fetches the list with the stored token and location and refills mList in place for the
 * adapter. Swiping a row reveals a delete button; after the user confirms, cancelCollect asks the
 * server to remove that item and drops the row on success. Tapping a row opens one of two detail
 * screens, chosen by the item's school type. When a reply needs a new login, state and
 * cancelPosition record what to repeat, and onActivityResult repeats it on result code 88.
 */
package com.nordaro.jkc.activity.mime;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jake.share.frdialog.dialog.FRDialog;
import cn.jake.share.frdialog.interfaces.FRDialogClickListener;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.bumptech.glide.Glide;
import com.nordaro.jkc.API.Api;
import com.nordaro.jkc.BaseActivity;
import com.nordaro.jkc.MyApplication;
import com.nordaro.jkc.R;
import com.nordaro.jkc.activity.corse.Main2Activity;
import com.nordaro.jkc.activity.qinzichuyou.ParkDetailActivity;
import com.nordaro.jkc.adapter.CustomBaseAdapter2;
import com.nordaro.jkc.bean.Bean;
import com.nordaro.jkc.bean.CollectionList;
import com.nordaro.jkc.config.URLConstant;
import com.nordaro.jkc.utils.RetrofitHelper;
import com.nordaro.jkc.utils.SpfUtils;

import java.util.ArrayList;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Describe: 我的收藏页面
 */

public class MyCollectionActivity extends BaseActivity{
    private SwipeMenuListView swipelistView;
    private CustomBaseAdapter2<CollectionList.InfoBean.CollectionBean> adapter;
    /**
     * Backing list shared with the adapter; it is cleared and refilled in place, never replaced,
     * so the adapter keeps seeing the same list.
     */
    private ArrayList<CollectionList.InfoBean.CollectionBean> mList;
    private ImageView iv_nodata;
    /**
     * Row index of the last cancel request, kept so the cancel can be sent again after login.
     */
    private int cancelPosition;
    private int state;//需要登录时的操作 1代表获取收藏列表 2代表取消收藏
    
    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_collection;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads the list whenever the activity comes back from being stopped.
        initData();
    }

    @Override
    protected void initView() {
        //标题
        inittitlebar();
        tv_title.setText("我的收藏");

        swipelistView = findViewById(R.id.swipelistView);

        iv_nodata = findViewById(R.id.iv_nodata);

        // Created before the adapter so the adapter holds this very list.
        mList = new ArrayList<>();

        //返回箭头
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        //创建左滑删除 视图
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            // Each row gets a single red delete item, 90dp wide after conversion by dp2px.
            @Override
            public void create(SwipeMenu menu) {
                //创建一个item
                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                //背景
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xFB, 0x3D, 0x38)));
                //设置宽度
                deleteItem.setWidth(dp2px(90));
                //设置标题
                deleteItem.setTitle("删除");
                //设置标题颜色
                deleteItem.setTitleColor(Color.WHITE);
                //设置标题大小
                deleteItem.setTitleSize(18);
                //把这item给menu
                menu.addMenuItem(deleteItem);
            }
        };
        // Binds one saved item to a my_collection_item row; rows are reused, so every view that
        // can change is set on each call.
        adapter = new CustomBaseAdapter2<CollectionList.InfoBean.CollectionBean>(mList,R.layout.my_collection_item) {
            @Override
            public void bindView(ViewHolder holder, CollectionList.InfoBean.CollectionBean obj, int position) {
                /**
                 * 商家其他内容
                 */

                TextView tv_discount_pirce = holder.getView(R.id.tv_discount_pirce);//折扣价
                TextView tv_shop_name = holder.getView(R.id.tv_shop_name);//商家名称
                TextView tv_shop_grade = holder.getView(R.id.tv_shop_grade);//商家评分
                TextView tv_shop_sales = holder.getView(R.id.tv_shop_sales);//商家销量
                TextView tv_shop_money = holder.getView(R.id.tv_shop_money);//商家其他价格
                TextView tv_distance = holder.getView(R.id.tv_distance);//距离
                //中间横线
                tv_discount_pirce.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

                ImageView iv_shop_img = holder.getView(R.id.iv_shop_img);

                ImageView iv_ishot = holder.getView(R.id.iv_ishot); //是否热销

                Glide.with(MyApplication.getInstance())
                        .load(obj.getCoursePicture())
                        .error(R.drawable.hean)
                        .into(iv_shop_img);

                tv_shop_name.setText(obj.getCourseName());
                tv_shop_grade.setText(obj.getGoodPoints()+"分");
                tv_shop_sales.setText("销量"+obj.getCourseSales());
                // Concatenating with "" passes text; passing the number directly would pick
                // setText(int), which treats the value as a resource id.
                tv_shop_money.setText(""+obj.getGroupPrice());
                tv_discount_pirce.setText("￥"+obj.getCoursePrice());
                tv_distance.setText(obj.getDistance());

                if (obj.getHot() == 1){//显示热销
                    iv_ishot.setVisibility(View.VISIBLE);
                }else {
                    iv_ishot.setVisibility(View.GONE);
                }

                // Type 1 shows the group price with the course price crossed out beside it; any
                // other type hides the crossed-out view and puts the course price in the main
                // price slot, overwriting the group price set above.
                if (obj.getType() == 1){//显示折扣价格
                    tv_discount_pirce.setVisibility(View.VISIBLE);
                }else {
                    tv_discount_pirce.setVisibility(View.GONE);
                    tv_shop_money.setText(""+obj.getCoursePrice());
                }
            }
        };
        swipelistView.setAdapter(adapter);
//给listview 设置menu
        swipelistView.setMenuCreator(creator);

//设置menu的点击事件的监听
        swipelistView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() { //在菜单被选中监听器中 三个参数 item的position,menu,index
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                // position is the list row and index the menu item, which is always 0 here because
                // the menu has one item.
                Log.e("syq", "index=" + index + "position=" + position);
                new FRDialog.MDBuilder(MyCollectionActivity.this)
                        .setMessage("是否取消收藏")
                        .setNegativeContentAndListener("否", null)
                        .setPositiveContentAndListener("是", new FRDialogClickListener() {
                            @Override
                            public boolean onDialogClick(View v) {
                                // Only the positive button sends the cancel; the negative button
                                // has no listener.
                                cancelCollect(position);
                                return true;
                            }
                        }).show();
                return false;//关闭菜单
            }
        });

        swipelistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // School type 1 opens Main2Activity and type 3 opens ParkDetailActivity, both
                // passing the course id as "id"; any other type does nothing on tap.
                if (mList.get(i).getSchoolType() == 1){
                    Intent intent = new Intent(MyCollectionActivity.this, Main2Activity.class);
                    intent.putExtra("id",mList.get(i).getCourseId());
                    startActivity(intent);
                }else if (mList.get(i).getSchoolType() == 3){
                    Intent intent = new Intent(MyCollectionActivity.this, ParkDetailActivity.class);
                    intent.putExtra("id",mList.get(i).getCourseId());
                    startActivity(intent);
                }
            }
        });

    }

    //此处为取消收藏
    private void cancelCollect(final int position) {
        // The position is kept so onActivityResult can repeat this cancel after result 88.
        cancelPosition = position;
        final String token = SpfUtils.getSpfUtils(MyApplication.getInstance()).getToken();
        // The row is read from mList when the request is sent, giving the course id and school
        // type the server needs.
        RetrofitHelper.getSingleRetrofit().create(Api.class).cancelCollect(token,mList.get(cancelPosition).getCourseId(),mList.get(cancelPosition).getSchoolType()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Bean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("syq", String.valueOf(e.getMessage()));

                    }

                    @Override
                    public void onNext(Bean obj) {
                        if (obj.getState() == 1) {
                            // position is a plain int, so this argument picks
                            // ArrayList.remove(int index). For example, 2 drops the third row, not
                            // an element equal to 2.
                            mList.remove(position);
                            // Redraws the list so the removed row disappears.
                            adapter.notifyDataSetChanged();
                        }
                        if (obj.getState() == 0) {
                        }
                        if (obj.getState() == URLConstant.login) {
                            // Marks the cancel as the action to repeat, so a result of 88 calls
                            // cancelCollect again with the saved position.
                            state = 2;
                            loginout();
                            startlogin(MyCollectionActivity.this);
                        }
                    }
                });
    }
    @Override
    protected void initData() {
        // The dialog is closed in onCompleted or onError, whichever ends the request.
        showProgressDialog("正在加载");
        String token = SpfUtils.getSpfUtils(MyApplication.getInstance()).getToken();
        // Longitude and latitude come from stored preferences and are sent with the token; each
        // row's distance text is shown exactly as the reply gives it.
        double jd = SpfUtils.getSpfUtils(MyApplication.getInstance()).getLongitude();
        double wd =SpfUtils.getSpfUtils(MyApplication.getInstance()).getLatitude();
        RetrofitHelper.getSingleRetrofit().create(Api.class)
                .getCollectionList(token,jd,wd)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CollectionList>() {
                    @Override
                    public void onCompleted() {
                        dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("syq", String.valueOf(e.getMessage()));
                        dismissProgressDialog();

                    }

                    @Override
                    public void onNext(CollectionList obj) {
                        if (obj.getState() == 1){
                            // A state 1 reply with an empty collection changes nothing, so the
                            // previous rows and view visibility stay as they were.
                            if (obj.getInfo().getCollection().size() != 0){
                                // Clearing before addAll keeps a reload from duplicating rows; the
                                // size check only skips clearing a list that is already empty.
                                if (mList.size() != 0){
                                    mList.clear();
                                }
                                iv_nodata.setVisibility(View.GONE);
                                swipelistView.setVisibility(View.VISIBLE);
                                mList.addAll(obj.getInfo().getCollection());
                                adapter.notifyDataSetChanged();
                            }
                        }
                        if (obj.getState() == 0){
                            // State 0 swaps the list for the no-data image.
                            iv_nodata.setVisibility(View.VISIBLE);
                            swipelistView.setVisibility(View.GONE);
                        }
                        if (obj.getState() == URLConstant.login){
                            // Marks the list load as the action to repeat after login.
                            state = 1;
                            startlogin(MyCollectionActivity.this);
                        }
                    }
                });

    }
    //把dp 转px
    private int dp2px(int dp) {
        // applyDimension multiplies by the screen density and the cast truncates; for example,
        // 90dp at density 2.75 gives 247.5, stored as 247px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }
    

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 88){
            // Result 88 reloads the list when the list load needed login; any other state value
            // repeats the cancel at cancelPosition.
            if (state == 1){
                initData();
            }else {
                cancelCollect(cancelPosition);
            }
        }
        // If login was cancelled, nothing here can load, so this screen closes too.
        if (requestCode == URLConstant.loginresultcode && resultCode == RESULT_CANCELED){
            finish();
        }
    }
}
