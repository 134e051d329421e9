/*
 * Shows one switch that mirrors the stored notify flag. On each toggle it writes the new value
 * through SpfUtils and turns the push channel of the cloud push service on or off to match. The
 * flag is stored before the push call, so it holds the user's choice whatever the channel call
 * reports. Only the turn-off callbacks log their result.
 */
package com.nordaro.jkc.activity.mime;

import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.nordaro.jkc.BaseActivity;
import com.nordaro.jkc.MyApplication;
import com.nordaro.jkc.R;
import com.nordaro.jkc.utils.SpfUtils;

/**
 * 消息管理页面
 */
public class MessageAdminActivity extends BaseActivity  {
    private Switch btnSwitch_conservation;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_message_admin;
    }

    @Override
    protected void initView() {
        inittitlebar();
        tv_title.setText("新消息通知");//设置标题

        back.setOnClickListener(new View.OnClickListener() {//点击返回按钮
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnSwitch_conservation = findViewById(R.id.btnSwitch_Conservation);
        // The starting state comes from storage. setChecked runs before the listener is attached,
        // so loading that state makes no push call.
        btnSwitch_conservation.setChecked(SpfUtils.getSpfUtils(MyApplication.getInstance()).getnotify());
        Log.e("syq", SpfUtils.getSpfUtils(MyApplication.getInstance()).getnotify()+"");
        btnSwitch_conservation.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Both branches store isChecked first and then ask the push service to change the
                // channel; each outcome arrives through the CommonCallback.
                if (isChecked){
                    SpfUtils.getSpfUtils(MyApplication.getInstance()).setisnotify(isChecked);
                    CloudPushService pushService = PushServiceFactory.getCloudPushService();
                    pushService.turnOnPushChannel(new CommonCallback() {
                        @Override
                        public void onSuccess(String s) {

                        }

                        @Override
                        public void onFailed(String s, String s1) {

                        }
                    });

                }
                else{
                    SpfUtils.getSpfUtils(MyApplication.getInstance()).setisnotify(isChecked);
                    CloudPushService pushService = PushServiceFactory.getCloudPushService();
                    pushService.turnOffPushChannel(new CommonCallback() {
                        @Override
                        public void onSuccess(String s) {
                            Log.e("syqsuccess","\n" + s);
                        }

                        @Override
                        public void onFailed(String s, String s1) {
                            // On failure, the second callback argument is logged first, then the
                            // first one.
                            Log.e("syq",s1+"\n" +s);
                        }
                    });
                }

            }
        });
    }


    @Override
    protected void initData() {

    }


}
