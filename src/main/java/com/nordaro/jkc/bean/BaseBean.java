/*
 * Smallest response holder: an integer state and an info that is plain text instead of an object.
 */
package com.nordaro.jkc.bean;

public class BaseBean {

    private int state;
    private String info;

    public int getState() {
        return state;
    }

    public String getInfo() {
        return info;
    }
}
