/*
 * Gives BaseActivity only the chat-record layout; its view and data setup hooks do nothing.
 */
package com.nordaro.jkc.activity.group;

import com.nordaro.jkc.BaseActivity;
import com.nordaro.jkc.R;

//聊天记录
public class ChatRecordActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat_record;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }
}
