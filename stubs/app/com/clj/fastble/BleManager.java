/*
 * Serves every call from the BlePeripheral list instead of Android's Bluetooth stack, so unlike
 * FastBle it never checks that Bluetooth is on before a scan or connect.
 */
package com.clj.fastble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleMtuChangedCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleReadCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in replacement for FastBle's BleManager (com.clj.fastble), which no registry serves,
 * written from the app's callers: scan by rule, connect with retries, notify, MTU, write (split
 * into 20-byte packets when asked) and read, against the peripherals in range (BlePeripheral).
 * Every callback runs on the main thread. A peripheral in range answers at once, so the connect
 * and operation time-outs never come into play.
 */
public class BleManager {

    private static final String TAG = "BleManager";
    private static final int SPLIT_SIZE = 20;
    private static final BleManager INSTANCE = new BleManager();
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private final Map<BleDevice, BleGattCallback> mConnected = new LinkedHashMap<>();
    private final List<BleDevice> mFound = new ArrayList<>();
    private final Runnable mScanTimeOut = this::finishScan;
    private BleScanRuleConfig mScanRule = new BleScanRuleConfig.Builder().build();
    private BleScanCallback mScanCallback;
    private boolean mLog;
    private int mReConnectCount;
    private long mReConnectInterval;

    public static BleManager getInstance() {
        return INSTANCE;
    }

    public BleManager enableLog(boolean enable) {
        mLog = enable;
        return this;
    }

    /** A failed connection is tried count more times, interval ms apart. */
    public BleManager setReConnectCount(int count, long interval) {
        mReConnectCount = count;
        mReConnectInterval = interval;
        return this;
    }

    /**
     * Ignored: FastBle fails a connection attempt that runs past this time, while here a
     * connection never times out.
     */
    public BleManager setConnectOverTime(long time) {
        return this;
    }

    /**
     * Ignored: FastBle fails a write, read, notify or MTU request that gets no answer within this
     * time, while here no request waits.
     */
    public BleManager setOperateTimeout(int time) {
        return this;
    }

    public void initScanRule(BleScanRuleConfig config) {
        mScanRule = config;
    }

    /**
     * Reports each peripheral in range that fits the scan rule, and the end of the scan after
     * the rule's time-out or cancelScan.
     */
    public void scan(BleScanCallback callback) {
        // FastBle answers a scan started during another with onScanStarted(false) and keeps the
        // first scan running; this one instead ends the running scan, reporting its finish, and
        // starts the new one.
        finishScan();
        mScanCallback = callback;
        mMain.post(() -> {
            if (mScanCallback != callback) {
                return;
            }
            callback.onScanStarted(true);
            for (BlePeripheral peripheral : BlePeripheral.IN_RANGE) {
                if (mScanRule.matches(peripheral)) {
                    BleDevice device = new BleDevice(peripheral);
                    log("found " + device.getName());
                    mFound.add(device);
                    callback.onLeScan(device);
                    callback.onScanning(device);
                }
            }
        });
        mMain.postDelayed(mScanTimeOut, mScanRule.getScanTimeOut());
    }

    public void cancelScan() {
        finishScan();
    }

    private void finishScan() {
        mMain.removeCallbacks(mScanTimeOut);
        BleScanCallback callback = mScanCallback;
        mScanCallback = null;
        if (callback != null) {
            callback.onScanFinished(new ArrayList<>(mFound));
        }
        mFound.clear();
    }

    public void connect(BleDevice device, BleGattCallback callback) {
        callback.onStartConnect();
        connect(device, callback, mReConnectCount);
    }

    private void connect(BleDevice device, BleGattCallback callback, int retries) {
        mMain.post(() -> {
            if (device.getPeripheral().connect()) {
                mConnected.put(device, callback);
                log("connected " + device.getName());
                // FastBle hands over the connection's BluetoothGatt here; this stub passes null.
                callback.onConnectSuccess(device, null, BluetoothGatt.GATT_SUCCESS);
            } else if (retries > 0) {
                mMain.postDelayed(() -> connect(device, callback, retries - 1), mReConnectInterval);
            } else {
                callback.onConnectFail(device, new BleException("connection refused by " + device.getName()));
            }
        });
    }

    public void notify(BleDevice device, String service, String characteristic, BleNotifyCallback callback) {
        mMain.post(() -> {
            if (isConnected(device) && device.getPeripheral().enableNotify(UUID.fromString(service), UUID.fromString(characteristic))) {
                // Nothing ever calls onCharacteristicChanged here, while FastBle delivers each
                // notified value to it.
                callback.onNotifySuccess();
            } else {
                callback.onNotifyFailure(new BleException("this characteristic does not support notify"));
            }
        });
    }

    public void setMtu(BleDevice device, int mtu, BleMtuChangedCallback callback) {
        mMain.post(() -> {
            int accepted = isConnected(device) ? device.getPeripheral().requestMtu(mtu) : 0;
            if (accepted > 0) {
                callback.onMtuChanged(accepted);
            } else {
                callback.onSetMTUFailure(new BleException("MTU " + mtu + " refused"));
            }
        });
    }

    public void write(BleDevice device, String service, String characteristic, byte[] data, boolean split,
                      BleWriteCallback callback) {
        mMain.post(() -> {
            int total = split ? Math.max(1, (data.length + SPLIT_SIZE - 1) / SPLIT_SIZE) : 1;
            for (int i = 0; i < total; i++) {
                byte[] packet = split ? java.util.Arrays.copyOfRange(data, i * SPLIT_SIZE, Math.min(data.length, (i + 1) * SPLIT_SIZE)) : data;
                if (!isConnected(device) || !device.getPeripheral().write(UUID.fromString(service), UUID.fromString(characteristic), packet)) {
                    callback.onWriteFailure(new BleException("write of packet " + (i + 1) + " failed"));
                    return;
                }
                callback.onWriteSuccess(i + 1, total, packet);
            }
        });
    }

    public void read(BleDevice device, String service, String characteristic, BleReadCallback callback) {
        mMain.post(() -> {
            byte[] value = isConnected(device) ? device.getPeripheral().read(UUID.fromString(service), UUID.fromString(characteristic)) : null;
            if (value != null) {
                callback.onReadSuccess(value);
            } else {
                callback.onReadFailure(new BleException("read failed"));
            }
        });
    }

    public void disconnect(BleDevice device) {
        BleGattCallback callback = device == null ? null : mConnected.remove(device);
        if (callback != null) {
            device.getPeripheral().disconnect();
            mMain.post(() -> callback.onDisConnected(true, device, null, 0));
        }
    }

    public void disconnectAllDevice() {
        for (BleDevice device : new ArrayList<>(mConnected.keySet())) {
            disconnect(device);
        }
    }

    public void destroy() {
        cancelScan();
        disconnectAllDevice();
    }

    /** Asks Android to switch Bluetooth on. */
    public void enableBluetooth() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            adapter.enable();
        }
    }

    private boolean isConnected(BleDevice device) {
        return device != null && mConnected.containsKey(device);
    }

    private void log(String message) {
        if (mLog) {
            Log.d(TAG, message);
        }
    }
}
