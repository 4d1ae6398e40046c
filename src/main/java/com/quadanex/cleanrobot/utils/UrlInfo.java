/*
 * Central constants for the app's network and settings: command and map server hosts with plain
 * and SSL ports, regional host lists, log, update and upgrade URLs, a few mutable globals for the
 * current user and device, and a long run of string constants, most equal to their own field
 * names, shared as identifiers. Fields that are not final act as process-wide state that any code
 * can reassign, so readers see whatever was last written.
 */
package com.quadanex.cleanrobot.utils;

public class UrlInfo {
    /**
     * Compile-time constant false, so the compiler can drop code guarded by it; changing it needs
     * a rebuild.
     */
    public static final boolean fiveGSupport = false;

    //主域名
    //控制指令,tcp长连接端口
    public static final String CMD_HOST = "fas.cleancloud.example";
    /**
     * Plain TCP port for the long-lived command connection to CMD_HOST. Its SSL counterpart
     * PORT_SSL is 1000 higher (4020 vs 5020), and the map pair 4030 and 5030 follows the same
     * rule.
     */
    public static final int CMD_PORT = 4020;
    public static final int PORT_SSL = 5020;
    //地图
    public static final int MAP_PORT = 4030;
    public static final int PORT_SSL_MAP = 5030;

    /**
     * Local host and port; the host is also the last entry of HOSTS.
     */
    public static final String HOST_LOCAL = "172.18.39.238";
    public static final int LOCAL_PORT = 8111;

    /**
     * HOSTS has five entries, the fifth being HOST_LOCAL. HOSTS_JAVA has four full https base URLs
     * with ports and no local entry, so index 4 is valid only in HOSTS.
     */
    public static final String[] HOSTS = {"fas.cleancloud.example", "eu.fas.cleancloud.example", "us.fas.cleancloud.example", "au.fas.cleancloud.example",HOST_LOCAL};
    public static final String[] HOSTS_JAVA = {"https://ota.robotsvc.example:8001", "https://eu-ota.robotsvc.example:8001", "https://us-ota.robotsvc.example:8001","https://test-web.robotsvc.example:8001"};

    /**
     * Empty until other code assigns the signed-in account. Like factoryID, deviceType,
     * isChineseVersion and SUPPORT_VERSION, it is not final, so these fields hold shared runtime
     * state.
     */
    public static String user_account  = "";

    public static String factoryID = "1057";

    public static int deviceType = 0;

    public static boolean isChineseVersion = true;

    public static final String PACKAGE_TYPE = "android";

    public static final String PROJECT_TYPE = "android-TOPPERS_robot";

    public static String SUPPORT_VERSION = "3.0";

    public static String HTTP_URL_LOG_REPORT = "https://" + "log.cleancloud.example" + ":4401/logreport/applog";

    /**
     * Ends in '?' so query parameters can be appended directly without a separator.
     */
    public static String HTTP_URL_DEVICE_UPDATE = "https://" + "ota.cleancloud.example" + ":5000/device_update?";
    public static String HTTP_URL_APP_UPDATE = "https://www.pgyer.com/IMEq";

    /**
     * These hold the same values as the first and last entries of HOSTS_JAVA. SERVICE_UPGRADE
     * begins with '/' so it can be concatenated directly onto either base.
     */
    public static final String RELEASE_UPGRADE_URL = "https://ota.robotsvc.example:8001";
    public static final String TEST_UPGRADE_URL = "https://test-web.robotsvc.example:8001";
    public static final String SERVICE_UPGRADE = "/service-publish/open/upgrade/try_upgrade";

    public static final String appConfigue = "appConfigue";
    public static final String globalMap = "globalMap";
    public static final String memoryMapA2 = "memoryMapA2";
    public static final String memoryMap = "memoryMap";

    public static final String historyMap = "historyMap";
    public static final String forceupgrade = "forceupgrade";
    /**
     * This value is globalMapEdit, not the field's own name. The same holds for type_edge,
     * app_language and app_is_force, so anything stored or looked up under these uses the value.
     */
    public static final String MAP_DATA_PLAN_EDIT = "globalMapEdit";
    public static final String chargePositionMap = "chargePositionMap";
    public static final String planTimeFile = "planTimeFile";//全局的计划文件
    public static final String planFile = "planFile";
    public static final String DEVICE_WHITE = "SCLDS2";
    public static final String CacheDevId = "cacheDevId";

    public static final String isFirstClean = "isFirstClean";
    public static final String isFirstDevice = "isFirstDevice";

    public static final String type_edge = "Type_edge";
    public static final String type_twice = "type_twice";

    public static final String twiceEnable = "twiceEnable";//双向收藏
    public static final String breakPointCleanEnable = "breakPointCleanEnable";//断点清扫
    public static final String brokenEnable = "brokenEnable";//回充续扫
    public static final String historyMapEnable = "historyMapEnable";//地图切换
    public static final String historyTwiceEnable = "historyTwiceEnable";//双向收藏地图是否显示

    public static final String packageSize = "packageSize";//升级包大小
    public static final String nickname = "nickname";
    public static final String systemVersion = "systemVersion";//系统版本
    public static final String newVersion = "newVersion";
    public static final String versionCode = "versionCode";
    public static final String deviceList = "deviceList";
    public static final String sessionid = "sessionid";
    public static final String dftDev = "dftDev";
    public static final String uid = "uid";
    public static final String user = "user";
    public static final String user_info = "user_info";
    public static final String mobile = "mobile";
    public static final String password = "password";
    public static final String protocol = "protocol";
    public static final String javaServerUrl = "javaServerUrl";
    public static final String serverUrlJava = "serverUrlJava";
    public static final String serverUrl = "serverUrl";
    public static final String remoteUrl = "remoteUrl";
    public static final String weeks = "weeks";//星期几 数组
    public static final String repeatClean = "repeatClean";
    public static final String ecoMode = "ecoMode";
    public static final String volume = "volume";//音量大小
    public static final String voiceMode = "voiceMode";//语音模式
    public static final String ssid = "ssid";//当前连接的手机wifi
    public static final String email = "email";
    public static final String app_language = "language";//语言
    public static final String app_is_force = "is_force";//强制升级
    public static final String autoUpgrade = "autoUpgrade";//是否自动升级
    public static final String targetVersion = "targetVersion";// 升级版本是否是目标版本
    public static final String otaPackageVersion = "otaPackageVersion";//最新固件升级 版本

    public static final String lowPowerEnable = "lowPowerEnable";

    public static final String quietStart = "quietStart";
    public static final String quietEnd = "quietEnd";

    public static final String QR_code = "QR_code";
    /**
     * ROBOT_TYPE and the constants after it are plain string values. ROBOT_TYPE is the only one in
     * this block whose value differs from its field name.
     */
    public static final String ROBOT_TYPE = "sweeper";
    public static final String cleanRobot = "cleanRobot";
    public static final String mLocalIp = "mLocalIp";
    public static final String sLocalIp = "sLocalIp";
    public static final String factoryIdSF = "factoryIdSF";
    public static final String projectTypeSF = "projectTypeSF";
    public static final String wifiPrefixSF = "wifiPrefixSF";
    public static final String Gear = "Gear";
    public static final String Sweep = "Sweep";
    public static final String Suction = "Suction";
    public static final String userImage = "userImage";
    public static final String firstPlan = "firstPlan";
    public static final String quietEnable = "quietEnable";
    public static final String deviceTimeZone = "deviceTimeZone";
    public static final String wifiVersion = "wifiVersion";
    public static final String systemAllVersion = "systemAllVersion";
    public static final String carpetTurboEnable = "carpetTurboEnable";
}
