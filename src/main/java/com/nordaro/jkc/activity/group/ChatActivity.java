/*
 * Shows one Tencent IM conversation and sends text messages in it. initView reads the conversation
 * id and type from the intent. initData sets the title, loads the last 100 messages and subscribes
 * to MessageEvent, which feeds new messages through update. Every message, whether from history, a
 * send callback or the observer, goes through addMessages, which skips duplicates, scrolls to the
 * end and fetches display names for unknown senders. onResume and onPause keep the resumed flag,
 * so incoming messages are marked read only while the screen is visible.
 */
package com.nordaro.jkc.activity.group;

import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;
import com.tencent.qcloud.presentation.event.MessageEvent;
import com.nordaro.jkc.BaseActivity;
import com.nordaro.jkc.R;
import com.nordaro.jkc.adapter.CustomBaseAdapter2;
import com.nordaro.jkc.model.Conversation;
import com.nordaro.jkc.model.FriendshipInfo;
import com.nordaro.jkc.utils.TimeUtil;
import com.nordaro.jkc.view.ToastView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 聊天：单聊（identify 为对方账号）或群聊（identify 为群 id），显示时把会话标为已读
 */
public class ChatActivity extends BaseActivity implements Observer {
    private String identify;
    /**
     * Read with getSerializableExtra, so the caller must pass the enum under "type".
     */
    private TIMConversationType type;
    private TIMConversation conversation;
    private final ArrayList<TIMMessage> messages = new ArrayList<>();
    // 发送者账号 -> 显示名
    private final HashMap<String, String> names = new HashMap<>();
    private CustomBaseAdapter2<TIMMessage> adapter;
    private ListView lv_chat;
    private EditText et_msg;
    /**
     * True between onResume and onPause.
     */
    private boolean resumed;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat;
    }

    @Override
    protected void initView() {
        inittitlebar();
        identify = getIntent().getStringExtra("identify");
        type = (TIMConversationType) getIntent().getSerializableExtra("type");
        lv_chat = findViewById(R.id.lv_chat);
        et_msg = findViewById(R.id.et_msg);
        Button btn_send = findViewById(R.id.btn_send);
        adapter = new CustomBaseAdapter2<TIMMessage>(messages, R.layout.item_chat_message) {
            @Override
            public void bindView(ViewHolder holder, TIMMessage msg, int position) {
                LinearLayout ll_msg = holder.getView(R.id.ll_msg);
                TextView tv_sender = holder.getView(R.id.tv_sender);
                TextView tv_content = holder.getView(R.id.tv_content);
                // Own messages align right on a green background; others align left on white.
                ll_msg.setGravity(msg.isSelf() ? Gravity.RIGHT : Gravity.LEFT);
                // The sender name falls back to the account id until the profile lookup fills
                // names.
                tv_sender.setText(nameOf(msg) + "  " + TimeUtil.getChatTimeStr(msg.timestamp()));
                tv_content.setText(Conversation.getText(msg));
                tv_content.setBackgroundColor(msg.isSelf() ? 0xFFA0E75A : 0xFFFFFFFF);
            }
        };
        lv_chat.setAdapter(adapter);
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    @Override
    protected void initData() {
        if (type == TIMConversationType.Group) {
            // The group id is shown until the group details arrive, and an empty result keeps it.
            tv_title.setText(identify);
            TIMGroupManagerExt.getInstance().getGroupDetailInfo(Collections.singletonList(identify), new TIMValueCallBack<List<TIMGroupDetailInfo>>() {
                @Override
                public void onError(int code, String desc) {
                    Log.e("syq", desc + "==" + code);
                }

                @Override
                public void onSuccess(List<TIMGroupDetailInfo> infos) {
                    if (!infos.isEmpty()) {
                        tv_title.setText(infos.get(0).getGroupName());
                    }
                }
            });
        } else {
            // For single chats, the name comes from the cached friendship info.
            tv_title.setText(FriendshipInfo.getInstance().getName(identify));
        }
        conversation = TIMManager.getInstance().getConversation(type, identify);
        // Messages are added in the order getLastMsgs returns them; with no history, nothing is
        // added.
        addMessages(conversation.getLastMsgs(100));
        // Subscribing after loading history routes later messages through update; any repeat of a
        // history message is skipped in addMessages.
        MessageEvent.getInstance().addObserver(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        // Marks the whole conversation read each time the screen comes back.
        conversation.setReadMessage();
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    protected void onDestroy() {
        MessageEvent.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    /**
     * 新消息：只收本会话的
     */
    @Override
    public void update(Observable observable, Object data) {
        // Other event payloads are ignored.
        if (!(data instanceof TIMMessage)) {
            return;
        }
        TIMMessage msg = (TIMMessage) data;
        TIMConversation from = msg.getConversation();
        // Both type and peer must match, so a group and a user with the same id stay separate.
        if (from.getType() == type && from.getPeer().equals(identify)) {
            addMessages(Collections.singletonList(msg));
            // While the screen is paused, the message is left unread.
            if (resumed) {
                conversation.setReadMessage();
            }
        }
    }

    private void send() {
        // Leading and trailing spaces are removed, so text of only spaces is rejected.
        String text = et_msg.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            ToastView.show("请输入消息内容");
            return;
        }
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        TIMMessage msg = new TIMMessage();
        msg.addElement(elem);
        // The input is cleared as soon as the message is handed to the SDK, before the send result
        // is known.
        et_msg.setText("");
        conversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                Log.e("syq", desc + "==" + code);
                ToastView.show("发送失败：" + desc);
            }

            @Override
            public void onSuccess(TIMMessage sent) {
                // The message is shown only after the send succeeds; a failed message is never
                // added to the list.
                addMessages(Collections.singletonList(sent));
            }
        });
    }

    /**
     * 加入还没显示的消息（自己发的消息也会作为新消息通知一次），并查出新发送者的名字
     */
    private void addMessages(List<TIMMessage> list) {
        ArrayList<String> unknown = new ArrayList<>();
        for (TIMMessage msg : list) {
            // Duplicates are found with contains, that is, by TIMMessage equality.
            if (messages.contains(msg)) {
                continue;
            }
            messages.add(msg);
            // Each unnamed sender is requested once per batch; own messages need no name.
            if (!msg.isSelf() && !names.containsKey(msg.getSender()) && !unknown.contains(msg.getSender())) {
                unknown.add(msg.getSender());
            }
        }
        adapter.notifyDataSetChanged();
        // Scrolls to the newest message.
        lv_chat.setSelection(messages.size() - 1);
        if (unknown.isEmpty()) {
            return;
        }
        TIMFriendshipManager.getInstance().getUsersProfile(unknown, new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onError(int code, String desc) {
                Log.e("syq", desc + "==" + code);
            }

            @Override
            public void onSuccess(List<TIMUserProfile> profiles) {
                for (TIMUserProfile profile : profiles) {
                    String name = profile.getRemark();
                    if (TextUtils.isEmpty(name)) {
                        name = profile.getNickName();
                    }
                    // Name order is remark, then nickname, then account id. Example: an empty
                    // remark and nickname "Li" give "Li".
                    names.put(profile.getIdentifier(), TextUtils.isEmpty(name) ? profile.getIdentifier() : name);
                }
                // Redraws so that rows already shown pick up the new names.
                adapter.notifyDataSetChanged();
            }
        });
    }

    private String nameOf(TIMMessage msg) {
        if (msg.isSelf()) {
            return "我";
        }
        String name = names.get(msg.getSender());
        // Falls back to the sender id while no name is cached.
        return name == null ? msg.getSender() : name;
    }
}
