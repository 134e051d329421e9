package com.nordaro.jkc.fragment;

import android.support.v4.app.Fragment;

/**
 * Fragment基类
 */

public abstract class Base3Fragment extends Fragment {

    /**
     * 作用:子类必须实现该方法，获取布局文件
     *
     * @return 布局文件的id
     */
    protected abstract int getLayoutId();

    /**
     * 作用:初始化布局控件
     */
    protected abstract void initView();

    /**
     * 作用: 初始化数据
     */
    protected abstract void initData();


}
