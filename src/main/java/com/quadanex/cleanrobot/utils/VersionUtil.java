/*
 * Static helpers for version handling. They read the app's own versionName and versionCode from
 * PackageManager, compare dotted version strings in three separate ways, and map robot model
 * strings to numeric device types that are checked against MODE_TYPE. The three comparisons differ
 * in how they treat non-digits, empty input and unequal lengths: compare ignores extra trailing
 * parts, while compareVersion and versionCompareTo count them only when nonzero. None of the
 * methods reads the stored context.
 */
package com.quadanex.cleanrobot.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.mivevo.utils.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

public class VersionUtil {
    private static final String TAG = "VersionManageUtil";
    /**
     * getInstance stores the given context in the static mContext on every call, replacing the
     * previous one, and always returns this single instance.
     */
    private static final VersionUtil INSTANCE = new VersionUtil();
    private static Context mContext;
    /**
     * Device type numbers that containSupportVersion counts as supported; they are matched as
     * integers against modeTypeToDeviceType's result.
     */
    private static String[] MODE_TYPE = "3,4,9,10,11,12,13,15,16,17,19,20,21,23,24,30,40".split(",");

    public static VersionUtil getInstance(Context context) {
        mContext = context;
        return INSTANCE;
    }

    /**
     * 获取版本名称
     *
     * @return 当前应用的版本名称
     */
    public static String getVersion(Context context) {
        try {
            PackageManager manager = context.getPackageManager();
            // Flags 0 requests the basic PackageInfo; if the lookup throws, 1.0.0 is returned
            // instead.
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            return info.versionName;

        } catch (Exception e) {
            e.printStackTrace();
            return "1.0.0";
        }
    }

