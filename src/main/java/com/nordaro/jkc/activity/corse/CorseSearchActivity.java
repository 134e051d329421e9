/*
 * Lets the user type a course search term or pick a past one, and returns the chosen term to the
 * caller as the "content" extra with result code 99, then finishes. On creation it pre-fills the
 * box from the incoming "text" extra. It reads the saved history as one comma-separated string
 * from SpfUtils, shows each entry as a tag in the flow layout, and hides the history block when
 * that string is empty. The search button passes the typed term to SpfUtils.sethistory before
 * returning it, while a tapped tag returns its text directly. The activity registers with
 * ActivityCollector in onCreate and unregisters in onDestroy.
 */
package com.nordaro.jkc.activity.corse;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jake.share.frdialog.dialog.FRDialog;
import cn.jake.share.frdialog.interfaces.FRDialogClickListener;

import com.nordaro.jkc.MyApplication;
import com.nordaro.jkc.R;
import com.nordaro.jkc.utils.ActivityCollector;
import com.nordaro.jkc.utils.SpfUtils;
import com.nordaro.jkc.view.EditTextWithDel;
import com.nordaro.jkc.view.FlowViewGroup;
import com.nordaro.jkc.view.ToastView;

import java.util.ArrayList;

/**
 * 课程搜索
 */

public class CorseSearchActivity extends Activity {
    private EditTextWithDel et_search;
    private ArrayList<String> history;
    private FlowViewGroup flowViewGroup;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //除去标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Transparent status bar colour and these layout flags need API 21. The flags let the
        // layout draw underneath the status bar.
        if (Build.VERSION.SDK_INT >= 21) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        // This comes after requestWindowFeature, because Android rejects window features requested
        // once content has been set.
        setContentView(R.layout.activity_corse_search);
        //加入栈管理
        ActivityCollector.addActivity(this);
        ImageView   iv_back = findViewById(R.id.iv_back);
        String  text = getIntent().getStringExtra("text");

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        et_search = findViewById(R.id.et_search);
        // The literal string "null" means no term was passed, so the box is only pre-filled with a
        // real term.
        if(!text.equals("null")){
            et_search.setText(text);
        }



        final RelativeLayout rll_history = findViewById(R.id.rll_history);
        flowViewGroup = findViewById(R.id.flv);

        String data = SpfUtils.getSpfUtils(MyApplication.getInstance()).getsearchhistory();
        //清空历史
        ImageView iv_delete = findViewById(R.id.iv_delete);
        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new FRDialog.MDBuilder(CorseSearchActivity.this)
                        .setMessage("是否删除历史记录")
                        .setNegativeContentAndListener("否",null)
                        .setPositiveContentAndListener("是", new FRDialogClickListener() {
                            @Override
                            public boolean onDialogClick(View view) {
                                SpfUtils.getSpfUtils(MyApplication.getInstance()).deletehistory();
                                // Only the history container is hidden. The tag views already
                                // added stay inside flowViewGroup.
                                rll_history.setVisibility(View.GONE);
                                return true;
                            }
                        }).show();
            }
        });

        history = new ArrayList<>();
        // A null or empty history string hides the block and leaves history empty, so the check
        // below finds no first entry.
        if(TextUtils.isEmpty(data)){
            rll_history.setVisibility(View.GONE);
        }else{
            rll_history.setVisibility(View.VISIBLE);
            // For example, "java,art" becomes two tags, "java" then "art". String.split drops
            // trailing empty strings, so "java,art," also gives two.
            String[] str = data.split(",");

            for (int i=0;i<str.length;i++){
                history.add(str[i]);
            }

            initDatas(history);
        }

        // If the pre-filled term equals the first history entry, the box is cleared. For example,
        // extra "art" with history "art,java" leaves the box empty.
        if(!TextUtils.isEmpty(et_search.getText().toString())){
            if(history.size()!=0){
                if(history.get(0).equals(et_search.getText().toString())){
                    et_search.setText("");
                }
            }

        }




        TextView tv_search = findViewById(R.id.tv_search);
        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = et_search.getText().toString();
                // An empty box shows a toast and keeps the activity open, so nothing is saved or
                // returned.
                if(TextUtils.isEmpty(content)){
                    ToastView.show("请输入内容");
                }else{
                    SpfUtils.getSpfUtils(MyApplication.getInstance()).sethistory(content);
                    // The launching intent is reused as the result, so its "text" extra goes back
                    // together with "content".
                    Intent intent = getIntent();
                    intent.putExtra("content",content);
                    setResult(99,intent);
                    finish();
                }

            }
        });

    }

    /**
     * 添加数据
     * @param mTexts
      */
    private void initDatas(ArrayList<String> mTexts)
    {
        // Inflates one TextView per entry from item_flow without attaching it, then adds it, so
        // tags keep the order of the stored string.
        for (int i = 0; i < mTexts.size(); i++)
        {
            TextView tv = (TextView) LayoutInflater.from(this).inflate(
                    R.layout.item_flow, flowViewGroup, false);
            tv.setText(mTexts.get(i));
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = getIntent();
                    // Here the value is the tag's CharSequence, whereas the search button puts a
                    // String under the same key.
                    intent.putExtra("content",((TextView)v).getText());
                    setResult(99,intent);
                    finish();
                }
            });
            flowViewGroup.addView(tv);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the addActivity call in onCreate, so the collector drops this instance once
        // it is destroyed.
        ActivityCollector.removeActivity(this);

    }
}
