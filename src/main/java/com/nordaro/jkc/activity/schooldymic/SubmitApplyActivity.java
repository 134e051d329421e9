/*
 * Collects a parent's enrollment request for one school and sends it to the server. The school id
 * and phone come from the launching intent. initData loads the class types into list and
 * classTypeNames. Picking a type runs getclsslist, which fills classtypelist and classNames, and
 * picking a class runs getremain, which shows places, fee and deadline and confirms corseid. The
 * child is picked in RelevanceChildrenActivity and returned through onActivityResult. submit()
 * only sends once a child and a confirmed class are set, because each later step reads ids left by
 * the earlier ones through shared fields.
 */
package com.nordaro.jkc.activity.schooldymic;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordaro.jkc.API.Api;
import com.nordaro.jkc.BaseActivity;
import com.nordaro.jkc.MyApplication;
import com.nordaro.jkc.R;
import com.nordaro.jkc.activity.mime.RelevanceChildrenActivity;
import com.nordaro.jkc.bean.Bean;
import com.nordaro.jkc.bean.SchoolClassBean;
import com.nordaro.jkc.bean.SchoolClassListBean;
import com.nordaro.jkc.config.URLConstant;
import com.nordaro.jkc.utils.RetrofitHelper;
import com.nordaro.jkc.utils.SpfUtils;
import com.nordaro.jkc.view.ToastView;
import com.nordaro.jkc.view.WheelDialog;

