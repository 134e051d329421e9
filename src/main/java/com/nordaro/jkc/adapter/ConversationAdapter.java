/*
 * Renders one list row per Conversation, with a name, an avatar, a last-message line, a time stamp
 * and an unread badge. Callers supply two lookup maps through the setters: group identifiers to
 * group details, and user identifiers to avatar sources. getView reads both maps on every bind to
 * choose the avatar. Row views are recycled through a ViewHolder stored as the view's tag. The
 * last-message line is first written with the raw summary, and asynchronous profile and
 * group-member callbacks may replace it later after checking the view's tag.
 */
package com.nordaro.jkc.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;
import com.nordaro.jkc.R;
import com.nordaro.jkc.model.Conversation;
import com.nordaro.jkc.model.FriendshipInfo;
import com.nordaro.jkc.utils.TimeUtil;
import com.nordaro.jkc.view.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ConversationAdapter extends ArrayAdapter<Conversation> {
    private int resourceId;

    /**
     * Keyed by conversation identifier, and the value is handed to Glide as the avatar source.
     * While it is null, no user avatar lookup happens.
     */
    private HashMap<String, String> usermap;

    /**
     * Keyed by conversation identifier, and only each entry's face URL is used. While it is null,
     * the group avatar lookup is skipped.
     */
    private HashMap<String, TIMGroupDetailInfo> group;


    public HashMap<String, String> getUsermap() {
        return usermap;
    }

    public void setUsermap(HashMap<String, String> usermap) {
        this.usermap = usermap;
    }

    public HashMap<String, TIMGroupDetailInfo> getGroup() {
        return group;
    }

    public void setGroup(HashMap<String, TIMGroupDetailInfo> group) {
        this.group = group;
    }

    public ConversationAdapter(Context context, int resource, List<Conversation> objects) {
        super(context, resource, objects);
        resourceId = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView lastMessage;
        // A recycled view already carries its ViewHolder in the tag. The last-message view is
        // looked up in both branches because getView never fills the holder's lastMessage field.
        if (convertView != null) {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
            lastMessage = view.findViewById(R.id.last_message);
        } else {
            view = LayoutInflater.from(getContext()).inflate(resourceId, null);
            viewHolder = new ViewHolder();
            viewHolder.tvName = view.findViewById(R.id.name);
            viewHolder.avatar = view.findViewById(R.id.avatar);
            lastMessage = view.findViewById(R.id.last_message);
            viewHolder.time = view.findViewById(R.id.message_time);
            viewHolder.unread = view.findViewById(R.id.unread_num);
            viewHolder.ll_main = view.findViewById(R.id.ll_main);
            viewHolder.view1 = view.findViewById(R.id.view1);
            view.setTag(viewHolder);
        }
        Conversation data = getItem(position);
        // Only C2C conversations can be hidden: a peer who is not a friend collapses ll_main and
        // view1 to GONE, while every other type stays visible. Each branch sets visibility
        // explicitly because a recycled row may carry the previous row's state.
        if (data.getType() == TIMConversationType.C2C) {
            if (!FriendshipInfo.getInstance().isFriend(data.getIdentify())) {
                viewHolder.ll_main.setVisibility(View.GONE);
                viewHolder.view1.setVisibility(View.GONE);
            } else {
                viewHolder.ll_main.setVisibility(View.VISIBLE);
                viewHolder.view1.setVisibility(View.VISIBLE);
            }
        } else {
            viewHolder.ll_main.setVisibility(View.VISIBLE);
            viewHolder.view1.setVisibility(View.VISIBLE);
        }
        viewHolder.tvName.setText(data.getName());
        // The entry whose name equals this fixed label takes a local drawable from getAvatar.
        // Every other row looks up its identifier in the two maps.
        if (data.getName().equals("新的好友")) {
            viewHolder.avatar.setImageResource(data.getAvatar());
        } else {
            if (getGroup() != null) {
                for (String key : getGroup().keySet()) {
                    if (key.equals(data.getIdentify())) {
                        Glide.with(getContext()).load(getGroup().get(key).getFaceUrl()).into(viewHolder.avatar);
                    }
                }
            }
            // This lookup runs after the group lookup, so an identifier found in both maps ends up
            // with the user avatar. A failed load shows the hean drawable.
            if (getUsermap() != null) {
                for (String key : getUsermap().keySet()) {
                    if (key.equals(data.getIdentify())) {
                        Glide.with(getContext()).load(getUsermap().get(key)).error(R.drawable.hean).into(viewHolder.avatar);
                    }
                }
            }


        }
        Log.e("syq", data.getLastMessageSummary());
        // The tag names the conversation this row shows now, so a late callback for the row's
        // earlier conversation writes nothing.
        lastMessage.setTag(data);
        // For the summary "alice hi", sender is "alice" and rest is " hi". rest keeps its leading
        // space so that a name can be prefixed directly. A summary with no space is shown
        // unchanged.
        if (data.getLastMessageSummary().contains(" ")) {
            // the summary starts with the sender's identifier, followed by the message text
            String sender = data.getLastMessageSummary().substring(0, data.getLastMessageSummary().indexOf(" "));
            String rest = data.getLastMessageSummary().substring(data.getLastMessageSummary().indexOf(" "));
            ArrayList<String> user = new ArrayList<>();
            user.add(sender);
            // The lookup is asynchronous, so the summary shows until a callback arrives. On
            // error nothing more is written, and the row keeps the summary.
            lastMessage.setText(data.getLastMessageSummary());
            TIMFriendshipManager.getInstance().getUsersProfile(user, new TIMValueCallBack<List<TIMUserProfile>>() {
                @Override
                public void onError(int i, String s) {

                }

                @Override
                public void onSuccess(List<TIMUserProfile> timUserProfiles) {
                    if (lastMessage.getTag() != data) {
                        return;
                    }
                    // The nickname is captured here for the group callback below, which falls back
                    // to it when the member has no name card.
                    String nickName = timUserProfiles.get(0).getNickName();
                    if (data.getType() == TIMConversationType.C2C) {
                        // Single chat shows the remark, else the nickname, each with the fixed
                        // recall suffix. If both are empty, it shows the sender plus rest.
                        if(!timUserProfiles.get(0).getRemark().equals("")){
                            lastMessage.setText(timUserProfiles.get(0).getRemark()+"撤回了一条消息");
                        }else if(!timUserProfiles.get(0).getNickName().equals("")){
                            lastMessage.setText(timUserProfiles.get(0).getNickName()+"撤回了一条消息");
                        }else{
                            lastMessage.setText(sender+rest);
                        }
                    } else {
                        // Group rows ask for the sender's member info in this group, and a name
                        // card wins over the nickname: card "Bob" with rest " hi" shows "Bob hi".
                        // The tag is checked again because this second callback can arrive even
                        // later.
                        TIMGroupManagerExt.getInstance().getGroupMembersInfo(data.getIdentify(), user, new TIMValueCallBack<List<TIMGroupMemberInfo>>() {
                            @Override
                            public void onError(int i, String s) {

                            }

                            @Override
                            public void onSuccess(List<TIMGroupMemberInfo> timGroupMemberInfos) {
                                if (lastMessage.getTag() != data) {
                                    return;
                                }
                                if (timGroupMemberInfos.size() != 0) {
                                    if (!timGroupMemberInfos.get(0).getNameCard().equals("")) {
                                        lastMessage.setText(timGroupMemberInfos.get(0).getNameCard() + rest);
                                    } else if (!nickName.equals("")) {
                                        lastMessage.setText(nickName + rest);
                                    } else {
                                        lastMessage.setText(data.getLastMessageSummary());
                                    }
                                } else {
                                    // When no member info comes back, the nickname is prefixed
                                    // even if it is empty, which leaves only rest.
                                    lastMessage.setText(nickName + rest);
                                }
                            }
                        });
                    }

                }
            });
        } else {
            lastMessage.setText(data.getLastMessageSummary());
        }
        viewHolder.time.setText(TimeUtil.getTimeStr(data.getLastMessageTime()));
        // Zero or fewer unread messages hides the badge but keeps its space (INVISIBLE). From 1 to
        // 9 the badge uses point1. From 10 up it uses point2, and above 99 the text becomes the
        // time_more string, so 150 shows that string instead of the number.
        long unread = data.getUnreadNum();
        if (unread <= 0) {
            viewHolder.unread.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.unread.setVisibility(View.VISIBLE);
            String unReadStr = String.valueOf(unread);
            if (unread < 10) {
                viewHolder.unread.setBackground(getContext().getResources().getDrawable(R.drawable.point1));
            } else {
                viewHolder.unread.setBackground(getContext().getResources().getDrawable(R.drawable.point2));
                if (unread > 99) {
                    unReadStr = getContext().getResources().getString(R.string.time_more);
                }
            }
            viewHolder.unread.setText(unReadStr);
        }
        return view;
    }

    /**
     * Both fields are reassigned at the start of every getView call before they are used.
     */
    private ViewHolder viewHolder;
    private View view;

    /**
     * Holds a row's child views so that a recycled row can reach them without calling findViewById
     * again.
     */
    public class ViewHolder {
        public TextView tvName;
        public HashMap<String, String> group;
        public CircleImageView avatar;
        public TextView lastMessage;
        public TextView time;
        public TextView unread;
        public LinearLayout ll_main;
        public View view1;
    }
}
