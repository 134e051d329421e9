// Stand-in for the Tencent IM service itself (not served by any registry here): the in-memory state behind the
// client API (TIMManager and friends) and the server API (TIMServerApi). Callbacks and new-message listeners run
// on the main looper, as the real SDK delivers them.
package com.tencent.imsdk;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * All of the service's state lives in static fields of this one process. It is lost when the
 * process ends, and only users who log in within this process exchange messages. The real service
 * keeps this state on its servers and delivers to every device.
 */
public final class IMCloud {
    public static final int ERR_NOT_LOGGED_IN = 6014;
    public static final int ERR_INVALID_PARAMETERS = 6017;
    public static final int ERR_NO_PERMISSION = 10007;
    public static final int ERR_GROUP_NOT_FOUND = 10010;

    private static final Map<String, String[]> profiles = new HashMap<>();
    private static final Map<String, Map<String, String>> remarks = new HashMap<>();
    private static final Map<String, Group> groups = new HashMap<>();
    private static final Map<String, Map<String, TIMConversation>> conversations = new HashMap<>();
    private static final List<TIMMessageListener> listeners = new CopyOnWriteArrayList<>();
    private static volatile String loginUser;

    private IMCloud() {
    }

    public static final class Failure extends Exception {
        public final int code;

        Failure(int code, String desc) {
            super(desc);
            this.code = code;
        }
    }

    private static final class Group {
        String name;
        String faceUrl;
        final Map<String, TIMGroupMemberInfo> members = new LinkedHashMap<>();
    }

    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    static void login(String identifier) {
        loginUser = identifier;
    }

    static void logout() {
        loginUser = null;
    }

    static String loginUser() {
        return loginUser;
    }

    static void addListener(TIMMessageListener l) {
        listeners.add(l);
    }

    static void removeListener(TIMMessageListener l) {
        listeners.remove(l);
    }

    private static String requireLogin() throws Failure {
        String user = loginUser;
        if (user == null) {
            throw new Failure(ERR_NOT_LOGGED_IN, "not logged in");
        }
        return user;
    }

    private static Group group(String groupId) throws Failure {
        Group g = groups.get(groupId);
        if (g == null) {
            throw new Failure(ERR_GROUP_NOT_FOUND, "group " + groupId + " does not exist");
        }
        return g;
    }

    private static TIMGroupMemberInfo selfIn(Group g, String groupId) throws Failure {
        TIMGroupMemberInfo self = g.members.get(requireLogin());
        if (self == null) {
            throw new Failure(ERR_NO_PERMISSION, "not a member of group " + groupId);
        }
        return self;
    }

    // ---- client side ----

    /** Copies of the members of a group the logged-in user belongs to: all of them, or those among ids. */
    public static synchronized List<TIMGroupMemberInfo> groupMembers(String groupId, List<String> ids) throws Failure {
        Group g = group(groupId);
        selfIn(g, groupId);
        List<TIMGroupMemberInfo> list = new ArrayList<>();
        for (TIMGroupMemberInfo m : g.members.values()) {
            if (ids == null || ids.contains(m.getUser())) {
                list.add(new TIMGroupMemberInfo(m));
            }
        }
        return list;
    }

    /** A copy of the logged-in user's membership of a group. */
    public static synchronized TIMGroupMemberInfo selfInfo(String groupId) throws Failure {
        return new TIMGroupMemberInfo(selfIn(group(groupId), groupId));
    }

    /**
     * Changes a member's role (the owner only, never the owner's own role) and/or receive option (the member
     * only); null leaves a field as it is.
     */
    public static synchronized void modifyMember(String groupId, String user, TIMGroupMemberRoleType role,
                                                 TIMGroupReceiveMessageOpt opt) throws Failure {
        Group g = group(groupId);
        TIMGroupMemberInfo self = selfIn(g, groupId);
        TIMGroupMemberInfo target = g.members.get(user);
        if (target == null) {
            throw new Failure(ERR_NO_PERMISSION, user + " is not a member of group " + groupId);
        }
        boolean roleAllowed = role == null || (self.role == TIMGroupMemberRoleType.Owner
                && target.role != TIMGroupMemberRoleType.Owner && role != TIMGroupMemberRoleType.Owner);
        boolean optAllowed = opt == null || target == self;
        if (!roleAllowed || !optAllowed) {
            throw new Failure(ERR_NO_PERMISSION, "no permission to modify " + user);
        }
        if (role != null) {
            target.role = role;
        }
        if (opt != null) {
            target.receiveMessageOpt = opt;
        }
    }

    /**
     * Removes members (owner or admin only; an admin removes normal members only). Returns the users that were
     * removed; the others were not members or could not be removed.
     */
    public static synchronized List<String> deleteMembers(String groupId, List<String> users) throws Failure {
        Group g = group(groupId);
        TIMGroupMemberInfo self = selfIn(g, groupId);
        if (self.role == TIMGroupMemberRoleType.Normal) {
            throw new Failure(ERR_NO_PERMISSION, "no permission to remove members");
        }
        List<String> removed = new ArrayList<>();
        for (String user : users) {
            TIMGroupMemberInfo m = g.members.get(user);
            if (m != null && (m.role == TIMGroupMemberRoleType.Normal
                    || (self.role == TIMGroupMemberRoleType.Owner && m.role == TIMGroupMemberRoleType.Admin))) {
                g.members.remove(user);
                removed.add(user);
            }
        }
        return removed;
    }

    /** {name, faceUrl} of a group, or null if there is none. */
    public static synchronized String[] groupInfo(String groupId) throws Failure {
        requireLogin();
        Group g = groups.get(groupId);
        return g == null ? null : new String[]{g.name, g.faceUrl};
    }

