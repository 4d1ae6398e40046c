/*
 * Rejects a repeated trigger of the same id within a time window, using one shared instance that
 * holds seven independent channels. Each channel keeps its own last accepted time and last id, so
 * a check through one method never affects another, even where two methods default to the same
 * interval. Each two-argument method returns true when the id equals the channel's last id and
 * fewer than diff ms have passed since the last accepted call; otherwise it records the current
 * time and returns false. Either way the id is stored, so calling with a different id resets the
 * window.
 */
package com.quadanex.robotsdk.utils;

/**
 * OnClick 工具类
 */
public class ButtonUtil {
    private static ButtonUtil mInstance;


    // 防止快速点击
    private long lastClickTime = 0;
    private int lastButtonId;

    /**
     * 避免十秒连续点击相同按钮
     */
    private long lastTenTimes = 0;
    private long lastTenClickTime = 0;
    //指定ButtonId作判断
    private int lastTenButtonId;

    // 两秒钟连续点击判断
    private long lastTwoClickTime = 0;
    private int lastTwoButtonId;

    // isFastSecondClick 的上次时间与按钮
    private long lastTwoHundredTime = 0;
    private int lastTwoHundredId;

    //点击的判断
    private long lastTenMillion = 0;
    private int lastTenMillionId;


    // 上传防抖
    private long lastUploadTime = 0;
    private int lastUploadId;


    private long UPLOAD_DIFF = 1000;
    private long DIFF = 1000;
    private long TWOHUNDRESDIFF = 200;
    private long DIFFS = 10000;
    private long DIFF_TEN = 10 * 1000;
    private long TWODIFFS = 2000;
    private long TENMILLION = 10;


    // 0.5秒内重复点击判断
    private long lastMoreTime = 0;

    private long MoreDiff = 500;
    private int lastMoreId;

    /**
     * ButtonUtil 单例
     *
     * @return ButtonUtil
     */
    public static synchronized ButtonUtil getInstance() {
        // Lazy creation inside a synchronized method, so concurrent first callers get the same
        // instance.
        if (mInstance == null) {
            mInstance = new ButtonUtil();
        }
        return mInstance;
    }


    // 判断数据上传接口是否重复调用
    public Boolean isFastOneSecondUpLoad(int uploadId) {
        return isFastOneSecondUpLoad(uploadId, UPLOAD_DIFF);
    }

    //判断两秒以内上传接口
    public Boolean isFastSecondClick(int checkId) {
        return isFastSecondClick(checkId, TWODIFFS);
    }

    public Boolean isFastMoreClick(int checkId) {
        return isFastMoreClick(checkId, MoreDiff);
    }


    /**
     * 10秒做自定义ButtonID判断
     */
    public Boolean isFastTenSecondClick(int buttonid) {
        return isFastTenSecondClick(buttonid, DIFFS);
    }

    public Boolean isFastTenSecondClicks(int buttonid) {
        return isFastTenSecondClicks(buttonid, DIFF_TEN);
    }


    /**
     * 上下两次点击按钮判断
     */
    public Boolean isFastDoubleClick(int buttonId) {
        return isFastDoubleClick(buttonId, DIFF);
    }


    /**
     * 两秒内点击检测
     */
    public Boolean isFastSecondCheck(int buttonId) {
        return isFastSecondCheck(buttonId, TWODIFFS);
    }


    public Boolean isFastOneSecondUpLoad(int buttonId, long diff) {
        boolean flag = false;
        long currentTime = System.currentTimeMillis();
        long timeD = currentTime - lastUploadTime;
        // A diff passed here applies only to this call; the one-argument overload keeps 1000.
        if (lastUploadTime > 0 && (timeD < diff) && buttonId == lastUploadId) {
            flag = true;
        } else {
            lastUploadTime = currentTime;
        }
        // Stored even on rejection, so alternating ids A, B, A never count as repeats.
        lastUploadId = buttonId;
        return flag;
    }


    /**
     * 两秒内判断上传
     */
    public Boolean isFastSecondClick(int buttonId, long diff) {
        long currentTime = System.currentTimeMillis();
        long timeD = currentTime - lastTwoHundredTime;

        boolean flag = false;
        // TWODIFFS is the shared default for both one-argument overloads. A diff passed here
        // applies only to this call.
        if (lastTwoHundredTime > 0 && timeD < diff && buttonId == lastTwoHundredId) {
            flag = true;
        } else {
            lastTwoHundredTime = currentTime;
        }
        lastTwoHundredId = buttonId;
        return flag;
    }


    /**
     * 指定时间内同一按钮重复点击判断
     */
    public Boolean isFastTenSecondClick(int buttonId, long diff) {
        long currentTime = System.currentTimeMillis();
        long timeD = currentTime - lastClickTime;

        boolean flag = false;
        // Uses lastClickTime and lastButtonId, not the lastTen fields, so it is independent of
        // isFastTenSecondClicks even though both default to 10000 ms.
        if (lastClickTime > 0 && timeD < diff && buttonId == lastButtonId) {
            flag = true;
        } else {
            lastClickTime = currentTime;
        }
        lastButtonId = buttonId;
        return flag;
    }

    /**
     * 指定数字Buttonid 在10秒内只能触发一次
     */

    public Boolean isFastTenSecondClicks(int buttonId, long diff) {
        long currentTime = System.currentTimeMillis();
        long timeD = currentTime - lastTenTimes;

        boolean flag = false;
        // Compares against lastTenTimes, not lastTenClickTime.
        if (lastTenTimes > 0 && timeD < diff && buttonId == lastTenButtonId) {
            flag = true;
        } else {
            lastTenTimes = currentTime;
        }
        lastTenButtonId = buttonId;
        return flag;
    }


    /**
     * 指定时间内同一按钮重复点击判断
     */

    public Boolean isFastMoreClick(int buttonId, long diff) {
        long currentTime = System.currentTimeMillis();
        long timeD = currentTime - lastMoreTime;

        boolean flag = false;
        // Default window is MoreDiff, 500 ms.
        if (lastMoreTime > 0 && timeD < diff && buttonId == lastMoreId) {
            flag = true;
        } else {
            lastMoreTime = currentTime;
        }
        lastMoreId = buttonId;
        return flag;
    }


    /**
     * @param buttonId 设置区分的ButtonId
     * @param diff     判断间隔(ms)
     */
    public Boolean isFastDoubleClick(int buttonId, long diff) {
        long currentTime = System.currentTimeMillis();
        long timeD = currentTime - lastTenMillion;

        boolean flag = false;
        // The interval passed in is written into TENMILLION before the comparison, so that field
        // holds the last diff used rather than 10.
        TENMILLION = diff;
        if (lastTenMillion > 0 && timeD < TENMILLION && buttonId == lastTenMillionId) {
            flag = true;
        } else {
            lastTenMillion = currentTime;
        }
        lastTenMillionId = buttonId;
        return flag;
    }


    /**
     * 两次点击检测
     */
    public Boolean isFastSecondCheck(int buttonId, long diff) {
        long currentTime = System.currentTimeMillis();
        long timeD = currentTime - lastTwoClickTime;

        boolean flag = false;
        // Has its own fields, so it does not share a window with isFastSecondClick although both
        // default to TWODIFFS.
        if (lastTwoClickTime > 0 && timeD < diff && buttonId == lastTwoButtonId) {
            flag = true;
        } else {
            lastTwoClickTime = currentTime;
        }
        lastTwoButtonId = buttonId;
        return flag;
    }

}
