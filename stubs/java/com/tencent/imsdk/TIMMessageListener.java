// Stand-in for the Tencent IM SDK's new-message listener (not served by any registry here): called on the main
// thread with each message that lands in a conversation of the logged-in user.
package com.tencent.imsdk;

import java.util.List;

public interface TIMMessageListener {
    /** Returns true if the listener consumed the messages. */
    boolean onNewMessages(List<TIMMessage> messages);
}
