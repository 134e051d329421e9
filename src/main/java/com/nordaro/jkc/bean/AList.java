/*
 * Holds one member entry as public fields with getter and setter pairs; no method computes
 * anything, unset Strings stay null and Role stays 0.
 */
package com.nordaro.jkc.bean;

public class AList {

    public String account;
    public String remark;
    public int Role;
    public String member_Account;
    public String image;
    public String nickname;

    public String getAccount() {
        return account;
    }

    /**
     * image() and setimage use the lowercase image field, while getImage and setImage use the
     * separate Image field declared last, so a value set through one pair never appears through
     * the other; nickname and Nickname split likewise.
     */
    public String image() {
        return image;
    }
    public void setimage(String image) {
        this.image = image;
    }

    public String getnickname() {
        return nickname;
    }
    public void setnickname(String nickname) {
        this.nickname = nickname;
    }

    public void setAccount(String Account) {
        this.account = Account;
    }
    public String getRemark() {
        return remark;
    }

    public void setRemark(String Remark) {
        this.remark = Remark;
    }
    public void setRole(int Role) {
        this.Role = Role;
    }
    public int getRole() {
        return Role;
    }

    public void setMember_Account(String member_Account) {
        this.member_Account = member_Account;
    }
    public String getMember_Account() {
        return member_Account;
    }

    public void setImage(String Image) {
        this.Image = Image;
    }
    public String getImage() {
        return Image;
    }


    public void setNickname(String Nickname) {
        this.Nickname = Nickname;
    }
    public String getNickname() {
        return Nickname;
    }
    public String Image,Nickname;
}
