/*
 * Shows the people the current user can sign in for and returns the one tapped to the launching
 * screen. initView reads the "for" and "apply" extras, creates the shared arrayList and the
 * adapter over it, and wires row clicks. initData requests the list over Retrofit on an IO thread
 * and fills arrayList on the main thread, so its onNext relies on initView having created
 * arrayList and adapter. A tap puts the chosen person's fields on the launching intent, sets
 * result code 99 and closes the screen.
 */
package com.nordaro.jkc.activity.qianadao;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.nordaro.jkc.API.Api;
import com.nordaro.jkc.BaseActivity;
import com.nordaro.jkc.MyApplication;
import com.nordaro.jkc.R;
import com.nordaro.jkc.adapter.CustomBaseAdapter2;
import com.nordaro.jkc.bean.SiginObjectBean;
import com.nordaro.jkc.config.URLConstant;
import com.nordaro.jkc.utils.RetrofitHelper;
import com.nordaro.jkc.utils.SpfUtils;
import com.nordaro.jkc.view.ToastView;

import java.util.ArrayList;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 签到对象选择
 */
public class SignInObjectActivity extends BaseActivity {

    /**
     * Taken from the "for" extra; 0 hides the name and school of persons whose type is not 0.
     */
    private int index;
    /**
     * Taken from the "apply" extra; 2 makes the result also carry the person type and school id.
     */
    private int apply;

    private ArrayList<SiginObjectBean.InfoBean.DataBean.PersonsBean> arrayList;
    private CustomBaseAdapter2<SiginObjectBean.InfoBean.DataBean.PersonsBean> adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sign_in_object;
    }

    @Override
    protected void initView() {
        inittitlebar();
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_title.setText("签到对象");
        iv_titleRight.setVisibility(View.GONE);
        rll_right.setVisibility(View.GONE);

        Intent intent = getIntent();
        // A missing extra gives -9, which takes the else branches below: every row shows its text
        // and only id and name are returned.
        index = intent.getIntExtra("for", -9);
        apply = intent.getIntExtra("apply", -9);
        ListView signObject_list = findViewById(R.id.sign_list);
        arrayList = new ArrayList<>();
        adapter = new CustomBaseAdapter2<SiginObjectBean.InfoBean.DataBean.PersonsBean>(arrayList,R.layout.item_list_item) {
            @Override
            public void bindView(ViewHolder holder, SiginObjectBean.InfoBean.DataBean.PersonsBean obj, int position) {
                TextView tv_child_name = holder.getView(R.id.tv_child_name);
                TextView tv_school_name = holder.getView(R.id.tv_school_name);
              // Hidden rows stay in the list and keep their positions; only their two text views
              // are set to GONE.
              if (index==0){
                  if (obj.getPersonType()==0){
                      tv_child_name.setText(obj.getName());
                      tv_school_name.setText(obj.getSchoolName());
                      tv_child_name.setVisibility(View.VISIBLE);
                      tv_school_name.setVisibility(View.VISIBLE);
                  }else {
                      tv_child_name.setVisibility(View.GONE);
                      tv_school_name.setVisibility(View.GONE);
                  }
              }else {
                  tv_child_name.setText(obj.getName());
                  tv_school_name.setText(obj.getSchoolName());
              }
            }
        };
        signObject_list.setAdapter(adapter);
        signObject_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (apply==2){
                    // The launching intent is reused as the result, so the caller gets its own
                    // extras back alongside the added ones.
                    Intent intent=getIntent();
                    intent.putExtra("babyid",arrayList.get(position).getPersonId());
                    intent.putExtra("name",arrayList.get(position).getName());
                    intent.putExtra("type",arrayList.get(position).getPersonType());
                    intent.putExtra("schoolid",arrayList.get(position).getSchoolId());
                    // The result code is 99, not RESULT_OK, so the caller has to match 99.
                    setResult(99,intent);
                    finish();
                }else {
                    Intent intent=getIntent();
                    intent.putExtra("babyid",arrayList.get(position).getPersonId());
                    intent.putExtra("name",arrayList.get(position).getName());
                    setResult(99,intent);
                    finish();
                }
            }
        });
    }

    @Override
    protected void initData() {
        String token = SpfUtils.getSpfUtils(MyApplication.getInstance()).getToken();
        int userid = SpfUtils.getSpfUtils(MyApplication.getInstance()).getUserId();
        showProgressDialog("正在加载");
        Log.e("syq", userid + "");
        // The user id is sent as a string with the stored token; the request runs on
        // Schedulers.io() and the callbacks run on the main thread, so they can touch the adapter.
        RetrofitHelper.getSingleRetrofit().create(Api.class).getindefy(userid+"", token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<SiginObjectBean>() {
                    @Override
                    public void onCompleted() {
                    }
                    @Override
                    public void onError(Throwable e) {
                        // On failure only the dialog is closed and the message logged; the list
                        // stays empty.
                        dismissProgressDialog();
                        Log.e("syq", String.valueOf(e.getMessage()));
                    }
                    @Override
                    public void onNext(SiginObjectBean obj) {
                        dismissProgressDialog();
          // State 1 is success; an empty persons list leaves the list and adapter untouched.
          if (obj.getState()==1){
              if (obj.getInfo().getData().getPersons().size() != 0) {
                  arrayList.addAll(obj.getInfo().getData().getPersons());
                  adapter.notifyDataSetChanged();
              }
          }
                        // State 0 carries a server message, which is shown as a toast.
                        if (obj.getState()==0){
                            ToastView.show(obj.getInfo().getMessage());
                        }
                        // A state equal to URLConstant.login logs the user out and opens the login
                        // screen.
                        if (obj.getState()==URLConstant.login){
                            loginout();
                            startlogin(SignInObjectActivity.this);
                        }
                    }
                });
    }

    //页面回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If the login screen opened under loginresultcode comes back cancelled, this screen
        // closes too.
        if (requestCode==URLConstant.loginresultcode&&resultCode==RESULT_CANCELED){
            finish();
        }
    }
}
