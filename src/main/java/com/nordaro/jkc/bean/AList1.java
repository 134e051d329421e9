/*
 * Holds a role number, member account, image and nickname as public fields, each also reachable
 * through a getter and setter pair that reads or writes that one field with no checks.
 */
package com.nordaro.jkc.bean;

public class AList1 {

    public int Role;
    public String member_Account;
    public String Image;
    public String Nickname;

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
}
