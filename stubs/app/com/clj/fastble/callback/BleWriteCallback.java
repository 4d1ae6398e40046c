package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

/**
 * Stand-in replacement for FastBle's BleWriteCallback: the outcome of each packet of a write, on the main thread.
 */
public abstract class BleWriteCallback {

    /** Packet current of total was written. */
    public abstract void onWriteSuccess(int current, int total, byte[] justWrite);

    public abstract void onWriteFailure(BleException exception);
}
