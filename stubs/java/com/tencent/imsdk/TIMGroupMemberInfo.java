// Stand-in for the Tencent IM SDK's group member (not served by any registry here): user, role, name card
// (never null) and receive option of one member of a group of the in-memory IM service.
package com.tencent.imsdk;

public class TIMGroupMemberInfo {
    private final String user;
    TIMGroupMemberRoleType role;
    String nameCard = "";
    TIMGroupReceiveMessageOpt receiveMessageOpt = TIMGroupReceiveMessageOpt.ReceiveAndNotify;

    TIMGroupMemberInfo(String user, TIMGroupMemberRoleType role) {
        this.user = user;
        this.role = role;
    }

    protected TIMGroupMemberInfo(TIMGroupMemberInfo other) {
        user = other.user;
        role = other.role;
        nameCard = other.nameCard;
        receiveMessageOpt = other.receiveMessageOpt;
    }

    public String getUser() {
        return user;
    }

    public TIMGroupMemberRoleType getRole() {
        return role;
    }

    public String getNameCard() {
        return nameCard;
    }

    public TIMGroupReceiveMessageOpt getReceiveMessageOpt() {
        return receiveMessageOpt;
    }
}
