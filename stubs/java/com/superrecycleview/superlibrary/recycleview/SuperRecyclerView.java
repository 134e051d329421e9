// Stand-in for the SuperRecyclerView library (not served by any registry here): a RecyclerView
// that shows a SuperBaseAdapter. The tree switches its pull-to-refresh and load-more off
// everywhere, so it offers neither and only records the two switches.
package com.superrecycleview.superlibrary.recycleview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class SuperRecyclerView extends RecyclerView {
    private boolean refreshEnabled;
    private boolean loadMoreEnabled;

    public SuperRecyclerView(Context context) {
        super(context);
    }

    public SuperRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }
}
