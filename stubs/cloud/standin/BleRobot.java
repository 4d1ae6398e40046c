package standin;

import com.clj.fastble.BlePeripheral;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Closeable;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * STAND-IN for a robot set up over Bluetooth (a device, simulated), in range of the phone's radio
 * as the FastBle replacement sees it (BlePeripheral.IN_RANGE) from creation to close(). It
 * advertises its name and the setup service, takes the Wi-Fi JSON {"ssid", "pwd", "host", "uid",
 * "key", ...} on the write characteristic and then answers {"sn"} on the read characteristic. On
 * the right home network and password it joins the cloud for the user at the host the app named,
 * on the port its firmware knows (the stand-in cloud's), and binds itself with the key; otherwise
 * it never reaches the cloud. refuseConnection makes it refuse every connection.
 */
public class BleRobot implements BlePeripheral, Closeable {

    private static final UUID SERVICE = UUID.fromString("0000a00a-0000-1000-8000-00805f9b34fb");
    private static final UUID READ = UUID.fromString("0000b001-0000-1000-8000-00805f9b34fb");
    private static final UUID WRITE = UUID.fromString("0000b002-0000-1000-8000-00805f9b34fb");
    private static final UUID NOTIFY = UUID.fromString("0000b003-0000-1000-8000-00805f9b34fb");

    public boolean refuseConnection;
    private final String name;
    private final String modeType;
    private final String sn;
    private final String homeSsid;
    private final String homePassword;
    private final int cloudPort;
    private boolean connected;
    private byte[] answer = new byte[0];

    public BleRobot(Cloud cloud, String name, String modeType, String sn, String homeSsid, String homePassword) {
        this.name = name;
        this.modeType = modeType;
        this.sn = sn;
        this.homeSsid = homeSsid;
        this.homePassword = homePassword;
        cloudPort = URI.create(cloud.url()).getPort();
        IN_RANGE.add(this);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getMac() {
        return String.format("C0:00:00:00:%02X:%02X", (sn.hashCode() >> 8) & 0xff, sn.hashCode() & 0xff);
    }

    @Override
    public List<UUID> getServiceUuids() {
        return Collections.singletonList(SERVICE);
    }

    @Override
    public synchronized boolean connect() {
        connected = !refuseConnection;
        return connected;
    }

    @Override
    public synchronized void disconnect() {
        connected = false;
    }

    @Override
    public boolean enableNotify(UUID service, UUID characteristic) {
        return SERVICE.equals(service) && NOTIFY.equals(characteristic);
    }

    @Override
    public int requestMtu(int mtu) {
        return Math.min(mtu, 512);
    }

    @Override
    public synchronized boolean write(UUID service, UUID characteristic, byte[] data) {
        if (!connected || !SERVICE.equals(service) || !WRITE.equals(characteristic)) {
            return false;
        }
        JsonObject wifi = JsonParser.parseString(new String(data, StandardCharsets.UTF_8)).getAsJsonObject();
        answer = Cloud.json("sn", sn).toString().getBytes(StandardCharsets.UTF_8);
        if (homeSsid.equals(wifi.get("ssid").getAsString()) && homePassword.equals(wifi.get("pwd").getAsString())) {
            new Thread(() -> Pairing.join(wifi.get("host").getAsString(), cloudPort, sn, modeType,
                    wifi.get("uid").getAsInt(), wifi.get("key").getAsString())).start();
        } else {
            System.out.println("[robot " + sn + "] cannot join Wi-Fi " + wifi.get("ssid") + " with that password");
        }
        return true;
    }

    @Override
    public synchronized byte[] read(UUID service, UUID characteristic) {
        return connected && SERVICE.equals(service) && READ.equals(characteristic) ? answer : null;
    }

    @Override
    public void close() {
        IN_RANGE.remove(this);
    }
}
