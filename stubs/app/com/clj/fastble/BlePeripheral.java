package com.clj.fastble;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Part of the stand-in replacement for FastBle (com.clj.fastble), which no registry serves: the
 * radio side. A peripheral in range (IN_RANGE) advertises a name, a MAC and its service UUIDs and
 * answers GATT requests; BleManager scans, connects, writes and reads through it. The robot being
 * set up over Bluetooth is one (the tests' standin.BleRobot); a phone without one in range finds
 * nothing.
 */
public interface BlePeripheral {

    /** The peripherals the phone's radio reaches now. */
    List<BlePeripheral> IN_RANGE = new CopyOnWriteArrayList<>();

    String getName();

    String getMac();

    List<UUID> getServiceUuids();

    /** False when the peripheral refuses the connection. */
    boolean connect();

    void disconnect();

    /** True when the characteristic exists and can notify. */
    boolean enableNotify(UUID service, UUID characteristic);

    /** The MTU both sides accept, at most the one asked for; 0 when refused. */
    int requestMtu(int mtu);

    /** False when the characteristic does not exist or takes no writes. */
    boolean write(UUID service, UUID characteristic, byte[] data);

    /** The characteristic's value, null when it does not exist or cannot be read. */
    byte[] read(UUID service, UUID characteristic);
}
