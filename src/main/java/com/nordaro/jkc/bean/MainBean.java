/*
 * Carries only an int state, read through getState(), which is 0 when unassigned.
 */
package com.nordaro.jkc.bean;

public class MainBean {

    private int state;

    public int getState() {
        return state;
    }
}