    static synchronized List<TIMUserProfile> profiles(List<String> ids) throws Failure {
        String self = requireLogin();
        Map<String, String> mine = remarks.get(self);
        List<TIMUserProfile> list = new ArrayList<>();
        for (String id : ids) {
            String[] p = profiles.get(id);
            String remark = mine == null ? null : mine.get(id);
            list.add(new TIMUserProfile(id, p == null ? "" : p[0], p == null ? "" : p[1], remark == null ? "" : remark));
        }
        return list;
    }

    public static synchronized void setRemark(String peer, String remark) throws Failure {
        String self = requireLogin();
        Map<String, String> mine = remarks.get(self);
        if (mine == null) {
            mine = new HashMap<>();
            remarks.put(self, mine);
        }
        mine.put(peer, remark == null ? "" : remark);
    }

    /** The logged-in user's conversations that have messages, most recent first. */
    static synchronized List<TIMConversation> conversationList() {
        String self = loginUser;
        List<TIMConversation> list = new ArrayList<>();
        if (self != null && conversations.containsKey(self)) {
            for (TIMConversation c : conversations.get(self).values()) {
                if (!c.messages.isEmpty()) {
                    list.add(c);
                }
            }
        }
        Collections.sort(list, (a, b) -> Long.compare(last(b), last(a)));
        return list;
    }

    private static long last(TIMConversation c) {
        return c.messages.get(c.messages.size() - 1).timestamp();
    }

    /** The logged-in user's conversation with a peer or group; a detached one when nobody is logged in. */
    static synchronized TIMConversation conversation(TIMConversationType type, String peer) {
        String self = loginUser;
        return self == null ? new TIMConversation(null, type, peer) : conversationOf(self, type, peer);
    }

    private static TIMConversation conversationOf(String owner, TIMConversationType type, String peer) {
        Map<String, TIMConversation> mine = conversations.get(owner);
        if (mine == null) {
            mine = new LinkedHashMap<>();
            conversations.put(owner, mine);
        }
        String key = type + "/" + peer;
        TIMConversation c = mine.get(key);
        if (c == null) {
            c = new TIMConversation(owner, type, peer);
            mine.put(key, c);
        }
        return c;
    }

    static synchronized TIMMessage send(TIMConversation conversation, String text) throws Failure {
        String self = requireLogin();
        if (!self.equals(conversation.getOwner())) {
            throw new Failure(ERR_NOT_LOGGED_IN, "conversation of another user");
        }
        if (conversation.getType() == TIMConversationType.Group) {
            selfIn(group(conversation.getPeer()), conversation.getPeer());
        }
        return deliver(conversation.getType(), conversation.getPeer(), self, text);
    }

    // ---- server side (TIMServerApi) ----

    /**
     * Lands a message in the sender's and the receivers' conversations; returns the sender's copy (null when a
     * server message is sent to a group in the name of a non-member).
     */
    static synchronized TIMMessage deliver(TIMConversationType type, String to, String from, String text) throws Failure {
        long now = System.currentTimeMillis() / 1000;
        List<TIMMessage> landed = new ArrayList<>();
        if (type == TIMConversationType.C2C) {
            landed.add(land(from, type, to, from, text, now));
            if (!to.equals(from)) {
                landed.add(land(to, type, from, from, text, now));
            }
        } else {
            for (String member : group(to).members.keySet()) {
                landed.add(land(member, type, to, from, text, now));
            }
        }
        TIMMessage senderCopy = null;
        for (final TIMMessage m : landed) {
            if (m.getConversation().getOwner().equals(loginUser)) {
                post(() -> {
                    for (TIMMessageListener l : listeners) {
                        if (l.onNewMessages(Collections.singletonList(m))) {
                            break;
                        }
                    }
                });
            }
            if (m.isSelf()) {
                senderCopy = m;
            }
        }
        return senderCopy;
    }

    private static TIMMessage land(String owner, TIMConversationType type, String peer, String from, String text, long time) {
        TIMConversation c = conversationOf(owner, type, peer);
        TIMMessage m = new TIMMessage(c, from, text, time);
        c.messages.add(m);
        if (!from.equals(owner)) {
            c.unread++;
        }
        return m;
    }

    static synchronized void createGroup(String groupId, String name, String owner, String faceUrl) {
        Group g = groups.get(groupId);
        if (g == null) {
            g = new Group();
            groups.put(groupId, g);
        }
        g.name = name;
        g.faceUrl = faceUrl == null ? "" : faceUrl;
        addMember(g, owner, TIMGroupMemberRoleType.Owner);
    }

    static synchronized void addMember(String groupId, String user, TIMGroupMemberRoleType role) throws Failure {
        addMember(group(groupId), user, role);
    }

    private static void addMember(Group g, String user, TIMGroupMemberRoleType role) {
        TIMGroupMemberInfo m = g.members.get(user);
        if (m == null) {
            g.members.put(user, new TIMGroupMemberInfo(user, role));
        } else {
            m.role = role;
        }
    }

    static synchronized void setNameCard(String groupId, String user, String nameCard) throws Failure {
        TIMGroupMemberInfo m = group(groupId).members.get(user);
        if (m == null) {
            throw new Failure(ERR_NO_PERMISSION, user + " is not a member of group " + groupId);
        }
        m.nameCard = nameCard == null ? "" : nameCard;
    }

    static synchronized void setProfile(String user, String nickName, String faceUrl) {
        profiles.put(user, new String[]{nickName == null ? "" : nickName, faceUrl == null ? "" : faceUrl});
    }

    static synchronized String remark(String owner, String peer) {
        Map<String, String> map = remarks.get(owner);
        String remark = map == null ? null : map.get(peer);
        return remark == null ? "" : remark;
    }
}
