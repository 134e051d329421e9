// Stand-in for the Tencent IM SDK's message (not served by any registry here): a text message. Each user's
// conversation holds its own copy, so isSelf() and getConversation() are from that user's point of view.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

public class TIMMessage {
    private final List<TIMElem> elements = new ArrayList<>();
    private String sender = "";
    private long timestamp;
    private TIMConversation conversation;

    public TIMMessage() {
    }

    TIMMessage(TIMConversation conversation, String sender, String text, long timestamp) {
        this.conversation = conversation;
        this.sender = sender;
        setText(text);
        this.timestamp = timestamp;
    }

    public void setText(String text) {
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        elements.clear();
        elements.add(elem);
    }

    /** The text of all its text elements. */
    public String getText() {
        StringBuilder sb = new StringBuilder();
        for (TIMElem elem : elements) {
            if (elem instanceof TIMTextElem) {
                sb.append(((TIMTextElem) elem).getText());
            }
        }
        return sb.toString();
    }

    public int addElement(TIMElem elem) {
        elements.add(elem);
        return 0;
    }

    public long getElementCount() {
        return elements.size();
    }

    public TIMElem getElement(int i) {
        return elements.get(i);
    }

    /** The identifier of the user who sent it. */
    public String getSender() {
        return sender;
    }

    /** Seconds since the epoch when the service received it. */
    public long timestamp() {
        return timestamp;
    }

    public boolean isSelf() {
        return conversation != null && sender.equals(conversation.getOwner());
    }

    /** The conversation it landed in; null for a message not sent yet. */
    public TIMConversation getConversation() {
        return conversation;
    }
}
