package com.mivevo.utils;

/**
 * The map engine's name for the tap guard com.quadanex.robotsdk.utils.ButtonUtil, with the windows
 * its callers name: a check returns true ("too fast") when the same id was accepted less than the
 * window ago.
 */
public class ButtonUtil extends com.quadanex.robotsdk.utils.ButtonUtil {

    private static final ButtonUtil INSTANCE = new ButtonUtil();

    public static ButtonUtil getInstance() {
        return INSTANCE;
    }

    /** Repeated within 1 s. */
    public boolean isFastOneSecondClick(int id) {
        return isFastOneSecondUpLoad(id, 1000);
    }

    /** Repeated within 2 s. */
    public boolean isFastTwoSecond(int id) {
        return isFastSecondClick(id, 2000);
    }
}
