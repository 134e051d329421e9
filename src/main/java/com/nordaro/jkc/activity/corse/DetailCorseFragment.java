/*
 * Lists the courses of one type in pages of five. Each page is fetched through Api.getCoreMain
 * using the stored token, longitude and latitude, plus the keyword typed in the host
 * CorseMainActivity's search box, so the fragment must be hosted by that activity. Results go into
 * `list`, which adapter2 displays: a page-1 response replaces its contents and later pages append.
 * Pull-to-refresh resets page to 1, load-more increments it, and both then call initdata. showtype
 * and each item's type decide which prices, button text and card a row shows. Tapping a row or its
 * button opens Main2Activity with the course release id.
 */
package com.nordaro.jkc.activity.corse;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.nordaro.jkc.API.Api;
import com.nordaro.jkc.MyApplication;
import com.nordaro.jkc.R;
import com.nordaro.jkc.adapter.CustomBaseAdapter2;
import com.nordaro.jkc.bean.CorseMainBean;
import com.nordaro.jkc.config.URLConstant;
import com.nordaro.jkc.fragment.BaseFragment;
import com.nordaro.jkc.utils.RetrofitHelper;
import com.nordaro.jkc.utils.SpfUtils;

import java.util.ArrayList;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 具体的课程类型
 */

public class DetailCorseFragment extends BaseFragment {
    /**
     * Course category sent to the API with every request.
     */
    private int type;
    /**
     * A value of 2 hides cards of items whose type is not 1. Any other value shows every row with
     * buy or group pricing.
     */
    private int showtype;

    private int limit=5;
    /**
     * One-based page number shared by onResume, refresh, load-more and the response handler, which
     * tests it to decide between replacing and appending.
     */
    private int page = 1;
    private SmartRefreshLayout smf ;
    private ArrayList<CorseMainBean.InfoBean.CourseReleaseBean> list;
    private CustomBaseAdapter2<CorseMainBean.InfoBean.CourseReleaseBean> adapter2;
    private ListView list_detail;
    private ImageView iv_nodata;
    private String keyword;

    /**
     * type and showtype are also kept in the arguments, which the system gives back when it
     * recreates the fragment through the no-arg constructor.
     */
    public DetailCorseFragment(int type,int showtype) {
       this.type = type;
       this.showtype = showtype;
       Bundle bundle = new Bundle();
       bundle.putInt("type", type);
       bundle.putInt("showtype", showtype);
       setArguments(bundle);
    }

