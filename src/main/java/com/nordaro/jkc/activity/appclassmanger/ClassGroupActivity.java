/*
 * Lists the classes that belong to a group, one row each with image, name, student and parent
 * counts, first admin, and a date range. initData loads the classes with the stored token and
 * group id and appends them to `listmain`, which backs the adapter. It also records the school id
 * and class count from the response. Tapping a row opens the group admin screen only when the
 * row's exist flag is 1. A result code of 88 reloads, and any cancelled result closes the screen.
 */
package com.nordaro.jkc.activity.appclassmanger;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nordaro.jkc.API.Api;
import com.nordaro.jkc.BaseActivity;
import com.nordaro.jkc.MyApplication;
import com.nordaro.jkc.R;
import com.nordaro.jkc.activity.group.GroupAdminActivity;
import com.nordaro.jkc.adapter.CustomBaseAdapter2;
import com.nordaro.jkc.bean.GrouClassBean;
import com.nordaro.jkc.config.URLConstant;
import com.nordaro.jkc.utils.RetrofitHelper;
import com.nordaro.jkc.utils.SpfUtils;
import com.nordaro.jkc.view.CircleImageView;
import com.nordaro.jkc.view.ToastView;

import java.util.ArrayList;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ClassGroupActivity extends BaseActivity
{
    private ListView class_list;
    private TextView tv_classNum;
    private CustomBaseAdapter2<GrouClassBean.InfoBean.AListBean> adapter;
    private ImageView iv_nodata;
    private ArrayList<GrouClassBean.InfoBean.AListBean> listmain;
    private String grouId;
    private String name;
    /**
     * Taken from the latest response that has a non-empty class list and passed to the admin
     * screen; it stays 0 until then.
     */
    private int schooid;
    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_class_group;
    }

    @Override
    protected void initView()
    {
         inittitlebar();
         Intent intent=getIntent();
         grouId = intent.getStringExtra("groupid");
         name=intent.getStringExtra("name");
         back.setOnClickListener(new View.OnClickListener()
         {
             @Override
             public void onClick(View v)
             {
                 ClassGroupActivity.this.finish();
             }
         });
         tv_title.setText("班级");
        rll_right.setVisibility(View.GONE);
         class_list=findViewById(R.id.class_list);
         tv_classNum=findViewById(R.id.tv_classNum);
         iv_nodata=findViewById(R.id.iv_nodata);
         listmain=new ArrayList<>();
         //绑定适配器
         adapter=new CustomBaseAdapter2<GrouClassBean.InfoBean.AListBean>(listmain,R.layout.item_class_list)
         {
             @Override
             public void bindView(ViewHolder holder, GrouClassBean.InfoBean.AListBean obj, int position)
             {
                 CircleImageView civ_class_head=holder.getView(R.id.civ_class_head);
                 TextView tv_class_Name=holder.getView(R.id.tv_class_Name);
                 TextView tv_groupNum=holder.getView(R.id.tv_groupNum);
                 TextView tv_relevance_parent=holder.getView(R.id.tv_relevance_parent);
                 TextView tv_date=holder.getView(R.id.tv_date);
                 TextView tv_groupOwnerName=holder.getView(R.id.tv_groupOwnerName);
                 // Loads the class image with a cross-fade and uses a default drawable if loading
                 // fails.
                 Glide.with(ClassGroupActivity.this).load(obj.getGroupUrl())
                         .crossFade().error(R.drawable.hean).into(civ_class_head);
                 tv_class_Name.setText(obj.getGroupName());
                 tv_groupNum.setText("学生:"+obj.getMemberNum()+"人");
                 // Shows the first admin's nickname only when the admin list exists and is
                 // non-empty; otherwise the text is not set.
                 if (obj.getAdminList()!=null){
                     if (obj.getAdminList().size()!=0){
                         tv_groupOwnerName.setText(obj.getAdminList().get(0).getNickname());
                     }
                 }

                 tv_relevance_parent.setText("关联家长:"+obj.getParentsNumber()+"人");
                 // Keeps the text before the first space of the start time and turns dashes into
                 // slashes. The end time is cut at that same index, so it relies on both date
                 // parts having equal length.
                 int index= obj.getStartTime().indexOf(" ");
                 String starttime=obj.getStartTime().substring(0,index).replace("-","/");
                 String endtime=obj.getEndTime().substring(0,index).replace("-","/");
                 tv_date.setText(starttime+" - "+endtime);
             }
         };
         class_list.setAdapter(adapter);
        class_list.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
            {
                // Only classes with exist equal to 1 open the admin screen; other taps only show a
                // message.
                if (listmain.get(i).getExist()==1){
                    Intent intent=new Intent(ClassGroupActivity.this,GroupAdminActivity.class);
                    intent.putExtra("classid",listmain.get(i).getClassId());
                    intent.putExtra("groupid",listmain.get(i).getGroupId());
                    intent.putExtra("schoolid",schooid);
                    // The title passed on joins this screen's name and the class name with " - ".
                    intent.putExtra("name",name+" - "+listmain.get(i).getGroupName());
                    ClassGroupActivity.this.startActivity(intent);
                }else {
                    ToastView.show("您还未加入该班级群 无法查看");
                }

            }
        });
    }

    @Override
    protected void initData()
    {
        String token= SpfUtils.getSpfUtils(MyApplication.getInstance()).getToken();
        Log.e("syq",token+"\n"+grouId);
        showProgressDialog("正在加载");
        // Shows a progress dialog, then requests the class list for this group.
        RetrofitHelper.getSingleRetrofit().create(Api.class).getClassBean(token,grouId).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<GrouClassBean>()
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
                Log.e("syq",String.valueOf(e.getMessage()));
            }

            @Override
            public void onNext(GrouClassBean obj)
            {
               if (obj.getState()==1){
                   tv_classNum.setVisibility(View.VISIBLE);
                 iv_nodata.setVisibility(View.GONE);
                   // An empty list leaves the count text and the rows unchanged.
                   if (obj.getInfo().getAList().size()!=0){
                       schooid=obj.getInfo().getSchoolId();
                       tv_classNum.setText("班级数："+obj.getInfo().getAList().size());
                       // Appends to `listmain` without clearing it first, so each reload adds the
                       // response's classes after those already shown.
                       listmain.addAll(obj.getInfo().getAList());
                       adapter.notifyDataSetChanged();
                   }
               }
                // State 0 hides the count, shows the server message and shows the no-data image.
                if (obj.getState()==0){
                    tv_classNum.setVisibility(View.GONE);
                    ToastView.show(obj.getInfo().getMessage());
                    iv_nodata.setVisibility(View.VISIBLE);
                }
                // On an expired login, local login data is cleared and the login screen is
                // started.
                if (obj.getState()==URLConstant.login){
                    loginout();
                    startlogin(ClassGroupActivity.this);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 88 from any request triggers a reload.
        if (resultCode==88){
            initData();
        }
        // A cancelled result from any started screen closes this activity.
        if (resultCode==RESULT_CANCELED){
            finish();
        }
    }
}
