/*
 * Shows a set of image URLs as swipeable pages and lets the user delete the page on screen, then
 * hands back the URLs that remain. initView reads the URL list and start position from the
 * launching Intent, builds one PhotoViewFragment per URL in the same order, and keeps a
 * "current/total" label in step with swipes. A deletion removes the same index from imageUrl and
 * fragments. Every exit goes through onBackPressed, which returns the remaining URLs with result
 * code 99.
 */
package com.nordaro.jkc.activity.adblum;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jake.share.frdialog.dialog.FRDialog;
import cn.jake.share.frdialog.interfaces.FRDialogClickListener;

import com.nordaro.jkc.BaseActivity;
import com.nordaro.jkc.R;
import com.nordaro.jkc.adapter.DeleteViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class DeleteAlbumActivity extends BaseActivity {

    private ViewPager viewPager;
    /**
     * Holds one fragment per entry of imageUrl, index for index, so one index addresses both
     * lists.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private DeleteViewPagerAdapter adapter;
    private ArrayList<String> imageUrl;
    private TextView page;
    /**
     * currentItem is the index of the page on screen; swipes update it and a deletion uses it.
     * countSum and pageItem only feed the first label.
     */
    private int countSum, pageItem,currentItem;

    @Override
    protected void initView() {
        page = findViewById(R.id.page);
        viewPager = findViewById(R.id.view_pager);
        ImageView delete = findViewById(R.id.delete);
        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        Intent intent = getIntent();
        imageUrl = intent.getStringArrayListExtra("imageUrl");
        int position = intent.getIntExtra("position", 0);
        // A "delete" extra of 1 hides the delete button, so the screen can only view. A missing
        // extra falls back to -9 and leaves the button shown.
        if (intent.getIntExtra("delete", -9) == 1) {
            delete.setVisibility(View.GONE);
        }
        for (int i = 0; i < imageUrl.size(); i++) {
            fragments.add(PhotoViewFragment.getInstance(imageUrl.get(i)));
        }
        countSum = fragments.size();
        // The label is one-based: three images opened at position 1 read "2/3".
        pageItem = position + 1;
        currentItem = position;
        page.setText(pageItem + "/" + countSum);
        adapter = new DeleteViewPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(currentItem);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentItem = position;
                page.setText(viewPager.getCurrentItem() + 1 + "/" + fragments.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new FRDialog.MDBuilder(DeleteAlbumActivity.this)
                        .setMessage("确定要删除吗？")
                        .setNegativeContentAndListener("取消", null)
                        .setPositiveContentAndListener("删除", new FRDialogClickListener() {
                            @Override
                            public boolean onDialogClick(View view) {
                                // Removes the same index from both lists before notifying the
                                // adapter, so the pager and the list that is handed back stay in
                                // step.
                                imageUrl.remove(currentItem);
                                fragments.remove(currentItem);
                                adapter.notifyDataSetChanged();
                                page.setText(viewPager.getCurrentItem() + 1 + "/" + fragments.size());
                                // Deleting the last image leaves nothing to show, so the screen
                                // closes and hands back an empty list.
                                if(fragments.size()==0){
                                    onBackPressed();
                                }
                                return true;
                            }
                        }).show();
            }
        });
    }

    @Override
    protected void initData() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_delete_album;
    }

    /**
     * The back button, system back and the empty-list case all end here, so the caller always gets
     * result code 99 with the current URLs under "images".
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putStringArrayListExtra("images", imageUrl);
        setResult(99, intent);
        finish();
    }
}
