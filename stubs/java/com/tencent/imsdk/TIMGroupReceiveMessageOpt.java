// Stand-in for the Tencent IM SDK's group message receive option (not served by any registry here).
package com.tencent.imsdk;

public enum TIMGroupReceiveMessageOpt {
    ReceiveAndNotify,
    ReceiveNotNotify
}
