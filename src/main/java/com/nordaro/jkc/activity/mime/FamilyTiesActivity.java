/*
 * Lists the current user's family circles in a ListView and reloads them from the server on every
 * onResume and onRestart. Tapping a row opens FamilyRelationsActivity for that circle with dosome
 * 1, so that screen fetches its members. The footer row opens CreateFamilyTiesActivity. The
 * title-bar button sets the delete flag on every row. A row's delete icon asks for confirmation
 * and then requests removal; success reloads the list, and state 0 clears all delete flags. All
 * rows come from arrayList, which the adapter reads directly.
 */
package com.nordaro.jkc.activity.mime;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jake.share.frdialog.dialog.FRDialog;
import cn.jake.share.frdialog.interfaces.FRDialogClickListener;

import com.bumptech.glide.Glide;
import com.nordaro.jkc.API.Api;
import com.nordaro.jkc.BaseActivity;
import com.nordaro.jkc.MyApplication;
import com.nordaro.jkc.R;
import com.nordaro.jkc.adapter.CustomBaseAdapter2;
import com.nordaro.jkc.bean.Bean;
import com.nordaro.jkc.bean.FamilyListBean;
import com.nordaro.jkc.config.URLConstant;
import com.nordaro.jkc.utils.RetrofitHelper;
import com.nordaro.jkc.utils.SpfUtils;
import com.nordaro.jkc.view.CircleImageView;
import com.nordaro.jkc.view.ToastView;

import java.util.ArrayList;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 描述：家庭关系圈
 */

