/*
 * Shows recipes as a paged list, requesting limit (5) items per page through api.lookRecipe. The
 * refresh listener sets page to 1 and the load-more listener advances it; both then call initData.
 * onNext replaces the list on page 1 and appends on later pages, then notifies the shared adapter.
 * Each row holds its own four-column grid of dishes, built again whenever the row is bound.
 */
package com.nordaro.jkc.activity.canledar;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.nordaro.jkc.API.Api;
import com.nordaro.jkc.BaseActivity;
import com.nordaro.jkc.MyApplication;
import com.nordaro.jkc.R;
import com.nordaro.jkc.adapter.CommonRecyclerViewAdapter;
import com.nordaro.jkc.adapter.CommonRecyclerViewHolder;
import com.nordaro.jkc.adapter.CustomBaseAdapter2;
import com.nordaro.jkc.bean.RecipeListBean;
import com.nordaro.jkc.config.URLConstant;
import com.nordaro.jkc.utils.RetrofitHelper;
import com.nordaro.jkc.utils.SpfUtils;
import com.nordaro.jkc.view.ToastView;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RecipeActivity extends BaseActivity {


    private SmartRefreshLayout smf;
    private ListView recipe_list;
    private CustomBaseAdapter2<RecipeListBean.InfoBean.RecipeBean> adapter;
    /**
     * Backing list shared with adapter. It is changed only in onNext and always followed by
     * notifyDataSetChanged.
     */
    private ArrayList<RecipeListBean.InfoBean.RecipeBean> list;
    /**
     * Page size sent with every request; page is the 1-based index shared by both listeners and
     * the response handler.
     */
    private int limit = 5;
    private int page = 1;
    private ImageView iv_nodata;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recipe;
    }

    @Override
    protected void initView() {
        inittitlebar();
        tv_title.setText("食谱");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rll_right.setVisibility(View.GONE);
        smf = findViewById(R.id.smf);
        recipe_list = findViewById(R.id.recipe_list);
        iv_nodata = findViewById(R.id.iv_nodata);
        list = new ArrayList<>();
        smf.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Resetting page before initData is what makes onNext clear the old rows instead
                // of appending to them.
                page = 1;
                initData();
                // The refresh animation ends after a fixed 1000 ms, whether or not the response
                // has arrived.
                smf.finishRefresh(1000);
            }
        });
        smf.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // page is advanced before the request and stepped back if it fails. An empty
                // result leaves the list as it is, but page stays advanced.
                page = page + 1;
                initData();
                smf.finishLoadmore(1000);
            }
        });

        adapter = new CustomBaseAdapter2<RecipeListBean.InfoBean.RecipeBean>(list, R.layout.recipe_list_item) {
            @Override
            public void bindView(ViewHolder holder, RecipeListBean.InfoBean.RecipeBean obj, int position) {

                TextView tv_orgin_name = holder.getView(R.id.tv_orgin_name);
                TextView tv_date = holder.getView(R.id.tv_date);
                TextView tv_class_name = holder.getView(R.id.tv_class_name);
                TextView tv_point_time = holder.getView(R.id.tv_point_time);
                ImageView iv_state = holder.getView(R.id.iv_state);
                RecyclerView rlv_photo = holder.getView(R.id.rlv_photo);

                tv_orgin_name.setText(obj.getSchoolName());
                tv_date.setText(obj.getRecipeDate());
                // A recipeType of 1 shows the breakfast label; any other value shows the lunch
                // label.
                if (obj.getRecipeType() == 1) {
                    tv_point_time.setText("早餐");
                } else {
                    tv_point_time.setText("午餐");
                }
                tv_class_name.setText(obj.getClassName());
                // The iv_state marker shows only when ifToDay equals 0.
                if (obj.getIfToDay() == 0) {
                    iv_state.setVisibility(View.VISIBLE);
                } else {
                    iv_state.setVisibility(View.GONE);
                }
                // A new layout manager and dish adapter are set on every bind. A recycled ListView
                // row therefore always shows the dishes of the recipe it is now bound to.
                GridLayoutManager manager = new GridLayoutManager(RecipeActivity.this, 4);
                rlv_photo.setLayoutManager(manager);
                // The cast only works if getDishes returns an ArrayList at runtime; any other List
                // type throws ClassCastException here.
                ArrayList<RecipeListBean.InfoBean.RecipeBean.DishesBean> recelist = (ArrayList<RecipeListBean.InfoBean.RecipeBean.DishesBean>) obj.getDishes();
                // This local adapter shadows the activity's adapter field; it serves only this
                // row's grid.
                CommonRecyclerViewAdapter<RecipeListBean.InfoBean.RecipeBean.DishesBean> adapter = new CommonRecyclerViewAdapter<RecipeListBean.InfoBean.RecipeBean.DishesBean>(RecipeActivity.this, recelist) {
                    @Override
                    public void convert(CommonRecyclerViewHolder h, RecipeListBean.InfoBean.RecipeBean.DishesBean entity, int position) {
                        TextView tvname = h.getView(R.id.tv_recepice_name);
                        ImageView iv_recepie = h.getView(R.id.iv_recepie);
                        Glide.with(RecipeActivity.this).load(entity.getFoodPicture()).into(iv_recepie);
                        tvname.setText(entity.getFoodName());
                    }

                    @Override
                    public int getLayoutViewId(int viewType) {
                        return R.layout.grid_recepe_item;
                    }
                };
                rlv_photo.setAdapter(adapter);

            }
        };

        recipe_list.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        String token = SpfUtils.getSpfUtils(MyApplication.getInstance()).getToken();
        Api api = RetrofitHelper.getSingleRetrofit().create(Api.class);
        // The request sends the current limit and page, so page must be set before initData is
        // called.
        Observable<RecipeListBean> observable = api.lookRecipe(token, limit, page);
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Subscriber<RecipeListBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Example: load-more moves page from 2 to 3 and the request fails, so page
                        // returns to 2. The next load-more asks for page 3 again. Page 1 is never
                        // decremented.
                        if (page > 1) {
                            page--;
                        }
                        ToastView.show("网络异常，请稍后重试");
                    }

                    @Override
                    public void onNext(RecipeListBean obj) {
                        if (obj.getState() == 1) {
                            iv_nodata.setVisibility(View.GONE);
                            recipe_list.setVisibility(View.VISIBLE);
                            // State 1 with an empty recipe list changes neither list nor adapter.
                            if (obj.getInfo().getRecipe().size() == 0) {

                            } else {
                                // Example: with 10 rows shown, a refresh sets page to 1 and a
                                // 5-item response clears the list, leaving 5 rows. A page-2
                                // response instead appends to the existing rows.
                                if (page == 1) {
                                    if (list.size() != 0) {
                                        list.clear();
                                    }
                                }
                                list.addAll(obj.getInfo().getRecipe());
                                adapter.notifyDataSetChanged();
                            }
                        }
                        if (obj.getState() == 0) {
                            // State 0 swaps in the empty image only on page 1; on later pages the
                            // rows already loaded stay visible.
                            if (page == 1) {
                                iv_nodata.setVisibility(View.VISIBLE);
                                recipe_list.setVisibility(View.GONE);
                            }
                        }
                        if (obj.getState() == URLConstant.login) {
                            loginout();
                            startlogin(RecipeActivity.this);
                        }
                    }
                });

    }
}
