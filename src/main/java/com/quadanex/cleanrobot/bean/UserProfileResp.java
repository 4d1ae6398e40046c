package com.quadanex.cleanrobot.bean;

/**
 * Reply of the profile request: {"code", "msg", "result": {"avatarUrl"}}; result is null while
 * the profile is not ready.
 */
public class UserProfileResp {

    private Profile result;

    public Profile getResult() {
        return result;
    }

    /** The user's profile. */
    public static class Profile {
        private String avatarUrl;

        public String getAvatarUrl() {
            return avatarUrl;
        }
    }
}
