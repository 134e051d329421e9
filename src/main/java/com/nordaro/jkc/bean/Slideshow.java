/*
 * Holds one carousel entry as public fields with matching getters and setters, so callers may
 * bypass the accessors entirely.
 */
package com.nordaro.jkc.bean;

public class Slideshow {
    /**
     * Public and mutable: direct field writes skip the setters, which do nothing beyond
     * assignment.
     */
    public int slideshowId;
    public String slideshowTu;  //图片地址
    public int slideshowType;   //轮播图类型
    public String slideshowUrl; //轮播图链接
    public int returnId;        //返回id
    /**
     * Separate from slideshowType; the two ints are set independently, and nothing here keeps them
     * in step.
     */
    public int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getReturnId() {
        return returnId;
    }

    public void setReturnId(int returnId) {
        this.returnId = returnId;
    }

    public String getSlideshowTu() {
        return slideshowTu;
    }

    public void setSlideshowTu(String slideshowTu) {
        this.slideshowTu = slideshowTu;
    }

    public int getSlideshowType() {
        return slideshowType;
    }

    public void setSlideshowType(int slideshowType) {
        this.slideshowType = slideshowType;
    }

    public String getSlideshowUrl() {
        return slideshowUrl;
    }

    public void setSlideshowUrl(String slideshowUrl) {
        this.slideshowUrl = slideshowUrl;
    }

    public int getSlideshowId() {
        return slideshowId;
    }

    public void setSlideshowId(int slideshowId) {
        this.slideshowId = slideshowId;
    }
}
