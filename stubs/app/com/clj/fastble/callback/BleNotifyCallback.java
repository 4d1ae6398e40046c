package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

/**
 * Stand-in replacement for FastBle's BleNotifyCallback: the outcome of turning notifications on, on the main thread.
 */
public abstract class BleNotifyCallback {

    public abstract void onNotifySuccess();

    public abstract void onNotifyFailure(BleException exception);

    public abstract void onCharacteristicChanged(byte[] data);
}
