// Stand-in for the Tencent IM SDK's group management (not served by any registry here): members, roles, receive
// options, removals, own membership and group details of the in-memory IM service, answered on the main thread.
package com.tencent.imsdk.ext.group;

import com.tencent.imsdk.IMCloud;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMGroupMemberRoleType;
import com.tencent.imsdk.TIMGroupReceiveMessageOpt;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * Group requests are answered synchronously from the in-memory IM service's state on the calling
 * thread, and only the callback is posted to the main thread, whereas the real SDK sends each
 * request to the IM server over the network.
 */
public class TIMGroupManagerExt {
    private static final TIMGroupManagerExt INSTANCE = new TIMGroupManagerExt();

    private TIMGroupManagerExt() {
    }

    public static TIMGroupManagerExt getInstance() {
        return INSTANCE;
    }

    public void getGroupMembers(String groupId, TIMValueCallBack<List<TIMGroupMemberInfo>> cb) {
        getGroupMembersInfo(groupId, null, cb);
    }

    /** The members among identifiers (all members when null). */
    public void getGroupMembersInfo(String groupId, List<String> identifiers, final TIMValueCallBack<List<TIMGroupMemberInfo>> cb) {
        try {
            final List<TIMGroupMemberInfo> members = IMCloud.groupMembers(groupId, identifiers);
            IMCloud.post(() -> cb.onSuccess(members));
        } catch (IMCloud.Failure f) {
            fail(cb, f);
        }
    }

    /** Fails when the logged-in user is not (or no longer) a member. */
    public void getSelfInfo(String groupId, final TIMValueCallBack<TIMGroupSelfInfo> cb) {
        try {
            final TIMGroupSelfInfo self = new TIMGroupSelfInfo(IMCloud.selfInfo(groupId));
            IMCloud.post(() -> cb.onSuccess(self));
        } catch (IMCloud.Failure f) {
            fail(cb, f);
        }
    }

    public void modifyMemberInfo(ModifyMemberInfoParam param, final TIMCallBack cb) {
        try {
            IMCloud.modifyMember(param.groupId, param.identifier, param.roleType, param.receiveMessageOpt);
            IMCloud.post(cb::onSuccess);
        } catch (IMCloud.Failure f) {
            IMCloud.post(() -> cb.onError(f.code, f.getMessage()));
        }
    }

    public void deleteGroupMember(DeleteMemberParam param, final TIMValueCallBack<List<TIMGroupMemberResult>> cb) {
        try {
            List<String> removed = IMCloud.deleteMembers(param.groupId, param.members);
            final List<TIMGroupMemberResult> results = new ArrayList<>();
            for (String user : param.members) {
                results.add(new TIMGroupMemberResult(user, removed.contains(user) ? 1 : 0));
            }
            IMCloud.post(() -> cb.onSuccess(results));
        } catch (IMCloud.Failure f) {
            fail(cb, f);
        }
    }

    /** Details of the groups among groupIds that exist. */
    public void getGroupDetailInfo(List<String> groupIds, final TIMValueCallBack<List<TIMGroupDetailInfo>> cb) {
        try {
            final List<TIMGroupDetailInfo> details = new ArrayList<>();
            for (String id : groupIds) {
                String[] info = IMCloud.groupInfo(id);
                if (info != null) {
                    details.add(new TIMGroupDetailInfo(id, info[0], info[1]));
                }
            }
            IMCloud.post(() -> cb.onSuccess(details));
        } catch (IMCloud.Failure f) {
            fail(cb, f);
        }
    }

    private static void fail(final TIMValueCallBack<?> cb, final IMCloud.Failure f) {
        IMCloud.post(() -> cb.onError(f.code, f.getMessage()));
    }

    public static class ModifyMemberInfoParam {
        private final String groupId;
        private final String identifier;
        private TIMGroupMemberRoleType roleType;
        private TIMGroupReceiveMessageOpt receiveMessageOpt;

        public ModifyMemberInfoParam(String groupId, String identifier) {
            this.groupId = groupId;
            this.identifier = identifier;
        }

        public ModifyMemberInfoParam setRoleType(TIMGroupMemberRoleType roleType) {
            this.roleType = roleType;
            return this;
        }

        public ModifyMemberInfoParam setReceiveMessageOpt(TIMGroupReceiveMessageOpt receiveMessageOpt) {
            this.receiveMessageOpt = receiveMessageOpt;
            return this;
        }
    }

    public static class DeleteMemberParam {
        private final String groupId;
        private final List<String> members;
        private String reason = "";

        public DeleteMemberParam(String groupId, List<String> members) {
            this.groupId = groupId;
            this.members = members;
        }

        public DeleteMemberParam setReason(String reason) {
            this.reason = reason;
            return this;
        }
    }
}
