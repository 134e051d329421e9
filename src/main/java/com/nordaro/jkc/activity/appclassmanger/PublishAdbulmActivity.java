/*
 * Lets the user review a list of image paths, add or remove images up to nine, enter a text, and
 * publish them as an album in two network steps. initView reads the path list and group id from
 * the starting intent and shares pathList with PublishAdapter, so each change to the list here is
 * followed by notifyDataSetChanged and a count update. Tapping the upload label first posts every
 * file; only when that reply has state 1 does upload send the returned image string with the
 * token, group id and text. onActivityResult appends picker results, replaces the list on result
 * code 99, and reruns the second step on code 88.
 */
package com.nordaro.jkc.activity.appclassmanger;

import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.imnjh.imagepicker.SImagePicker;
import com.superrecycleview.superlibrary.adapter.SuperBaseAdapter;
import com.superrecycleview.superlibrary.recycleview.SuperRecyclerView;
import com.nordaro.jkc.API.Api;
import com.nordaro.jkc.BaseActivity;
import com.nordaro.jkc.MyApplication;
import com.nordaro.jkc.R;
import com.nordaro.jkc.activity.adblum.DeleteAlbumActivity;
import com.nordaro.jkc.adapter.PublishAdapter;
import com.nordaro.jkc.bean.BaseBean;
import com.nordaro.jkc.bean.Ceshi;
import com.nordaro.jkc.config.URLConstant;
import com.nordaro.jkc.utils.RetrofitHelper;
import com.nordaro.jkc.utils.SpfUtils;
import com.nordaro.jkc.view.ToastView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 发布相册
 */

