package com.nordaro.jkc.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;
import com.tencent.qcloud.presentation.event.MessageEvent;
import com.nordaro.jkc.R;
import com.nordaro.jkc.activity.HomeActivity;
import com.nordaro.jkc.activity.group.ChatActivity;
import com.nordaro.jkc.adapter.ConversationAdapter;
import com.nordaro.jkc.model.Conversation;
import com.nordaro.jkc.model.FriendshipInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 消息：会话列表，显示最后一条消息和未读数，并更新首页消息角标。收到新消息时刷新
 */
public class ConversationFragment extends BaseFragment implements Observer {
    private final ArrayList<Conversation> conversationList = new ArrayList<>();
    private final HashMap<String, String> usermap = new HashMap<>();
    private final HashMap<String, TIMGroupDetailInfo> groupmap = new HashMap<>();
    private ConversationAdapter adapter;
    private TextView tv_empty;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_conversation, container, false);
        ListView lv_conversation = view.findViewById(R.id.lv_conversation);
        tv_empty = view.findViewById(R.id.tv_empty);
        adapter = new ConversationAdapter(getActivity(), R.layout.item_conversation, conversationList);
        adapter.setUsermap(usermap);
        adapter.setGroup(groupmap);
        lv_conversation.setAdapter(adapter);
        lv_conversation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Conversation conversation = conversationList.get(position);
                Intent intent = new Intent(getActivity(), ChatActivity.class);
                intent.putExtra("identify", conversation.getIdentify());
                intent.putExtra("type", conversation.getType());
                startActivity(intent);
            }
        });
        MessageEvent.getInstance().addObserver(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refresh();
        }
    }

    @Override
    public void onDestroyView() {
        MessageEvent.getInstance().deleteObserver(this);
        super.onDestroyView();
    }

    @Override
    public void update(Observable observable, Object data) {
        loadConversations();
    }

    private void refresh() {
        FriendshipInfo.getInstance().refresh(new Runnable() {
            @Override
            public void run() {
                loadConversations();
            }
        });
    }

    /**
     * 先取群资料（群名、群头像），再显示列表
     */
    private void loadConversations() {
        final List<TIMConversation> list = TIMManager.getInstance().getConversationList();
        List<String> groupIds = new ArrayList<>();
        for (TIMConversation conversation : list) {
            if (conversation.getType() == TIMConversationType.Group) {
                groupIds.add(conversation.getPeer());
            }
        }
        if (groupIds.isEmpty()) {
            show(list);
            return;
        }
        TIMGroupManagerExt.getInstance().getGroupDetailInfo(groupIds, new TIMValueCallBack<List<TIMGroupDetailInfo>>() {
            @Override
            public void onError(int code, String desc) {
                Log.e("syq", desc + "==" + code);
                show(list);
            }

            @Override
            public void onSuccess(List<TIMGroupDetailInfo> infos) {
                for (TIMGroupDetailInfo info : infos) {
                    groupmap.put(info.getGroupId(), info);
                }
                show(list);
            }
        });
    }

    private void show(List<TIMConversation> list) {
        if (!isAdded()) {
            return;
        }
        FriendshipInfo friendshipInfo = FriendshipInfo.getInstance();
        conversationList.clear();
        long unread = 0;
        int shown = 0;
        for (TIMConversation conversation : list) {
            String peer = conversation.getPeer();
            String name;
            if (conversation.getType() == TIMConversationType.Group) {
                TIMGroupDetailInfo info = groupmap.get(peer);
                name = info == null ? peer : info.getGroupName();
            } else {
                name = friendshipInfo.getName(peer);
                usermap.put(peer, friendshipInfo.getImage(peer));
            }
            conversationList.add(new Conversation(conversation, name));
            // 不是好友的单聊行不显示（见 ConversationAdapter），也不计未读
            if (conversation.getType() == TIMConversationType.Group || friendshipInfo.isFriend(peer)) {
                unread += conversation.getUnreadMessageNum();
                shown++;
            }
        }
        adapter.notifyDataSetChanged();
        tv_empty.setVisibility(shown == 0 ? View.VISIBLE : View.GONE);
        ((HomeActivity) getActivity()).setMsgUnread(unread == 0, unread);
    }
}
