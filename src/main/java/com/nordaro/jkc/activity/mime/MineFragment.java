/*
 * Shows the "mine" tab. It holds the user's name, honor title, sex icon, avatar, notice bell and a
 * four-column grid of children. onCreateView builds the views and the adapter, with an add-child
 * footer. initdata reloads everything from the server on each onResume and each time the fragment
 * is shown again. Only babyList and addChildFooter are shared between loads: the list is refilled
 * in place and the footer is removed and re-added as needed. onClick opens the matching screen for
 * each menu entry.
 */
package com.nordaro.jkc.activity.mime;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.superrecycleview.superlibrary.recycleview.SuperRecyclerView;
import com.nordaro.jkc.API.Api;
import com.nordaro.jkc.MyApplication;
import com.nordaro.jkc.R;
import com.nordaro.jkc.activity.notify.NoticeActivity;
import com.nordaro.jkc.adapter.MineBabyAdapter;
import com.nordaro.jkc.bean.MineBabyBean;
import com.nordaro.jkc.config.URLConstant;
import com.nordaro.jkc.fragment.BaseFragment;
import com.nordaro.jkc.utils.RetrofitHelper;
import com.nordaro.jkc.utils.SpfUtils;
import com.nordaro.jkc.view.CircleImageView;
import com.nordaro.jkc.view.ToastView;