public class PublishAdbulmActivity extends BaseActivity {
    /**
     * Request code given to the image picker; its RESULT_OK reply is handled in onActivityResult
     * without this code being checked.
     */
    public static final int REQUEST_CODE_IMAGE = 101;
    /**
     * Shared by reference with the adapter and the item-click intent, so edits here show up in the
     * grid after notifyDataSetChanged.
     */
    private ArrayList<String> pathList;
    private PublishAdapter adapter;
    /**
     * Footer holding the add tile, kept in a field so it can be removed at nine images and added
     * back after the list shrinks.
     */
    private View view;
    private EditText idea;
    private String groupid;
    private String content;
    /**
     * Image string from the first upload step, kept in a field so the code 88 branch of
     * onActivityResult can pass it to upload again.
     */
    private String uploadedImages;
    private TextView tv_adbulm_num;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_publish_adbulm;
    }

    @Override
    protected void initView() {
        inittitlebar();

        final Intent intent = getIntent();
        pathList = intent.getStringArrayListExtra("album");
        groupid = intent.getStringExtra("groupid");
        back.setVisibility(View.GONE);
        tv_cancel.setVisibility(View.VISIBLE);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rll_right.setVisibility(View.VISIBLE);
        iv_titleRight.setVisibility(View.GONE);

        tv_complete.setText("上传");
        tv_title.setText("传相册");
        tv_complete.setVisibility(View.VISIBLE);
        idea = findViewById(R.id.idea);
        tv_adbulm_num = findViewById(R.id.tv_adbulm_num);
        // The starting intent must carry an "album" string list, since its size is read here
        // without a null check.
        tv_adbulm_num.setText(pathList.size() + "");
        SuperRecyclerView gridRlv = findViewById(R.id.grid_rlv);
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        gridRlv.setLayoutManager(manager);
        gridRlv.setRefreshEnabled(false);
        gridRlv.setLoadMoreEnabled(false);
        gridRlv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.left = (int) getResources().getDimension(R.dimen.martop5);
                outRect.bottom = (int) getResources().getDimension(R.dimen.martop5);
                // Positions 0, 3, 6 and so on start a row in this three-column grid, so they get
                // no left gap and only the second and third columns are spaced from their left
                // neighbour.
                if (parent.getChildLayoutPosition(view) % 3 == 0) {
                    outRect.left = 0;
                }

            }
        });
        adapter = new PublishAdapter(this, pathList);
        adapter.setOnItemClickListener(new SuperBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object item, int position) {
                // Hands the whole current list and the tapped index to DeleteAlbumActivity under
                // request code 22.
                Intent intent = new Intent(PublishAdbulmActivity.this, DeleteAlbumActivity.class);
                intent.putStringArrayListExtra("imageUrl", pathList);
                intent.putExtra("position", position);
                startActivityForResult(intent, 22);
            }
        });
        gridRlv.setAdapter(adapter);
        // Has to run after the adapter is created, because addFootView attaches the tile to
        // adapter.
        addFootView();
        tv_complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                content = idea.getText().toString();
                Log.e("syq", content);
                // Text is checked before images, so an empty text shows only its own message even
                // when no image is chosen.
                if (TextUtils.isEmpty(content)) {
                    ToastView.show("请输入内容");
                } else if (pathList.size() <= 0) {
                    ToastView.show("请选择图片");

                } else {
                    ArrayList<File> files = new ArrayList<>();
                    for (int i = 0; i < pathList.size(); i++) {
                        files.add(new File(pathList.get(i)));
                    }

                    HashMap<String, RequestBody> map = new HashMap<>();
                    RequestBody requestBody;
                    for (int i = 0; i < files.size(); i++) {
                        Log.e("syq", files.get(i).getName());
                        // Every part is labelled image/png whatever the file's actual format.
                        requestBody = RequestBody.create(MediaType.parse("image/png"), files.get(i));
                        // The key closes the quoted part name and adds a filename attribute, so
                        // for index 0 and photo.jpg the multipart header carries name file0 and
                        // filename photo.jpg; the index keeps keys distinct when two files share a
                        // name.
                        map.put("file" + i + "\";filename=\"" + files.get(i).getName(), requestBody);
                    }
                    // This dialog stays up across both requests; it is dismissed by this call's
                    // error or non-1 state, or by the second call's completion or error.
                    showProgressDialog("正在上传");
                    RetrofitHelper.getSingleRetrofit().create(Api.class).uploadImages(map)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<Ceshi>() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {
                                    ToastView.show(String.valueOf(e.getMessage()));
                                    Log.e("syq", String.valueOf(e.getMessage()));
                                    dismissProgressDialog();
                                }

                                @Override
                                public void onNext(Ceshi obj) {
                                    // Only state 1 moves on to the second step, passing the
                                    // server's image string to upload.
                                    if (obj.getState() == 1) {
                                        uploadedImages = obj.getInfo().getImg();
                                        Log.e("syqzz", uploadedImages);
                                        upload(uploadedImages);
                                    } else {
                                        dismissProgressDialog();
                                        ToastView.show("上传失败");
                                    }
                                }
                            });
                }
            }
        });

    }

    /**
     * Second step: sends the stored token, groupid, the content read at tap time and the image
     * string; it relies on content being set by the upload tap.
     */
    private void upload(String uploadedImages) {
        String token = SpfUtils.getSpfUtils(MyApplication.getInstance()).getToken();
        RetrofitHelper.getSingleRetrofit().create(Api.class).upChatAdulm(token, groupid, content, uploadedImages)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseBean>() {
                    @Override
                    public void onCompleted() {
                        dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgressDialog();
                        Log.e("syq", String.valueOf(e.getMessage()));
                        ToastView.show(String.valueOf(e.getMessage()));
                    }

                    @Override
                    public void onNext(BaseBean obj) {
                        // Only state 1 closes the screen; state 0 shows a failure toast, the login
                        // state logs out and opens login, and any other state leaves the screen
                        // open with no message.
                        if (obj.getState() == 1) {
                            ToastView.show("上传成功");
                            finish();
                        }
                        if (obj.getState() == 0) {
                            ToastView.show("上传失败");
                        }
                        if (obj.getState() == URLConstant.login) {
                            loginout();
                            startlogin(PublishAdbulmActivity.this);
                        }
                    }
                });

    }

    /**
     * 增加尾部
     */
    private void addFootView() {
        view = LayoutInflater.from(this).inflate(R.layout.publish_image_item, null);
        ImageView footView = view.findViewById(R.id.select_image);
        footView.setImageResource(R.mipmap.add_dldum);
        /**
         * 添加图片
         */
        footView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SImagePicker.from(PublishAdbulmActivity.this)
                        .maxCount(9 - pathList.size())
                        .rowCount(3)
                        .showCamera(false)
                        .pickMode(1)
                        .forResult(REQUEST_CODE_IMAGE);

            }
        });
        // Footer view added once here; onActivityResult removes and re-adds this same view as the
        // count crosses nine.
        adapter.addFooterView(view);
    }


    @Override
    protected void initData() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ArrayList<String> list;
        // RESULT_OK is -1, so the custom codes 99 and 88 below never enter this branch.
        if (resultCode == RESULT_OK) {

            list = data.getStringArrayListExtra("EXTRA_RESULT_SELECTION");

            // The picks are appended; reaching the limit of 9 removes the add tile.
            pathList.addAll(list);
            tv_adbulm_num.setText(pathList.size() + "");
            if (pathList.size() >= 9) {
                adapter.removeFooterView(view);
            }
            adapter.notifyDataSetChanged();
        }
        if (resultCode == 99) {
            list = data.getStringArrayListExtra("images");
            // An empty returned list clears everything and sets the count to "0"; otherwise the
            // list is replaced in place so the adapter keeps the same list object.
            if (list.size() != 0) {
                pathList.clear();
                pathList.addAll(list);
                tv_adbulm_num.setText(pathList.size() + "");
                adapter.notifyDataSetChanged();
            } else {
                pathList.clear();
                adapter.notifyDataSetChanged();
                tv_adbulm_num.setText("0");
            }
            // Below the limit the add tile is shown (once).
            adapter.removeFooterView(view);
            if (pathList.size() < 9) {
                adapter.addFooterView(view);
            }
        }
        if (resultCode == 88) {
            // Repeats only the second step. uploadedImages is still null if no image upload has
            // returned state 1.
            upload(uploadedImages);
        }
        // Closes this screen when the login screen started with that request code comes back
        // cancelled.
        if (requestCode == URLConstant.loginresultcode && resultCode == RESULT_CANCELED) {
            finish();
        }
    }


}
