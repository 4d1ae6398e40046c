package com.clj.fastble.scan;

import com.clj.fastble.BlePeripheral;

import java.util.UUID;

/**
 * Stand-in replacement for FastBle's scan rule: the services and names a scan looks for, and how
 * long it runs.
 */
public class BleScanRuleConfig {

    private UUID[] mServiceUuids = new UUID[0];
    private String[] mDeviceNames = new String[0];
    private boolean mFuzzy;
    private long mScanTimeOut = 10000;

    /** True when the peripheral offers one of the services and carries one of the names. */
    public boolean matches(BlePeripheral peripheral) {
        boolean service = mServiceUuids.length == 0;
        for (UUID uuid : mServiceUuids) {
            service |= peripheral.getServiceUuids().contains(uuid);
        }
        boolean name = mDeviceNames.length == 0;
        String peripheralName = peripheral.getName() == null ? "" : peripheral.getName();
        for (String deviceName : mDeviceNames) {
            name |= mFuzzy ? peripheralName.contains(deviceName) : peripheralName.equals(deviceName);
        }
        return service && name;
    }

    public long getScanTimeOut() {
        return mScanTimeOut;
    }

    public static class Builder {
        private final BleScanRuleConfig mConfig = new BleScanRuleConfig();

        public Builder setServiceUuids(UUID[] uuids) {
            mConfig.mServiceUuids = uuids == null ? new UUID[0] : uuids;
            return this;
        }

        /** fuzzy: a name matches when it contains one of the names. */
        public Builder setDeviceName(boolean fuzzy, String... names) {
            mConfig.mFuzzy = fuzzy;
            mConfig.mDeviceNames = names == null ? new String[0] : names;
            return this;
        }

        public Builder setScanTimeOut(long timeOut) {
            mConfig.mScanTimeOut = timeOut;
            return this;
        }

        public BleScanRuleConfig build() {
            return mConfig;
        }
    }
}
