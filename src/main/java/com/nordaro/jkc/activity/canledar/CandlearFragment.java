/*
 * Loads a list of records for one babyid from Api.getCandlearlist and shows each record's time,
 * behavior and name in a ListView. onCreateView restores babyid and name from the arguments,
 * builds the list and its adapter, and then calls initdata. initdata requests index 0, runs the
 * call on the io scheduler and delivers the result on the main thread, where it appends rows and
 * refreshes the adapter. httpdata makes the same request for any index and babyid, but replaces
 * the rows instead of appending them. Only initdata reacts to the login state by logging out and
 * opening login.
 */
package com.nordaro.jkc.activity.canledar;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.nordaro.jkc.API.Api;
import com.nordaro.jkc.MyApplication;
import com.nordaro.jkc.R;
import com.nordaro.jkc.adapter.CustomBaseAdapter2;
import com.nordaro.jkc.bean.CandlearBean;
import com.nordaro.jkc.config.URLConstant;
import com.nordaro.jkc.fragment.BaseFragment;
import com.nordaro.jkc.utils.RetrofitHelper;
import com.nordaro.jkc.utils.SpfUtils;

import java.util.ArrayList;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CandlearFragment extends BaseFragment {

    private ListView list_candlear;
    /**
     * The same list object is handed to the adapter. The network callbacks change it and then call
     * notifyDataSetChanged, so the screen shows the new rows.
     */
    private ArrayList<CandlearBean.InfoBean.DataBean.ResultBean> list;
    private CustomBaseAdapter2<CandlearBean.InfoBean.DataBean.ResultBean> adapter;
    /**
     * Set by the two-argument constructor and read again from the arguments in onCreateView, so
     * the argument values are the ones the requests use.
     */
    private int babyid;
    private String name;

    public CandlearFragment() {
    }

    /**
     * babyid and name are set here and kept in the arguments, so a fragment the system recreates
     * with the no-argument constructor reads them back in onCreateView.
     */
    public CandlearFragment(int babyid, String name) {
        this.babyid = babyid;
        this.name = name;
        Bundle bundle = new Bundle();
        bundle.putInt("babyid", babyid);
        bundle.putString("name", name);
        setArguments(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_candlear, container, false);
        babyid = getArguments().getInt("babyid");
        name = getArguments().getString("name");
        list_candlear = view.findViewById(R.id.list_candlear);
        // A new list and adapter are made each time the view is created, so a re-created view
        // starts empty and is filled again by initdata.
        list = new ArrayList<>();
        adapter = new CustomBaseAdapter2<CandlearBean.InfoBean.DataBean.ResultBean>(list, R.layout.item_candlear_list) {
            @Override
            public void bindView(ViewHolder holder, CandlearBean.InfoBean.DataBean.ResultBean obj, int position) {
                TextView tv_clock = holder.getView(R.id.tv_clock);
                TextView tv_action = holder.getView(R.id.tv_action);
                TextView tv_dosomething = holder.getView(R.id.tv_dosomething);
                tv_clock.setText(obj.getBeTime());
                tv_action.setText(obj.getBehavior());
                tv_dosomething.setText(obj.getName());
            }
        };
        list_candlear.setAdapter(adapter);
        // Called after list and adapter exist, because onNext writes to both.
        initdata();

        return view;


    }

    /**
     * Fetches the given index and replaces the rows. A successful response with an empty result
     * leaves the old rows on screen.
     */
    public void httpdata(int index, int babyid) {
        String token = SpfUtils.getSpfUtils(MyApplication.getInstance()).getToken();
        RetrofitHelper.getSingleRetrofit()
                .create(Api.class)
                .getCandlearlist(token, index, babyid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CandlearBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(CandlearBean obj) {
                        if (obj.getState() == 1) {
                            if (obj.getInfo().getData().getResult().size() != 0) {
                                // Clearing before addAll makes this a replacement, not an append.
                                if (list.size() != 0) {
                                    list.clear();
                                }
                                list.addAll(obj.getInfo().getData().getResult());
                                adapter.notifyDataSetChanged();
                            }
                        }

                    }
                });

    }

    /**
     * Always asks for index 0 with the babyid field and appends the result to what the list
     * already holds.
     */
    public void initdata() {
        String token = SpfUtils.getSpfUtils(MyApplication.getInstance()).getToken();
        RetrofitHelper.getSingleRetrofit()
                .create(Api.class)
                .getCandlearlist(token, 0, babyid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CandlearBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(CandlearBean obj) {
                        if (obj.getState() == 1) {
                            // An empty result neither changes the list nor notifies the adapter.
                            if (obj.getInfo().getData().getResult().size() != 0) {
                                list.addAll(obj.getInfo().getData().getResult());
                                adapter.notifyDataSetChanged();
                            }
                        }
                        // Checked separately from state 1, so a login state logs the user out and
                        // starts the login screen whatever else the response holds.
                        if (obj.getState() == URLConstant.login) {
                            loginout();
                            startlogin();
                        }

                    }
                });

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
