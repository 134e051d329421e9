// Stand-in for the Tencent IM SDK's conversation (not served by any registry here): one user's C2C conversation
// with a peer, or their view of a group, with its messages and unread count, kept by the in-memory IM service.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

public class TIMConversation {
    private final String owner;
    private final TIMConversationType type;
    private final String peer;
    final List<TIMMessage> messages = new ArrayList<>();
    long unread;

    TIMConversation(String owner, TIMConversationType type, String peer) {
        this.owner = owner;
        this.type = type;
        this.peer = peer;
    }

    String getOwner() {
        return owner;
    }

    public TIMConversationType getType() {
        return type;
    }

    /** The peer's identifier (C2C) or the group id (Group). */
    public String getPeer() {
        return peer;
    }

    public long getUnreadMessageNum() {
        synchronized (IMCloud.class) {
            return unread;
        }
    }

    public void setReadMessage() {
        synchronized (IMCloud.class) {
            unread = 0;
        }
    }

    /** The last count messages, oldest first. */
    public List<TIMMessage> getLastMsgs(long count) {
        synchronized (IMCloud.class) {
            int from = (int) Math.max(0, messages.size() - count);
            return new ArrayList<>(messages.subList(from, messages.size()));
        }
    }

    /** Sends a text message as the logged-in user; onSuccess gets the copy that landed in this conversation. */
    public void sendMessage(TIMMessage message, final TIMValueCallBack<TIMMessage> cb) {
        try {
            final TIMMessage sent = IMCloud.send(this, message.getText());
            IMCloud.post(() -> cb.onSuccess(sent));
        } catch (IMCloud.Failure f) {
            IMCloud.post(() -> cb.onError(f.code, f.getMessage()));
        }
    }
}
