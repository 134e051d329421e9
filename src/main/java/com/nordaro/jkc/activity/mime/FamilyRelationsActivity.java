/*
 * Shows the members of one family circle in a two-column grid, with an invite tile as the grid
 * footer and an exit button. The circle id and a "dosome" flag come from the launching Intent, and
 * only dosome 1 fetches the members. The shared list is the adapter's own backing list, so fetch
 * results and the edit toggle both change that list and then call notifyDataSetChanged. The
 * title-bar toggle marks non-founder members as deletable. The exit button asks the server to
 * remove the relation and closes the screen one second after success.
 */
package com.nordaro.jkc.activity.mime;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.superrecycleview.superlibrary.recycleview.SuperRecyclerView;
import com.nordaro.jkc.API.Api;
import com.nordaro.jkc.BaseActivity;
import com.nordaro.jkc.MyApplication;
import com.nordaro.jkc.R;
import com.nordaro.jkc.activity.friends.MineFriendsActivity;
import com.nordaro.jkc.adapter.FramilyRelationAdapter;
import com.nordaro.jkc.bean.Bean;
import com.nordaro.jkc.bean.FamilyRelationBean;
import com.nordaro.jkc.config.URLConstant;
import com.nordaro.jkc.utils.RetrofitHelper;
import com.nordaro.jkc.utils.SpfUtils;
import com.nordaro.jkc.view.CircleImageView;
import com.nordaro.jkc.view.ToastView;

import java.util.ArrayList;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 描述：家庭关系圈
 */

