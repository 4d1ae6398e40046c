package com.mivevo.utils;

/**
 * Guards against repeated taps or repeated work: a check returns true ("too fast") when the same
 * id was accepted less than the window ago; otherwise the call is accepted and its time kept.
 */
public class ButtonUtil {

    private static final ButtonUtil INSTANCE = new ButtonUtil();

    private long lastTime;
    private int lastId;

    public static ButtonUtil getInstance() {
        return INSTANCE;
    }

    private synchronized boolean isFast(int id, long window) {
        long now = System.currentTimeMillis();
        boolean fast = lastTime > 0 && id == lastId && now - lastTime < window;
        if (!fast) {
            lastTime = now;
        }
        lastId = id;
        return fast;
    }

    /** Repeated within 0.5 s. */
    public boolean isFastMoreClick(int id) {
        return isFast(id, 500);
    }

    /** Repeated within 1 s. */
    public boolean isFastOneSecondClick(int id) {
        return isFast(id, 1000);
    }

    /** Repeated within 2 s. */
    public boolean isFastTwoSecond(int id) {
        return isFast(id, 2000);
    }
}
