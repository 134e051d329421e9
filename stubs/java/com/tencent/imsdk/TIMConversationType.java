// Stand-in for the Tencent IM SDK's conversation type (not served by any registry here).
package com.tencent.imsdk;

public enum TIMConversationType {
    C2C,
    Group
}
