/*
 * Shows a group's photo album as a paged list, where each post shows its photo grid, title, author
 * name and time. It also lets users without role 3 upload photos and delete posts. initData
 * fetches one page from the server using the offset in pageCurrent. Its callback appends the page
 * to `list`, or replaces `list` when the offset is 0, and the adapter renders from that same list.
 * deleteAdlum removes one post on the server and then drops the matching row. onActivityResult
 * routes picker results to the publish screen and re-runs a load or a delete after a login round
 * trip, using the `state` and `index` fields.
 */
package com.nordaro.jkc.activity.appclassmanger;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jake.share.frdialog.dialog.FRDialog;
import cn.jake.share.frdialog.interfaces.FRDialogClickListener;

import com.imnjh.imagepicker.SImagePicker;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.nordaro.jkc.API.Api;
import com.nordaro.jkc.BaseActivity;
import com.nordaro.jkc.MainActivity;
import com.nordaro.jkc.MyApplication;
import com.nordaro.jkc.R;
import com.nordaro.jkc.adapter.CustomBaseAdapter2;
import com.nordaro.jkc.bean.AdlumList;
import com.nordaro.jkc.bean.Bean;
import com.nordaro.jkc.config.URLConstant;
import com.nordaro.jkc.utils.RetrofitHelper;
import com.nordaro.jkc.utils.SpfUtils;
import com.nordaro.jkc.view.NineGridTestLayout;
import com.nordaro.jkc.view.ToastView;

