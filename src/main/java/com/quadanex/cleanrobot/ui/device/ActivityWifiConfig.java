/*
 * Collects the Wi-Fi name and password the robot should join and hands them to the pairing screen
 * chosen by device type. initViews binds the widgets, asks for storage and location permissions
 * and reads connect_mode and connect_device_type from the intent. setListeners registers a
 * connectivity receiver whose onNetChange swaps between the connected layout and the disconnected
 * one. The main button's text doubles as its state: onNetChange sets it to the next label only for
 * netType 2, and onClick compares that text to choose between starting pairing and opening Wi-Fi
 * settings. Each onResume re-checks Bluetooth for device types 17 and 19, then location, then
 * refills SSID and saved password; connectDevice validates, caches the credentials and starts the
 * next activity.
 */
package com.quadanex.cleanrobot.ui.device;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.clj.fastble.BleManager;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.broadcast.NetChangeBroadcast;
import com.quadanex.cleanrobot.dialog.RobotDialog;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.CheckUtil;
import com.quadanex.cleanrobot.utils.NetworkUtil;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.mivevo.utils.LogUtils;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ActivityWifiConfig extends BaseActivity implements NetChangeBroadcast.NetEvent {

    private static final String TAG = "ActivityWifiConfig";

    /**
     * Passed through unchanged to the pairing activity; it is 1 when the intent lacks the extra.
     */
    private int mConnectMode = 1;

    private TextView mSsidText;
    private EditText mPasswordEdit;
    private TextView mMoreText;
    private RelativeLayout mConnectLayout;
    private RelativeLayout mDisconnectLayout;
    private View fiveGSupport;
    private Button mButton;

    private NetChangeBroadcast mNetChangeBroadcast;
    /**
     * Raw IP from WifiInfo and its dotted form; the dotted form goes to the pairing activity as
     * sLocalIp and stays null if updateWifiInfo never saw Wi-Fi connected.
     */
    private int mLocalIp;
    private String sLocalIp;
    /**
     * Decides the notice visibility, the Bluetooth check and which pairing activity connectDevice
     * starts; it is 1 when the intent lacks the extra.
     */
    private int mDeviceType;

    /**
     * Dialogs are kept in fields so repeated onResume calls reuse one instance instead of stacking
     * new ones.
     */
    private RobotDialog gpsDialog;
    private RobotDialog dialogSSidError;
    private RobotDialog bleDialog;

    private static final int PERMISSION_REQUEST_CODE = 1;
    /**
     * Order matters: index 0 and index 3 are checked in requestLocationPermission, and
     * onRequestPermissionsResult looks up the result for PERMISSIONS[3].
     */
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

    @Override
    protected void initViews() {
        setStatusBarColor(getResources().getColor(R.color.theme_white));
        setContentView(R.layout.activity_wifi_config);
        setTitleName(R.string.device_config_network);

        mConnectLayout = findViewById(R.id.wifi_config_connect_layout);
        mDisconnectLayout = findViewById(R.id.wifi_config_disconnect_layout);

        mSsidText = findViewById(R.id.wifi_config_ssid_edit);
        mPasswordEdit = findViewById(R.id.wifi_config_password_edit);
        mMoreText = findViewById(R.id.wifi_config_more_text);
        fiveGSupport = findViewById(R.id.wifi_config_not_support_layout);
        mButton = findViewById(R.id.wifi_config_button);

        // Runs before the intent is read; the user's answer arrives later in
        // onRequestPermissionsResult.
        requestLocationPermission();
        Intent intent = getIntent();
        if (intent != null) {
            mConnectMode = intent.getIntExtra("connect_mode", 1);
            mDeviceType = intent.getIntExtra("connect_device_type", 1);
        }
        // Only device type 13 shows the wifi_config_not_support_layout view.
        if (mDeviceType == 13){
            fiveGSupport.setVisibility(View.VISIBLE);
        }else {
            fiveGSupport.setVisibility(View.GONE);
        }

    }

    private void requestLocationPermission(){
        // Runtime permission checks apply from API 23 only, so the request is skipped below that.
        // The whole PERMISSIONS array is requested when external write is denied or fine location
        // is not granted, so a user who granted storage but not location is still prompted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, PERMISSIONS[0])
                    == PackageManager.PERMISSION_DENIED){
                ActivityCompat.requestPermissions(this,PERMISSIONS,PERMISSION_REQUEST_CODE);
            }else if (ContextCompat.checkSelfPermission(this,PERMISSIONS[3]) != PackageManager.PERMISSION_GRANTED){
                ActivityCompat.requestPermissions(this,PERMISSIONS,PERMISSION_REQUEST_CODE);
            }
        }
    }

    @Override
    public void onNetChange(int netType) {
        LogUtils.i(TAG, "onNetChange netType : " + netType);
        // Any netType other than 2 hides the Wi-Fi details and turns the button into a shortcut to
        // Wi-Fi settings. netType 2 restores them and re-reads the SSID, since the network may
        // have changed.
        if (netType != 2) {
            mConnectLayout.setVisibility(View.INVISIBLE);
            mDisconnectLayout.setVisibility(View.VISIBLE);
            mButton.setText(getString(R.string.device_wifi_settings));
        } else {
            mConnectLayout.setVisibility(View.VISIBLE);
            mDisconnectLayout.setVisibility(View.GONE);
            mButton.setText(getString(R.string.next));
            updateWifiInfo();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so returning from the Bluetooth, location or Wi-Fi settings
        // screens re-checks the state and refreshes the fields.
        openGPSSettings();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard so it does not stay up over the next screen.
        hideSoftInput(mPasswordEdit.getWindowToken());
    }

    @Override
    protected void setListeners() {
        mButton.setOnClickListener(this);
        mMoreText.setOnClickListener(this);

        // The receiver stays registered from here until onDestroy, where unregisterNetworkReceiver
        // removes it.
        registerNetworkReceiver();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A finger-down outside the focused view, as judged by isShouldHideKeyBord, closes the
        // keyboard; the event is still passed on, so the touch acts as usual.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyBord(v, ev)) {
                hideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wifi_config_button:
                // The button's label tells which layout is showing: the next label means pairing
                // can start, and any other text means the button opens Wi-Fi settings.
                if (TextUtils.equals(getString(R.string.next), mButton.getText().toString())) {
                    // A trailing space is allowed but questioned: "secret " triggers the note
                    // dialog while "sec ret" does not. The positive button, labelled cancel,
                    // returns to editing, and the negative one, labelled confirm, pairs with the
                    // password as typed.
                    if (String.valueOf(mPasswordEdit.getText()).endsWith(" ")) {
                        RobotDialog dialog = new RobotDialog(this).builder();
                        dialog.setTitle(getString(R.string.note))
                                .setMessage(getString(R.string.config_network_spaces))
                                .setPositiveButton(getString(R.string.config_network_cancel), v1 -> {
                                    dialog.dismiss();
                                    // Focus and keyboard are requested 100 ms later, after the
                                    // dialog has been dismissed.
                                    new Handler().postDelayed(() -> {
                                        mPasswordEdit.setFocusableInTouchMode(true);
                                        mPasswordEdit.setFocusable(true);
                                        mPasswordEdit.requestFocus();
                                        showSoftInput(mPasswordEdit);
                                    }, 100);
                                })
                                .setNegativeButton(getString(R.string.config_network_confirm), v12 -> connectDevice(mDeviceType))
                                .show();
                    } else {
                        connectDevice(mDeviceType);
                    }
                } else {
                        Intent connIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                        startActivity(connIntent);
                }
                break;
            case R.id.wifi_config_more_text:
                Intent connIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                startActivity(connIntent);
                break;
            default:
                break;
        }
    }

    private void openGPSSettings() {
        // The Bluetooth prompt applies only to device types 17 and 19. It does not stop the
        // location check below, so both dialogs can be open at once.
        if (mDeviceType == 17 || mDeviceType == 19){
            if (!checkBleEnable()){
                showEnableBleDialog();
            }
        }

        // The Wi-Fi fields are filled in here only while location is on; otherwise the location
        // dialog is shown instead.
        if (checkGPSEnabled()) {
            updateWifiInfo();
        } else {
            showEnableGPSDialog();
        }
    }

    private boolean checkGPSEnabled() {
        LocationManager locationManager = ((LocationManager) this.getSystemService(Context.LOCATION_SERVICE));
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // Either provider counts, so location from the network provider alone passes.
        return gps || network;
    }

    private boolean checkBleEnable(){
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        return bluetoothAdapter.isEnabled();
    }

    private void showEnableGPSDialog() {
        // Built once and reused; the isShowing guard keeps a later onResume from showing it again
        // while it is open. It is not cancelable, and its cancel button closes the whole screen.
        if (gpsDialog == null) {
            gpsDialog = new RobotDialog(this).builder();
        }
        if (gpsDialog.isShowing()) {
            return;
        }
        gpsDialog.setTitle(getString(R.string.note))
                .setMessage(getString(R.string.device_enable_gps))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.device_go_to_set), v -> startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)))
                .setNegativeButton(getString(R.string.cancel), v -> finish())
                .show();
    }

    private void showEnableBleDialog(){
        // Same reuse and guard as the location dialog; OK asks BleManager to switch Bluetooth on,
        // and cancel closes the screen.
        if (bleDialog == null) {
            bleDialog = new RobotDialog(this).builder();
        }
        if (bleDialog.isShowing()) {
            return;
        }
        bleDialog.setTitle(getString(R.string.note))
                .setMessage(getString(R.string.device_enable_ble))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.ok), v -> BleManager.getInstance().enableBluetooth())
                .setNegativeButton(getString(R.string.cancel), v -> finish())
                .show();
    }

    private void updateWifiInfo() {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // Returns without touching the fields when Wi-Fi is not connected, so the previous
            // values stay.
            if (!wifiNetworkInfo.isConnected()) {
                return;
            }

            WifiManager wifiMgr = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
            new NetworkUtil(mContext);
            mLocalIp = wifiInfo.getIpAddress();
            sLocalIp = NetworkUtil.intToIp(mLocalIp);
            // Android reports the SSID wrapped in double quotes, so the quoted HomeNet becomes
            // HomeNet.
            String ssid = wifiInfo.getSSID().replace("\"", "");
            LogUtils.i(TAG, "config ssid = " + ssid + " sLocalIp = " + sLocalIp);

            // The cached prefix (default TOPPERS) is matched anywhere in the SSID. A match shows
            // the connect-to-router tip but still fills the fields, and an empty cached prefix
            // turns the check off.
            String dfSSid = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot",
                    "wifiPrefixSF", "TOPPERS");
            LogUtils.i(TAG, "config dfSSid = " + dfSSid);
            if (!dfSSid.isEmpty() && ssid.contains(dfSSid)) {
                showSSidErrorTip();
            }
            // Compared before setText, so it reflects a change from the SSID shown until now.
            boolean ssidChanged = !TextUtils.equals(ssid, mSsidText.getText());
            mSsidText.setText(ssid);
            String currentWifiSSid = SharedPreferenceUtil.getFromCache(mContext, "appConfigue",
                    "ssid");
            String currentWifiPassword = SharedPreferenceUtil.getFromCache(mContext, "appConfigue",
                    "password");
            // The saved password is filled in only when the saved SSID equals the current one.
            // Otherwise the field is cleared when the SSID has changed.
            if (currentWifiSSid != null && currentWifiSSid.equals(ssid)) {
                mPasswordEdit.setText(currentWifiPassword);
                mPasswordEdit.setSelection(currentWifiPassword.length());
            } else if (ssidChanged) {
                mPasswordEdit.setText("");
            }
        } catch (Exception e) {
            // Any exception is only logged; fields that were updated before it keep their new
            // values.
            LogUtils.e(TAG, "updateWifiInfo : ", e);
        }
    }

    private void connectDevice(int deviceType) {
        String ssid = mSsidText.getText().toString();
        String password = mPasswordEdit.getText().toString();

        // An empty SSID or password does nothing and shows no message, so a network with no
        // password cannot be submitted here.
        if (TextUtils.isEmpty(ssid) || TextUtils.isEmpty(password)) {
            return;
        }
        // The password must pass CheckUtil.lengthInByte(1, 32, ...), and both values must pass
        // CheckUtil.isValidString; each failure shows its own toast and stops here.
        if (!CheckUtil.lengthInByte(1, 32, password)) {
            RobotToast.getInstance(this).show(getString(R.string.device_not_support_wifi_length));
            return;
        }

        if (!CheckUtil.isValidString(ssid) || !CheckUtil.isValidString(password)) {
            RobotToast.getInstance(this).show(getString(R.string.device_chinese_wifi_name));
            return;
        }
        // Saved only after validation; updateWifiInfo reads these back to refill the password when
        // the same SSID is seen again.
        SharedPreferenceUtil.saveToCache(mContext, "appConfigue", "ssid", ssid);
        SharedPreferenceUtil.saveToCache(mContext, "appConfigue", "password", password);
        Intent intent;
        // Types 13 and 17 go to ActivityDeviceConnect200GD2, types 16 and 19 to
        // ActivityDeviceConnect200VD2, and any other type to ActivityDeviceConnect.
        if (mDeviceType == 13) {
            intent = new Intent(this, ActivityDeviceConnect200GD2.class);
        } else if (mDeviceType == 17){
            intent = new Intent(this, ActivityDeviceConnect200GD2.class);
        } else if (mDeviceType == 16) {
            intent = new Intent(this, ActivityDeviceConnect200VD2.class);
        } else if (mDeviceType == 19){
            intent = new Intent(this, ActivityDeviceConnect200VD2.class);
        } else {
            intent = new Intent(this, ActivityDeviceConnect.class);
        }
        intent.putExtra("ssid", ssid);
        intent.putExtra("password", password);
        intent.putExtra("sLocalIp", sLocalIp);
        intent.putExtra("connect_device_type", deviceType);
        intent.putExtra("connect_mode", mConnectMode);
        // This screen is not finished, so pressing back from the pairing screen returns here with
        // the fields intact.
        startActivity(intent);

    }

    /**
     * 判断是否含有中文
     *
     * @param str 输入字符串
     * @return 若字符串包含中文, 则返回 true.
     */
    public static boolean isContainChina(String str) {
        // An empty string returns false straight away. Otherwise one character in the range U+4E00
        // to U+9FA5 is enough, so "abc中" yields true and "abc" yields false.
        if (str.isEmpty()) {
            return false;
        }
        Pattern p = Pattern.compile("[\\u4e00-\\u9fa5]+");
        Matcher m = p.matcher(str);
        return m.find();
    }


    /**
     * Shown when fine location is denied. OK opens the app settings page and cancel leaves
     * this screen.
     */
    private void showPermissionDialog(){
        new RobotDialog(this).builder()
                .setTitle(getString(R.string.note)).setMessage(getString(R.string.device_location_permission))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startPermissionsActivity();
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                })
                .show();
    }

    /**
     * Reused and guarded like the other dialogs; its only button just dismisses it, so the user
     * stays on this screen.
     */
    private void showSSidErrorTip(){
        if (dialogSSidError == null) {
            dialogSSidError = new RobotDialog(this).builder();
        }
        if (dialogSSidError.isShowing()) {
            return;
        }
        dialogSSidError.setTitle(getString(R.string.note)).setMessage(getString(R.string.please_connect_router_wlan))
                .setPositiveButton(getString(R.string.dialog_ok), v -> dialogSSidError.dismiss())
                .show();
    }

    private void startPermissionsActivity() {
        try {
            Intent intent = new Intent();
            // Opens this app's details page in system settings; the request code routes the return
            // through onActivityResult, which asks for the permissions again.
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", getPackageName(), null));
            startActivityForResult(intent,PERMISSION_REQUEST_CODE);
        } catch (Exception e) {
            LogUtils.e(TAG, "startPermissionsActivity Exception : " + e);
        }
    }

    private void registerNetworkReceiver() {
        // A single receiver instance; the listener is set on each call so onNetChange reaches this
        // activity, and only the CONNECTIVITY_CHANGE action is delivered.
        if (mNetChangeBroadcast == null) {
            mNetChangeBroadcast = new NetChangeBroadcast();
        }
        mNetChangeBroadcast.setNetEventListener(this);

        //注册广播接收
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(mNetChangeBroadcast, intentFilter);
    }

    private void unregisterNetworkReceiver() {
        if (mNetChangeBroadcast != null) {
            // The listener is cleared first so a late broadcast cannot call onNetChange.
            // unregisterReceiver throws IllegalArgumentException when the receiver is not
            // registered, and that is logged and ignored.
            mNetChangeBroadcast.setNetEventListener(null);
            try {
                unregisterReceiver(mNetChangeBroadcast);
            } catch (IllegalArgumentException e0) {
                LogUtils.e(TAG, "unregisterReceiver Exception", e0);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Coming back from the app settings page re-runs the permission check, which prompts again
        // if something is still missing.
        if (requestCode == PERMISSION_REQUEST_CODE){
            requestLocationPermission();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogUtils.i(TAG, "onRequest -> requestCode : " + requestCode
                + ", permissions : " + Arrays.toString(permissions)
                + ", grantResults : " + Arrays.toString(grantResults));
        // Only a denial of fine location shows the dialog.
        if (requestCode == PERMISSION_REQUEST_CODE){
            // the arrays are empty when the request was interrupted
            int index = Arrays.asList(permissions).indexOf(PERMISSIONS[3]);
            // indexOf gives -1 when fine location is absent from the returned list, and the length
            // check keeps grantResults from being read past its end.
            if (index >= 0 && index < grantResults.length
                    && grantResults[index] == PackageManager.PERMISSION_DENIED){
                showPermissionDialog();
            }
        }

    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so the receiver does not outlive the activity.
        unregisterNetworkReceiver();
        super.onDestroy();
    }

}
