/*
 * Holds a role number, member account, image and nickname; the fields are public, so writes may
 * bypass the setters, which assign the value unchanged with no checks. Role reads 0 until set.
 */
package com.nordaro.jkc.bean;

public class GroupAdmin {
    public int Role;
    public String member_Account;
    public String Image;
    public String Nickname;

    public int getRole() {
        return Role;
    }

    public void setRole(int role) {
        Role = role;
    }

    public String getMember_Account() {
        return member_Account;
    }

    public void setMember_Account(String member_Account) {
        this.member_Account = member_Account;
    }

    public String getImage() {
        return Image;
    }

    public void setImage(String image) {
        Image = image;
    }

    public String getNickname() {
        return Nickname;
    }

    public void setNickname(String nickname) {
        Nickname = nickname;
    }
}
