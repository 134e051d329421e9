/*
 * Centered, fixed-width dialog that shows one contact's details in text views, which callers fill
 * through the public view fields or the address setter after constructing it. Only the
 * one-argument constructor inflates the layout and looks up those views. A tap outside does not
 * close it; the round cancel image dismisses it.
 */
package com.nordaro.jkc.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.nordaro.jkc.R;
import com.nordaro.jkc.view.CircleImageView;

/**
 *
 *  通讯录详情
 */

public class CorseDialog extends Dialog {

    /**
     * These are public so callers can set their text directly. They are assigned only by initView,
     * so they are non-null only after the one-argument constructor has run.
     */
    public CircleImageView civ_cancel;
    public TextView tv_dialog_orgin_city;
    public TextView tv_dialog_orgin_name;
    public TextView tv_dialog_orgin_concretenesstype;
    public TextView tv_dialog_orgin_concretenessaddress;
    public TextView tv_dialog_orgin_phonenum;
    public TextView tv_isrenzheng;
    public TextView tv_dialog_orgin_introudce;
    private Context mContext;


    public CorseDialog(@NonNull Context context) {
        super(context, R.style.dialog);


        // The layout has to be set before initView, because every findViewById there searches this
        // content.
        setContentView(R.layout.corse_dialog);

        mContext=context;
        initView();
    }

    //初始化View
    private void initView() {
        Window win=getWindow();
        //设置位置
        win.setGravity(Gravity.CENTER);
        //设置宽
        WindowManager.LayoutParams params=win.getAttributes();
        // The width comes from a dimension resource converted to pixels and truncated to int. The
        // height stays whatever the layout attributes already held.
        params.width=(int) mContext.getResources().getDimension(R.dimen.height350);
        win.setAttributes(params);
        //点击外部不消失
        setCanceledOnTouchOutside(false);

        tv_dialog_orgin_city= findViewById(R.id.tv_dialog_orgin_city);
        tv_dialog_orgin_name= findViewById(R.id.tv_dialog_orgin_name);
        tv_dialog_orgin_concretenesstype= findViewById(R.id.tv_dialog_orgin_concretenesstype);
        tv_dialog_orgin_concretenessaddress= findViewById(R.id.tv_dialog_orgin_concretenessaddress);
        tv_dialog_orgin_phonenum= findViewById(R.id.tv_dialog_orgin_phonenum);
        tv_isrenzheng= findViewById(R.id.tv_isrenzheng);
        tv_dialog_orgin_introudce= findViewById(R.id.tv_dialog_orgin_introudce);
        civ_cancel= findViewById(R.id.civ_cancel);
        // This writes an error-level log entry every time the views are set up.
        Log.e("syqdialog","zhixinlala");
         //取消dialog
        civ_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    dismiss();
            }
        });
    }

    /**
     * This constructor neither sets a layout nor calls initView, so every view field stays null
     * and the setter below would hit a null reference.
     */
    public CorseDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    /**
     * This writes straight into the address view, so it needs the views found by initView in the
     * one-argument constructor.
     */
    public void setTv_dialog_orgin_concretenessaddressText(String tv_dialog_orgin_concretenessaddressText){
        this.tv_dialog_orgin_concretenessaddress.setText(tv_dialog_orgin_concretenessaddressText);

    }




}
