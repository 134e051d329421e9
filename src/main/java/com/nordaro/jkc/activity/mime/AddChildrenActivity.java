/*
 * Runs a form screen that adds, shows or edits one child's record, chosen by the doinfo extra, and
 * can delete the record in edit mode. Text fields, a date picker and a two-label wheel fill the
 * name, ID number, birthday and sex, while a pick, crop and upload chain sets the head image URL.
 * Three grids hold birth, vaccination and household certificate images, and each list is paired
 * with a comma-joined URL string that the image viewer results and the batch upload keep in step.
 * On submit the form is validated, new local images go up in one multipart request whose returned
 * URLs are split across the three strings by count, and then the add or update call runs. The
 * shared state field tells onActivityResult where a picked image belongs, and dosome tells it
 * which request to repeat after a login returns result code 88.
 */
package com.nordaro.jkc.activity.mime;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jake.share.frdialog.dialog.FRDialog;
import cn.jake.share.frdialog.interfaces.FRDialogClickListener;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.imnjh.imagepicker.SImagePicker;
import com.superrecycleview.superlibrary.adapter.SuperBaseAdapter;
import com.superrecycleview.superlibrary.recycleview.SuperRecyclerView;
import com.nordaro.jkc.API.Api;
import com.nordaro.jkc.BaseActivity;
import com.nordaro.jkc.MyApplication;
import com.nordaro.jkc.R;
import com.nordaro.jkc.activity.adblum.DeleteAlbumActivity;
import com.nordaro.jkc.adapter.AddchildAdapter;
import com.nordaro.jkc.bean.Bean;
import com.nordaro.jkc.bean.Ceshi;
import com.nordaro.jkc.bean.ChildrenDetail;
import com.nordaro.jkc.config.URLConstant;
import com.nordaro.jkc.dialog.AlbumDialog2;
import com.nordaro.jkc.utils.AndroidBug5497Workaround;
import com.nordaro.jkc.utils.DateGetAge;
import com.nordaro.jkc.utils.DatePickerDialog;
import com.nordaro.jkc.utils.RetrofitHelper;
import com.nordaro.jkc.utils.SpfUtils;
import com.nordaro.jkc.view.CircleImageView;
import com.nordaro.jkc.view.ToastView;
import com.nordaro.jkc.view.WheelDialog;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The title-bar views, progress-dialog helpers, limitsEditEnter, startlogin and loginout used here
 * are not declared in this class and are inherited through BaseActivity; getLayoutId and initView
 * are the hooks this class fills in.
 */
