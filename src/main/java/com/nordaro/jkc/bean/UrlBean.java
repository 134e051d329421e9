/*
 * Holds a url string that is written and read back through its setter and getter.
 */
package com.nordaro.jkc.bean;

public class UrlBean {
    private int height;
    private String url;
    private int width;
    public void setUrl(String url) {
        this.url = url;
    }
    public String getUrl() {
        return this.url;
    }

}
