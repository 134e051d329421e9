/*
 * Holds an int id and three strings in public fields with getters but no setters, so values are
 * assigned to the fields directly.
 */
package com.nordaro.jkc.bean;

public class MainRecycleBean {

    public int id;
    public String name;
    public String picture;
    public String key;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPicture() {
        return picture;
    }

    public String getKey() {
        return key;
    }
}
