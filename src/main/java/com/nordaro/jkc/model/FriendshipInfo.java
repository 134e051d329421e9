package com.nordaro.jkc.model;

import android.text.TextUtils;
import android.util.Log;

import com.nordaro.jkc.API.Api;
import com.nordaro.jkc.MyApplication;
import com.nordaro.jkc.bean.FriendBean;
import com.nordaro.jkc.utils.RetrofitHelper;
import com.nordaro.jkc.utils.SpfUtils;

import java.util.HashMap;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 当前用户的好友表（IM/getAllFriend），按账号（手机号）查找。换了登录账号时自动重新加载
 */
public class FriendshipInfo {
    private static FriendshipInfo instance;
    private final HashMap<String, FriendBean.InfoBean.AListBean> friends = new HashMap<>();
    private String loadedToken;

    private FriendshipInfo() {
    }

    public static synchronized FriendshipInfo getInstance() {
        if (instance == null) {
            instance = new FriendshipInfo();
        }
        String token = SpfUtils.getSpfUtils(MyApplication.getInstance()).getToken();
        if (!token.equals(instance.loadedToken)) {
            instance.refresh(null);
        }
        return instance;
    }

    public boolean isFriend(String identify) {
        return friends.containsKey(identify);
    }

    /**
     * 备注，没有备注用昵称，都没有（或不是好友）用账号
     */
    public String getName(String identify) {
        FriendBean.InfoBean.AListBean friend = friends.get(identify);
        if (friend == null) {
            return identify;
        }
        if (!TextUtils.isEmpty(friend.getRemark())) {
            return friend.getRemark();
        }
        return TextUtils.isEmpty(friend.getNickname()) ? identify : friend.getNickname();
    }

    public String getImage(String identify) {
        FriendBean.InfoBean.AListBean friend = friends.get(identify);
        return friend == null ? null : friend.getImage();
    }

    /**
     * 重新加载好友表，完成后执行 done（可为 null）
     */
    public void refresh(final Runnable done) {
        final String token = SpfUtils.getSpfUtils(MyApplication.getInstance()).getToken();
        loadedToken = token;
        RetrofitHelper.getSingleRetrofit().create(Api.class).getfriend(token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<FriendBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("syq", String.valueOf(e.getMessage()));
                        if (done != null) {
                            done.run();
                        }
                    }

                    @Override
                    public void onNext(FriendBean obj) {
                        if (token.equals(loadedToken)) {
                            friends.clear();
                            if (obj.getState() == 1 && obj.getInfo().getAList() != null) {
                                for (FriendBean.InfoBean.AListBean friend : obj.getInfo().getAList()) {
                                    friends.put(friend.getAccount(), friend);
                                }
                            }
                        }
                        if (done != null) {
                            done.run();
                        }
                    }
                });
    }
}
