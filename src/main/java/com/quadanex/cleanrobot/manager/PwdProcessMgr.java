package com.quadanex.cleanrobot.manager;

import java.security.SecureRandom;

/**
 * Makes the key a robot binds itself with, which the app then confirms (bind_confirm).
 */
public class PwdProcessMgr {

    private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    /** Eight random letters and digits. */
    public String createBindKey() {
        SecureRandom random = new SecureRandom();
        StringBuilder key = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            key.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return key.toString();
    }
}
