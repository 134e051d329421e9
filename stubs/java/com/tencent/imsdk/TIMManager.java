// Stand-in for the Tencent IM SDK's entry point (not served by any registry here): signs in to the in-memory IM
// service (any non-empty identifier and userSig), and gives the logged-in user's conversations.
package com.tencent.imsdk;

import android.text.TextUtils;

import java.util.List;

public class TIMManager {
    private static final TIMManager INSTANCE = new TIMManager();

    private TIMManager() {
    }

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    public void login(String identifier, String userSig, final TIMCallBack cb) {
        if (TextUtils.isEmpty(identifier) || TextUtils.isEmpty(userSig)) {
            IMCloud.post(() -> cb.onError(IMCloud.ERR_INVALID_PARAMETERS, "identifier or userSig is empty"));
            return;
        }
        IMCloud.login(identifier);
        IMCloud.post(cb::onSuccess);
    }

    public void logout(final TIMCallBack cb) {
        IMCloud.logout();
        IMCloud.post(cb::onSuccess);
    }

    /** The logged-in identifier, or null. */
    public String getLoginUser() {
        return IMCloud.loginUser();
    }

    public void addMessageListener(TIMMessageListener listener) {
        IMCloud.addListener(listener);
    }

    public void removeMessageListener(TIMMessageListener listener) {
        IMCloud.removeListener(listener);
    }

    /** The logged-in user's conversations that have messages, most recent first. */
    public List<TIMConversation> getConversationList() {
        return IMCloud.conversationList();
    }

    /** The logged-in user's conversation with a user (C2C) or a group, created if new. */
    public TIMConversation getConversation(TIMConversationType type, String peer) {
        return IMCloud.conversation(type, peer);
    }
}
