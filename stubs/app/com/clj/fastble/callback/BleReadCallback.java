package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

/**
 * Stand-in replacement for FastBle's BleReadCallback: the outcome of a read, on the main thread.
 */
public abstract class BleReadCallback {

    public abstract void onReadSuccess(byte[] data);

    public abstract void onReadFailure(BleException exception);
}
