// Stand-in for the Tencent IM service's server-side REST API (not served by any registry here).
package com.tencent.imsdk;

/**
 * The server-side API of the in-memory IM service: what a backend calls, as the real backend calls the IM
 * server's REST API, to register groups, members and profiles and to send messages. Safe to call from any
 * thread; a message that reaches the logged-in user is announced to the TIMMessageListeners (MessageEvent) on the
 * main looper. An unknown group or member throws IllegalArgumentException.
 */
public final class TIMServerApi {
    private TIMServerApi() {
    }

    /** Creates the group (or renames it and changes its avatar) with owner as its Owner. */
    public static void createGroup(String groupId, String name, String owner, String faceUrl) {
        IMCloud.createGroup(groupId, name, owner, faceUrl);
    }

    /** Adds a user to a group with a role, or sets the role of a member. */
    public static void addMember(String groupId, String user, TIMGroupMemberRoleType role) {
        try {
            IMCloud.addMember(groupId, user, role);
        } catch (IMCloud.Failure f) {
            throw new IllegalArgumentException(f.getMessage());
        }
    }

    /** Sets a member's name card in a group. */
    public static void setNameCard(String groupId, String user, String nameCard) {
        try {
            IMCloud.setNameCard(groupId, user, nameCard);
        } catch (IMCloud.Failure f) {
            throw new IllegalArgumentException(f.getMessage());
        }
    }

    /** Sets a user's nickname and face URL. */
    public static void setProfile(String user, String nickName, String faceUrl) {
        IMCloud.setProfile(user, nickName, faceUrl);
    }

    /** The remark owner set for peer (TIMFriendshipManagerExt.modifySnsProfile), or "". */
    public static String getRemark(String owner, String peer) {
        return IMCloud.remark(owner, peer);
    }

    /** Sends a text message from a user to a user (C2C, to = identifier) or to a group (Group, to = group id). */
    public static void deliverMessage(TIMConversationType type, String to, String from, String text) {
        try {
            IMCloud.deliver(type, to, from, text);
        } catch (IMCloud.Failure f) {
            throw new IllegalArgumentException(f.getMessage());
        }
    }
}
