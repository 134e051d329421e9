/*
 * Gives BaseActivity its layout and leaves both the view and data setup hooks empty, so it shows
 * only that layout.
 */
package com.nordaro.jkc.activity.friends;

import com.nordaro.jkc.BaseActivity;
import com.nordaro.jkc.R;

public class CheckFriendActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_check_friend;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }
}
