/*
 * Shows the user's two-level share list. initView builds levelOneAdapter over listleaveone, which
 * starts empty and feeds the outer ListView. Each time a first-level row is bound, bindView builds
 * a fresh adapter over a copy of that entry's second-level entries and attaches it to the row's
 * nested MyListView. initData fetches a ShareBean with the stored token. On state 1 with a
 * non-empty first level it appends the entries and notifies the adapter; on state 0 it shows the
 * no-data image; on URLConstant.login it logs out and starts login.
 */
package com.nordaro.jkc.activity.mime;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.umeng.socialize.UMShareListener;
import com.nordaro.jkc.API.Api;
import com.nordaro.jkc.BaseActivity;
import com.nordaro.jkc.MyApplication;
import com.nordaro.jkc.R;
import com.nordaro.jkc.adapter.CustomBaseAdapter2;
import com.nordaro.jkc.bean.ShareBean;
import com.nordaro.jkc.config.URLConstant;
import com.nordaro.jkc.utils.RetrofitHelper;
import com.nordaro.jkc.utils.SpfUtils;
import com.nordaro.jkc.view.CircleImageView;
import com.nordaro.jkc.view.MyListView;

import java.util.ArrayList;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ShareActivity extends BaseActivity {
    private ListView list_share;
    private UMShareListener shareListener;
    /**
     * initData appends to this list and levelOneAdapter reads it. It must stay the same instance
     * given to the adapter, because assigning a new list would leave the adapter showing the old
     * one.
     */
    private ArrayList<ShareBean.InfoBean.LevelOneBean> listleaveone;
    private CustomBaseAdapter2<ShareBean.InfoBean.LevelOneBean> levelOneAdapter;
    private CustomBaseAdapter2<ShareBean.InfoBean.LevelOneBean.LevelTwoBean> adapter;
    private ImageView iv_share;

    /**
     * Shown with the list hidden on state 0, and hidden with the list shown when first-level
     * entries arrive.
     */
    private ImageView iv_nodata;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_share;
    }

    @Override
    protected void initView() {
        inittitlebar();
        tv_title.setText("我的分享");

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rll_right.setVisibility(View.GONE);
        iv_share = findViewById(R.id.iv_share);
        iv_nodata = findViewById(R.id.iv_nodata);
        list_share = findViewById(R.id.list_share);
        listleaveone = new ArrayList<>();
        iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ShareActivity.this, ShareShowActivity.class);
                startActivity(intent);
            }
        });
        levelOneAdapter = new CustomBaseAdapter2<ShareBean.InfoBean.LevelOneBean>(listleaveone, R.layout.share_item) {

            private ArrayList<ShareBean.InfoBean.LevelOneBean.LevelTwoBean> listleavetwo;

            @Override
            public void bindView(ViewHolder holder, ShareBean.InfoBean.LevelOneBean obj, int position) {
                CircleImageView civ_head = holder.getView(R.id.civ_head);
                TextView tv_name = holder.getView(R.id.tv_name);
                TextView tv_phone = holder.getView(R.id.tv_phone);
                TextView tv_date = holder.getView(R.id.tv_date);
                ImageView iv_invalid = holder.getView(R.id.iv_invalid);
                ImageView iv_dengji = holder.getView(R.id.iv_dengji);
                MyListView mylist = holder.getView(R.id.mylist);
                Glide.with(ShareActivity.this).load(obj.getPicture()).error(R.drawable.hean).into(civ_head);
                // substring(0, 10) keeps the first ten characters, so "yyyy-MM-dd HH:mm:ss"
                // becomes "yyyy-MM-dd". A shorter string throws StringIndexOutOfBoundsException.
                tv_date.setText(obj.getLevelOneTime().substring(0, 10));
                tv_phone.setText(obj.getPhone());
                tv_name.setText(obj.getUsername());
                // First-level rows get the oneji badge here; nested rows set twoji on the same
                // view id.
                iv_dengji.setImageResource(R.mipmap.oneji);
                // Only ifFull exactly 1 shows the invalid marker. Both branches set visibility, so
                // a row's marker never depends on what was bound to that view before.
                if (obj.getIfFull() == 1) {
                    iv_invalid.setVisibility(View.VISIBLE);
                } else {
                    iv_invalid.setVisibility(View.GONE);
                }
                // A new list and adapter are made on every bind of the row. The nested list gets
                // the entries of the current obj, copied rather than shared.
                ArrayList<ShareBean.InfoBean.LevelOneBean.LevelTwoBean> listleavetwo = new ArrayList<ShareBean.InfoBean.LevelOneBean.LevelTwoBean>();
                // addAll throws NullPointerException if getLevelTwo returns null.
                listleavetwo.addAll(obj.getLevelTwo());
                // second-level entries reuse the same item layout without a nested list
                CustomBaseAdapter2<ShareBean.InfoBean.LevelOneBean.LevelTwoBean> adapter = new CustomBaseAdapter2<ShareBean.InfoBean.LevelOneBean.LevelTwoBean>(listleavetwo, R.layout.share_item) {
                    @Override
                    public void bindView(ViewHolder holder, ShareBean.InfoBean.LevelOneBean.LevelTwoBean obj, int pos) {
                        CircleImageView civ_head = holder.getView(R.id.civ_head);
                        TextView tv_name = holder.getView(R.id.tv_name);
                        TextView tv_phone = holder.getView(R.id.tv_phone);
                        TextView tv_date = holder.getView(R.id.tv_date);
                        ImageView iv_invalid = holder.getView(R.id.iv_invalid);
                        ImageView iv_dengji = holder.getView(R.id.iv_dengji);
                        // iv_level and iv_dengji look up the same id, so twoji is set on the same
                        // badge view.
                        ImageView iv_level = holder.getView(R.id.iv_dengji);
                        iv_level.setImageResource(R.mipmap.twoji);
                        MyListView mylist = holder.getView(R.id.mylist);
                        mylist.setVisibility(View.GONE);
                        // Second-level entries carry their own picture, time, phone and name
                        // getters, with the suffix 2.
                        Glide.with(ShareActivity.this).load(obj.getPicture2()).error(R.drawable.hean).into(civ_head);
                        tv_date.setText(obj.getLevelTwoTime().substring(0, 10));
                        tv_phone.setText(obj.getPhone2());
                        tv_name.setText(obj.getUsername2());
                        // Same rule as the first level: only ifFull equal to 1 shows the marker.
                        if (obj.getIfFull() == 1) {
                            iv_invalid.setVisibility(View.VISIBLE);
                        } else {
                            iv_invalid.setVisibility(View.GONE);
                        }
                    }
                };
                // The adapter is set, then notified right away on the freshly built list.
                mylist.setAdapter(adapter);
                adapter.notifyDataSetChanged();

            }

        };
        list_share.setAdapter(levelOneAdapter);
    }

    @Override
    protected void initData() {
        String token = SpfUtils.getSpfUtils(MyApplication.getInstance()).getToken();
        Api api = RetrofitHelper.getSingleRetrofit().create(Api.class);
        api.getshare(token).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ShareBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Network errors are only logged; both views keep their current visibility.
                Log.e("syq",String.valueOf(e.getMessage()));
            }

            @Override
            public void onNext(ShareBean obj) {
                if (obj.getState() == 1) {
                    // When state is 1 but the first level is empty, neither view changes
                    // visibility, so both keep what the layout set.
                    if (obj.getInfo().getLevelOne().size() != 0) {
                        iv_nodata.setVisibility(View.GONE);
                        list_share.setVisibility(View.VISIBLE);
                        // Entries are appended, not replaced, so they would accumulate if this
                        // response were handled again.
                        listleaveone.addAll(obj.getInfo().getLevelOne());
                        levelOneAdapter.notifyDataSetChanged();
                    }
                }
                if (obj.getState() == 0) {
                    iv_nodata.setVisibility(View.VISIBLE);
                    list_share.setVisibility(View.GONE);
                }
                if (obj.getState() == URLConstant.login) {
                    loginout();
                    startlogin(ShareActivity.this);
                }

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Closes this screen only when the login started for it returns cancelled with
        // URLConstant.loginresultcode.
        if (resultCode == RESULT_CANCELED && requestCode == URLConstant.loginresultcode) {
            finish();
        }
    }
}
