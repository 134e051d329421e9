// Stand-in for the Tencent IM SDK's own membership of a group (not served by any registry here): the logged-in
// user's member info (role, name card, receive option).
package com.tencent.imsdk.ext.group;

import com.tencent.imsdk.TIMGroupMemberInfo;

public class TIMGroupSelfInfo extends TIMGroupMemberInfo {
    TIMGroupSelfInfo(TIMGroupMemberInfo info) {
        super(info);
    }
}
