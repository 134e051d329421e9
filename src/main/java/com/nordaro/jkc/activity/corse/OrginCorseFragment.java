/*
 * Shows one school's classes as a two-column grid and opens a class's detail screen when an item
 * is tapped. The school id given to the constructor is sent with the saved token to the detail
 * request in initdata, which runs once the view is built. Classes from a successful reply are
 * appended to the shared list that the adapter reads, and the adapter is then notified. If that
 * reply has no classes, a placeholder image replaces the grid.
 */
package com.nordaro.jkc.activity.corse;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nordaro.jkc.API.Api;
import com.nordaro.jkc.MyApplication;
import com.nordaro.jkc.R;
import com.nordaro.jkc.adapter.CommonRecyclerViewAdapter;
import com.nordaro.jkc.adapter.CommonRecyclerViewHolder;
import com.nordaro.jkc.bean.OrginMainBean;
import com.nordaro.jkc.config.URLConstant;
import com.nordaro.jkc.fragment.BaseFragment;
import com.nordaro.jkc.utils.RetrofitHelper;
import com.nordaro.jkc.utils.SpfUtils;

import java.util.ArrayList;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class OrginCorseFragment extends BaseFragment {
    private RecyclerView recycler_view;
    private ImageView iv_nodata;
    /**
     * Passed to the detail request; it stays 0 when the no-argument constructor is used.
     */
    private int schoolId;
    /**
     * The adapter reads this same list instance, so adding to it and calling notifyDataSetChanged
     * is how new rows appear.
     */
    private ArrayList<OrginMainBean.InfoBean.ClassListBean> list=new ArrayList<>();
    private CommonRecyclerViewAdapter<OrginMainBean.InfoBean.ClassListBean> adapter;
    public OrginCorseFragment() {
    }

    public OrginCorseFragment(int schoolId) {
        this.schoolId=schoolId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =inflater.inflate(R.layout.fragment_orgin_corse, container, false);
        recycler_view = view.findViewById(R.id.recycler_view);
        GridLayoutManager manager=new GridLayoutManager(getActivity(),2);
        recycler_view.setLayoutManager(manager);
        iv_nodata = view.findViewById(R.id.iv_nodata);
        // Every item gets the martop5 spacing at its bottom and left. Even layout positions, which
        // are the first column of this 2-span grid, get no left spacing, so positions 0, 2 and 4
        // have left 0 and positions 1, 3 and 5 have left martop5.
        recycler_view.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.left= (int) getResources().getDimension(R.dimen.martop5);
                outRect.bottom= (int) getResources().getDimension(R.dimen.martop5);
                if(parent.getChildLayoutPosition(view)%2==0){
                    outRect.left=0;
                }
            }
        });
        // Each row reads its class from list by position, not from the entity argument.
        adapter = new CommonRecyclerViewAdapter<OrginMainBean.InfoBean.ClassListBean>(getActivity(),list) {
            @Override
            public void convert(CommonRecyclerViewHolder h, OrginMainBean.InfoBean.ClassListBean entity, final int position) {
                ImageView iv_corse_img = h.getView(R.id.iv_corse_img);
                ImageView view = h.getView(R.id.iv_yixiajia);
                ImageView iv_hot = h.getView(R.id.iv_hot);
                TextView tv_orgin_corse_name = h.getView(R.id.tv_orgin_corse_name);
                TextView tv_orgin_corse_money= h.getView(R.id.tv_orgin_corse_money);
                TextView tv_cose_sale= h.getView(R.id.tv_cose_sale);
                tv_cose_sale.setText("销量"+list.get(position).getSales());
                // The group price is shown unless it is 0, in which case the course price is shown
                // instead: groupPrice 0 with coursePrice 99 gives "99", and groupPrice 80 gives
                // "80".
                tv_orgin_corse_money.setText((list.get(position).getGroupPrice()==0?list.get(position).getCoursePrice():list.get(position).getGroupPrice())+"");
                //不要设置占位符
                Glide.with(context).load(list.get(position).getClassPicture()).error(R.mipmap.jkc_logo).into(iv_corse_img);
                tv_orgin_corse_name.setText(list.get(position).getClassName());
                // Only hot equal to 1 shows the badge; any other value hides it, which also resets
                // a recycled row.
                if(list.get(position).getHot()==1){
                    iv_hot.setVisibility(View.VISIBLE);
                }else{
                    iv_hot.setVisibility(View.GONE);
                }
            }
            @Override
            public int getLayoutViewId(int viewType) {
                return R.layout.orgin_corse_item;
            }
        };
        // The tapped class's course release id is passed to the next screen under the "id" extra.
        adapter.setOnRecyclerViewItemClickListener(new CommonRecyclerViewAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                Intent intent=new Intent(getActivity(), Main2Activity.class);
                intent.putExtra("id",list.get(position).getCourseReleaseId());
                startActivity(intent);
            }
        });
        recycler_view.setAdapter(adapter);
        // Loading starts only after the adapter is attached, so the first notifyDataSetChanged
        // reaches a live adapter.
        initdata();

        return view;
    }

    /**
     * The request runs on the io scheduler and its result is delivered on the main thread, so
     * onNext can touch views directly. A failure is only logged.
     */
    private void initdata() {
        String token = SpfUtils.getSpfUtils(MyApplication.getInstance()).getToken();
        RetrofitHelper.getSingleRetrofit().create(Api.class).
                getOrginDetail(token,schoolId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<OrginMainBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("syq",String.valueOf(e.getMessage()));
                    }

                    @Override
                    public void onNext(OrginMainBean obj) {
                        if (obj.getState()==1){
                            // A successful reply with an empty class list shows the no-data image
                            // and hides the grid.
                            if(obj.getInfo().getClassList().size()!=0) {
                                iv_nodata.setVisibility(View.GONE);
                                recycler_view.setVisibility(View.VISIBLE);
                                list.addAll(obj.getInfo().getClassList());
                                Log.e("syq",list.size()+"+");
                                adapter.notifyDataSetChanged();
                            }else{
                                iv_nodata.setVisibility(View.VISIBLE);
                                recycler_view.setVisibility(View.GONE);
                            }
                        }
                        if (obj.getState()==0){
                        }
                        // A state equal to URLConstant.login logs the user out and opens the login
                        // screen.
                        if (obj.getState() == URLConstant.login) {
                            loginout();
                            startlogin();
                        }
                    }
                });

    }
}