    /**
     * Used when the system recreates the fragment. onCreateView then reads type and showtype back
     * from the arguments.
     */
    public DetailCorseFragment() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from page 1 on every resume, so a changed search keyword starts a new list.
        // onCreateView has already issued one request.
        page = 1;
        initdata();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_detail_corse, container, false);
        // Read from the arguments rather than the fields, so a recreated instance gets the same
        // values.
        type = getArguments().getInt("type");
        showtype = getArguments().getInt("showtype");
        iv_nodata = view.findViewById(R.id.iv_nodata);
        smf = view.findViewById(R.id.smf);
        smf.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page = 1;
                initdata();
                // Closes the refresh indicator after 1000 ms whether or not the request has
                // returned yet.
                smf.finishRefresh(1000);
            }
        });
        smf.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The page is advanced before the request. If the request fails or returns no
                // items, it stays advanced.
                page++;
               initdata();
                smf.finishLoadmore(1000);
            }
        });

        list_detail = view.findViewById(R.id.list_detail);
        list = new ArrayList<>();
        // The adapter holds this same list instance. Responses change it in place and then call
        // notifyDataSetChanged.
        adapter2 = new CustomBaseAdapter2<CorseMainBean.InfoBean.CourseReleaseBean>(list, R.layout.item_detail_corse_list) {
            @Override
            public void bindView(ViewHolder holder, final CorseMainBean.InfoBean.CourseReleaseBean obj, int position) {
                 ImageView iv_corse = holder.getView(R.id.iv_corse);
                ImageView iv_remen = holder.getView(R.id.iv_remen);

                TextView tv_distance = holder.getView(R.id.tv_distance);
                TextView tv_group_booking_name = holder.getView(R.id.tv_group_booking_name);
                TextView tv_endtime = holder.getView(R.id.tv_endtime);
                TextView tv_sale_num = holder.getView(R.id.tv_sale_num);
                TextView tv_pingfen = holder.getView(R.id.tv_pingfen);
                TextView tv_orgin_name = holder.getView(R.id.tv_orgin_name);
                TextView tv_group_money = holder.getView(R.id.tv_group_money);
                TextView tv_outmoney = holder.getView(R.id.tv_outmoney);
                Button btn_pintuan = holder.getView(R.id.btn_pintuan);
                CardView card = holder.getView(R.id.card);

                if(obj.getHot()==0){
                    iv_remen.setVisibility(View.GONE);
                }else{
                    iv_remen.setVisibility(View.VISIBLE);
                }

                // setFlags replaces the paint's flags with the strike-through flag alone, which
                // marks the original price as crossed out.
                tv_outmoney.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                // The first bind of a view stores the price view's layout params in a tag. Type-1
                // rows restore them after a recycled row had them replaced at 344.
                if(tv_group_money.getTag(R.id.tv_group_money)==null){
                    tv_group_money.setTag(R.id.tv_group_money,tv_group_money.getLayoutParams());
                }

                Glide.with(getActivity()).load(obj.getClassPicture())
                        .crossFade().error(R.mipmap.jkc_logo).into(iv_corse);
                tv_distance.setVisibility(View.VISIBLE);
                tv_distance.setText(obj.getAddress()+","+obj.getDistance());
                tv_group_booking_name.setText(obj.getClassName());
                tv_pingfen.setText(obj.getGoodPoints()+"分");
                // substring(0,10) keeps the first ten characters of the finish time, so it needs
                // at least ten.
                if(obj.getFinishTime()!=null){
                    tv_endtime.setText(obj.getFinishTime().substring(0,10)+"截止");
                }else{
                    tv_endtime.setText("无截止");
                }

                tv_sale_num.setText("销量"+obj.getSales());
                tv_orgin_name.setText(obj.getSchoolName());
                tv_group_money.setText(""+obj.getGroupPrice());
                tv_outmoney.setText("￥"+obj.getCoursePrice());
                // With showtype 2, only type-1 items keep their card. Other rows are hidden but
                // still occupy list positions.
                if(showtype==2){
                    if(obj.getType()==1){
                        card.setVisibility(View.VISIBLE);
                        btn_pintuan.setText("去拼团");
                    }else{
                        card.setVisibility(View.GONE);
                    }
                }else{
                    if(obj.getType()==1){
                        btn_pintuan.setText("去拼团");
                        tv_outmoney.setVisibility(View.VISIBLE);
                        tv_group_money.setLayoutParams((ViewGroup.LayoutParams) tv_group_money.getTag(R.id.tv_group_money));
                    }else{
                        // Non-group item: the button says buy, the struck price is hidden, and the
                        // price view shows the course price, laid out left of the button and
                        // bottom-aligned with margins from dimens.
                        btn_pintuan.setText("去购买");
                        tv_outmoney.setVisibility(View.GONE);
                        RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                        rllp.addRule(RelativeLayout.LEFT_OF,R.id.btn_pintuan);
                        rllp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        rllp.rightMargin = (int) getResources().getDimension(R.dimen.marginleft_right10);
                        rllp.bottomMargin=(int) getResources().getDimension(R.dimen.marginleft_right16);
                        tv_group_money.setText(""+obj.getCoursePrice());
                        tv_group_money.setLayoutParams(rllp);
                    }

                }
                // The listener is set on every bind, so a recycled row opens the course it
                // currently shows.
                btn_pintuan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(),Main2Activity.class);
                        intent.putExtra("id",obj.getCourseReleaseId());
                        startActivity(intent);
                    }
                });
            }
        };
        list_detail.setAdapter(adapter2);
        list_detail.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(getActivity(),Main2Activity.class);
                // The clicked position indexes `list` directly, matching the adapter's rows.
                intent.putExtra("id",list.get(i).getCourseReleaseId());
                startActivity(intent);
            }
        });
            // First load when the view is created.
            initdata();


        return view;
    }

    /**
     * 加载数据
     */
    private void initdata() {
        // Token and location are read fresh on each call, so refreshes use the latest stored
        // values.
        String token = SpfUtils.getSpfUtils(MyApplication.getInstance()).getToken();
        double jd = SpfUtils.getSpfUtils(MyApplication.getInstance()).getLongitude();
        double wd = SpfUtils.getSpfUtils(MyApplication.getInstance()).getLatitude();
        // The keyword comes from the search box of the CorseMainActivity hosting this fragment.
        String keyword = ((CorseMainActivity) getActivity()).et_search.getText().toString();

        Log.e("syqkey",keyword+"\n"+jd+"\n"+wd);
        // The request runs on an IO thread and onNext runs on the main thread, so it can touch
        // views.
        RetrofitHelper.getSingleRetrofit().create(Api.class).getCoreMain(token,jd,wd,type,keyword,limit,page).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CorseMainBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                    // Failures are only logged. The list and the no-data image stay as they were.
                    Log.e("syq",String.valueOf(e.getMessage()));
                    }

                    @Override
                    public void onNext(CorseMainBean obj) {
                         if(obj.getState() == 1 ){
                            iv_nodata.setVisibility(View.GONE);
                            list_detail.setVisibility(View.VISIBLE);
                            // A successful response with no items leaves the list unchanged. An
                            // empty later page therefore adds nothing.
                            if(obj.getInfo().getCourseRelease().size()!=0){

                                // Page 1 clears before adding, so a refresh or resume replaces the
                                // rows instead of duplicating them.
                                if(page==1){
                                    if(list.size()!=0){
                                        list.clear();
                                    }
                                }
                                    list.addAll(obj.getInfo().getCourseRelease());
                                    adapter2.notifyDataSetChanged();
                                }


                        }
                          // The no-data image appears only when state 0 arrives for page 1. On
                          // later pages, state 0 keeps the rows already shown.
                          if(obj.getState() == 0&&page==1){
                            iv_nodata.setVisibility(View.VISIBLE);
                            list_detail.setVisibility(View.GONE);
                         }

                        // The login-expired state calls loginout and then startlogin, both
                        // inherited from BaseFragment.
                        if(obj.getState() == URLConstant.login){
                            loginout();
                            startlogin();
                        }
                    }
                });
    }
}
