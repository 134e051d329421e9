package com.nordaro.jkc.model;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.nordaro.jkc.R;

import java.util.List;

/**
 * 会话列表的一行：包装一个 TIMConversation，名称由列表页给出
 */
public class Conversation {
    private final TIMConversation conversation;
    private final String name;

    public Conversation(TIMConversation conversation, String name) {
        this.conversation = conversation;
        this.name = name;
    }

    public TIMConversationType getType() {
        return conversation.getType();
    }

    /**
     * 单聊为对方账号，群聊为群 id
     */
    public String getIdentify() {
        return conversation.getPeer();
    }

    public String getName() {
        return name;
    }

    public int getAvatar() {
        return R.drawable.hean;
    }

    /**
     * 群聊为"发送者账号 :内容"，列表按第一个空格拆出发送者换成群名片；单聊只有内容，
     * 其中的空格换成不换行空格（列表把带空格的单聊摘要当作撤回提示）
     */
    public String getLastMessageSummary() {
        TIMMessage last = lastMessage();
        if (last == null) {
            return "";
        }
        String text = getText(last);
        if (conversation.getType() == TIMConversationType.Group) {
            return last.getSender() + " :" + text;
        }
        return text.replace(' ', '\u00A0');
    }

    /**
     * 秒
     */
    public long getLastMessageTime() {
        TIMMessage last = lastMessage();
        return last == null ? 0 : last.timestamp();
    }

    public long getUnreadNum() {
        return conversation.getUnreadMessageNum();
    }

    private TIMMessage lastMessage() {
        List<TIMMessage> msgs = conversation.getLastMsgs(1);
        return msgs.isEmpty() ? null : msgs.get(0);
    }

    /**
     * 消息里的文字
     */
    public static String getText(TIMMessage msg) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < msg.getElementCount(); i++) {
            TIMElem elem = msg.getElement(i);
            if (elem instanceof TIMTextElem) {
                sb.append(((TIMTextElem) elem).getText());
            }
        }
        return sb.toString();
    }
}
