/*
 * Pairs a month string, set once by the constructor with no setter, with a boolean isonclick that
 * starts false.
 */
package com.nordaro.jkc.bean;

public class MonthBean {

    private String month;
    private boolean isonclick;

    public MonthBean(String month) {
        this.month = month;
    }

    public String getMonth() {
        return month;
    }

    public boolean isonclick() {
        return isonclick;
    }

    public void setIsonclick(boolean isonclick) {
        this.isonclick = isonclick;
    }
}
