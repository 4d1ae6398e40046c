package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;

/**
 * STAND-IN for a robot that has not been set up (a device, simulated): it listens as its own
 * Wi-Fi access point on 127.0.0.1 at port, where the app (NativeCaller.ApModeConnect) reaches it
 * as the phone's Wi-Fi gateway. It takes one JSON line {"ssid", "pwd", "uid", "key", "host"} and
 * knows the one home network in its reach: a wrong network or password and it closes without an
 * answer. Otherwise it joins the cloud for the user at the host the app named, on the port its
 * firmware knows (the stand-in cloud's), and answers {"devsn", "mac"}; when the host is not the
 * cloud's it still answers, with no MAC, and never reaches the cloud.
 */
public class ApRobot implements Closeable {

    public final int port;
    private final String modeType;
    private final String sn;
    private final String homeSsid;
    private final String homePassword;
    private final int cloudPort;
    private final ServerSocket server;

    public ApRobot(Cloud cloud, String modeType, String sn, String homeSsid, String homePassword) throws IOException {
        this.modeType = modeType;
        this.sn = sn;
        this.homeSsid = homeSsid;
        this.homePassword = homePassword;
        cloudPort = URI.create(cloud.url()).getPort();
        server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        port = server.getLocalPort();
        Thread thread = new Thread(this::serve, "ApRobot " + sn);
        thread.setDaemon(true);
        thread.start();
    }

    private void serve() {
        while (!server.isClosed()) {
            try (Socket app = server.accept()) {
                String line = new BufferedReader(new InputStreamReader(app.getInputStream(), StandardCharsets.UTF_8)).readLine();
                JsonObject credentials = JsonParser.parseString(line).getAsJsonObject();
                if (!homeSsid.equals(credentials.get("ssid").getAsString())
                        || !homePassword.equals(credentials.get("pwd").getAsString())) {
                    System.out.println("[robot " + sn + "] cannot join Wi-Fi " + credentials.get("ssid") + " with that password");
                    continue;
                }
                JsonObject joined = Pairing.join(credentials.get("host").getAsString(), cloudPort, sn, modeType,
                        credentials.get("uid").getAsInt(), credentials.get("key").getAsString());
                JsonObject answer = Cloud.json("devsn", sn, "mac", joined == null ? "" : joined.get("mac").getAsString());
                app.getOutputStream().write((answer + "\n").getBytes(StandardCharsets.UTF_8));
            } catch (IOException | RuntimeException e) {
                if (!server.isClosed()) {
                    System.out.println("[robot " + sn + "] " + e);
                }
            }
        }
    }

    @Override
    public void close() throws IOException {
        server.close();
    }
}