public class AddChildrenActivity extends BaseActivity {
    private static final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");
    /**
     * Request code for the crop screen, whose result is handed to setPicToView; the image picker
     * itself always reports under request code 103.
     */
    private static final int CROP_PHOTO = 102;
    /**
     * The two labels offered by the sex wheel, filled in initView; each is one character long,
     * which is exactly what the submit check on the sex text requires.
     */
    ArrayList<String> sexlist = new ArrayList<>();
    private TextView tv_data;
    /**
     * Last date parsed from the picker. When a parse fails this keeps its previous value, and that
     * value is then used to compute the age.
     */
    private Date date;
    private CircleImageView civ_children_head;
    private AddchildAdapter adapter;
    private TextView tv_children_sex;
    /**
     * Target of the next picked image: 1 head image (cropped, then uploaded), 2 birth list, 3
     * vaccination list, 4 household list. Each tap sets it just before opening the picker with
     * code 103, and onActivityResult reads it when the pick returns.
     */
    private int state;
    /**
     * Local file of the cropped head image, created from the crop result's URI just before it is
     * uploaded.
     */
    private File file;
    /**
     * 出生证图片
     */
    private ArrayList<String> britList;
    /**
     * 接种证图片
     */
    private ArrayList<String> inoculateList;
    /**
     * Household certificate images, up to three. Entries are either remote URLs loaded from the
     * server, recognised by containing http, or local paths picked on this screen and still
     * waiting to be uploaded.
     */
    private ArrayList<String> householdList;
    private String childrenName;
    /**
     * URL of the uploaded or loaded head image; submit stops with a toast while it is empty, so in
     * add mode a head image must be picked and uploaded first.
     */
    private String childrenHeadImg;
    /**
     * Birthday text read from tv_data at submit; it must be ten characters long, the length of a
     * yyyy-MM-dd date such as 2020-05-06.
     */
    private String birthday;
    private String sex;
    /**
     * The birthday with its hyphens removed, compared with the eight birth digits of an ID number.
     */
    private String childbirth;
    private String childrenIdCard;
    private AddchildAdapter adapter2;
    private View view1;
    private View view2;
    private AddchildAdapter adapter3;
    private EditText et_idCard;
    private EditText et_children_name;
    private AlbumDialog2 dialog2;
    private TextView tv_age;
    private View view3;
    /**
     * What to repeat when a login screen returns result code 88: 1 repeats the add call, 2 repeats
     * the delete, and any other value reloads the record.
     */
    private int dosome;
    /**
     * 0  添加
     * 1  查看
     * 2  编辑
     */
    private int doinfo;
    /**
     * Server id of the child taken from the BabyId extra, -1 when the extra is missing; the
     * detail, update and delete calls all send it.
     */
    private int babyId;
    /**
     * Age computed from the picked birthday; a computed value of 0 is shown as 1.
     */
    private int age;
    private WheelDialog wheelDialog;
    // 出生证明
    private String chushengm = "";
    // 接种证明
    private String jiezhongzhengm = "";
    // 户口证明
    private String hukouzhengming = "";
    /**
     * Counts of birth and vaccination files in the current upload batch. They are kept in fields
     * because the asynchronous reply uses them to split the returned URLs between the three
     * groups.
     */
    private int brithsize;
    private int inolicsize;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add__children;
    }

    @Override
    protected void initView() {

        inittitlebar();
        rll_right.setVisibility(View.VISIBLE);
        iv_titleRight.setVisibility(View.GONE);
        tv_complete.setVisibility(View.VISIBLE);
        Intent intent = getIntent();
        // Mode of the screen: 0 add, which is also the default when the extra is missing, 1 view
        // and 2 edit.
        doinfo = intent.getIntExtra("doinfo", 0);

        if (doinfo == 2) {
            babyId = intent.getIntExtra("BabyId", -1);
            tv_title.setText("修改子女信息");
            tv_complete.setText("保存");
            // This is called before the lists and adapters further down exist. Its reply is
            // delivered on the main thread, which is still busy running initView, so onNext only
            // runs after britList, the adapters and the footer views have been created.
            checkBabyInfo();
        }
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only edit mode asks for confirmation before leaving, so unsaved changes are not
                // dropped by one tap; add and view mode close at once.
                if (doinfo == 2) {
                    new FRDialog.MDBuilder(AddChildrenActivity.this)
                            .setMessage("是否取消")
                            .setNegativeContentAndListener("否", null)
                            .setPositiveContentAndListener("是", new FRDialogClickListener() {
                                @Override
                                public boolean onDialogClick(View view) {
                                    finish();
                                    return true;
                                }
                            })
                            .show();
                } else {
                    finish();
                }

            }
        });
        AndroidBug5497Workaround.assistActivity(this);
        sexlist.add("男");
        sexlist.add("女");
        et_children_name = findViewById(R.id.et_children_name);
        et_idCard = findViewById(R.id.et_idCard);
        tv_children_sex = findViewById(R.id.tv_children_sex);
        tv_data = findViewById(R.id.tv_data);
        tv_age = findViewById(R.id.tv_age);
        civ_children_head = findViewById(R.id.civ_children_head);
        ImageView iv_delete = findViewById(R.id.iv_delete);
        limitsEditEnter(et_children_name);
        limitsEditEnter(et_idCard);
        // The delete icon is shown only in edit mode; the view-mode title is set further down
        // together with the other view-mode settings.
        if (doinfo == 0) {
            iv_delete.setVisibility(View.GONE);
            tv_title.setText("添加子女");
            tv_complete.setText("提交");
        } else if (doinfo == 1) {
            iv_delete.setVisibility(View.GONE);

        } else {
            iv_delete.setVisibility(View.VISIBLE);
        }
        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for confirmation first; deleteBaby then finishes the screen one second
                // after a successful reply.
                new FRDialog.MDBuilder(AddChildrenActivity.this)
                        .setMessage("是否删除该子女")
                        .setNegativeContentAndListener("否", null)
                        .setPositiveContentAndListener("是", new FRDialogClickListener() {
                            @Override
                            public boolean onDialogClick(View view) {
                                deleteBaby();
                                return true;
                            }
                        })
                        .show();
            }
        });
        final SuperRecyclerView rlv_upload = findViewById(R.id.rlv_upload);
        SuperRecyclerView rlv_upload2 = findViewById(R.id.rlv_upload2);
        SuperRecyclerView rlv_upload3 = findViewById(R.id.rlv_upload3);

        // Each certificate grid lays its images out three to a row.
        GridLayoutManager manager2 = new GridLayoutManager(this, 3);
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        GridLayoutManager manager3 = new GridLayoutManager(this, 3);

        rlv_upload.setLayoutManager(manager);
        // Pull-to-refresh and load-more are switched off; these grids are filled only by picks and
        // loads on this screen.
        rlv_upload.setRefreshEnabled(false);
        rlv_upload.setLoadMoreEnabled(false);

        rlv_upload2.setLayoutManager(manager2);
        rlv_upload2.setRefreshEnabled(false);
        rlv_upload2.setLoadMoreEnabled(false);

        rlv_upload3.setLayoutManager(manager3);
        rlv_upload3.setRefreshEnabled(false);
        rlv_upload3.setLoadMoreEnabled(false);

        britList = new ArrayList<>();
        inoculateList = new ArrayList<>();
        householdList = new ArrayList<>();
        // adapter pairs with britList and footer view1, adapter2 with inoculateList and view2,
        // adapter3 with householdList and view3; every footer is the add-image tile.
        adapter = new AddchildAdapter(this, britList);
        adapter2 = new AddchildAdapter(this, inoculateList);
        adapter3 = new AddchildAdapter(this, householdList);
        // The add tiles are attached in every mode; view mode removes them again below so that no
        // images can be added there.
        addfootview();
        addfootview2();
        addfootview3();
        adapter2.setOnItemClickListener(new SuperBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object item, int position) {
                // Opens the image viewer on the tapped vaccination image. Request code 33 routes
                // its result, result code 99 with an images list, back to inoculateList; doinfo is
                // passed under the delete key.
                Intent intent = new Intent(AddChildrenActivity.this, DeleteAlbumActivity.class);
                intent.putStringArrayListExtra("imageUrl", inoculateList);
                intent.putExtra("position", position);
                intent.putExtra("delete", doinfo);
                startActivityForResult(intent, 33);
            }
        });
        adapter.setOnItemClickListener(new SuperBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object item, int position) {
                // Same viewer for birth images; request code 22 sends the edited list back to
                // britList.
                Intent intent = new Intent(AddChildrenActivity.this, DeleteAlbumActivity.class);
                intent.putStringArrayListExtra("imageUrl", britList);
                intent.putExtra("position", position);
                intent.putExtra("delete", doinfo);
                startActivityForResult(intent, 22);
            }
        });
        adapter3.setOnItemClickListener(new SuperBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object item, int position) {
                // Same viewer for household images; request code 11 sends the edited list back to
                // householdList.
                Intent intent = new Intent(AddChildrenActivity.this, DeleteAlbumActivity.class);
                intent.putStringArrayListExtra("imageUrl", householdList);
                intent.putExtra("position", position);
                intent.putExtra("delete", doinfo);
                startActivityForResult(intent, 11);
            }
        });
        rlv_upload.setAdapter(adapter);
        rlv_upload2.setAdapter(adapter2);
        rlv_upload3.setAdapter(adapter3);

        civ_children_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // State 1 marks this pick as the head image, so the result is sent through the
                // crop screen before any upload.
                state = 1;
                // Opens the picker for a single image with the camera offered; the chosen path
                // returns under code 103 in the EXTRA_RESULT_SELECTION list.
                SImagePicker.from(AddChildrenActivity.this)

                        .maxCount(1)

                        .rowCount(4)

                        .showCamera(true)

                        .pickMode(1)
                        .forResult(103);
            }
        });
        // View mode: every input and the head picker are disabled, the submit button is hidden,
        // the record is loaded and the add tiles are removed.
        if (doinfo == 1) {
            tv_complete.setVisibility(View.GONE);
            et_idCard.setEnabled(false);
            tv_children_sex.setEnabled(false);
            tv_data.setEnabled(false);
            et_children_name.setEnabled(false);
            et_children_name.setFocusable(false);
            et_idCard.setFocusable(false);
            et_children_name.setFocusableInTouchMode(false);
            et_idCard.setFocusableInTouchMode(false);
            civ_children_head.setEnabled(false);
            // babyId is read here again because the earlier read only happens in edit mode.
            babyId = intent.getIntExtra("BabyId", -1);
            tv_title.setText("查看子女");
            checkBabyInfo();
            adapter.removeAllFooterView();
            adapter2.removeAllFooterView();
            adapter3.removeAllFooterView();
        }
        tv_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker allows years up to next year, computed from the current calendar
                // year.
                int year = Calendar.getInstance().get(Calendar.YEAR);
                final DatePickerDialog datePickerDialog = new DatePickerDialog(AddChildrenActivity.this);
                datePickerDialog.setMAX_YEAR(year + 1);
                datePickerDialog.show();
                //监听全局 DatePicker 的点击事件
                datePickerDialog.setDatePickListener(new DatePickerDialog.OnDatePickListener() {
                    @Override
                    public void onClick(String year, String month, String day) {
                        Log.e("syq", "year=" + year + "\n" + "month=" + month + "\n" + "day=" + day);
                        //处理点击事件
                        String birthday = year + month + day;
                        birthday = birthday.replace("年", "-");
                        birthday = birthday.replace("月", "-");
                        birthday = birthday.replace("日", "");
                        // 日期的转换
                        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
                        try {
                            // A parse failure is only printed; date keeps its previous value, or
                            // stays null if no date was parsed before.
                            date = sf.parse(birthday);
                            System.out.println(date);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        if (date != null) {
                            Log.e("syq", date.toString());
                        }
                        // Any error from the age calculation is printed and leaves age at its
                        // previous value.
                        try {
                            age = DateGetAge.getAge(date);
                            Log.e("syq", age + "---");

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // A computed age of 0 is displayed as 1 in the age label.
                        if (age == 0) {
                            age = 1;
                        }
                        tv_data.setText(birthday);
                        tv_age.setText("(" + age + "岁)");
                    }
                });
            }
        });
        tv_children_sex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new wheel is built on each tap; confirming a label writes it as the sex text,
                // switches to the filled-in text colour and closes the wheel.
                wheelDialog = new WheelDialog(AddChildrenActivity.this, 1);
                wheelDialog
                        .setLabels(sexlist);
                wheelDialog
                        .setOnWheelSelectListener(new WheelDialog.OnWheelSelectListener() {
                            @Override
                            public void onClickOk(int selectIndex, String selectLabel) {
                                tv_children_sex.setText(selectLabel);
                                tv_children_sex.setTextColor(getResources().getColor(R.color.contacat_textcolor33));
                                wheelDialog.dismiss();
                            }
                        });
                wheelDialog.show();
            }
        });
        tv_complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Form values are copied into fields because the upload callback and the later add
                // or update calls read them from there, not from the views.
                childrenName = et_children_name.getText().toString();
                childrenIdCard = et_idCard.getText().toString();
                birthday = tv_data.getText().toString();
                sex = tv_children_sex.getText().toString();
                // Checks run in order and stop at the first failure with a toast: name, a
                // ten-character date, a one-character sex, a head image URL, then the optional ID
                // number.
                if (TextUtils.isEmpty(childrenName)) {
                    ToastView.show("请输入baby的名字！");
                    return;
                }
                if (birthday.length() != 10) {
                    ToastView.show("请输入baby的出生日期！");
                    return;
                }
                if (sex.length() != 1) {
                    Log.e("syq", sex);
                    ToastView.show("请输入baby的性别！");
                    return;
                }
                if (TextUtils.isEmpty(childrenHeadImg)) {
                    ToastView.show("请选择baby头像");
                    return;
                }
                // The ID number may be left empty, but when it is given it must have 18 characters
                // and characters 7 to 14 must match the birthday, so 2020-05-06 requires 20200506
                // at that position.
                if (!TextUtils.isEmpty(childrenIdCard)) {
                    if (childrenIdCard.length() != 18) {
                        ToastView.show("输入身份证信息不正确");
                        return;
                    }
                    //验证身份证中的出生日期是否和所选生日一致
                    String idcardBirth = childrenIdCard.substring(6, 14);
                    childbirth = tv_data.getText().toString();
                    childbirth = childbirth.replace("-", "");
                    if (!idcardBirth.equals(childbirth)) {
                        ToastView.show("输入身份证信息不正确");
                        return;
                    }
                }
                // With no images at all, add mode submits straight away, while edit mode first
                // clears the three URL strings so the update sends no certificate images.
                if (britList.size() == 0 && inoculateList.size() == 0 && householdList.size() == 0) {
                    if (doinfo == 0) {
                        uploadbabyInfo();
                    } else if (doinfo == 2) {
                        jiezhongzhengm = "";
                        chushengm = "";
                        hukouzhengming = "";
                        updatinfo();
                    }
                } else {
                    ArrayList<File> brithfile = new ArrayList<>(); // 出生
                    ArrayList<File> inolicfile = new ArrayList<>();  // 接种
                    ArrayList<File> householdfile = new ArrayList<>(); // 户口

                    // Edit mode uploads only local paths; entries containing http are already on
                    // the server and stay represented in the URL strings built earlier.
                    if (doinfo == 2) {
                        for (int i = 0; i < britList.size(); i++) {
                            if (!britList.get(i).contains("http")) {
                                brithfile.add(new File(britList.get(i)));
                            }
                        }
                        for (int i = 0; i < inoculateList.size(); i++) {
                            if (!inoculateList.get(i).contains("http")) {
                                inolicfile.add(new File(inoculateList.get(i)));
                            }
                        }
                        for (int i = 0; i < householdList.size(); i++) {
                            if (!householdList.get(i).contains("http")) {
                                householdfile.add(new File(householdList.get(i)));
                            }
                        }
                        // Nothing new needs uploading, so the kept URL strings go directly to the
                        // update call and the upload below is skipped.
                        if (brithfile.size() == 0 && inolicfile.size() == 0 && householdfile.size() == 0) {
                            updatinfo();
                            return;
                        }
                    } else {
                        // In add mode every entry is a local path picked on this screen. All are
                        // uploaded again, so the URL strings start empty.
                        chushengm = "";
                        jiezhongzhengm = "";
                        hukouzhengming = "";
                        for (int i = 0; i < britList.size(); i++) {
                            brithfile.add(new File(britList.get(i)));
                        }
                        for (int i = 0; i < inoculateList.size(); i++) {
                            inolicfile.add(new File(inoculateList.get(i)));
                        }
                        for (int i = 0; i < householdList.size(); i++) {
                            householdfile.add(new File(householdList.get(i)));
                        }
                    }

                    //每个文件的key都不同，以免互相覆盖
                    Map<String, RequestBody> map = new LinkedHashMap<>();

                    // These counts are saved before the request so that onNext can route each
                    // returned URL to its group.
                    brithsize = brithfile.size();
                    inolicsize = inolicfile.size();
                    for (int i = 0; i < brithfile.size(); i++) {
                        RequestBody requestBody =
                                RequestBody.create(MediaType.parse("image/png"), brithfile.get(i));
                        // The key is the part name followed by quoted filename text; for the first
                        // birth file named a.png it becomes file0";filename="a.png.
                        map.put("file" + i+"\";filename=\""+brithfile.get(i).getName(), requestBody);
                    }
                    for (int i = 0; i < inolicfile.size(); i++) {
                        RequestBody requestBody =
                                RequestBody.create(MediaType.parse("image/png"), inolicfile.get(i));
                        // Vaccination keys join file, brithsize and i as text, not as a sum: with
                        // two birth files the first vaccination key starts with file20.
                        map.put("file" + brithsize + i+"\";filename=\""+inolicfile.get(i).getName(), requestBody);
                    }
                    for (int i = 0; i < householdfile.size(); i++) {
                        RequestBody requestBody =
                                RequestBody.create(MediaType.parse("image/png"), householdfile.get(i));
                        // Household keys join brithsize, i and inolicsize as text: two birth files
                        // and one vaccination file give file201 for the first household image.
                        map.put("file" + brithsize + i + inolicsize+"\";filename=\""+householdfile.get(i).getName(), requestBody);
                    }
                    showProgressDialog("正在添加.......");
                    // One request carries every new image. The map keeps insertion order, birth
                    // then vaccination then household, and onNext splits the returned list in that
                    // same order using the saved counts.
                    RetrofitHelper.getSingleRetrofit().create(Api.class).uploadImages(map).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<Ceshi>() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {
                                    Log.e("syqerro", String.valueOf(e.getMessage()));
                                    dismissProgressDialog();
                                    ToastView.show("网络异常，请稍后重试");
                                }

                                @Override
                                public void onNext(Ceshi obj) {
                                    // On state 1 the img field holds either one URL or several
                                    // URLs separated by commas.
                                    if (obj.getState() == 1) {

                                        // A single URL goes to the first group with a nonzero
                                        // batch count, checked birth, then vaccination, then
                                        // household; a comma is added first when that string
                                        // already holds URLs.
                                        if (!obj.getInfo().getImg().contains(",")) {
                                            if (brithsize != 0) {
                                                if (TextUtils.isEmpty(chushengm)) {
                                                    chushengm = chushengm + obj.getInfo().getImg();
                                                } else {
                                                    chushengm = chushengm + ",";
                                                    chushengm = chushengm + obj.getInfo().getImg();
                                                }

                                            } else if (inolicsize != 0) {
                                                if (TextUtils.isEmpty(jiezhongzhengm)) {
                                                    jiezhongzhengm = jiezhongzhengm + obj.getInfo().getImg();
                                                } else {
                                                    jiezhongzhengm = jiezhongzhengm + ",";
                                                    jiezhongzhengm = jiezhongzhengm + obj.getInfo().getImg();
                                                }

                                            } else {
                                                if (TextUtils.isEmpty(hukouzhengming)) {
                                                    hukouzhengming = hukouzhengming + obj.getInfo().getImg();
                                                } else {
                                                    hukouzhengming = hukouzhengming + ",";
                                                    hukouzhengming = hukouzhengming + obj.getInfo().getImg();
                                                }
                                            }
                                        } else {
                                            // Several URLs are split by position: the first
                                            // brithsize go to birth, the next inolicsize to
                                            // vaccination, the rest to household. With counts 2
                                            // and 1 and img a,b,c,d, add mode builds "a,b," and
                                            // "c," and "d,", whose trailing commas uploadbabyInfo
                                            // strips.
                                            String[] s = obj.getInfo().getImg().split(",");
                                            for (int i = 0; i < s.length; i++) {
                                                if (i < brithsize) {
                                                    if (doinfo == 0) {
                                                        chushengm = chushengm + s[i];
                                                        chushengm = chushengm + ",";
                                                    } else if (doinfo == 2) {
                                                        if (TextUtils.isEmpty(chushengm)) {
                                                            chushengm = chushengm + s[i];
                                                        } else {
                                                            chushengm = chushengm + ",";
                                                            chushengm = chushengm + s[i];
                                                        }
                                                    }
                                                } else if (i < brithsize + inolicsize) {
                                                    if (doinfo == 0) {
                                                        jiezhongzhengm = jiezhongzhengm + s[i];
                                                        jiezhongzhengm = jiezhongzhengm + ",";
                                                    } else if (doinfo == 2) {
                                                        if (TextUtils.isEmpty(jiezhongzhengm)) {
                                                            jiezhongzhengm = jiezhongzhengm + s[i];
                                                        } else {
                                                            jiezhongzhengm = jiezhongzhengm + ",";
                                                            jiezhongzhengm = jiezhongzhengm + s[i];
                                                        }
                                                    }
                                                } else {
                                                    if (doinfo == 0) {
                                                        hukouzhengming = hukouzhengming + s[i];
                                                        hukouzhengming = hukouzhengming + ",";
                                                    } else if (doinfo == 2) {
                                                        if (TextUtils.isEmpty(hukouzhengming)) {
                                                            hukouzhengming = hukouzhengming + s[i];
                                                        } else {
                                                            hukouzhengming = hukouzhengming + ",";
                                                            hukouzhengming = hukouzhengming + s[i];
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        // The add or update call runs only after the returned URLs
                                        // are merged, so the record goes out with the new images.
                                        if (doinfo == 0) {
                                            uploadbabyInfo();
                                        } else if (doinfo == 2) {
                                            updatinfo();
                                        }

                                    }
                                    // State 0 shows the server message and leaves the form open
                                    // for another try.
                                    if (obj.getState() == 0) {
                                        ToastView.show(obj.getInfo().getMessage());
                                    }
                                }
                            });
                }
            }
        });
    }

    private void addfootview3() {
        // Builds the household add tile. A tap in any mode except view sets state 4 and opens the
        // single-image picker, and the result is appended to householdList.
        view3 = LayoutInflater.from(this).inflate(R.layout.publish_add_child, null);
        ImageView footView = view3.findViewById(R.id.select_image);
        footView.setImageResource(R.mipmap.upload_cszm);
        footView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (doinfo != 1) {
                    state = 4;
                    SImagePicker.from(AddChildrenActivity.this)

                            .maxCount(1)

                            .rowCount(4)

                            .showCamera(true)

                            .pickMode(1)
                            .forResult(103);
                }
            }
        });
        adapter3.addFooterView(view3);

    }

    /**
     * Sends the edited record with the three comma-joined URL strings. On state 1 it shows a toast
     * and finishes one second later through a main-thread Handler; other states only dismiss the
     * progress dialog.
     */
    private void updatinfo() {
        String token = SpfUtils.getSpfUtils(MyApplication.getInstance()).getToken();
        RetrofitHelper.getSingleRetrofit().create(Api.class).updateChildrenData(
                token, babyId, childrenName, childrenHeadImg,
                sex, birthday, childrenIdCard,
                chushengm, jiezhongzhengm, hukouzhengming
        ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Bean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgressDialog();
                        ToastView.show("网络异常，请稍后重试");
                    }

                    @Override
                    public void onNext(Bean obj) {
                        dismissProgressDialog();
                        if (obj.getState() == 1) {
                            ToastView.show("修改成功");
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            }, 1000);
                        }
                    }
                });
    }


    /**
     * Deletes the child with babyId. State 1 shows the server message and finishes one second
     * later, state 0 shows the message, and the login state sets dosome to 2 so a login returning
     * result code 88 repeats the delete.
     */
    private void deleteBaby() {
        showProgressDialog("正在删除");
        String token = SpfUtils.getSpfUtils(MyApplication.getInstance()).getToken();
        Log.e("syq", "" + babyId);
        RetrofitHelper.getSingleRetrofit().create(Api.class).deletBaby(token, babyId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Ceshi>() {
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
                    public void onNext(Ceshi obj) {
                        Log.e("syq", obj.getState() + "*****");
                        dismissProgressDialog();
                        if (obj.getState() == 1) {
                            ToastView.show(obj.getInfo().getMessage());
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            }, 1000);
                        }
                        if (obj.getState() == 0) {
                            ToastView.show(obj.getInfo().getMessage());
                        }
                        if (obj.getState() == URLConstant.login) {
                            dosome = 2;
                            startlogin(AddChildrenActivity.this);

                        }
                    }
                });
    }


    /**
     * Loads the record for babyId and fills the form, the three image lists and the URL strings
     * that a later update sends back unchanged unless images are edited.
     */
    private void checkBabyInfo() {
        showProgressDialog("正在加载");
        String token = SpfUtils.getSpfUtils(MyApplication.getInstance()).getToken();
        Log.e("syq", "" + babyId);
        RetrofitHelper.getSingleRetrofit().create(Api.class).selectDeatilChildren(token, babyId + "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ChildrenDetail>() {
                    @Override
                    public void onCompleted() {
                        dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgressDialog();
                    }

                    @Override
                    public void onNext(ChildrenDetail obj) {
                        if (obj.getState() == 1) {
                            // Keeping the loaded head URL lets the submit head-image check pass
                            // without picking a new head image.
                            childrenHeadImg = obj.getInfo().getBabyPicture();
                            Log.e("syqchildrenHead", childrenHeadImg);
                            Glide.with(MyApplication.getInstance()).load(childrenHeadImg).into(civ_children_head);
                            tv_data.setTextColor(getResources().getColor(R.color.contacat_textcolor33));
                            tv_children_sex.setTextColor(getResources().getColor(R.color.contacat_textcolor33));
                            et_children_name.setText(obj.getInfo().getBabyName());
                            et_idCard.setText(obj.getInfo().getIdCart());
                            if (obj.getInfo().getAge() != 0) {
                                tv_age.setText(obj.getInfo().getAge() + "岁");
                            }
                            tv_data.setText(obj.getInfo().getBirthDate());
                            tv_children_sex.setText(obj.getInfo().getBabyGender());
                            // The birth and vaccination URL strings are taken exactly as received;
                            // the lists are rebuilt only when those strings are not empty.
                            chushengm = obj.getInfo().getIdCartPicture();
                            jiezhongzhengm = obj.getInfo().getVaccination();
                            if (!obj.getInfo().getIdCartPicture().equals("")) {
                                String[] birthUrls = obj.getInfo().getIdCartPicture().split(",");
                                britList.clear();
                                for (int i = 0; i < birthUrls.length; i++) {
                                    britList.add(birthUrls[i]);
                                }
                            }
                            if (!obj.getInfo().getVaccination().equals("")) {
                                String[] vaccinationUrls = obj.getInfo().getVaccination().split(",");
                                inoculateList.clear();
                                for (int i = 0; i < vaccinationUrls.length; i++) {
                                    inoculateList.add(vaccinationUrls[i]);
                                }
                            }
                            Log.e("syq", obj.getInfo().getRprc() + "***");
                            if (obj.getInfo().getRprc() != null && !obj.getInfo().getRprc().equals("")) {
                                hukouzhengming = "";
                                String[] householdUrls = obj.getInfo().getRprc().split(",");
                                householdList.clear();
                                for (int i = 0; i < householdUrls.length; i++) {
                                    householdList.add(householdUrls[i]);
                                    if (i == householdUrls.length - 1) {
                                        // Joins the household URLs with commas into
                                        // hukouzhengming, so "a" and "b" give "a,b".
                                        hukouzhengming = hukouzhengming + householdUrls[i];
                                    } else {
                                        hukouzhengming = hukouzhengming + householdUrls[i] + ",";
                                    }
                                }

                            }
                            // Removes the add tile once a list has reached its cap: two birth
                            // images, two vaccination images or three household images.
                            if (britList.size() >= 2) {
                                adapter.removeFooterView(view1);
                            }
                            if (inoculateList.size() >= 2) {
                                adapter2.removeFooterView(view2);
                            }
                            if (householdList.size() >= 3) {
                                adapter3.removeFooterView(view3);
                            }
                            // All three grids are refreshed after the lists have been filled and
                            // the surplus tiles removed.
                            adapter2.notifyDataSetChanged();
                            adapter.notifyDataSetChanged();
                            adapter3.notifyDataSetChanged();
                        }
                        // On an expired login it logs out, sets dosome to 3 and opens the login
                        // screen; result code 88 then falls to the reload branch in
                        // onActivityResult.
                        if (obj.getState() == URLConstant.login) {
                            dosome = 3;
                            loginout();
                            startlogin(AddChildrenActivity.this);
                        }
                    }
                });
    }

    /**
     * Sends a new child record with the head URL and the three URL strings. State 1 finishes the
     * screen, state 0 shows the message, and the login state sets dosome to 1 so the add is
     * repeated after login.
     */
    private void uploadbabyInfo() {
        String token = SpfUtils.getSpfUtils(MyApplication.getInstance()).getToken();
        // Drops the trailing comma left by the add-mode join, so "u1,u2," becomes "u1,u2". A
        // string without one (empty, or a single uploaded URL) is left as it is.
        if (hukouzhengming.endsWith(",")) {
            hukouzhengming = hukouzhengming.substring(0, hukouzhengming.length() - 1);
        }
        if (chushengm.endsWith(",")) {
            chushengm = chushengm.substring(0, chushengm.length() - 1);
        }
        if (jiezhongzhengm.endsWith(",")) {
            jiezhongzhengm = jiezhongzhengm.substring(0, jiezhongzhengm.length() - 1);
        }
        Log.e("syqchildrenHeadImg", "rprc=" + hukouzhengming + "\n" +
                "idCart=" + chushengm + "\n" +
                "vaccination=" + jiezhongzhengm
                + "childrenname=" + childrenName + "\n" +
                " sex=" + sex + "\n" +
                "britnday=" + birthday + "\n" +
                "childrenIdCard=" + childrenIdCard);
        RetrofitHelper.getSingleRetrofit().create(Api.class).addBaby(token, childrenName, childrenHeadImg, sex, birthday,
                childrenIdCard, chushengm, jiezhongzhengm, hukouzhengming)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Ceshi>() {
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
                    public void onNext(Ceshi obj) {
                        dismissProgressDialog();
                        if (obj.getState() == 1) {
                            finish();
                            ToastView.show("添加子女成功");
                        }
                        if (obj.getState() == 0) {
                            ToastView.show(obj.getInfo().getMessage());
                        }
                        if (obj.getState() == URLConstant.login) {
                            dosome = 1;
                            startlogin(AddChildrenActivity.this);

                        }
                    }
                });
    }

    private void addfootview2() {
        // state is set here during setup, but every tile tap sets its own value again before
        // opening the picker.
        state = 3;
        // Builds the vaccination add tile; a tap outside view mode sets state 3 and opens the
        // single-image picker for inoculateList.
        view2 = LayoutInflater.from(this).inflate(R.layout.publish_add_child, null);
        ImageView footView = view2.findViewById(R.id.select_image);
        footView.setImageResource(R.mipmap.upload_cszm);
        footView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (doinfo != 1) {
                    state = 3;
                    SImagePicker.from(AddChildrenActivity.this)

                            .maxCount(1)

                            .rowCount(4)

                            .showCamera(true)

                            .pickMode(1)
                            .forResult(103);
                }
            }
        });
        adapter2.addFooterView(view2);

    }

    private void addfootview() {
        // Builds the birth add tile; a tap outside view mode sets state 2 and opens the
        // single-image picker for britList.
        view1 = LayoutInflater.from(this).inflate(R.layout.publish_add_child, null);
        ImageView footView = view1.findViewById(R.id.select_image);
        footView.setImageResource(R.mipmap.upload_cszm);
        footView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (doinfo != 1) {
                    state = 2;
                    SImagePicker.from(AddChildrenActivity.this)

                            .maxCount(1)

                            .rowCount(4)

                            .showCamera(true)

                            .pickMode(1)
                            .forResult(103);
                }
            }
        });
        adapter.addFooterView(view1);

    }

    @Override
    protected void initData() {

    }

    /**
     * Opens the crop screen on the picked image with a side length of 200; its result returns as
     * CROP_PHOTO and is passed to setPicToView. A null URI does nothing.
     */
    public void starCropPhoto(Uri uri) {
        if (uri != null) {
            Intent intent = new Intent();
            intent.setClass(this, ClipHeaderActivity.class);
            intent.setData(uri);
            intent.putExtra("side_length", 200); //裁剪图片宽高
            startActivityForResult(intent, CROP_PHOTO);
        }
    }

    /**
     * Uploads the cropped image whose path is carried in the result's data URI. On state 1 the
     * returned URL becomes childrenHeadImg and is loaded into the round view, falling back to a
     * drawable when loading fails.
     */
    private void setPicToView(Intent picdata) {
        Uri uri = picdata.getData();
        showProgressDialog("正在上传头像");
        if (uri != null) {
            file = new File(uri.getPath());
            RequestBody requestBody = RequestBody.create(MediaType.parse("image/png"),
                    file);
            RetrofitHelper.getSingleRetrofit().create(Api.class).uploadImage(requestBody)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Ceshi>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.e("syq", String.valueOf(e.getMessage()));
                            ToastView.show("网络异常，请稍后重试");
                        }

                        @Override
                        public void onNext(Ceshi obj) {
                            if (obj.getState() == 1) {
                                childrenHeadImg = obj.getInfo().getImg();
                                Glide.with(AddChildrenActivity.this).load(obj.getInfo().getImg()).error(R.drawable.hean).into(civ_children_head);
                                dismissProgressDialog();
                            }
                        }
                    });
            dismissProgressDialog();
        }
    }

    private void uploadImg(ArrayList<File> fileList) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);

        for (int i = 0; i < fileList.size(); i++) {
            builder.addFormDataPart("img" + i, fileList.get(i).getName(),
                    RequestBody.create(MEDIA_TYPE_PNG, fileList.get(i)));

        }
        RequestBody requestBody = builder.build();
        Request request = new Request.Builder()
                .url(URLConstant.BASE_URL + "IM/uploadFile")
                .post(requestBody)
                .build();

        File sdcache = getExternalCacheDir();

        int cacheSize = 10 * 1024 * 1024;
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder()
                .connectTimeout(60000L, TimeUnit.SECONDS)
                .writeTimeout(60000L, TimeUnit.SECONDS)
                .readTimeout(600000L, TimeUnit.SECONDS)
                .cache(new Cache(sdcache.getAbsoluteFile(), cacheSize));
        OkHttpClient client = clientBuilder.build();
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println("上传失败:e.getLocalizedMessage() = " + e.getLocalizedMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Gson gson = new Gson();
                Ceshi ceshi = gson.fromJson(response.body().string(), Ceshi.class);
            }
        });

    }

    /**
     * Routes every child-screen result: picks (103) and crops (CROP_PHOTO) when RESULT_OK, a
     * finished login through result code 88 and dosome, a cancelled login by closing, and image
     * viewer edits through result code 99.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 103:
                    // Only the first path is used, since every picker here is limited to one
                    // image.
                    ArrayList<String> mPathList = data.getStringArrayListExtra("EXTRA_RESULT_SELECTION");
                    String imagePath = mPathList.get(0);
                    // state decides the target: 1 sends the path to the crop screen, while 2, 3
                    // and 4 append it to the birth, vaccination or household list.
                    if (state == 1) {
                        starCropPhoto(Uri.fromFile(new File(imagePath)));
                    } else if (state == 2) {
                        britList.add(imagePath);
                        // At two birth images the add tile is removed so no third one can be
                        // added.
                        if (britList.size() >= 2) {
                            adapter.removeFooterView(view1);
                        }
                        adapter.notifyDataSetChanged();

                    } else if (state == 3) {
                        inoculateList.add(imagePath);
                        // At two vaccination images the add tile is removed.
                        if (inoculateList.size() >= 2) {
                            adapter2.removeFooterView(view2);
                        }
                        adapter2.notifyDataSetChanged();
                    } else if (state == 4) {
                        householdList.add(imagePath);
                        // At three household images the add tile is removed.
                        if (householdList.size() >= 3) {
                            adapter3.removeFooterView(view3);
                        }
                        adapter3.notifyDataSetChanged();
                    }
                    break;
                case CROP_PHOTO:
                    if (null != data) {
                        setPicToView(data);
                    }
            }
            adapter.notifyDataSetChanged();

        }
        // Result code 88 repeats whatever the login interrupted, selected by dosome.
        if (resultCode == 88) {
            if (dosome == 1) {
                uploadbabyInfo();
            } else if (dosome == 2) {
                deleteBaby();
            } else {
                checkBabyInfo();
            }
        }
        // Backing out of the login screen closes this screen as well.
        if (requestCode == URLConstant.loginresultcode && resultCode == RESULT_CANCELED) {
            finish();
        }
        // Result code 99 carries the images left after the viewer edits, and that list replaces
        // the list matching the request code.
        if (resultCode == 99) {
            ArrayList<String> list = data
                    .getStringArrayListExtra("images");
            if (requestCode == 22) {
                // An emptied list clears its URL string only in edit mode and puts back the single
                // add tile.
                if (list.size() == 0) {
                    if (doinfo == 2) {
                        chushengm = "";
                    }
                    britList.clear();
                    adapter.removeAllFooterView();
                    adapter.addFooterView(view1);
                } else {
                    britList.clear();
                    britList.addAll(list);
                    // Below the cap, removing all footers and adding view1 again leaves exactly
                    // one add tile whether or not it was still attached.
                    if (britList.size() < 2) {
                        adapter.removeAllFooterView();
                        adapter.addFooterView(view1);
                    }
                    // Rebuilds the URL string from remote entries only, since local paths are
                    // uploaded at submit; a remote URL U and a local path P give U. list.get(i)
                    // matches britList.get(i) because britList was just filled from list.
                    chushengm = "";
                    for (int i = 0; i < britList.size(); i++) {
                        if (britList.get(i).contains("http")) {
                            if (TextUtils.isEmpty(chushengm)) {
                                chushengm = chushengm + list.get(i);
                            } else {
                                chushengm = chushengm + "," + list.get(i);
                            }
                        }
                    }

                }
                adapter.notifyDataSetChanged();
            } else if (requestCode == 33) {
                if (list.size() == 0) {
                    inoculateList.clear();
                    if (doinfo == 2) {
                        jiezhongzhengm = "";
                    }
                    adapter2.removeAllFooterView();
                    adapter2.addFooterView(view2);
                } else {
                    inoculateList.clear();
                    inoculateList.addAll(list);
                    // Below the vaccination cap of two, exactly one add tile is restored.
                    if (inoculateList.size() < 2) {
                        adapter2.removeAllFooterView();
                        adapter2.addFooterView(view2);
                    }
                    // Rebuilds the vaccination URL string from the entries containing http, joined
                    // with commas.
                    jiezhongzhengm = "";
                    for (int i = 0; i < inoculateList.size(); i++) {
                        if (inoculateList.get(i).contains("http")) {
                            if (TextUtils.isEmpty(jiezhongzhengm)) {
                                jiezhongzhengm = jiezhongzhengm + list.get(i);
                            } else {
                                jiezhongzhengm = jiezhongzhengm + "," + list.get(i);
                            }
                        }
                    }
                }
                adapter2.notifyDataSetChanged();
            } else if (requestCode == 11) {
                if (list.size() == 0) {
                    householdList.clear();
                    if (doinfo == 2) {
                        hukouzhengming = "";
                    }
                    adapter3.removeAllFooterView();
                    adapter3.addFooterView(view3);
                } else {
                    householdList.clear();
                    householdList.addAll(list);
                    // Below the household cap of three, exactly one add tile is restored.
                    if (householdList.size() < 3) {
                        adapter3.removeAllFooterView();
                        adapter3.addFooterView(view3);
                    }
                    // Rebuilds the household URL string from the remote entries, so only local
                    // paths are uploaded at submit.
                    hukouzhengming = "";
                    for (int i = 0; i < householdList.size(); i++) {
                        if (householdList.get(i).contains("http")) {
                            if (TextUtils.isEmpty(hukouzhengming)) {
                                hukouzhengming = hukouzhengming + list.get(i);
                            } else {
                                hukouzhengming = hukouzhengming + "," + list.get(i);
                            }
                        }
                    }
                }
                adapter3.notifyDataSetChanged();
            }
        }
    }
}