import java.util.ArrayList;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/*
* 提交报名资料
* */
public class SubmitApplyActivity extends BaseActivity {
    private TextView tv_residue;//剩余名额
    private TextView tv_tuition;//学费
    private TextView tv_endtime;//截至时间
    private RelativeLayout rll_choose_child;//选择孩子
    private TextView tv_child_name;//孩子姓名
    private TextView tv_class_type;//班级类型
    private TextView tv_class_select;//班级选择
    private EditText tv_parent_name;//联系人姓名
    private EditText tv_parent_conact;//联系人电话
    private EditText tv_address;//联系地址
    private WheelDialog dialog;//轮滚选择器
    private int id;
    /**
     * Phone number passed in under the "phone" extra; it is sent with the application separately
     * from the contact phone typed on this screen.
     */
    private String childphone;
    /**
     * Course releases for the school, in server order; entry i matches label i in classTypeNames.
     */
    private ArrayList<SchoolClassBean.InfoBean.CourseReleaseBean> list;
    private LinearLayout ll_main;
    private ArrayList<String> classTypeNames;//班级类型列表
    /**
     * Classes of the currently chosen type; entry i matches label i in classNames, so a wheel
     * index picks the class directly.
     */
    ArrayList<SchoolClassListBean.InfoBean.ClassListBean> classtypelist=new ArrayList<>();
    /**
     * Labels for the class wheel; replaced with a new empty list each time a class type is chosen,
     * and stays empty if the server returns no classes.
     */
    private ArrayList<String> classNames;
    /**
     * Stays 0 until a child comes back from RelevanceChildrenActivity, and submit() treats 0 as
     * "no child chosen".
     */
    private int childrenId;
    /**
     * Read from the "schoolid" extra, and is -9 if the extra is absent; initData and getclsslist
     * both send it.
     */
    private int schoolid;
    /**
     * Non-zero only after getremain succeeds for the class on screen; getremain and getclsslist
     * reset it to 0, so submit() refuses a class whose details have not loaded.
     */
    private int corseid;
    private LinearLayout ll_class_select;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_submit_apply;
    }

    @Override
    protected void initView() {
        inittitlebar();
        tv_title.setText("提交报名资料");
        rll_right.setVisibility(View.VISIBLE);
        tv_complete.setText("提交");
        iv_titleRight.setVisibility(View.GONE);
        tv_complete.setVisibility(View.VISIBLE);

        RelativeLayout rll_class= findViewById(R.id.rll_class);
        ll_class_select = findViewById(R.id.ll_class_select);
        rll_class.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new dialog is built on each tap, so it always shows the current
                // classTypeNames.
                dialog=new WheelDialog(SubmitApplyActivity.this,1);
                dialog.settitle("选择班级类型");
                dialog.setLabels(classTypeNames);
                dialog.show();
                dialog.setOnWheelSelectListener(new WheelDialog.OnWheelSelectListener() {
                    @Override
                    public void onClickOk(int index, String selectLabel) {
                        tv_class_type.setText(selectLabel);
                        Log.e("syq","index="+index);
                        // classTypeNames was filled from list in the same order, so the index picked in
                        // the wheel also selects the matching entry in list.
                        Log.e("syq","corseid"+list.get(index).getClassTypeId());
                        // Although the parameter is called courseReleaseId, the value passed is
                        // the class type id of the chosen entry.
                        getclsslist(list.get(index).getClassTypeId());
                        ll_class_select.setVisibility(View.VISIBLE);

                        dialog.dismiss();
                    }
                });
            }
        });


        Intent intent = getIntent();
        // The -9 default is what initData sends if the caller gave no school id.
        schoolid = intent.getIntExtra("schoolid", -9);
        childphone=intent.getStringExtra("phone");
        tv_residue = findViewById(R.id.tv_residue);
        tv_tuition = findViewById(R.id.tv_tuition);
        tv_endtime = findViewById(R.id.tv_endtime);
        rll_choose_child = findViewById(R.id.rll_choose_child);
        tv_child_name = findViewById(R.id.tv_child_name);
        tv_class_type = findViewById(R.id.tv_class_type);
        tv_class_select = findViewById(R.id.tv_class_select);
        tv_parent_name = findViewById(R.id.tv_parent_name);
        tv_parent_conact = findViewById(R.id.tv_parent_conact);
        tv_address = findViewById(R.id.tv_address);
        limitsEditEnter(tv_parent_name);
        limitsEditEnter(tv_address);


        ll_main = findViewById(R.id.ll_main);
        RelativeLayout rll_typeclass= findViewById(R.id.rll55);
        rll_typeclass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog=new WheelDialog(SubmitApplyActivity.this,1);
                dialog.settitle("选择班级");
                // classNames is the list most recently built by getclsslist.
                dialog.setLabels(classNames);
                dialog.setOnWheelSelectListener(new WheelDialog.OnWheelSelectListener() {
                    @Override
                    public void onClickOk(int index, String selectLabel) {
                        tv_class_select.setText(selectLabel);
                        dialog.dismiss();
                        // The picked index is used directly in classtypelist because classNames was
                        // built from it in the same order.
                        getremain(classtypelist.get(index).getCourseReleaseId());
                    }
                });
                dialog.show();

            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        list = new ArrayList<>();
        classTypeNames = new ArrayList<>();
        rll_choose_child.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SubmitApplyActivity.this, RelevanceChildrenActivity.class);
                intent.putExtra("for", 1);
                // Request code 44 is matched in onActivityResult to read back the chosen child.
                startActivityForResult(intent, 44);
            }
        });

        //提交
        tv_complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });


    }

    //提交
    private void submit() {
        // Fields are checked in order (contact details, then child, then class), and only the
        // first failing rule is reported.
        String conact = tv_parent_name.getText().toString();
        String conactphone = tv_parent_conact.getText().toString();
        String address = tv_address.getText().toString();
        // The phone must be exactly 11 characters, with no check on what the characters are: a
        // 10-digit entry is rejected, while any 11 characters pass.
        if (TextUtils.isEmpty(conact)||conactphone.length()!=11||TextUtils.isEmpty(address)) {
            ToastView.show("请输入正确的联系人或者联系方式或者联系地址");
        } else {
            if (childrenId == 0) {
                ToastView.show("请选择孩子");
            } else {
                if (corseid==0) {
                    ToastView.show("请选择班级");
                } else {
                    String token = SpfUtils.getSpfUtils(MyApplication.getInstance()).getToken();
                    Log.e("syq", token + "\n" + childrenId + "\n" + corseid + "\n" + conact + "\n" + conactphone +"\n" +schoolid+ "\n"+address);
                    showProgressDialog("正在提交");
                    // Runs on the io scheduler and delivers to the main thread, so the callbacks
                    // can touch views and dialogs.
                    RetrofitHelper.getSingleRetrofit().create(Api.class)
                            .sumbitapply(token, childrenId, corseid, conact, conactphone, childphone, schoolid,address)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<Bean>() {

                                @Override
                                public void onCompleted() {
                                }

                                @Override
                                public void onError(Throwable e) {
                                    Log.e("syq", String.valueOf(e.getMessage()));
                                    dismissProgressDialog();
                                    // Any failure, network or parsing, shows the same "open the
                                    // network" message.
                                    ToastView.show("请打开网络~~");
                                }

                                @Override
                                public void onNext(Bean obj) {
                                    dismissProgressDialog();
                                    // State 1 means success: the server's message is shown, then
                                    // after 1000 ms SchoolDymicActivity opens and this screen
                                    // finishes.
                                    if (obj.getState() == 1) {
                                        ToastView.show(obj.getInfo().getMessage());

                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                startActivity(new Intent(SubmitApplyActivity.this, SchoolDymicActivity.class));

                                                finish();
                                            }
                                        },1000);

                                    }
                                    if (obj.getState() == 0) {
                                        ToastView.show(obj.getInfo().getMessage());
                                    }
                                    // The login state clears the stored session with loginout
                                    // before opening the login screen.
                                    if (obj.getState() == URLConstant.login) {
                                        loginout();
                                        startlogin(SubmitApplyActivity.this);
                                    }
                                }
                            });
                }
            }
        }
    }

    //查看剩余名额
    private void getremain(final int courseReleaseId) {
        // Loads the details of one class and confirms it as the class to submit.
        showProgressDialog("正在加载");
        // The class shown is a new pick, so the earlier one is no longer confirmed.
        corseid=0;
        String token= SpfUtils.getSpfUtils(MyApplication.getInstance()).getToken();
        RetrofitHelper.getSingleRetrofit().create(Api.class)
                .getclassInfo(token,courseReleaseId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Bean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgressDialog();
                        ToastView.show("请打开网络~~");
                    }

                    @Override
                    public void onNext(Bean obj) {
                        dismissProgressDialog();
                        if (obj.getState()==1){
                            // The id is only confirmed here, after a successful response; if the
                            // call fails, corseid stays 0 and submit() asks for a class again.
                            corseid=courseReleaseId;
                            tv_residue.setText(obj.getInfo().getRemainingPlaces()+"个");
                            tv_tuition.setText(obj.getInfo().getCoursePrice()+"元");
                            // finishTime must have at least 10 characters, with the year in
                            // characters 0–3, the month in 5–6 and the day in 8–9; separators at
                            // positions 4 and 7 are skipped.
                            String date = obj.getInfo().getFinishTime();
                            String year=date.substring(0,4);
                            String month=date.substring(5,7);
                            String day=date.substring(8,10);
                            tv_endtime.setText(year+"年"+month+"月"+day+"日");

                        }
                    }
                });


    }

    //请求班级列表
    private void getclsslist(final int courseReleaseId) {
        showProgressDialog("正在加载");
        // Clears the class choice, its details and the class list, because the list is about to be
        // replaced for the new type.
        tv_class_select.setText("请选择班级");
        corseid=0;
        classtypelist.clear();
        classNames = new ArrayList<>();
        tv_residue.setText("");
        tv_endtime.setText("");
        tv_tuition.setText("");
        RetrofitHelper.getSingleRetrofit().create(Api.class)
                .getclassList(courseReleaseId, schoolid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<SchoolClassListBean>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgressDialog();
                        ToastView.show("请打开网络~~");
                    }

                    @Override
                    public void onNext(SchoolClassListBean obj) {
                        dismissProgressDialog();
                        if (obj.getState() == 1) {
                            // With an empty class list nothing is added, so classNames stays the
                            // empty list created above and the class wheel has no entries.
                            if (obj.getInfo().getClassList().size()!=0){
                                Log.e("syq",obj.getInfo().getClassList().size()+"-**");
                                // Clears the old entries before adding new ones so that classNames
                                // and classtypelist share indexes. The wheel index in the rll55
                                // handler depends on this.
                                if (classtypelist.size()!=0){
                                    classtypelist.clear();
                                }
                                classtypelist.addAll(obj.getInfo().getClassList());
                                // Each successful non-empty response builds a new classNames list, one
                                // label per class, in classtypelist order.
                                classNames = new ArrayList<>();
                                for (int i=0;i<classtypelist.size();i++){
                                    classNames.add(classtypelist.get(i).getClassName());
                                }
                            }

                        }
                        if (obj.getState() == 0) {
                            ToastView.show(obj.getInfo().getMessage());
                        }


                        // Here the login state only opens the login screen; loginout is not
                        // called.
                        if (obj.getState() == URLConstant.login) {
                            startlogin(SubmitApplyActivity.this);
                        }
                    }
                });

    }

    @Override
    protected void initData() {
        showProgressDialog("正在加载");
        final String token = SpfUtils.getSpfUtils(MyApplication.getInstance()).getToken();
        RetrofitHelper.getSingleRetrofit().create(Api.class)
                .viewClassInfo(token, schoolid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<SchoolClassBean>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgressDialog();
                        // Only this exact message, which OkHttp reports when a request is limited
                        // to the cache and no cached response exists, produces a toast; every
                        // error hides the form.
                        if ("HTTP 504 Unsatisfiable Request (only-if-cached)".equals(e.getMessage())){
                            ToastView.show("请打开网络~~");
                        }
                        ll_main.setVisibility(View.GONE);
                        Log.e("syq", String.valueOf(e.getMessage()));
                    }

                    @Override
                    public void onNext(SchoolClassBean obj) {
                        dismissProgressDialog();
                        if (obj.getState() == 1) {
                            if (obj.getInfo().getCourseRelease().size() != 0) {
                                // list and classTypeNames are appended in step, one label per course
                                // release, so their indexes line up.
                                list.addAll(obj.getInfo().getCourseRelease());
                                for (int i = 0; i < list.size(); i++) {
                                    classTypeNames.add(list.get(i).getClassType());
                                }

                            }
                        }
                        // State 0 means the school has no data, so the form is hidden rather than
                        // left empty.
                        if (obj.getState() == 0) {
                            ll_main.setVisibility(View.GONE);
                            ToastView.show("暂无数据");
                        }

                        if (obj.getState() == URLConstant.login) {
                            startlogin(SubmitApplyActivity.this);
                        }
                    }
                });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 99 carries the chosen child; the id falls back to -9 if the extra is
        // missing, which is non-zero and so passes the child check in submit().
        if (requestCode == 44 && resultCode == 99) {
            String name = data.getStringExtra("name");
            tv_child_name.setText(name);
            childrenId = data.getIntExtra("id", -9);
        }
        // Leaving the child picker without a choice closes this screen as well.
        if (requestCode==44&&resultCode==RESULT_CANCELED){
            finish();

        }
    }
}