    /**
     * 获取版本号
     *
     * @return 当前应用的版本号
     */
    public static int getVersionCode(Context context) {
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            // On failure 0 is returned, which callers cannot tell apart from a real version code
            // of 0.
            return info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Returns -1, 0 or 1. Only version1 is stripped of characters other than digits and dots;
     * version2 is split as given. Any exception, such as a non-numeric part, makes the result 0.
     */
    public static int compareVersion(String version1, String version2) {
        int comparisonResult = 0;
        try {
            String verS1 = Pattern.compile("[^0-9.]").matcher(version1).replaceAll("").trim();
            // A version1 with no digits or dots sorts lower than anything; after that, an empty
            // version2 counts as equal.
            if (verS1.equals("")) {
                return -1;
            }
            if (verS1.equals("") || version2.equals("")) {
                return 0;
            }
            if (verS1.equals(version2)) {
                return 0;
            }
            String[] verA1 = verS1.split("\\.");
            String[] verA2 = version2.split("\\.");
            int size = verA1.length < verA2.length ? verA1.length : verA2.length;
            // The numeric difference of the first unequal part decides: 1.10 vs 1.9 compares 10
            // with 9 and returns 1.
            for (int i = 0; i < size; i++) {
                //直到不相等 返回第一个不相等的对比情况
                comparisonResult = Integer.parseInt(verA1[i]) - Integer.parseInt(verA2[i]);
                if (comparisonResult != 0) {
                    break;
                }
            }
            if (comparisonResult != 0) {
                Log.e(TAG, "compareVersion: " + comparisonResult);
                if (comparisonResult <= 0) {
                    return -1;
                }
                return 1;
            }
            // All common parts were equal, so a nonzero extra part on either side decides: 1.2.3
            // vs 1.2 returns 1, while 1.2.0 vs 1.2 returns 0.
            int a = verA1.length - size;
            for (int k = size; k < size + a; k++) {
                int cur1 = Integer.parseInt(verA1[k]);
                if (cur1 > 0) {
                    return 1;
                }
            }
            int a2 = verA2.length - size;
            for (int j = size; j < size + a2; j++) {
                int cur2 = Integer.parseInt(verA2[j]);
                if (cur2 > 0) {
                    return -1;
                }
            }
            return 0;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Strips non-digit, non-dot characters from both sides and compares only the parts both have,
     * so V1.2 vs 1.2.5 returns 0. Each part must parse as an integer; otherwise Integer.valueOf
     * throws to the caller.
     */
    public static int compare(String version1, String version2) {
        if (TextUtils.isEmpty(version1)) {
            return -1;
        }
        // Equality is checked on the raw strings before filtering, so V1.2 and 1.2 become equal
        // only through the loop below.
        if (TextUtils.equals(version1, version2)) {
            return 0;
        }
        String[] vals1 = getFilterVersion(version1).split("\\.");
        String[] vals2 = getFilterVersion(version2).split("\\.");
        LogUtils.i(TAG, "version1 : " + Arrays.toString(vals1) + ", version2 : " + Arrays.toString(vals2));
        int i = 0;
        int minLen = Math.min(vals1.length, vals2.length);
        for (; i < minLen; i++) {
            if (Integer.valueOf(vals1[i]) > Integer.valueOf(vals2[i])) {
                return 1;
            } else if (Integer.valueOf(vals1[i]) < Integer.valueOf(vals2[i])) {
                return -1;
            }
        }
        return 0;
    }

    private static String getFilterVersion(@NonNull String version) {
        return Pattern.compile("[^0-9.]").matcher(version).replaceAll("").trim();
    }

    public static boolean isOldOTAVersion(String ctrlVersion) {
        Log.d(TAG, "ctrlVersion： " + ctrlVersion);
        // Empty versions count as old. Otherwise anything below 5.0 after zero padding, such as
        // V4.9.9 or 4, is old, while 5 or 5.0.0 is not.
        return TextUtils.isEmpty(ctrlVersion) || versionCompareTo(ctrlVersion, "5.0") < 0;
    }

    /**
     * Matches case-insensitively against a model name, an optional short alias, or the device type
     * number as a string; for example, crl20s and 4 both give 4. Anything unmatched, including
     * empty input, gives -1.
     */
    public static int modeTypeToDeviceType(String modeType) {
        if (TextUtils.isEmpty(modeType)) {
            return -1;
        }
        int deviceType = -1;
        if (modeType.equalsIgnoreCase("3I") || modeType.equalsIgnoreCase("0")) {
            deviceType = 0;
        } else if (modeType.equalsIgnoreCase("CRL100") || modeType.equalsIgnoreCase("1")) {
            deviceType = 1;
        } else if (modeType.equalsIgnoreCase("CRL200A") || modeType.equalsIgnoreCase("CRL20A") || modeType.equalsIgnoreCase("3")) {
            deviceType = 3;
        } else if (modeType.equalsIgnoreCase("CRL200S") || modeType.equalsIgnoreCase("CRL20S") || modeType.equalsIgnoreCase("4")) {
            deviceType = 4;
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
        } else if (modeType.equalsIgnoreCase("CRL200VD") || modeType.equalsIgnoreCase("CRL20VD") || modeType.equalsIgnoreCase("16")) {
            deviceType = 16;
        } else if (modeType.equalsIgnoreCase("CRL200VD2") || modeType.equalsIgnoreCase("CRL20VD2") || modeType.equalsIgnoreCase("19")) {
            deviceType = 19;
        } else if (modeType.equalsIgnoreCase("CRL260") || modeType.equalsIgnoreCase("15")) {
            //CRL260
            deviceType = 15;
        } else if (modeType.equalsIgnoreCase("CRL300") || modeType.equalsIgnoreCase("20")) {
            deviceType = 20;
        } else if (modeType.equalsIgnoreCase("CRL300V") || modeType.equalsIgnoreCase("CRL30V") || modeType.equalsIgnoreCase("21")) {
            deviceType = 21;
        } else if (modeType.equalsIgnoreCase("CRL300A") || modeType.equalsIgnoreCase("CRL30A") || modeType.equalsIgnoreCase("22")) {
            deviceType = 22;
        } else if (modeType.equalsIgnoreCase("CRL300S") || modeType.equalsIgnoreCase("CRL30S") || modeType.equalsIgnoreCase("23")) {
            deviceType = 23;
        } else if (modeType.equalsIgnoreCase("CRL350") || modeType.equalsIgnoreCase("CRL35") || modeType.equalsIgnoreCase("24")) {
            deviceType = 24;
        } else if (modeType.equalsIgnoreCase("CRL400") || modeType.equalsIgnoreCase("CRL40") || modeType.equalsIgnoreCase("30")) {
            deviceType = 30;
        } else if (modeType.equalsIgnoreCase("LDS100") || modeType.equalsIgnoreCase("100")) {
            deviceType = 100;
        } else if (modeType.equalsIgnoreCase("CRL200GD2") || modeType.equalsIgnoreCase("CRL20GD2") || modeType.equalsIgnoreCase("17")) {
            deviceType = 17;
        } else if (modeType.equalsIgnoreCase("CRL200SD") || modeType.equalsIgnoreCase("CRL20SD") || modeType.equalsIgnoreCase("40")) {
            deviceType = 40;
        }
        Log.i("Robot", "modeTypeToDeviceType: " + deviceType);
        return deviceType;
    }

    /**
     * Converts modeType and tests whether the resulting type appears in MODE_TYPE. For example,
     * CRL200S (4) is supported, while CRL100 (1) or an unknown model (-1) is not.
     */
    public static boolean containSupportVersion(String modeType) {
        boolean isSupport = false;
        for (String s : MODE_TYPE) {
            int type = VersionUtil.modeTypeToDeviceType(modeType);
            if (type >= 0 && type == Integer.parseInt(s)) {
                isSupport = true;
                break;
            }
        }
        return isSupport;
    }

    /**
     * Removes every non-digit, non-dot run, splits on dots, and pads the shorter list with zeros
     * before comparing part by part, so 5 and 5.0.0 are equal. A null or digit-free input leaves
     * an empty part, which Integer.parseInt rejects with an exception.
     */
    public static int versionCompareTo(String ctrl, String target) {
        String ctrlStr = ctrl == null ? "" : ctrl.replaceAll("[^\\d.]+", "");
        String targetStr = target == null ? "" : target.replaceAll("[^\\d.]+", "");
        String[] ctrlUnits = ctrlStr.split("\\.");
        String[] targetUnits = targetStr.split("\\.");
        List<Integer> ctrlIds = new ArrayList<>();
        List<Integer> targetIds = new ArrayList<>();
        for (String s : ctrlUnits) {
            ctrlIds.add(Integer.parseInt(s));
        }
        for (String s : targetUnits) {
            targetIds.add(Integer.parseInt(s));
        }
        int maxIndex = Math.max(ctrlIds.size(), targetIds.size());
        while (ctrlIds.size() < maxIndex) {
            ctrlIds.add(0);
        }
        while (targetIds.size() < maxIndex) {
            targetIds.add(0);
        }
        int res = 0;
        for (int i = 0; i < maxIndex; i++) {
            if (ctrlIds.get(i) > targetIds.get(i)) {
                res = 1;
                break;
            }
            if (ctrlIds.get(i) < targetIds.get(i)) {
                res = -1;
                break;
            }
        }
        return res;
    }
}
