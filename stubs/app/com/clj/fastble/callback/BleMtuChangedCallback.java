package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

/**
 * Stand-in replacement for FastBle's BleMtuChangedCallback: the outcome of an MTU request, on the main thread.
 */
public abstract class BleMtuChangedCallback {

    public abstract void onSetMTUFailure(BleException exception);

    public abstract void onMtuChanged(int mtu);
}