import java.util.ArrayList;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ChatAlbumActivity extends BaseActivity
{
    /**
     * Passed to the image picker; onActivityResult branches on the result code only and never
     * compares this value.
     */
    public static final int REQUEST_CODE_IMAGE = 101;
    private ListView list_album;
    private String groupid;
    private CustomBaseAdapter2<AdlumList.InfoBean.AListAllBean> adapter;
    private ArrayList<AdlumList.InfoBean.AListAllBean> list;
    /**
     * Offset sent with each album request. A value of 0 means the first page, whose results
     * replace the list. Load-more sets it to the number of posts already held, so with 10 posts
     * loaded the next request starts at 10.
     */
    private int pageCurrent = 0;
    private SmartRefreshLayout smf;
    /**
     * Read from the intent with -9 as the default; the value 3 hides both the upload button and
     * the per-post delete icons.
     */
    private int role;
    /**
     * While 0, initData shows a progress dialog. onRestart and load-more set it to 1 and nothing
     * sets it back, so after either of them loads run without a dialog.
     */
    int show=0;
    /**
     * Position of the most recent delete request, kept so that a result code of 88 can retry the
     * same delete.
     */
    private int index;
private ImageView iv_nodata;
    @Override
    protected void onRestart()
    {
        // Coming back to this screen reloads from offset 0 without a dialog, so the list is
        // replaced with fresh server data.
        super.onRestart();
        pageCurrent=0;
        show=1;
        initData();
        Log.e("syq", "zhixinglalal");
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_chat_album;
    }

    @Override
    protected void initView()
    {

        inittitlebar();
        Intent intent = getIntent();
        groupid = intent.getStringExtra("groupid");
        role = intent.getIntExtra("role", -9);
        Log.e("syq", "role=" + role);
        back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ChatAlbumActivity.this.finish();
            }
        });
        rll_right.setVisibility(View.VISIBLE);
        iv_titleRight.setVisibility(View.GONE);
        tv_complete.setVisibility(View.VISIBLE);
        smf = findViewById(R.id.smf);
        iv_nodata=findViewById(R.id.iv_nodata);
        // Only non-role-3 users get the upload button.
        if (role == 3)
        {
            tv_complete.setVisibility(View.GONE);
        } else
        {

            tv_complete.setVisibility(View.VISIBLE);
        }
        smf.setOnLoadmoreListener(new OnLoadmoreListener()
        {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout)
            {
                // Uses the current item count as the offset, so the new page continues after what
                // is shown.
                pageCurrent = list.size();
                show = 1;
                initData();
                // Ends the load-more animation after 2000 ms whether or not the response has
                // arrived.
                smf.finishLoadmore(2000);
            }
        });
        smf.setOnRefreshListener(new OnRefreshListener()
        {
            @Override
            public void onRefresh(RefreshLayout refreshlayout)
            {
                // Resetting to 0 makes the response clear the list first; `show` is left as it is.
                pageCurrent = 0;
                initData();
                smf.finishRefresh(2000);
            }
        });
        tv_complete.setText("上传");

        tv_title.setText("群相册");
        tv_complete.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Allows up to 9 images in a 3-column grid with the camera tile hidden; the
                // selection comes back through onActivityResult.
                SImagePicker.from(ChatAlbumActivity.this).maxCount(9)
                        .rowCount(3)
                        .showCamera(false)
                        .pickMode(1)
                        .forResult(REQUEST_CODE_IMAGE);
            }
        });
        list_album = findViewById(R.id.list_album);
        list = new ArrayList<>();
        // The adapter reads from `list` itself, so every add, clear or remove on `list` must be
        // followed by notifyDataSetChanged.
        adapter = new CustomBaseAdapter2<AdlumList.InfoBean.AListAllBean>(list, R.layout.item_chat_album)
        {
            @Override
            public void bindView(ViewHolder holder, AdlumList.InfoBean.AListAllBean obj, final int position)
            {
                NineGridTestLayout nineGridImageView = holder.getView(R.id.ng_album);
                nineGridImageView.setIsShowAll(false);
                ArrayList<String> listmain = new ArrayList<>();
                // Flattens the post's photo objects into the URL list that the nine-grid view
                // takes.
                for (int i = 0; i < obj.getPhotoList().size(); i++)
                {
                    listmain.add(obj.getPhotoList().get(i).getPhotoUrl());
                }
                TextView tv_album_conten = holder.getView(R.id.tv_album_conten);
                TextView tv_album_name = holder.getView(R.id.tv_album_name);
                TextView tv_album_date = holder.getView(R.id.tv_album_date);
                ImageView iv_adblum_delete = holder.getView(R.id.iv_adblum_delete);
                // Mirrors the upload rule: role 3 sees no delete icon.
                if (role == 3)
                {
                    iv_adblum_delete.setVisibility(View.GONE);
                } else
                {

                    iv_adblum_delete.setVisibility(View.VISIBLE);
                }
                iv_adblum_delete.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        new FRDialog.MDBuilder(ChatAlbumActivity.this)
                                .setMessage("是否删除 ")
                                .setNegativeContentAndListener("否", null)
                                .setPositiveContentAndListener("是", new FRDialogClickListener()
                                {
                                    @Override
                                    public boolean onDialogClick(View view)
                                    {
                                        // Uses the position captured when the row was bound;
                                        // deleteAdlum looks up the post id and removes the row by
                                        // that same index.
                                        deleteAdlum(position);
                                        return true;
                                    }
                                })
                                .show();
                    }
                });
                tv_album_conten.setText(obj.getPhotoTitle());
                tv_album_name.setText(obj.getUserName());
                nineGridImageView.setUrlList(listmain);
                tv_album_date.setText(obj.getPhotoTime());

            }
        };
        list_album.setAdapter(adapter);

    }
    /**
     * Set to 1 when a list load reports an expired login. onActivityResult then uses it to choose
     * between reloading and retrying the pending delete.
     */
    private int state;
    private void deleteAdlum(int position)
    {
        showProgressDialog("正在删除");
        // Saved before the request so that a retry after login can call deleteAdlum with the same
        // position.
        index=position;
        String token = SpfUtils.getSpfUtils(MyApplication.getInstance()).getToken();
        // Sends the id of the post at that position; the response is handled on the main thread.
        RetrofitHelper.getSingleRetrofit().create(Api.class).deleteAlbum(token, list.get(index).getId()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Bean>()
        {
            @Override
            public void onCompleted()
            {
                dismissProgressDialog();
            }

            @Override
            public void onError(Throwable e)
            {
                dismissProgressDialog();
                Log.e("syq", String.valueOf(e.getMessage()));
                ToastView.show("网络异常，请稍后重试");
            }

            @Override
            public void onNext(Bean obj)
            {
                dismissProgressDialog();
                if (obj.getState() == 1)
                {
                    ToastView.show("删除成功");
                    // The row is removed only after the server reports state 1.
                    list.remove(position);
                    adapter.notifyDataSetChanged();
                    // Removing the last post switches the screen to the no-data image.
                    if (list.size()==0){
                        iv_nodata.setVisibility(View.VISIBLE);
                        list_album.setVisibility(View.GONE);
                    }
                }
                if (obj.getState() == 0)
                {
                    ToastView.show(obj.getInfo().getMessage());
                }
                // On an expired login, local login data is cleared and MainActivity is opened with
                // request code 66.
                if (obj.getState() == URLConstant.login)
                {
                    loginout();
                    ChatAlbumActivity.this.startActivityForResult(new Intent(ChatAlbumActivity.this, MainActivity.class), 66);
                }
            }
        });
    }

    @Override
    protected void initData()
    {
        // Only loads that run while `show` is still 0 get a progress dialog.
        if (show == 0)
        {
            showProgressDialog("正在加载");
        }
        String token = SpfUtils.getSpfUtils(MyApplication.getInstance()).getToken();
        Log.e("syq", groupid + "\n" + token);
        // Requests the page that starts at offset pageCurrent for this group.
        RetrofitHelper.getSingleRetrofit().create(Api.class).selectChatAdum(token, groupid, pageCurrent).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<AdlumList>()
                {
                    @Override
                    public void onCompleted()
                    {
                        dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e)
                    {
                        dismissProgressDialog();
                        Log.e("syq", String.valueOf(e.getMessage()));
                        ToastView.show("网络异常，请稍后重试");
                    }

                    @Override
                    public void onNext(AdlumList obj)
                    {
                     if (obj.getState()==1){
                          // A null list only closes the dialog and leaves the list and views
                          // unchanged.
                          if (obj.getInfo().getAListAll()==null){
                              dismissProgressDialog();
                          }else {
                              // This holds for any non-null list, so even an empty page hides the
                              // no-data image and shows the list.
                              if (obj.getInfo().getAListAll().size() >= 0)
                              {
                                  // The first page replaces the existing posts, so refresh and
                                  // restart do not produce duplicates.
                                  if (pageCurrent == 0 && list.size() != 0)
                                  {
                                      list.clear();
                                  }
                                  iv_nodata.setVisibility(View.GONE);
                                  list_album.setVisibility(View.VISIBLE);
                                  list.addAll(obj.getInfo().getAListAll());
                                  adapter.notifyDataSetChanged();
                              }
                          }

                          }
                     // State 0 on the first page shows the no-data image; on later pages the posts
                     // already loaded stay visible.
                     if (obj.getState()==0){
                         dismissProgressDialog();
                         if (pageCurrent==0){
                             iv_nodata.setVisibility(View.VISIBLE);
                         }
                     }
                        // Marks `state` so that a result code of 88 after login re-runs this load
                        // instead of a delete.
                        if (obj.getState() == URLConstant.login)
                        {
                            loginout();
                            dismissProgressDialog();
                            state=1;
                            ChatAlbumActivity.this.startlogin(ChatAlbumActivity.this);
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful pick opens the publish screen with the chosen paths and this group's id.
        if (resultCode == RESULT_OK)
        {
            ArrayList<String> pathList = data.getStringArrayListExtra("EXTRA_RESULT_SELECTION");
            Intent intent = new Intent(this, PublishAdbulmActivity.class);
            intent.putStringArrayListExtra("album", pathList);
            intent.putExtra("groupid", groupid);
            startActivity(intent);
        }
        // Result 88 re-runs whichever call was pending before login, according to `state`.
        if (resultCode == 88)
        {
            if (state==1){
                initData();
            }else {
                deleteAdlum(index);
            }
        }
        // Leaves this screen when the login screen is cancelled.
        if (requestCode==URLConstant.loginresultcode&&resultCode==RESULT_CANCELED){
            finish();
        }
    }
}
