package com.clj.fastble.exception;

/**
 * Stand-in replacement for FastBle's BleException: why a Bluetooth operation failed.
 */
public class BleException {

    private final String mDescription;

    public BleException(String description) {
        mDescription = description;
    }

    @Override
    public String toString() {
        return "BleException{description='" + mDescription + "'}";
    }
}
