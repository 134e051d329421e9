/*
 * Adds a friend by phone number: the typed text is copied into a result row, which appears once
 * some text has been entered. Tapping the row compares the number with the user's own stored phone
 * and refuses it with a dialog. Otherwise the local friendship record decides: an existing friend
 * opens the profile screen, and anyone else opens the search result screen with the number.
 */
package com.nordaro.jkc.activity.friends;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jake.share.frdialog.dialog.FRDialog;
import cn.jake.share.frdialog.interfaces.FRDialogClickListener;

import com.nordaro.jkc.BaseActivity;
import com.nordaro.jkc.MyApplication;
import com.nordaro.jkc.R;
import com.nordaro.jkc.activity.group.PersonDetailActivity;
import com.nordaro.jkc.model.FriendshipInfo;
import com.nordaro.jkc.utils.SpfUtils;
import com.nordaro.jkc.view.EditTextWithDel;

public class SearchFriendActivity extends BaseActivity {
    private TextView tv_search,tv_friend;
    private RelativeLayout rll_search;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_friend;
    }

    @Override
    protected void initView() {
        TextView tv_title= findViewById(R.id.tv_title);
        tv_friend= findViewById(R.id.tv_friend);
        ImageView iv_back= findViewById(R.id.iv_back);
        EditTextWithDel et_search= findViewById(R.id.et_search);
        rll_search= findViewById(R.id.rll_search);
        tv_title.setText("添加好友");
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
         tv_search= findViewById(R.id.tv_search);
        et_search.setHint("手机号码");
        // The result row stays hidden until the first non-empty text.
        rll_search.setVisibility(View.GONE);
        et_search.setOnChangeListener(new EditTextWithDel.OnChangeListener() {
            @Override
            public void afterTextChanged(Editable s) {

                Log.e("syqs",s.toString());
                // Once shown, the row stays visible after the text is cleared; a tap then does
                // nothing because the click handler checks for empty text.
                if (!TextUtils.isEmpty(s)){
                    tv_search.setVisibility(View.VISIBLE);
                    rll_search.setVisibility(View.VISIBLE);
                }
                // tv_friend holds the current query, and the click handler reads the number from
                // it rather than from the edit field.
                tv_friend.setText(s);
            }
        });
        rll_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(tv_friend.getText().toString())){
                    String phone=tv_friend.getText().toString();
                    // An exact string match with the stored phone, so the same number typed with
                    // spaces or a prefix is not caught here.
                    if (phone.equals(SpfUtils.getSpfUtils(MyApplication.getInstance()).getPhone())){
                        new FRDialog.MDBuilder(SearchFriendActivity.this)
                                .setMessage("您不能添加自己为好友")
                                .setPositiveContentAndListener("确定",new FRDialogClickListener() {
                                    @Override
                                    public boolean onDialogClick(View v) {
                                        return true;
                                    }
                                })
                                .show();
                    }else{
                        // A known friend goes to the profile with the same "true" extra that
                        // MineFriendsActivity sends; anyone else goes to the search result screen
                        // with only the phone.
                        if (FriendshipInfo.getInstance().isFriend(phone)) {
                            Intent intent = new Intent(SearchFriendActivity.this, PersonDetailActivity.class);
                            intent.putExtra("phone", phone);
                            intent.putExtra("true", true);
                            startActivity(intent);
                        } else {

                            Intent intent = new Intent(SearchFriendActivity.this, SearchResultActivity.class);
                            intent.putExtra("phone", phone);
                            startActivity(intent);
                        }
                    }
                }
            }
        });

    }

    @Override
    protected void initData() {

    }
}
