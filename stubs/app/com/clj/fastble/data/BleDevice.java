package com.clj.fastble.data;

import com.clj.fastble.BlePeripheral;

/**
 * Stand-in replacement for FastBle's BleDevice: a peripheral found by a scan.
 */
public class BleDevice {

    private final BlePeripheral mPeripheral;

    public BleDevice(BlePeripheral peripheral) {
        mPeripheral = peripheral;
    }

    public BlePeripheral getPeripheral() {
        return mPeripheral;
    }

    public String getName() {
        return mPeripheral.getName();
    }

    public String getMac() {
        return mPeripheral.getMac();
    }
}