public class FamilyRelationsActivity extends BaseActivity {
    private SuperRecyclerView rlv_family;
    private FramilyRelationAdapter adapter;
    /**
     * The same instance is handed to the adapter in initView, so changing it and calling
     * notifyDataSetChanged is how the grid is updated.
     */
    private ArrayList<FamilyRelationBean.InfoBean.FamilyMemberBean> list;
    private int iffounder;
    private Button btn_exit;
    /**
     * Read from the "familyid" extra, or -9 when the extra is absent; passed to the adapter, the
     * invite screen, the removal request and the member fetch.
     */
    private int familyid;
    /**
     * Read from the "dosome" extra (default -9); initData loads members only when this is 1.
     */
    private int dosome;
    /**
     * Holds only the member-fetch request so onDestroy can unsubscribe it; the exit request is not
     * kept.
     */
    private Subscription subscription;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_family_relations;
    }

    @Override
    protected void initView() {
        inittitlebar();
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FamilyRelationsActivity.this.finish();
            }
        });
        Intent intent = getIntent();
        familyid = intent.getIntExtra("familyid", -9);
        dosome = intent.getIntExtra("dosome", -9);
        tv_title.setText("家庭关系");
        rll_right.setVisibility(View.VISIBLE);
        iv_titleRight.setVisibility(View.GONE);
        tv_complete.setText("编辑");
        tv_complete.setVisibility(View.VISIBLE);
        rlv_family = findViewById(R.id.rlv_family);
        // Two columns, so consecutive layout positions alternate between the left and right
        // column.
        GridLayoutManager manager = new GridLayoutManager(FamilyRelationsActivity.this, 2);
        rlv_family.setLayoutManager(manager);
        rlv_family.setLoadMoreEnabled(false);
        rlv_family.setRefreshEnabled(false);
        // Every child gets a left and bottom offset, and children at even layout positions also
        // get a right offset; e.g. positions 0 and 1 in the first row: 0 gets left, right and
        // bottom, 1 gets left and bottom.
        rlv_family.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.left = (int) getResources().getDimension(R.dimen.marginleft_right10);
                outRect.bottom = (int) getResources().getDimension(R.dimen.martop5);
                if (parent.getChildLayoutPosition(view) % 2 == 0) {
                    outRect.right = (int) getResources().getDimension(R.dimen.marginleft_right10);
                }
            }
        });
        // Created before the adapter so the adapter and this activity share one list reference.
        list = new ArrayList<FamilyRelationBean.InfoBean.FamilyMemberBean>();
        adapter = new FramilyRelationAdapter(this, list,familyid);
        rlv_family.setAdapter(adapter);
        btn_exit = findViewById(R.id.btn_exit);
        btn_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitrelation();
            }
        });
        // Must run after the adapter exists, since the footer is attached to it.
        addfootview();
        tv_complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView tv = (TextView) v;
                // The mode is taken from the button's current text. "编辑" switches to delete mode:
                // a member whose getIfFounder2() is 1 keeps isdelete false, every other member
                // gets true; e.g. three members with one founder leave two marked.
                if (tv.getText().toString().equals("编辑")){
                    tv_complete.setText("完成");
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getIfFounder2()==1){
                            list.get(i).setIsdelete(false);
                        }else {
                            list.get(i).setIsdelete(true);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }else {
                    tv_complete.setText("编辑");
                    for (int i = 0; i < list.size(); i++) {

                            list.get(i).setIsdelete(false);

                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void exitrelation() {
        // The stored token authorises the removal of the circle held in familyid; the request runs
        // on the io scheduler and the result is delivered on the main thread.
        String token = SpfUtils.getSpfUtils(MyApplication.getInstance()).getToken();
        RetrofitHelper.getSingleRetrofit().create(Api.class).removeRelation(token, familyid).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Bean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(final Bean obj) {
                // State 1 shows a toast and finishes after 1000 ms, posted through a Handler
                // created here on the main thread.
                if (obj.getState() == 1) {
                    ToastView.show("退出家庭关系圈成功");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 1000);
                }
                if (obj.getState() == 0) {

                }
                if (obj.getState() == URLConstant.login) {

                }
            }
        });
    }

    private void addfootview() {
        // Inflated with a null parent because the adapter, not a layout, places this view as the
        // footer.
        View view = LayoutInflater.from(FamilyRelationsActivity.this).inflate(R.layout.add_relations, null);
        CircleImageView civ_add = view.findViewById(R.id.civ_add);
        RelativeLayout rll_invite = view.findViewById(R.id.rll_invite);
        // The invite tile opens MineFriendsActivity with this circle's id and invite set to 1.
        rll_invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(FamilyRelationsActivity.this, MineFriendsActivity.class);
                intent.putExtra("familyid", familyid);
                intent.putExtra("invite", 1);
                startActivity(intent);
            }
        });
        // Adds the footer after the member items; the refresh redraws the grid so the tile shows
        // even while the list is empty.
        adapter.addFooterView(view);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void initData() {
        // With any other dosome value no request is made and the grid shows only the invite
        // footer.
        if (dosome == 1) {
            String token = SpfUtils.getSpfUtils(MyApplication.getInstance()).getToken();
            Log.e("syq", "familyid=" + '\n' + familyid);
            subscription = RetrofitHelper.getSingleRetrofit().create(Api.class).getFamilyRelationMeber(token, familyid).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<FamilyRelationBean>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    Log.e("syq", String.valueOf(e.getMessage()));
                }

                @Override
                public void onNext(FamilyRelationBean obj) {
                    // IfFounder 0 hides the edit toggle, so only a founder can enter delete mode.
                    if (obj.getState() == 1) {
                        iffounder = obj.getInfo().getIfFounder();
                        if (obj.getInfo().getIfFounder() == 0) {
                            tv_complete.setVisibility(View.GONE);
                        } else {
                            tv_complete.setVisibility(View.VISIBLE);
                        }

                        // Members are appended without clearing list first, so each successful
                        // response adds its members to those already shown.
                        if (obj.getInfo().getFamilyMember().size() != 0) {
                            list.addAll(obj.getInfo().getFamilyMember());
                            adapter.notifyDataSetChanged();
                        }
                    }
                    if (obj.getState() == 0) {

                    }
                    // A login state clears the session and opens the login screen;
                    // onActivityResult closes this screen if that login is cancelled.
                    if (obj.getState() == URLConstant.login) {
                        loginout();
                        startlogin(FamilyRelationsActivity.this);
                    }
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the login screen with RESULT_CANCELED closes this screen instead of
        // leaving an unloaded grid.
        if (requestCode == URLConstant.loginresultcode&&resultCode==RESULT_CANCELED) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops delivery of a pending member fetch to the destroyed activity.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        adapter=null;
        rlv_family=null;
    }
}
