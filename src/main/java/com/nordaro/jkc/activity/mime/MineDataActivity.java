/*
 * Shows and edits the signed-in user's profile: nickname, account, sex and avatar. initData
 * fetches the profile and fills the fields, and it keeps name, account, userUrl and frequency for
 * later use. Tapping the avatar opens the image picker (request 103). The first picked file goes
 * to ClipHeaderActivity for cropping (request 102). The cropped file is then uploaded, and the
 * returned URL replaces userUrl. Saving reads the fields back, checks the nickname and sends
 * everything in one update call. A successful save also updates the cached name and picture in
 * SpfUtils.
 */
package com.nordaro.jkc.activity.mime;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.imnjh.imagepicker.SImagePicker;
import com.nordaro.jkc.API.Api;
import com.nordaro.jkc.BaseActivity;
import com.nordaro.jkc.MyApplication;
import com.nordaro.jkc.R;
import com.nordaro.jkc.bean.Bean;
import com.nordaro.jkc.bean.Ceshi;
import com.nordaro.jkc.config.URLConstant;
import com.nordaro.jkc.dialog.AlbumDialog2;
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

public class MineDataActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_mine_sex;
    private EditText tv_mine_name;
    private CircleImageView civ_mine_head;
    private RelativeLayout rll_sex,rll_name;
    private EditText tv_accont;
    private TextView tv_text;
    private ImageView iv_right,iv2,iv3;
    /**
     * Avatar URL. It starts as the value from initData and is replaced after a successful upload
     * in setPicToView. submit sends it to the server, and on success it is stored with setpic.
     */
    private String userUrl;
    /**
     * Set from the server in initData. When it is 1, the account row's label text is replaced and
     * the account can no longer be edited.
     */
    private int frequency;
    private WheelDialog wheelDialog;
    private AlbumDialog2 dialog2;
    /**
     * Wheel labels, filled in initView. Index 0 is "男" and index 1 is "女"; only the label text is
     * used later, not the index.
     */
    ArrayList<String> sexlist = new ArrayList<>();
    /**
     * Read from the input fields when save is pressed, and passed to submit. name is also set
     * while loading, so the cached user name matches the server.
     */
    private String name,account,sex;
    private boolean isonclick;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mine_data;
    }

    @Override
    protected void initView() {
        inittitlebar();
        tv_title.setText("个人资料");
        tv_mine_sex = findViewById(R.id.tv_mine_sex);
        tv_mine_name = findViewById(R.id.tv_mine_name);
        civ_mine_head = findViewById(R.id.civ_mine_head);
        rll_sex = findViewById(R.id.rll_sex);
        rll_name = findViewById(R.id.rll_name);
        tv_accont= findViewById(R.id.tv_accont);
        tv_text = findViewById(R.id.tv_text);
        rll_right.setVisibility(View.VISIBLE);
        iv_titleRight.setVisibility(View.GONE);
        tv_complete.setText("保存");
        tv_complete.setVisibility(View.VISIBLE);
        tv_complete.setOnClickListener(this);
        sexlist.add("男");
        sexlist.add("女");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        iv_right = findViewById(R.id.iv_right);
        iv2 = findViewById(R.id.iv2);
        iv3 = findViewById(R.id.iv3);
        limitsEditEnter(tv_mine_name);
        limitsEditEnter(tv_accont);
        civ_mine_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 103 is handled in onActivityResult. Several images may be picked,
                // but only the first path is used.
                SImagePicker.from(MineDataActivity.this)
                        .maxCount(99)
                        .rowCount(4)
                        .showCamera(true)//显示拍照
                        .pickMode(1)//图片
                        .forResult(103);
            }
        });
        rll_sex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new dialog is built on every tap. The choice only changes the text of
                // tv_mine_sex; submit later turns that text into a code.
                wheelDialog = new WheelDialog(MineDataActivity.this, 1);
                wheelDialog.setLabels(sexlist);
                wheelDialog.setOnWheelSelectListener(new WheelDialog.OnWheelSelectListener() {
                    @Override
                    public void onClickOk(int index, String selectLabel) {
                        tv_mine_sex.setText(selectLabel);
                        wheelDialog.dismiss();
                    }
                });
                wheelDialog.show();
            }
        });

        tv_mine_name.setFocusable(true);
        tv_accont.setFocusable(true);
        tv_mine_name.requestFocus();
        tv_accont.requestFocus();
        tv_mine_name.setEnabled(true);
        // The server's frequency only arrives in initData's callback. That callback disables the
        // account field itself when the value is 1.
        if(frequency==1){
            tv_accont.setEnabled(false);
        }else{
            tv_accont.setEnabled(true);
        }
        iv_right.setVisibility(View.VISIBLE);
        iv2.setVisibility(View.VISIBLE);
        iv3.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {
        String token = SpfUtils.getSpfUtils(MyApplication.getInstance()).getToken();
        // The request runs on the io scheduler and its callbacks run on the main thread, so views
        // can be updated directly. onError is empty, so a failed load leaves the fields unfilled.
        RetrofitHelper.getSingleRetrofit().create(Api.class).selectMineDta(token).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Bean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Bean obj) {
                        if(obj.getState()==1){
                            // Server code 0 maps to "女" and any other value maps to "男". This
                            // matches submit, which sends 1 only for "男".
                            if(obj.getInfo().getSex()==0){
                                tv_mine_sex.setText("女");
                            }else{
                                tv_mine_sex.setText("男");
                            }
                            // If the URL fails to load, the default head drawable is shown
                            // instead.
                            Glide.with(MineDataActivity.this).load(obj.getInfo().getUserUrl()).error(R.drawable.hean).into(civ_mine_head);
                            userUrl = obj.getInfo().getUserUrl();
                            tv_mine_name.setText(obj.getInfo().getUserName());
                            name = obj.getInfo().userName;
                            SpfUtils.getSpfUtils(MyApplication.getInstance()).setUserName(name);
                            tv_accont.setText(obj.getInfo().getAccount());
                            account = obj.getInfo().getAccount();
                            frequency = obj.getInfo().getFrequency();
                            if(frequency==1){
                                tv_text.setText("甲课虫账号");
                                tv_accont.setEnabled(false);
                            }
                        }
                        // This is checked on its own, not as an else of the state-1 branch. A
                        // response with the login state clears the session and opens the login
                        // screen.
                        if(obj.getState() ==URLConstant.login){
                            loginout();
                            startlogin(MineDataActivity.this);

                        }
                    }
                });
    }

    @Override
    public void onClick(View view) {

            switch (view.getId()) {
               case R.id.tv_complete:
                 name=tv_mine_name.getText().toString();
                   account = tv_accont.getText().toString();
                   sex=tv_mine_sex.getText().toString();
                   // The nickname must be non-empty and contain no space: "Tom Li" is rejected,
                   // "TomLi" is accepted. The account text is sent without any check.
                   if(!TextUtils.isEmpty(name)&&!name.contains(" ")){
                       submit();
                   }else{
                       ToastView.show("请输入正确的昵称");
                   }
                   break;

               default:
                   break;
        }
    }
    private void submit() {
        showProgressDialog("正在加载");
        String token = SpfUtils.getSpfUtils(MyApplication.getInstance()).getToken();
        // Example: the text "女" gives sexCode 0, and "男" gives 1. Any other text also gives 0.
        int sexCode;
        if(sex.equals("男")){
            sexCode = 1;
        }else{
            sexCode= 0;
        }
        // The update sends the token, current avatar URL, name, account and sex code in one call.
        RetrofitHelper.getSingleRetrofit().create(Api.class).updata(token,userUrl,name,account,sexCode).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Bean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // On a network error the progress dialog is closed and a generic toast is
                        // shown; the screen stays open.
                        Log.d("syq",String.valueOf(e.getMessage()));
                        dismissProgressDialog();
                        ToastView.show("网络异常，请稍后重试");
                    }

                    @Override
                    public void onNext(Bean obj) {
                        if(obj.getState()==1){
                            dismissProgressDialog();
                            ToastView.show(obj.getInfo().getMessage());
                            try {
                                // The callback runs on the main thread, so this pauses the UI for
                                // one second before the caches are updated and the screen closes.
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            // The cached name and picture change only when the server accepts the
                            // update (state 1).
                            SpfUtils.getSpfUtils(MyApplication.getInstance()).setUserName(name);
                            SpfUtils.getSpfUtils(MyApplication.getInstance()).setpic(userUrl);
                            finish();

                        }
                        // State 0 means the update was rejected. The server's message is shown and
                        // the user can edit and try again.
                        if(obj.getState()==0){
                            dismissProgressDialog();
                            ToastView.show(obj.getInfo().getMessage());
                        }
                        // Unlike initData, this branch opens login without calling loginout first.
                        if(obj.getState() ==URLConstant.login){
                            dismissProgressDialog();
                            startlogin(MineDataActivity.this);

                        }
                    }
                });

    }

    /**
     * A null URI is ignored. The crop screen gets the image as its data, with side_length 200, and
     * returns under request code 102.
     */
    public void starCropPhoto(Uri uri) {
        if (uri != null) {
            Intent intent = new Intent();
            intent.setClass(this, ClipHeaderActivity.class);
            intent.setData(uri);
            intent.putExtra("side_length", 200);
            startActivityForResult(intent, 102);
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("syq",resultCode+"****");
        if (resultCode == RESULT_OK) {
            if (requestCode == 103) {
                ArrayList<String> pathList = data.getStringArrayListExtra("EXTRA_RESULT_SELECTION");
                // Only the first selected path is used. It is wrapped as a file URI for the crop
                // screen.
                String filePath = pathList.get(0);
                Log.e("syq",""+filePath);
                Uri uri = Uri.fromFile(new File(filePath));
                starCropPhoto(uri);
            }
        }
        if (requestCode == 102 && data != null) {
            setPicToView(data);
        }
        if (resultCode == 88) {
            submit();
        }
        if(requestCode==URLConstant.loginresultcode&&resultCode==RESULT_CANCELED){
            finish();
        }
    }
    private void setPicToView(Intent picdata) {
        Uri uri = picdata.getData();
        showProgressDialog("正在上传头像");
        if (uri != null) {
            // The URI's path is read directly as a local file path, so a file-scheme URI from the
            // crop screen is expected.
            File file = new File(uri.getPath());
            // The file is sent with the image/png media type.
            RequestBody requestBody = RequestBody.create(MediaType.parse("image/png"), file);
            RetrofitHelper.getSingleRetrofit().create(Api.class).uploadImage(requestBody).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Ceshi>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.e("syq",String.valueOf(e.getMessage()));
                            ToastView.show("网络异常，请稍后重试");
                        }

                        @Override
                        public void onNext(Ceshi obj) {
                            if(obj.getState()==1){
                                Log.e("syq",""+obj.getInfo().getImg());
                                // The new URL is only kept locally here and shown in the avatar.
                                // The profile itself changes only when submit later sends userUrl.
                                userUrl =obj.getInfo().getImg();
                                Glide.with(MineDataActivity.this).load(obj.getInfo().getImg()).error(R.drawable.hean).into(civ_mine_head);
                                dismissProgressDialog();

                            }
                        }
                    });

            // The upload is asynchronous, so this runs right after the request starts and the
            // dialog closes before the upload finishes.
            dismissProgressDialog();
        }
    }

}
