/*
 * Plain data holder for one friend-list entry, filled and read through setters and getters; it
 * derives nothing itself, so a caller must set letters separately from name.
 */
package com.nordaro.jkc.utils;

/**
 * 好友列表的一项：显示名与其拼音首字母分组
 */
public class SortModel {
    private String name;
    private String letters;
    private String account;
    private String image;
    /**
     * remark can be set but has no getter, so nothing reads it back through this class.
     */
    private String remark;
    private int sex;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLetters() {
        return letters;
    }

    public void setLetters(String letters) {
        this.letters = letters;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }
}
