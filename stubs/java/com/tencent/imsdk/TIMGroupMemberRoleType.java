// Stand-in for the Tencent IM SDK's group member role (not served by any registry here).
package com.tencent.imsdk;

public enum TIMGroupMemberRoleType {
    Owner,
    Admin,
    Normal
}
