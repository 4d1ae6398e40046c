package com.quadanex.cleanrobot.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.quadanex.cleanrobot.ui.BaseActivity;

import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;

/**
 * Input checks of the account and Wi-Fi screens.
 */
public class CheckUtil {

    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
    private static final Pattern MOBILE = Pattern.compile("^\\+?[0-9]{6,15}$");

    /**
     * An account with an "@" is taken for an e-mail address, anything else for a phone number.
     */
    public static boolean isEmail(String account) {
        return account != null && account.contains("@");
    }

    public static boolean isCorrectEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }

    public static boolean checkMobile(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }

    /**
     * True when the text's UTF-8 length lies within [min, max] bytes.
     */
    public static boolean lengthInByte(int min, int max, String text) {
        int length = text == null ? 0 : text.getBytes(StandardCharsets.UTF_8).length;
        return length >= min && length <= max;
    }

    /**
     * The robot takes printable ASCII only: Chinese and other wide characters are refused.
     */
    public static boolean isValidString(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c < 0x20 || c > 0x7e) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when the named screen is the one created or resumed last.
     */
    public static boolean isTopActivity(String simpleName, Activity activity) {
        return TextUtils.equals(simpleName, BaseActivity.getTopActivity());
    }
}
