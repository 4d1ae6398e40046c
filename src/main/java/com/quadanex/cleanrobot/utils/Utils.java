/*
 * Static helpers with no shared state: Java serialization to bytes, hiding the selection dividers
 * of TimePicker and NumberPicker through reflection, several time formatting and parsing helpers,
 * an MD5 hex digest, and a check of whether a device uses protobuf based on its mode number or
 * controller version.
 */
package com.quadanex.cleanrobot.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import androidx.annotation.NonNull;

import com.quadanex.cleanrobot.R;
import com.mivevo.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Utils {

    private static final String TAG = "Utils";

    /**
     * Uses standard Java serialization, so data must be Serializable. Any failure is logged and
     * null is returned, and the stream is closed in finally either way.
     */
    public static byte[] objectToByte(Object data) {
        byte[] result = null;
        ObjectOutputStream out = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            out = new ObjectOutputStream(baos);
            out.writeObject(data);
            result = baos.toByteArray();
        } catch (Exception e) {
            LogUtils.e(TAG, "objectToByte Exception: ", e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    LogUtils.e(TAG, "close Exception: ", e);
                }
            }
        }
        return result;
    }

    /**
     * Looks up the platform's internal hour, minute and amPm picker ids by name and applies
     * setNumberPickerDivider to each.
     */
    public static void setTimePickerDividerColor(Context context, TimePicker timePicker) {
        Resources systemResources = Resources.getSystem();
        int hourNumberPickerId = systemResources.getIdentifier("hour", "id", "android");
        int minuteNumberPickerId = systemResources.getIdentifier("minute", "id", "android");
        int ampmNumberPickerId = systemResources.getIdentifier("amPm", "id", "android");
        NumberPicker hourNumberPicker = timePicker.findViewById(hourNumberPickerId);
        NumberPicker minuteNumberPicker = timePicker.findViewById(minuteNumberPickerId);
        NumberPicker ampmNumberPicker = timePicker.findViewById(ampmNumberPickerId);
        setNumberPickerDivider(context, hourNumberPicker);
        setNumberPickerDivider(context, minuteNumberPicker);
        setNumberPickerDivider(context, ampmNumberPicker);
    }

    @SuppressLint("SoonBlockedPrivateApi")
    public static void setNumberPickerDivider(Context context, NumberPicker picker) {
        NumberPicker numberPicker = picker;
        final int count = numberPicker.getChildCount();
        for (int i = 0; i < count; i++) {
            try {
                Field dividerField = numberPicker.getClass().getDeclaredField("mSelectionDivider");
                dividerField.setAccessible(true);
                ColorDrawable colorDrawable = new ColorDrawable(context.getResources().getColor(R.color.theme_transparent));
                dividerField.set(numberPicker, colorDrawable);
                numberPicker.invalidate();
            } catch (NoSuchFieldException e) {
            } catch (IllegalAccessException e) {
            } catch (IllegalArgumentException e) {
            }
        }
    }

    public static String getFormatTime(Context context, int hr, int mi) {
        StringBuilder sb = new StringBuilder();
        // Minutes are zero-padded but hours are not, and a leading space is added: hr 9, mi 5
        // gives " 9:05".
        sb.append(" ").append(hr).append(":").append(String.format("%02d", mi));
        return sb.toString();
    }

    /**
     * Both log helpers format the current local time as HH:mm:ss; they differ only in the arrow
     * suffix.
     */
    public static String getLogTime() {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
        Date date = new Date();
        return format.format(date) + "-->";
    }

    public static String getLogTimes() {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
        Date date = new Date();
        return format.format(date) + "->";
    }

    @NonNull
    public static Calendar getCalendar(String string) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        Date now = null;
        try {
            now = sdf.parse(string);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar c = Calendar.getInstance();
        c.setTime(now);
        return c;
    }

    /**
     * description ：获取MD5算法转换的内容
     */
    public static String getMD5String(String content) {
        // Signum 1 makes the digest a positive BigInteger, and %032x left-pads with zeros, so a
        // result is always 32 lowercase hex digits. Bytes come from the platform default charset,
        // and a null content is caught and yields null.
        String md5 = null;

        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(content.getBytes());
            md5 = String.format("%032x", new BigInteger(1, digest.digest()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return md5;
    }

    /*获取系统当前时间*/
    public static String getCurrentTime() {
        //设置日期格式
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date());
    }

    /**
     * Modes 21, 30, 24, 15 and 40 always count as protobuf. Otherwise the controller version is
     * compared case-insensitively as text against V6.0, so V6.0 or V6.2 gives true, and V5.9 or an
     * empty version gives false.
     */
    public static boolean isProtobuf(String ctrlVersion, int mode) {
        if (mode == 21 || mode == 30 || mode == 24 || mode == 15 || mode == 40) {
            return true;
        }
        return !TextUtils.isEmpty(ctrlVersion) && (ctrlVersion.compareToIgnoreCase("V6.0") >= 0);
    }

    /**
     * 毫秒时间戳转为时间字符串
     */
    public static String stampToTime(long seconds) {
        // Despite the parameter name, Date takes the value as milliseconds since the epoch. A
        // value of 0 returns the literal text null.
        if (seconds == 0)
            return "null";
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd HH:mm:ss");
        Date date = new Date(seconds);
        return sdf.format(date);
    }

    public static String getTimeOfMinute(long prepare, long complete) {
        // Integer division truncates to whole minutes: 150000 ms apart gives "2", and a complete
        // earlier than prepare gives a negative count.
        return String.valueOf((complete - prepare) / (1000 * 60));
    }

}
