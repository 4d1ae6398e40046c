/*
 * Maps robot model identifiers to the integer device-type codes used elsewhere, with constants
 * naming some of those codes. modeTypeToDeviceType compares the input case-insensitively against
 * each model's full name, usually a shortened name, and the code written as a decimal string. It
 * returns the matching code, or 0 when nothing matches. Matches are whole-string, so partial
 * names, surrounding spaces or leading zeros do not match.
 */
package com.quadanex.cleanrobot.utils;

import android.text.TextUtils;
import android.util.Log;

public class DeviceType {
    /**
     * Codes 1, 5 to 9 and 100 are produced by modeTypeToDeviceType but have no constant here; 10,
     * 11, 12 and 13 are returned as literals with the same values as DEVICE_200G, DEVICE_200V,
     * DEVICE_200A2 and DEVICE_200GD.
     */
    public static final int DEVICE_200A = 3;
    public static final int DEVICE_200S = 4;
    public static final int DEVICE_200SD = 40;
    public static final int DEVICE_200V = 11;
    public static final int DEVICE_200A2 = 12;
    public static final int DEVICE_200G = 10;
    public static final int DEVICE_200GD = 13;
    public static final int DEVICE_200GD2 = 17;
    public static final int DEVICE_200VD = 16;
    public static final int DEVICE_200VD2 = 19;
    public static final int DEVICE_260 = 15;
    public static final int DEVICE_300 = 20;
    public static final int DEVICE_300V = 21;
    public static final int DEVICE_300A = 22;
    public static final int DEVICE_300S = 23;
    public static final int DEVICE_350 = 24;
    public static final int DEVICE_400 = 30;

    /**
     * Null or empty input returns 0 at once without logging; any other input logs its result.
     * Unmatched text also gives 0, the same code as "3I" or "0", so the result cannot tell an
     * unknown model from an unrestricted one. Examples: "crl20vd" gives 16, "19" gives 19, and
     * "CRL200X" and "03" give 0.
     */
    public static int modeTypeToDeviceType(String modeType) {
        int deviceType = 0;

        if (TextUtils.isEmpty(modeType)) {
            return deviceType;
        }

        // No string appears in two branches, so branch order does not change the result; codes 2,
        // 14 and 18 are never returned.
        if (modeType.equalsIgnoreCase("3I") || modeType.equalsIgnoreCase("0")) {
            //3I:非限定机型
            deviceType = 0;
        } else if (modeType.equalsIgnoreCase("CRL100") || modeType.equalsIgnoreCase("1")) {
            deviceType = 1;
        } else if (modeType.equalsIgnoreCase("CRL200A") || modeType.equalsIgnoreCase("CRL20A") || modeType.equalsIgnoreCase("3")) {
            deviceType = DEVICE_200A;
        } else if (modeType.equalsIgnoreCase("CRL200S") || modeType.equalsIgnoreCase("CRL20S") || modeType.equalsIgnoreCase("4")) {
            deviceType = DEVICE_200S;
        } else if (modeType.equalsIgnoreCase("CRL100S") || modeType.equalsIgnoreCase("CRL10S") || modeType.equalsIgnoreCase("5")) {
            deviceType = 5;
        } else if (modeType.equalsIgnoreCase("CRL200W") || modeType.equalsIgnoreCase("CRL20W") || modeType.equalsIgnoreCase("6")) {
            deviceType = 6;
        } else if (modeType.equalsIgnoreCase("CRL100B") || modeType.equalsIgnoreCase("CRL10B") || modeType.equalsIgnoreCase("7")) {
            deviceType = 7;
        } else if (modeType.equalsIgnoreCase("CRL200AW") || modeType.equalsIgnoreCase("CRL20AW") || modeType.equalsIgnoreCase("8")) {
            deviceType = 8;
        } else if (modeType.equalsIgnoreCase("CRL200D") || modeType.equalsIgnoreCase("CRL20D") || modeType.equalsIgnoreCase("9")) {
            deviceType = 9;
        } else if (modeType.equalsIgnoreCase("CRL200G") || modeType.equalsIgnoreCase("CRL20G") || modeType.equalsIgnoreCase("10")) {
            deviceType = 10;
        } else if (modeType.equalsIgnoreCase("CRL200V") || modeType.equalsIgnoreCase("CRL20V") || modeType.equalsIgnoreCase("11")) {
            deviceType = 11;
        } else if (modeType.equalsIgnoreCase("CRL200A2") || modeType.equalsIgnoreCase("CRL20A2") || modeType.equalsIgnoreCase("12")) {
            deviceType = 12;
        } else if (modeType.equalsIgnoreCase("CRL200GD") || modeType.equalsIgnoreCase("CRL20GD") || modeType.equalsIgnoreCase("13")) {
            deviceType = 13;
        } else if (modeType.equalsIgnoreCase("CRL260") || modeType.equalsIgnoreCase("CRL26") || modeType.equalsIgnoreCase("15")) {
            deviceType = DEVICE_260;
        } else if (modeType.equalsIgnoreCase("CRL200VD") || modeType.equalsIgnoreCase("CRL20VD") || modeType.equalsIgnoreCase("16")) {
            deviceType = DEVICE_200VD;
        } else if (modeType.equalsIgnoreCase("CRL200VD2") || modeType.equalsIgnoreCase("CRL20VD2") || modeType.equalsIgnoreCase("19")) {
            deviceType = DEVICE_200VD2;
        }else if (modeType.equalsIgnoreCase("CRL300") || modeType.equalsIgnoreCase("20")) {
            deviceType = DEVICE_300;
        }else if (modeType.equalsIgnoreCase("CRL300V") || modeType.equalsIgnoreCase("CRL30V")|| modeType.equalsIgnoreCase("21")) {
            deviceType = DEVICE_300V;
        }else if (modeType.equalsIgnoreCase("CRL300A") || modeType.equalsIgnoreCase("CRL30A")|| modeType.equalsIgnoreCase("22")) {
            deviceType = DEVICE_300A;
        }else if (modeType.equalsIgnoreCase("CRL300S") || modeType.equalsIgnoreCase("CRL30S")|| modeType.equalsIgnoreCase("23")) {
            deviceType = DEVICE_300S;
        }else if (modeType.equalsIgnoreCase("CRL350") || modeType.equalsIgnoreCase("CRL35")|| modeType.equalsIgnoreCase("24")) {
            deviceType = DEVICE_350;
        }else if (modeType.equalsIgnoreCase("CRL400") || modeType.equalsIgnoreCase("CRL40")|| modeType.equalsIgnoreCase("30")) {
            deviceType = DEVICE_400;
        }else if (modeType.equalsIgnoreCase("LDS100") || modeType.equalsIgnoreCase("100")){
            deviceType = 100;
        }else if (modeType.equalsIgnoreCase("CRL200GD2") || modeType.equalsIgnoreCase("CRL20GD2") || modeType.equalsIgnoreCase("17")){
            deviceType = DEVICE_200GD2;
        }else if (modeType.equalsIgnoreCase("CRL200SD") || modeType.equalsIgnoreCase("CRL20SD") || modeType.equalsIgnoreCase("40")) {
            deviceType = DEVICE_200SD;
        }
        Log.i("Robot", "modeTypeToDeviceType: " + deviceType);
        return deviceType;
    }
}