public class FamilyTiesActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Binds each FamilyBean from arrayList to a familes_ties_item row.
     */
    private CustomBaseAdapter2<FamilyListBean.InfoBean.FamilyBean> adapter;
    private ArrayList<FamilyListBean.InfoBean.FamilyBean> arrayList;
    /**
     * Reassigned on every bindView call, so it refers to whichever row was bound last; each row's
     * click listener is set through it right away and captures that row's own obj.
     */
    private ImageView iv_delete;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_family_ties;
    }

    @Override
    protected void initView() {
        inittitlebar();
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FamilyTiesActivity.this.finish();
            }
        });
        tv_title.setText("家庭关系圈");
        iv_titleRight.setVisibility(View.GONE);
        tv_complete.setText("编辑");
        rll_right.setVisibility(View.VISIBLE);
        tv_complete.setVisibility(View.GONE);
        tv_complete.setOnClickListener(this);
        ListView listView = findViewById(R.id.family_ties_list);

        arrayList = new ArrayList<FamilyListBean.InfoBean.FamilyBean>();
        adapter = new CustomBaseAdapter2<FamilyListBean.InfoBean.FamilyBean>(arrayList, R.layout.familes_ties_item) {

            @Override
            public void bindView(CustomBaseAdapter2.ViewHolder holder, final FamilyListBean.InfoBean.FamilyBean obj, int position) {
                CircleImageView civ_add = holder.getView(R.id.civ_add);
                TextView tv_name = holder.getView(R.id.tv_name);
                TextView tv_familes_num = holder.getView(R.id.tv_familes_num);
                iv_delete = holder.getView(R.id.iv_delete);
                Glide.with(FamilyTiesActivity.this).load(obj.getPicture()).into(civ_add);
                // The isdelete flag, set by onClick or cleared by delete, decides whether the row
                // shows its delete icon.
                if (obj.isdelete()) {
                    iv_delete.setVisibility(View.VISIBLE);
                } else {
                    iv_delete.setVisibility(View.GONE);
                }
                iv_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The positive button removes the circle whose id was captured with this
                        // row; the negative button only closes the dialog.
                        new FRDialog.MDBuilder(FamilyTiesActivity.this)
                                .setTitle("是否删除关系圈")
                                .setMessage("...")
                                .setPositiveContentAndListener("是", new FRDialogClickListener() {
                                    @Override
                                    public boolean onDialogClick(View view) {
                                        delete(obj.getFamilyId());
                                        return true;
                                    }
                                })
                                .setNegativeContentAndListener("否", null)
                                .show();
                    }
                });
                tv_name.setText(obj.getUsername());
                // Shows the member count followed by "人".
                tv_familes_num.setText(obj.getNumber() + "人");
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The row position indexes arrayList directly; the footer comes after all rows, so
                // row positions match list indexes.
                Intent intent = new Intent(FamilyTiesActivity.this, FamilyRelationsActivity.class);
                intent.putExtra("familyid", arrayList.get(i).getFamilyId());
                // dosome 1 is the value FamilyRelationsActivity needs before it loads the circle's
                // members.
                intent.putExtra("dosome", 1);
                startActivity(intent);
            }
        });
        listView.addFooterView(addFootView());
    }

    private void delete(int familyId) {
        String token = SpfUtils.getSpfUtils(MyApplication.getInstance()).getToken();
        SpfUtils.getSpfUtils(MyApplication.getInstance()).getUserId();

        RetrofitHelper.getSingleRetrofit().create(Api.class).removeRelation(token, familyId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Bean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Log.e("syq", String.valueOf(e.getMessage()));
            }

            @Override
            public void onNext(Bean obj) {
                // On success the server message is shown and the list is reloaded; the reload
                // replaces the rows with fresh beans, so no delete icons remain.
                if (obj.getState() == 1) {

                    ToastView.show(obj.getInfo().getMessage());
                    initData();
                }
                // On state 0 the server message is shown and every delete flag is cleared, so the
                // icons disappear.
                if (obj.getState() == 0) {
                    ToastView.show(obj.getInfo().getMessage());
                    for (int i = 0; i < arrayList.size(); i++) {

                        arrayList.get(i).setIsdelete(false);
                    }
                    adapter.notifyDataSetChanged();
                }
                // A login state clears the session and opens the login screen.
                if (obj.getState() == URLConstant.login) {
                    loginout();
                    startlogin(FamilyTiesActivity.this);
                }

            }
        });
    }


    /**
     * Builds the footer whose add area opens the screen for creating a new circle.
     */
    private View addFootView() {
        View view = View.inflate(this, R.layout.familes_ties_footview, null);
        RelativeLayout rll_add_famils = view.findViewById(R.id.rll_add_famils);
        rll_add_famils.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(FamilyTiesActivity.this, CreateFamilyTiesActivity.class));
            }
        });
        return view;
    }

    @Override
    protected void initData() {
        String token = SpfUtils.getSpfUtils(MyApplication.getInstance()).getToken();
        // Fetches all circles for the stored token, with the network call on io and the results on
        // the main thread.
        RetrofitHelper.getSingleRetrofit().create(Api.class).getfamilylist(token).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<FamilyListBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(FamilyListBean obj) {
                Log.e("syq", obj.getState() + "*****");
                if (obj.getState() == 1) {
                    // A successful response with no circles empties the rows, as state 0 does.
                    if (obj.getInfo().getFamily().size() != 0) {
                        // The rows are replaced rather than appended, so repeated reloads from
                        // onResume and onRestart never duplicate circles.
                        if (arrayList.size() != 0) {
                            arrayList.clear();
                        }
                        arrayList.addAll(obj.getInfo().getFamily());
                        adapter.notifyDataSetChanged();
                    } else {
                        arrayList.clear();
                        adapter.notifyDataSetChanged();
                    }
                }

                if (obj.getState() == URLConstant.login) {
                    loginout();
                    startlogin(FamilyTiesActivity.this);
                }
                // State 0 also empties the list and shows the server message.
                if (obj.getState() == 0) {
                    arrayList.clear();
                    adapter.notifyDataSetChanged();
                    ToastView.show(obj.getInfo().getMessage());
                }
            }
        });
    }


    @Override
    public void onClick(View view) {
        // Only the title-bar button is registered with this listener; it marks every row for
        // deletion.
        switch (view.getId()) {
            case R.id.tv_complete:
                for (int i = 0; i < arrayList.size(); i++) {
                    arrayList.get(i).setIsdelete(true);
                }
                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }

    @Override
    protected void onRestart() {
        // Returning to a stopped activity runs onRestart and then onResume, so initData runs
        // twice; each response replaces the rows, so the list ends with one copy.
        super.onRestart();
        initData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the login screen with RESULT_CANCELED closes this screen.
        if (requestCode == URLConstant.loginresultcode&&resultCode==RESULT_CANCELED) {
            finish();
        }
    }
}
