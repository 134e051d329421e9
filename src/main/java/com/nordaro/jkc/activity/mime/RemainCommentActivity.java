/*
 * Shows a titled list screen whose back button closes it. The list is filled with five empty
 * strings bound through CustomBaseAdapter2 to comment_list_item, and bindView writes nothing, so
 * each row shows the layout exactly as inflated. initData is empty, so nothing is fetched.
 */
package com.nordaro.jkc.activity.mime;

import android.view.View;
import android.widget.ListView;

import com.nordaro.jkc.BaseActivity;
import com.nordaro.jkc.R;
import com.nordaro.jkc.adapter.CustomBaseAdapter2;

import java.util.ArrayList;

public class RemainCommentActivity extends BaseActivity {
    private ListView remain_list;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_remain_comment;
    }

    @Override
    protected void initView() {
        inittitlebar();
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_title.setText("待评价");
        remain_list = findViewById(R.id.remain_list);
        // Five empty entries make the list render five rows; the values are never read because
        // bindView ignores obj.
        ArrayList<String> list = new ArrayList<>();
        list.add("");
        list.add("");
        list.add("");
        list.add("");
        list.add("");
        CustomBaseAdapter2<String> adapter = new CustomBaseAdapter2<String>(list,R.layout.comment_list_item) {
            @Override
            public void bindView(ViewHolder holder, String obj, int position) {

            }
        };
        remain_list.setAdapter(adapter);
    }

    @Override
    protected void initData() {

    }

}
