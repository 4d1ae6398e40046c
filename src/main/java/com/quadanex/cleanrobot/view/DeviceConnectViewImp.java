package com.quadanex.cleanrobot.view;

import com.clj.fastble.data.BleDevice;
import com.quadanex.cleanrobot.bean.BindDeviceResult;

import java.util.List;

/**
 * The Bluetooth setup screen as DeviceConnectPresenter drives it.
 */
public interface DeviceConnectViewImp {

    /** The robots found so far. */
    void onScanResult(List<BleDevice> deviceList);

    /** The robot answered on its read characteristic. */
    void onMessageReceive(String message);

    /** Connected, notifications on and MTU raised: the Wi-Fi data can be written. */
    void onDeviceConnect();

    void onConnectFail();

    void bindSuccess(BindDeviceResult.ResultData robot);

    void bindError(String message);
}
