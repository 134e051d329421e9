/*
 * Holds four string values in public fields; three have getters, while sdate is reached only
 * through its field.
 */
package com.nordaro.jkc.bean;

public class MainCandlearBean {

    public String beTime;
    public String behavior;
    public String name;
    public String sdate;

    public String getBeTime() {
        return beTime;
    }

    public String getBehavior() {
        return behavior;
    }

    public String getName() {
        return name;
    }
}
