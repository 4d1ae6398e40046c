/*
 * Drives the Bluetooth LE side of pairing a robot, then waits on the server for the bind to
 * finish, reporting each step to DeviceConnectViewImp. initBle must run first: it configures
 * BleManager and the scan filter and creates the ApiService that getBindResult uses. A connection
 * goes through a fixed chain of callbacks: connect, enable notifications, request an MTU of 512,
 * and only then view.onDeviceConnect. A failure at any of these steps reports onConnectFail.
 * sendMessage writes to the device and, once the write completes, polls the read characteristic
 * for a reply. currentBleDevice is the device that all these calls share.
 */
package com.quadanex.cleanrobot.presenter;

import android.bluetooth.BluetoothGatt;
import android.util.Log;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleMtuChangedCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleReadCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;
import com.quadanex.cleanrobot.manager.HttpMgr;
import com.quadanex.cleanrobot.model.ApiService;
import com.quadanex.cleanrobot.view.DeviceConnectViewImp;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class DeviceConnectPresenter {

    private static final String TAG = "DeviceConnectPresenter";
    private final DeviceConnectViewImp view;

    /**
     * All four UUIDs belong to one GATT service. serviceUUID also filters the scan, writes go to
     * writeUUID, replies are polled from readUUID and notifications are enabled on notifyUUID.
     */
    private final UUID serviceUUID = UUID.fromString("000a00a-0000-1000-8000-00805f9b34fb");
    private final UUID readUUID = UUID.fromString("000b001-0000-1000-8000-00805f9b34fb");
    private final UUID writeUUID = UUID.fromString("000b002-0000-1000-8000-00805f9b34fb");
    private final UUID notifyUUID = UUID.fromString("000b003-0000-1000-8000-00805f9b34fb");
    /**
     * True from scan start until either stopScan or the scan's own end. onScanFinished uses it to
     * tell a timeout from a manual stop.
     */
    private boolean isScanning = false;

    /**
     * The two lists are kept in parallel. A device is added only if its name is new, so two robots
     * advertising the same name show up once.
     */
    private final List<BleDevice> bleDeviceList = new ArrayList<>();
    private final List<String> deviceNameList = new ArrayList<>();

    /**
     * Set when a connection attempt starts and cleared on disconnect. The notify, MTU, write, read
     * and disconnect calls all use it.
     */
    private BleDevice currentBleDevice;

    private ApiService apiService;

    private Disposable bindResultDisposable;
    private Disposable readMessageDisposable;
    /**
     * Set by the success or error handler in getBindResult, so that its completion handler can
     * tell whether a timeout message is still due.
     */
    private boolean isDone = false;

    public DeviceConnectPresenter(DeviceConnectViewImp view) {
        this.view = view;
    }


    public void initBle() {
        // Allows one reconnect after 5 s, a 20 s connect timeout and a 5 s limit per GATT
        // operation.
        BleManager.getInstance().enableLog(false).setReConnectCount(1, 5000)
                .setConnectOverTime(20000).setOperateTimeout(5000);

        // Only devices that advertise serviceUUID and carry one of the two names are reported. The
        // scan ends on its own after 120 s.
        BleScanRuleConfig scanRuleConfig = new BleScanRuleConfig.Builder()
                .setServiceUuids(new UUID[]{serviceUUID})
                .setDeviceName(true, "TOPPERS", "LetGo")
                .setScanTimeOut(120000)
                .build();
        BleManager.getInstance().initScanRule(scanRuleConfig);
        // Creates the Retrofit service here, so getBindResult needs initBle to have run first.
        apiService = HttpMgr.getInstance().retrofit.create(ApiService.class);
    }

    public boolean isScanning() {
        return isScanning;
    }

    public void startScan() {
        BleManager.getInstance().scan(new BleScanCallback() {
            @Override
            public void onScanStarted(boolean success) {
                Log.d(TAG, "onScanStarted: ");
                isScanning = true;
                // Each scan starts with empty lists, which discards the previous results.
                bleDeviceList.clear();
                deviceNameList.clear();
            }

            @Override
            public void onLeScan(BleDevice bleDevice) {
                Log.d(TAG, "onLeScan: " + bleDevice.getName() + ", mac:  " + bleDevice.getMac());
                // Both onLeScan and onScanning may deliver the same device, and the name check
                // keeps it from being listed twice. The view receives the whole list each time a
                // new name appears.
                if (!deviceNameList.contains(bleDevice.getName())) {
                    bleDeviceList.add(bleDevice);
                    deviceNameList.add(bleDevice.getName());
                    view.onScanResult(bleDeviceList);
                }
            }

            @Override
            public void onScanning(BleDevice bleDevice) {
                Log.d(TAG, "onScanning: " + bleDevice.getName() + ", mac:  " + bleDevice.getMac());
                // Applies the same name-based dedup as onLeScan.
                if (!deviceNameList.contains(bleDevice.getName())) {
                    bleDeviceList.add(bleDevice);
                    deviceNameList.add(bleDevice.getName());
                    view.onScanResult(bleDeviceList);
                }
            }

            @Override
            public void onScanFinished(List<BleDevice> scanResultList) {
                Log.d(TAG, "onScanFinished: " + scanResultList);
                // A scan that ran out reports its list (an empty one opens the error page); one
                // stopped by stopScan does not.
                if (isScanning) {
                    isScanning = false;
                    view.onScanResult(bleDeviceList);
                }
            }
        });
    }

    public void stopScan() {
        // The flag is cleared before cancelling so that the resulting onScanFinished does not
        // report the list.
        isScanning = false;
        BleManager.getInstance().cancelScan();
    }

    public void connectDevice(BleDevice bleDevice) {
        BleManager.getInstance().connect(bleDevice, new BleGattCallback() {
            @Override
            public void onStartConnect() {
                Log.d(TAG, "onStartConnect: " + bleDevice.getMac());
                // The device is stored here, before success, so that startNotify and setMtu can
                // find it.
                currentBleDevice = bleDevice;
            }

            @Override
            public void onConnectFail(BleDevice bleDevice, BleException exception) {
                Log.d(TAG, "onConnectFail: " + exception.toString());
                view.onConnectFail();
            }

            @Override
            public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                Log.d(TAG, "onConnectSuccess: ");
                startNotify();
            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt gatt, int status) {
                Log.d(TAG, "onDisConnected: ");
                currentBleDevice = null;
            }
        });
    }

    private void startNotify() {
        // This is the second step of connecting: notifications must be on before the MTU is
        // raised. Data that arrives by notification is only logged.
        BleManager.getInstance().notify(currentBleDevice, serviceUUID.toString(), notifyUUID.toString(), new BleNotifyCallback() {
            @Override
            public void onNotifySuccess() {
                Log.d(TAG, "onNotifySuccess: ");
                setMtu(currentBleDevice, 512);
            }

            @Override
            public void onNotifyFailure(BleException exception) {
                Log.d(TAG, "onNotifyFailure: ");
                view.onConnectFail();
            }

            @Override
            public void onCharacteristicChanged(byte[] data) {
                Log.d(TAG, "onCharacteristicChanged: " + Arrays.toString(data));
            }
        });
    }

    private void setMtu(BleDevice bleDevice, int mtu) {
        BleManager.getInstance().setMtu(bleDevice, mtu, new BleMtuChangedCallback() {
            @Override
            public void onSetMTUFailure(BleException exception) {
                Log.d(TAG, "onsetMTUFailure" + exception.toString());
                view.onConnectFail();
            }

            @Override
            public void onMtuChanged(int mtu) {
                Log.d(TAG, "onMtuChanged: " + mtu);
                // This is the last step of connecting: the view is told the device is ready only
                // after the MTU change succeeds. The granted MTU may be smaller than the 512
                // requested.
                view.onDeviceConnect();
            }
        });
    }

    public void sendMessage(String message) {
        Log.d(TAG, "onWrite: " + message);
        // The text is encoded with the platform default charset, and false tells FastBle not to
        // split the data into packets.
        BleManager.getInstance().write(
                currentBleDevice,
                serviceUUID.toString(),
                writeUUID.toString(),
                message.getBytes(),
                false,
                new BleWriteCallback() {

                    @Override
                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                        Log.d(TAG, "onWriteSuccess: current: " + current + " total:" + total);
                        // Integer division gives 1 only when current equals total: 3/3 gives 1,
                        // while 2/3 gives 0. Reading therefore starts only after the last packet
                        // has been written.
                        if (current / total == 1) {
                            startReadMessage();
                        }
                    }

                    @Override
                    public void onWriteFailure(BleException exception) {
                        Log.d(TAG, "onWriteFailure: ");
                        view.onConnectFail();
                    }
                }
        );
    }


    private void readMessage() {
        BleManager.getInstance().read(
                currentBleDevice,
                serviceUUID.toString(),
                readUUID.toString(),
                new BleReadCallback() {
                    @Override
                    public void onReadSuccess(byte[] data) {
                        // An empty read means no reply yet, and polling continues. The first
                        // non-empty read stops polling and passes the text, decoded with the
                        // default charset, to the view.
                        if (data.length > 0) {
                            readMessageDisposable.dispose();
                            Log.d(TAG, "收到信息：" + new String(data));
                            view.onMessageReceive(new String(data));
                        }
                    }

                    @Override
                    public void onReadFailure(BleException exception) {
                        Log.d(TAG, "onReadFailure: ");
                    }
                }
        );
    }


    private void startReadMessage() {
        // Reads every 500 ms, at most 10 times, so a reply must arrive within about 5 s. After
        // that, polling stops silently without any view callback.
        readMessageDisposable = Observable.interval(500, TimeUnit.MILLISECONDS).take(10)
                .map(
                        aLong -> {
                            readMessage();
                            return aLong;
                        }
                ).subscribeOn(Schedulers.io()).subscribe();
    }


    public void onDestroy() {
        if (bindResultDisposable != null) {
            bindResultDisposable.dispose();
        }
        if (readMessageDisposable != null) {
            readMessageDisposable.dispose();
        }

        // Tears down all Bluetooth state: the scan, the connections and the BleManager itself.
        stopScan();
        BleManager.getInstance().disconnectAllDevice();
        BleManager.getInstance().destroy();
    }

    public List<BleDevice> getDeviceList() {
        // Returns the live list that the scan callbacks keep changing, not a copy.
        return bleDeviceList;
    }

    public List<String> getDeviceNameList() {
        return deviceNameList;
    }

    public String getStringRandom(int length) {
        String val = "";
        Random random = new SecureRandom();
        for (int i = 0; i < length; i++) {
            // Each character is a digit half of the time. Otherwise it is a letter, upper case
            // (starting at 65, A) or lower case (starting at 97, a) with equal odds, offset by 0
            // to 25. A length of 0 or less yields an empty string.
            String charOrNum = random.nextInt(2) % 2 == 0 ? "char" : "num";
            if ("char".equalsIgnoreCase(charOrNum)) {
                int choice = random.nextInt(2) % 2 == 0 ? 65 : 97;
                val += (char) (choice + random.nextInt(26));
            } else {
                val += String.valueOf(random.nextInt(10));
            }
        }
        return val;
    }

    public void getBindResult(String tk, String factory, int robotId, String bindKey) {

        // Asks the server once per second, up to 100 times (about 100 s), with the current time in
        // milliseconds as traceId. takeUntil passes on the first answer with a non-null result and
        // then completes, which ends the polling. flatMap starts each request at once, so requests
        // overlap if one takes longer than a second.
        bindResultDisposable = Observable.interval(1000, TimeUnit.MILLISECONDS).take(100)
                .flatMap(
                        aLong -> apiService.getBindResult(
                                tk,
                                String.valueOf(System.currentTimeMillis()),
                                factory,
                                String.valueOf(robotId),
                                bindKey
                        )
                ).takeUntil(bindDeviceResult -> bindDeviceResult.getResult() != null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        bindDeviceResult -> {
                            // Answers without a result mean the bind is still pending, and they
                            // are ignored.
                            if (bindDeviceResult.getResult() != null) {
                                Log.d(TAG, "绑定成功");
                                view.bindSuccess(bindDeviceResult.getResult());
                                isDone = true;
                            }
                        },
                        throwable -> {
                            // A single failed request ends the whole stream, so polling stops at
                            // the first error.
                            Log.e(TAG, "绑定设备出错", throwable);
                            view.bindError("Network error");
                            isDone = true;
                        },
                        () -> {
                            // Completion follows either a success or 100 pending answers. After a
                            // success isDone is already true, so only a run of pending answers
                            // produces the timeout error.
                            if (!isDone) {
                                view.bindError("Bind device time out");
                            }
                        }
                );
    }

    public void disconnectDevice() {
        BleManager.getInstance().disconnect(currentBleDevice);
    }
}
