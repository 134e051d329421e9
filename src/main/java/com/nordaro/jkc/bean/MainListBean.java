/*
 * Holds one list of MainRecycleBean items, public and through a getter and setter returning the
 * same reference.
 */
package com.nordaro.jkc.bean;

import java.util.ArrayList;

public class MainListBean {
    public ArrayList<MainRecycleBean> list;

    public ArrayList<MainRecycleBean> getList() {
        return list;
    }

    public void setList(ArrayList<MainRecycleBean> list) {
        this.list = list;
    }
}
