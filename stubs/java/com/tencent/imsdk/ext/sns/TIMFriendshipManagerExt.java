// Stand-in for the Tencent IM SDK's relationship settings (not served by any registry here): the logged-in
// user's remark for another user, kept by the in-memory IM service (TIMUserProfile.getRemark reads it back).
package com.tencent.imsdk.ext.sns;

import com.tencent.imsdk.IMCloud;
import com.tencent.imsdk.TIMCallBack;

public class TIMFriendshipManagerExt {
    private static final TIMFriendshipManagerExt INSTANCE = new TIMFriendshipManagerExt();

    private TIMFriendshipManagerExt() {
    }

    public static TIMFriendshipManagerExt getInstance() {
        return INSTANCE;
    }

    public void modifySnsProfile(ModifySnsProfileParam param, final TIMCallBack cb) {
        try {
            IMCloud.setRemark(param.identifier, param.remark);
            IMCloud.post(cb::onSuccess);
        } catch (IMCloud.Failure f) {
            IMCloud.post(() -> cb.onError(f.code, f.getMessage()));
        }
    }

    public static class ModifySnsProfileParam {
        private final String identifier;
        private String remark;

        public ModifySnsProfileParam(String identifier) {
            this.identifier = identifier;
        }

        public ModifySnsProfileParam setRemark(String remark) {
            this.remark = remark;
            return this;
        }
    }
}
