/*
 * Shows the members of one family, chosen by the family id given at construction, each with an
 * avatar, a name, a relation and, in delete mode, a remove icon. Tapping the icon asks for
 * confirmation, and removeFamilyMember then sends the removal with the stored token. On success
 * the member is dropped from the list and the adapter is notified. A progress dialog held in a
 * field is shown before the request and dismissed when its result or error arrives.
 */
package com.nordaro.jkc.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jake.share.frdialog.dialog.FRDialog;
import cn.jake.share.frdialog.interfaces.FRDialogClickListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.superrecycleview.superlibrary.adapter.BaseViewHolder;
import com.superrecycleview.superlibrary.adapter.SuperBaseAdapter;
import com.nordaro.jkc.API.Api;
import com.nordaro.jkc.MyApplication;
import com.nordaro.jkc.R;
import com.nordaro.jkc.bean.Bean;
import com.nordaro.jkc.bean.FamilyRelationBean;
import com.nordaro.jkc.utils.GlideCircleTransform;
import com.nordaro.jkc.utils.RetrofitHelper;
import com.nordaro.jkc.utils.SpfUtils;
import com.nordaro.jkc.view.CircleImageView;
import com.nordaro.jkc.view.ToastView;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FramilyRelationAdapter extends SuperBaseAdapter<FamilyRelationBean.InfoBean.FamilyMemberBean> {
    private Context context;
    private int familyid;
    private ProgressDialog progressDialog;
    private ArrayList<FamilyRelationBean.InfoBean.FamilyMemberBean> list;
    public FramilyRelationAdapter(Context context, List<FamilyRelationBean.InfoBean.FamilyMemberBean> data,int familyid) {
        super(context,data);
        this.context=context;
        this.familyid=familyid;
        // The cast requires the caller to pass an ArrayList, or construction throws
        // ClassCastException. Removals go through this reference to the same list object that was
        // handed to super.
        this.list = (ArrayList<FamilyRelationBean.InfoBean.FamilyMemberBean>) data;
    }

    @Override
    protected void convert(BaseViewHolder holder, FamilyRelationBean.InfoBean.FamilyMemberBean item, int position) {
        CircleImageView civ_head = holder.getView(R.id.civ_head);
        TextView tv_name=holder.getView(R.id.tv_name);
        ImageView iv_detele=holder.getView(R.id.iv_delete);
        TextView tv_relation=holder.getView(R.id.tv_relation);
        RelativeLayout rll_main = holder.getView(R.id.rll_main);
        // isdelete selects delete mode per item: a grey background with the remove icon visible,
        // otherwise a white background with the icon gone. Both branches set the state because
        // rows are recycled.
        if(item.isdelete()){
            rll_main.setBackgroundColor(Color.parseColor("#FAFAFA"));
            iv_detele.setVisibility(View.VISIBLE);
        }else {
            rll_main.setBackgroundColor(Color.parseColor("#FFFFFF"));
            iv_detele.setVisibility(View.GONE);
        }
        // A founder flag of 1 draws a ring of width 2 in the family color, and any other value
        // uses the familyhui color. Both loads bypass the disk and memory caches, so every bind
        // fetches the picture again, and both fall back to hean on error.
        if(item.getIfFounder2()==1){
            Glide.with(context).load(item.getPicture()).transform(new GlideCircleTransform(context,2,context.getResources().getColor(R.color.family))).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).error(R.drawable.hean).into(civ_head);
        } else {
            Glide.with(context).load(item.getPicture()).transform(new GlideCircleTransform(context,2,context.getResources().getColor(R.color.familyhui))).error(R.drawable.hean).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(civ_head);
        }
        tv_name.setText(item.getUsername());

        // An empty relation shows a fixed default label instead of blank text.
        tv_relation.setText("".equals(item.getRelation())?"爸爸":item.getRelation());
       iv_detele.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               new FRDialog.MDBuilder(context)
                       .setMessage("是否移除该家庭成员")
                       .setNegativeContentAndListener("否", null)
                       .setPositiveContentAndListener("是", new FRDialogClickListener() {
                           @Override
                           public boolean onDialogClick(View view) {
                               // item is the member bound to this row when the listener was set,
                               // and its userId decides which member the server removes.
                               removeFamilyMember(item.getUserId());

                               return true;
                           }
                       }).show();

           }
       });
    }

    @Override
    protected int getItemViewLayoutId(int position, FamilyRelationBean.InfoBean.FamilyMemberBean item) {
        return R.layout.family_relation_item;
    }

    /**
     * The request runs on the io scheduler, and results are handled on the main thread. The
     * progress dialog is dismissed in onNext and onError.
     */
    private void removeFamilyMember(final int userId){
        showProgressDialog("正在移除");
        String token= SpfUtils.getSpfUtils(MyApplication.getInstance()).getToken();
        RetrofitHelper.getSingleRetrofit().create(Api.class)
                .removeRelation(token,familyid,userId)
                .subscribeOn(Schedulers.io())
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
                        // State 1 means the member was removed: the first entry with a matching
                        // userId is taken out and the list is redrawn. State 0 shows the server's
                        // message. Any other state only closes the dialog.
                        if(obj.getState()==1){
                            ToastView.show("您已成功移除该成员");
                            for(int i=0;i<list.size();i++){
                                FamilyRelationBean.InfoBean.FamilyMemberBean bean = list.get(i);
                                if(bean.getUserId()==userId){
                                    list.remove(i);
                                    break;
                                }
                            }
                            notifyDataSetChanged();

                        }if(obj.getState()==0){
                            ToastView.show(obj.getInfo().getMessage());

                        }

                    }
                });
    }
    protected void showProgressDialog(String msg) {
        try {
            // ProgressDialog.show already displays the dialog. Because it is cancelable, the user
            // can close it while the request keeps running. Any exception here is printed, and the
            // caller still sends the request.
            progressDialog = ProgressDialog.show(context, "", msg);
            progressDialog.setCancelable(true);
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    protected void dismissProgressDialog() {
        // The null check covers a dismissal that comes before any dialog was created.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

    }
}
