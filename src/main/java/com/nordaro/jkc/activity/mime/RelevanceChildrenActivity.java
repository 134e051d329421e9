/*
 * Lists the children linked to the logged-in user and lets the user pick, view, edit or add one.
 * initView builds a ListView whose adapter is backed by children_list, with a footer button for
 * adding. initData refills that list from getBabyList. When the "for" extra is 1, the screen works
 * as a picker: tapping a child sends its id and name back with result code 99 and closes the
 * screen. Otherwise taps open AddChildrenActivity, with "doinfo" set to 0 for add, 1 for an item
 * tap and 2 for the edit icon.
 */
package com.nordaro.jkc.activity.mime;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nordaro.jkc.API.Api;
import com.nordaro.jkc.BaseActivity;
import com.nordaro.jkc.MyApplication;
import com.nordaro.jkc.R;
import com.nordaro.jkc.adapter.CustomBaseAdapter2;
import com.nordaro.jkc.bean.BabyList;
import com.nordaro.jkc.config.URLConstant;
import com.nordaro.jkc.utils.RetrofitHelper;
import com.nordaro.jkc.utils.SpfUtils;
import com.nordaro.jkc.view.CircleImageView;
import com.nordaro.jkc.view.ToastView;

import java.util.ArrayList;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RelevanceChildrenActivity extends BaseActivity {
    private CustomBaseAdapter2<BabyList.InfoBean.BabyListBean> adapter;
    private ArrayList<BabyList.InfoBean.BabyListBean> children_list;
    private View footView;
    private int result;
    /**
     * onResume runs after onRestart too, so coming back from a stopped state requests the list
     * twice.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }
    @Override
    protected void onRestart() {
        super.onRestart();
        initData();
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_relevance_children;
    }

    @Override
    protected void initView() {
        inittitlebar();
        tv_title.setText("关联子女");
        // -9 is used when "for" is missing, so only an explicit 1 turns on picker mode.
        result=getIntent().getIntExtra("for",-9);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ListView relevanceChildren_list=findViewById(R.id.relevanceChildren_list);
        children_list=new ArrayList<>();
        // The adapter is built on children_list itself, which is why initData changes that list in
        // place rather than assigning a new one.
        adapter=new CustomBaseAdapter2<BabyList.InfoBean.BabyListBean>(children_list,R.layout.relevancechildren_list_item) {
            @Override
            public void bindView(ViewHolder holder, BabyList.InfoBean.BabyListBean obj,final int position) {
                CircleImageView civ_relevance_children_head=holder.getView(R.id.civ_relevance_children_head);
                TextView tv_relevance_children_name=holder.getView(R.id.tv_relevance_children_name);
                TextView tv_relevance_children_date=holder.getView(R.id.tv_relevance_children_date);
                ImageView iv_editor=holder.getView(R.id.iv_editor);
                ImageView iv_relevance_children_sex=holder.getView(R.id.iv_relevance_children_sex);
                // Loads through the application context, with a default head image if loading
                // fails.
                Glide.with(MyApplication.getInstance()).load(obj.getBabyPicture()).error(R.drawable.hean).into(civ_relevance_children_head);
                tv_relevance_children_name.setText(obj.getBabyName());
                tv_relevance_children_date.setText(obj.getBirthDate());
                // Only the exact text "男" (male) gets the boy icon; any other value, empty
                // included, gets the girl icon.
                if (obj.getBabyGender().equals("男")){
                    iv_relevance_children_sex.setImageResource(R.mipmap.boy);
                }else {
                    iv_relevance_children_sex.setImageResource(R.mipmap.gril);
                }
                // The edit icon is shown only for children whose founder flag is 1.
                if (obj.getIfbabyfounder()==1){
                    iv_editor.setVisibility(View.VISIBLE);
                }else {
                    iv_editor.setVisibility(View.GONE);
                }
                iv_editor.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(RelevanceChildrenActivity.this,AddChildrenActivity.class);
                        intent.putExtra("doinfo",2);
                        // The click looks the child up by the captured row position at click time,
                        // not through obj.
                        intent.putExtra("BabyId",children_list.get(position).getBabyId());
                        startActivity(intent);
                    }
                });
            }
        };
        relevanceChildren_list.setAdapter(adapter);
        relevanceChildren_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (result==1){
                    // Picker mode reuses the incoming intent as the result data, adding the chosen
                    // child's id and name.
                    Intent intent = getIntent();
                    intent.putExtra("id",children_list.get(position).getBabyId());
                    intent.putExtra("name",children_list.get(position).getBabyName());
                    setResult(99,intent);
                    finish();
                }
                else {
                    Intent intent=new Intent(RelevanceChildrenActivity.this,AddChildrenActivity.class);
                    intent.putExtra("doinfo",1);
                    intent.putExtra("BabyId",children_list.get(position).getBabyId());
                    Log.e("syq",children_list.get(position).getBabyId()+"...");
                    startActivity(intent);
                }
            }
        });
        initFootView();
        // The footer is added after the adapter is set. It carries the add button, which opens
        // AddChildrenActivity with doinfo 0.
        relevanceChildren_list.addFooterView(footView);
    }

    private void initFootView() {
        footView= LayoutInflater.from(this).inflate(R.layout.relevancechildren_list_footview,null,false);
        Button btn_add_children=footView.findViewById(R.id.btn_add_children);
        btn_add_children.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(RelevanceChildrenActivity.this,AddChildrenActivity.class);
                intent.putExtra("doinfo",0);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initData() {
        String token= SpfUtils.getSpfUtils(MyApplication.getInstance()).getToken();
        RetrofitHelper.getSingleRetrofit().create(Api.class).getBabyList(token)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<BabyList>() {
                @Override
                public void onCompleted() {

                }
                @Override
                public void onError(Throwable e) {
                    // On failure only the message is logged, so the list keeps its previous
                    // contents.
                    Log.e("syq",String.valueOf(e.getMessage()));
                }
                @Override
                public void onNext(BabyList obj) {
                    if (obj.getState()==1) {
                        // State 1 replaces the whole list with the server's list. An empty list
                        // just clears it, and each path notifies the adapter so the rows redraw.
                        if (obj.getInfo().getBabyList().size() != 0) {
                            if (children_list.size() != 0) {
                                children_list.clear();
                            }
                            children_list.addAll(obj.getInfo().getBabyList());
                            adapter.notifyDataSetChanged();
                        } else {
                            children_list.clear();
                            adapter.notifyDataSetChanged();
                        }
                    }
                    // State 0 empties the list and shows the server's message as a toast.
                    if (obj.getState()==0){
                        children_list.clear();
                        adapter.notifyDataSetChanged();
                        ToastView.show(obj.getInfo().getMessage());
                    }
                    if (obj.getState() == URLConstant.login){
                        loginout();
                        startlogin(RelevanceChildrenActivity.this);
                    }
                }
            });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode==88){
            initData();
        }
        // Any cancelled result closes this screen, whatever the request code was. This includes
        // backing out of the login screen started above.
        if (resultCode==RESULT_CANCELED){
            finish();
        }
    }
}
