// Stand-in for the Tencent IM SDK's profile lookup (not served by any registry here): profiles from the in-memory
// IM service, with the logged-in user's remarks.
package com.tencent.imsdk;

import java.util.List;

public class TIMFriendshipManager {
    private static final TIMFriendshipManager INSTANCE = new TIMFriendshipManager();

    private TIMFriendshipManager() {
    }

    public static TIMFriendshipManager getInstance() {
        return INSTANCE;
    }

    /** One profile per identifier, in order; a user without a profile has an empty nickname and face URL. */
    public void getUsersProfile(List<String> identifiers, final TIMValueCallBack<List<TIMUserProfile>> cb) {
        try {
            final List<TIMUserProfile> profiles = IMCloud.profiles(identifiers);
            IMCloud.post(() -> cb.onSuccess(profiles));
        } catch (IMCloud.Failure f) {
            IMCloud.post(() -> cb.onError(f.code, f.getMessage()));
        }
    }
}
