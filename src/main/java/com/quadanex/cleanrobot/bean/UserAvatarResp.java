package com.quadanex.cleanrobot.bean;

/**
 * Reply of update_avatar_url: {"code", "msg", "result": true once the avatar is set}.
 */
public class UserAvatarResp {

    private boolean result;

    public boolean isResult() {
        return result;
    }
}
