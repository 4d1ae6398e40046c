package com.quadanex.cleanrobot.bean;

import android.content.Context;

import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;

/**
 * The logged-in user of the legacy login reply.
 */
public class UserStore {

    /** The user part of the legacy login reply ({"uid", "sessionid"}). */
    public static class User {
        private int uid;
        private String sessionid;

        public int getUid() {
            return uid;
        }
    }

    private static final UserStore INSTANCE = new UserStore();
    private User mUser;

    public static UserStore getInstance() {
        return INSTANCE;
    }

    /**
     * Makes the user the current one: AppCache.uid and sessionId follow it.
     */
    public void changeUser(User user) {
        mUser = user;
        AppCache.uid = user.uid;
        AppCache.sessionId = user.sessionid == null ? "" : user.sessionid;
    }

    /**
     * Stores the user's id and session under user_info/uid and user_info/sessionid.
     */
    public void saveUser(Context context, User user) {
        SharedPreferenceUtil.saveToCache(context, "user_info", "uid", user.uid);
        SharedPreferenceUtil.saveToCache(context, "user_info", "sessionid", user.sessionid == null ? "" : user.sessionid);
    }
}
