package com.example.jczp.talk.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

/**
 * Singleton that serves the logged-in user's profile to RongIM for that user's id, and none for
 * any other id; connect() must succeed before that profile is registered.
 */
public class RC_util implements RongIM.UserInfoProvider {
    private static String TAG = "";
    private Context context;
    private String user_id, nickname;
    private String image_path;
    private static RC_util rc_util;

    /**
     * Reuses the single instance and overwrites context and profile fields on every call, so the
     * last caller's user details win.
     */
    public static RC_util getInstance(Context c, String user_id, String nickname, String image_path) {
        if (rc_util == null) {
            rc_util = new RC_util();
        }
        rc_util.context = c;
        rc_util.user_id = user_id;
        rc_util.nickname = nickname;
        rc_util.image_path = image_path;
        return rc_util;
    }

    public void connect(String token) {
        RongIM.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                Log.v(TAG, "融云无效");
            }

            @Override
            public void onSuccess(String s) {
                Log.v(TAG, "融云success");
                // The profile and provider are registered only after a successful connect; a bad
                // token or error leaves them unset.
                rc_init();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Log.v(TAG, "融云error = " + errorCode.toString());
            }
        });
    }

    private void rc_init() {
        RongIM.getInstance().setCurrentUserInfo(getUserInfo(user_id));
        // Passing true lets RongIM cache what getUserInfo returns, so later profile changes may
        // not show until the cache refreshes.
        RongIM.setUserInfoProvider(this, true);
        RongIM.getInstance().setMessageAttachedUserInfo(true);
    }

    /**
     * 会话界面和会话列表界面中对出现的头像都会执行该方法。
     *
     * @param s 用户Id
     * @return 当前保存的用户信息, or null for any other user's id
     */
    @Override
    public UserInfo getUserInfo(String s) {
        if (!TextUtils.equals(s, user_id)) {
            return null;
        }
        Uri uri = Uri.parse(image_path);
        return new UserInfo(user_id,nickname,uri);
    }
}
