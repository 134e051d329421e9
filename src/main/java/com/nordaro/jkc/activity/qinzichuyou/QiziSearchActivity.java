/*
 * Lets the user pick a search term, either typed or chosen from saved history, and returns it to
 * the caller with result code 99 under the "content" extra. onCreate draws the window under a
 * transparent status bar and reads the saved history string from SpfUtils. It splits that string
 * on commas and has initDatas build one clickable tag per entry in flowViewGroup. The search
 * button stores a non-empty term through setqzhistory before returning it. The delete icon asks
 * for confirmation before clearing stored history and hiding the history section.
 */
package com.nordaro.jkc.activity.qinzichuyou;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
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

public class QiziSearchActivity extends Activity {
    private EditTextWithDel et_search;
    private FlowViewGroup flowViewGroup;
    private ArrayList<String> historyList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, so this call
        // must stay above it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // From API 21 the layout extends under a transparent status bar, and LAYOUT_STABLE keeps
        // insets fixed while system bars change.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.activity_corse_search);
        ActivityCollector.addActivity(this);
        ImageView iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        et_search = findViewById(R.id.et_search);
        final RelativeLayout rll_history = findViewById(R.id.rll_history);
        flowViewGroup = findViewById(R.id.flv);
        String history = SpfUtils.getSpfUtils(MyApplication.getInstance()).getqzsearchhistory();
        ImageView iv_delete = findViewById(R.id.iv_delete);
        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new FRDialog.MDBuilder(QiziSearchActivity.this).setMessage("是否删除历史记录").
                        setNegativeContentAndListener("否",null).
                        setPositiveContentAndListener("是", new FRDialogClickListener() {
                            @Override
                            public boolean onDialogClick(View view) {
                                // Clears stored history and hides the section while the screen
                                // stays open.
                                SpfUtils.getSpfUtils(MyApplication.getInstance()).deleteqzhistory();
                                rll_history.setVisibility(View.GONE);
                                return true;
                            }
                        }).show();
            }
        });
        // A null or empty history string hides the whole history section and builds no tags.
        if (TextUtils.isEmpty(history)){
            rll_history.setVisibility(View.GONE);
        }else{
            rll_history.setVisibility(View.VISIBLE);
            // String.split drops trailing empty pieces, so "a,b," yields two tags, while "a,,b"
            // yields three with an empty middle one.
            String[] items = history.split(",");
            historyList = new ArrayList<>();
            for(int i=0;i<items.length;i++){
                historyList.add(items[i]);
            }
            initDatas(historyList);
        }
        TextView tv_search = findViewById(R.id.tv_search);
        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String content = et_search.getText().toString();
                // Empty input only shows a toast; nothing is stored and the screen stays open.
                if (TextUtils.isEmpty(content)){
                    ToastView.show("请输入内容");
                }else{
                    SpfUtils.getSpfUtils(MyApplication.getInstance()).setqzhistory(content);
                    // The launching Intent is reused to carry the result back; the caller reads
                    // "content" only when the result code is 99.
                    Intent intent = getIntent();
                    intent.putExtra("content",content);
                    setResult(99,intent);
                    finish();
                }
            }
        });
    }
    /**
     * Inflates one item_flow TextView per entry, in list order, then adds it. Inflating with
     * attach set to false keeps the parent's layout params without adding the view twice. A tapped
     * tag returns its text at once, without calling setqzhistory.
     */
    private void initDatas(ArrayList<String> mTexts) {
        for (int i = 0; i < mTexts.size(); i++) {
            TextView tv = (TextView) LayoutInflater.from(this).inflate(R.layout.item_flow, flowViewGroup, false);
            tv.setText(mTexts.get(i));
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = getIntent();
                    // The extra holds the tag's text as a CharSequence, taken from the tapped
                    // view.
                    intent.putExtra("content",((TextView)view).getText());
                    setResult(99,intent);
                    finish();
                }
            });

            flowViewGroup.addView(tv);
        }
    }
}