import java.util.ArrayList;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MineFragment extends BaseFragment implements View.OnClickListener {

    private MineBabyAdapter adapter;
    private TextView tv_mine_name, tv_honor, tv4;
    private View addChildFooter;
    /**
     * This is the same list object given to MineBabyAdapter. Loads change it in place and then
     * call notifyDataSetChanged instead of building a new adapter.
     */
    private ArrayList<MineBabyBean.InfoBean.BabyListBean> babyList;
    private CircleImageView civ_head;
    private ImageView iv_sex, iv_msg;

    /**
     * The data is reloaded every time the fragment resumes, so changes made on screens opened from
     * here show up on return.
     */
    @Override
    public void onResume() {
        super.onResume();
        initdata();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        TextView tv_relation = view.findViewById(R.id.tv_relation);
        tv4 = view.findViewById(R.id.tv4);
        iv_sex = view.findViewById(R.id.iv_sex);
        civ_head = view.findViewById(R.id.civ_head);
        iv_msg = view.findViewById(R.id.iv_msg);
        iv_msg.setOnClickListener(this);
        civ_head.setOnClickListener(this);
        tv_honor = view.findViewById(R.id.tv_honor);
        tv_mine_name = view.findViewById(R.id.tv_mine_name);
        TextView tv_course = view.findViewById(R.id.tv_course);
        TextView tv_wallet = view.findViewById(R.id.tv_wallet);
        TextView tv_order = view.findViewById(R.id.tv_order);
        TextView tv_collection = view.findViewById(R.id.tv_collection);
        TextView tv_share = view.findViewById(R.id.tv_share);
        TextView tv_about = view.findViewById(R.id.tv_about);
        TextView tv_setting = view.findViewById(R.id.tv_setting);
        SuperRecyclerView rlv_baby = view.findViewById(R.id.rlv_baby);
        // Four columns, which matches the limit of four children after which the add-child footer
        // is dropped.
        GridLayoutManager manager = new GridLayoutManager(getContext(), 4);
        rlv_baby.setLayoutManager(manager);

        // Paging and pull-to-refresh are off; each load replaces the whole list.
        rlv_baby.setLoadMoreEnabled(false);
        rlv_baby.setRefreshEnabled(false);

        babyList = new ArrayList<>();

        adapter = new MineBabyAdapter(getContext(), babyList);
        // This must run after the adapter exists, because addfootview attaches the footer to it.
        addfootview();
        rlv_baby.setAdapter(adapter);

        view.findViewById(R.id.rll_more).setOnClickListener(this);
        tv_relation.setOnClickListener(this);
        tv_course.setOnClickListener(this);
        tv_wallet.setOnClickListener(this);
        tv_order.setOnClickListener(this);
        tv_collection.setOnClickListener(this);
        tv_share.setOnClickListener(this);
        tv_about.setOnClickListener(this);
        tv_setting.setOnClickListener(this);
        return view;
    }

    private void initdata() {
        String token = SpfUtils.getSpfUtils(MyApplication.getInstance()).getToken();
        // Runs on the io scheduler and delivers to the main thread. An error is only logged and
        // the previous content stays.
        RetrofitHelper.getSingleRetrofit().create(Api.class).selcetMine(token).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<MineBabyBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("syq", String.valueOf(e.getMessage()));
                    }

                    @Override
                    public void onNext(MineBabyBean obj) {
                        if (obj.getState() == 1) {
                            // A non-empty server list replaces the current entries. Example: 3
                            // children are shown with the footer as the fourth cell, while 4 or
                            // more fill the grid with no footer.
                            if (obj.getInfo().getBabyList().size() > 0) {
                                if (babyList.size() != 0) {
                                    babyList.clear();
                                }
                                babyList.addAll(obj.getInfo().getBabyList());
                                Log.e("syq", babyList.size() + "/");
                                // Once 4 or more children are listed, the add-child footer is
                                // removed; with fewer it is put back (removed first, so never twice).
                                adapter.removeFooterView(addChildFooter);
                                if (babyList.size() < 4) {
                                    adapter.addFooterView(addChildFooter);
                                }
                                adapter.notifyDataSetChanged();
                            } else {
                                // With no children only the footer is shown. It is removed before
                                // it is added, so repeated loads do not add it twice.
                                babyList.clear();
                                adapter.removeFooterView(addChildFooter);
                                adapter.addFooterView(addChildFooter);
                                adapter.notifyDataSetChanged();
                            }
                            // The server's username is preferred and cached. If it is empty the
                            // cached name is shown, and if both are empty the text is left
                            // unchanged.
                            if(!TextUtils.isEmpty(obj.getInfo().getUsername())){
                                tv_mine_name.setText(obj.getInfo().getUsername());
                                SpfUtils.getSpfUtils(MyApplication.getInstance()).setUserName(obj.getInfo().getUsername());
                            }else if(!TextUtils.isEmpty(SpfUtils.getSpfUtils(MyApplication.getInstance()).getUserName())){
                                tv_mine_name.setText(SpfUtils.getSpfUtils(MyApplication.getInstance()).getUserName());
                            }

                            // A null title hides both tv_honor and tv4. This method never sets
                            // them visible again.
                            if (obj.getInfo().getTitleHonor() == null) {
                                tv_honor.setVisibility(View.GONE);
                                tv4.setVisibility(View.GONE);
                            } else {
                                tv_honor.setText(obj.getInfo().getTitleHonor());
                            }

                            // Sex 1 shows the boy icon; any other value shows the girl icon.
                            if (obj.getInfo().getSex() == 1) {
                                iv_sex.setImageResource(R.mipmap.boy);
                            } else {
                                iv_sex.setImageResource(R.mipmap.gril);
                            }
                            Glide.with(getActivity()).load(obj.getInfo().getPicture()).error(R.drawable.hean).into(civ_head);

                            // Only a value of 0 sets the normal bell; other values leave the
                            // current bell image unchanged.
                            if (obj.getInfo().getIfnewDynamic() == 0) {
                                iv_msg.setImageResource(R.mipmap.small_bell_normal);
                            }
                        }
                        // A login-state response clears the session and opens the login screen.
                        if (obj.getState() == URLConstant.login) {
                            loginout();
                            startlogin();
                            Log.e("syq","zhixingalallmine");
                        }
                    }
                });
    }

    private void addfootview() {
        // The footer is inflated once per view creation and reused across loads. That is why
        // initdata removes it before adding it again.
        addChildFooter = LayoutInflater.from(getActivity()).inflate(R.layout.publish_add_child, null);
        ImageView footView = addChildFooter.findViewById(R.id.select_image);
        footView.setImageResource(R.mipmap.add_zv);
        footView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AddChildrenActivity.class);
                // doinfo 0 is passed to AddChildrenActivity.
                intent.putExtra("doinfo", 0);
                startActivity(intent);
            }
        });
        adapter.addFooterView(addChildFooter);
    }

    /**
     * Each menu view opens its own activity, except tv_about, which only shows a toast.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_about:
                ToastView.show("该功能正在拼命开发中");
                break;
            case R.id.civ_head:
                startActivity(new Intent(getActivity(),MineDataActivity.class));
                break;

            case R.id.tv_relation:
                startActivity(new Intent(getActivity(), FamilyTiesActivity.class));
                break;
            case R.id.tv_share:
                startActivity(new Intent(getActivity(),ShareActivity.class));
                break;
            case R.id.iv_msg:
                startActivity(new Intent(getActivity(),NoticeActivity.class));
                break;
            case R.id.rll_more:
                startActivity(new Intent(getActivity(),RelevanceChildrenActivity.class));
                break;
            case R.id.tv_course:
                startActivity(new Intent(getActivity(),CorseActivity.class));
                break;
            case R.id.tv_wallet:
                startActivity(new Intent(getActivity(),MineWalletActivity.class));
                break;
            case R.id.tv_order:
                startActivity(new Intent(getActivity(),OrderActivity.class));
            break ;
            case R.id.tv_collection:
                startActivity(new Intent(getActivity(),MyCollectionActivity.class));
            break;
            case R.id.tv_setting:
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden){
            Log.e("syq","zhixingalall");
            initdata();
        }
    }

}
