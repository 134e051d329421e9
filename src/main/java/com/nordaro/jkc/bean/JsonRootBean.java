/*
 * Wraps an Info with an integer state and two flags, appoint and remove, that start false until
 * setAppoint or setIsremove change them.
 */
package com.nordaro.jkc.bean;

public class JsonRootBean {

    private Info info;
    private int state;

    private boolean appoint=false;
    private boolean remove=false;

    public boolean isAppoint() {
        return appoint;
    }

    public void setAppoint(boolean appoint) {
        this.appoint = appoint;
    }

    public void setState(int state) {
        this.state = state;
    }
    public int getState() {
        return state;
    }

    public void setInfo(Info info) {
        this.info = info;
    }
    public Info getInfo() {
        return info;
    }

    public boolean isremove() {
        return remove;
    }

    public void setIsremove(boolean isremove) {
        this.remove = isremove;
    }

    @Override
    public String toString() {

        // Reads info.getAList() for both sides, so a three-item list gives "3***3", and a null
        // info or list throws NullPointerException.
        return info.getAList().size()+"***"+info.getAList().size();

    }

}
