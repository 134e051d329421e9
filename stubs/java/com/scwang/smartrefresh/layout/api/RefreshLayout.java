// Stand-in for the SmartRefreshLayout widget library (not served by any registry here): the
// refresh layout as the listeners receive it.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {

    void finishRefresh();

    void finishRefresh(int delayed);

    void finishLoadmore();

    void finishLoadmore(int delayed);

    void setEnableLoadmore(boolean enable);
}
