/*
 * Creates a family relation circle. The stored user name and picture are shown, a wheel dialog
 * lets the user pick a relation from a fixed list, and the create button sends that relation with
 * the stored token. On server state 1 the screen opens FamilyRelationsActivity for the returned
 * family id and closes itself; state 0 shows the server's message; the login state code starts a
 * login. uploadImage posts an image file and, on success, keeps the returned URL in urlimg and
 * shows it in the head image.
 */
package com.nordaro.jkc.activity.mime;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nordaro.jkc.API.Api;
import com.nordaro.jkc.BaseActivity;
import com.nordaro.jkc.MyApplication;
import com.nordaro.jkc.R;
import com.nordaro.jkc.bean.Bean;
import com.nordaro.jkc.bean.Ceshi;
import com.nordaro.jkc.config.URLConstant;
import com.nordaro.jkc.utils.RetrofitHelper;
import com.nordaro.jkc.utils.SpfUtils;
import com.nordaro.jkc.view.CircleImageView;
import com.nordaro.jkc.view.ToastView;
import com.nordaro.jkc.view.WheelDialog;

import java.io.File;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 新建家庭关系圈
 */

public class CreateFamilyTiesActivity extends BaseActivity {
    /**
     * et_name is filled with the stored user name; tv_guanxi holds the picked relation, which is
     * the only user input the create request sends.
     */
    private TextView et_name,tv_guanxi;
    private Button btn_create_family;
    /**
     * Fixed choices offered by the wheel dialog, in display order.
     */
    private ArrayList<String> relationlist;
    /**
     * Image URL returned by a successful uploadImage call.
     */
    private String urlimg;
    private CircleImageView civ_head;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_create_family_ties;
    }

    @Override
    protected void initView() {
        inittitlebar();
        tv_title.setText("新建家庭关系圈");
        relationlist = new ArrayList<>();
        relationlist.add("爸爸");
        relationlist.add("妈妈");
        relationlist.add("爷爷");
        relationlist.add("奶奶");
        relationlist.add("哥哥");
        relationlist.add("姐姐");
        relationlist.add("其它");
        tv_guanxi = findViewById(R.id.tv_guanxi);
        et_name = findViewById(R.id.et_name);
        et_name.setText(SpfUtils.getSpfUtils(MyApplication.getInstance()).getUserName());
        Log.e("syq",et_name.getText().toString());
        btn_create_family = findViewById(R.id.btn_create_family);
        RelativeLayout rll_guanxi = findViewById(R.id.rll_guanxi);
        civ_head = findViewById(R.id.civ_head);
        Glide.with(this).load(SpfUtils.getSpfUtils(MyApplication.getInstance()).getPic()).error(R.drawable.hean).into(civ_head);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        btn_create_family.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String relation = tv_guanxi.getText().toString();
                // An empty relation blocks the request with a toast, so createFamilyRelation only
                // runs once a label has been picked.
                if (TextUtils.isEmpty(relation)) {
                    ToastView.show("请选择关系");
                } else {
                    createFamilyRelation();
                }
            }
        });

        rll_guanxi.setOnClickListener(new View.OnClickListener() {
            // A new dialog is built on every click; keeping it in this field lets the OK callback
            // dismiss the dialog it belongs to.
            private WheelDialog dialog;

            @Override
            public void onClick(View view) {
                dialog = new WheelDialog(CreateFamilyTiesActivity.this, 1);
                dialog.settitle("关系");
                dialog.setLabels(relationlist);
                dialog.setOnWheelSelectListener(new WheelDialog.OnWheelSelectListener() {
                    @Override
                    public void onClickOk(int index, String selectLabel) {
                        // The picked label goes straight into tv_guanxi, where the create button
                        // and createFamilyRelation read it back.
                        tv_guanxi.setText(selectLabel);
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });

    }

    private void createFamilyRelation() {
        String token = SpfUtils.getSpfUtils(MyApplication.getInstance()).getToken();
        String relation = tv_guanxi.getText().toString();
        // The dialog is dismissed in onNext or onError, since onCompleted does nothing here.
        showProgressDialog("正在创建");
        RetrofitHelper.getSingleRetrofit().create(Api.class).createFamily(token, relation).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Bean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("syq", String.valueOf(e.getMessage()));
                        dismissProgressDialog();
                        ToastView.show("网络异常，请稍后重试");
                    }

                    @Override
                    public void onNext(Bean obj) {
                        dismissProgressDialog();
                        if (obj.getState() == 1) {
                            // The new family id and a dosome value of 1 are passed to
                            // FamilyRelationsActivity; this screen then finishes so back does not
                            // return to the form.
                            Intent intent = new Intent(CreateFamilyTiesActivity.this, FamilyRelationsActivity.class);
                            intent.putExtra("familyid", obj.getInfo().getFamilyId());
                            intent.putExtra("dosome", 1);
                            startActivity(intent);
                            finish();
                        }
                        if (obj.getState() == 0) {
                            ToastView.show(obj.getInfo().getMessage());
                        }
                        // The login state code runs loginout before startlogin opens the login
                        // screen for this activity.
                        if (obj.getState() == URLConstant.login) {
                            loginout();
                            startlogin(CreateFamilyTiesActivity.this);
                        }

                    }
                });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request 103 with RESULT_OK, the first entry of the EXTRA_RESULT_SELECTION list is
        // taken as the image path, so that list must be present and non-empty or get(0) throws.
        if (resultCode == RESULT_OK && requestCode == 103) {
            ArrayList<String> list = data.getStringArrayListExtra("EXTRA_RESULT_SELECTION");
            String imagePath = list.get(0);
            File file = new File(imagePath);
            if (file == null) {
                ToastView.show("file wei null");
            }
        }
        //结束当前页面
        if (requestCode == URLConstant.loginresultcode && resultCode == RESULT_CANCELED) {
            finish();
        }
    }

    private void uploadImage(File file) {
        // The file is sent as the whole request body with media type image/png.
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/png"), file);
        RetrofitHelper.getSingleRetrofit().create(Api.class).uploadImage(requestBody).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Ceshi>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("syq", String.valueOf(e.getMessage()));
                    }

                    @Override
                    public void onNext(Ceshi obj) {
                        // Only state 1 updates urlimg, the head image and the progress dialog;
                        // other states and errors leave them as they were.
                        if (obj.getState() == 1) {
                            ToastView.show(obj.getInfo().getImg());
                            Log.e("syq", "" + obj.getInfo().getImg());
                            urlimg = obj.getInfo().getImg();
                            Glide.with(CreateFamilyTiesActivity.this).load(obj.getInfo().getImg()).error(R.drawable.hean).into(civ_head);
                            dismissProgressDialog();
                        }
                    }
                });
    }
}
