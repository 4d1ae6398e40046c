/*
 * Runs an embedded moquette MQTT server on a free loopback port with anonymous, in-memory
 * sessions; each publish on an app topic is parsed as JSON and handed, under the cloud's lock, to
 * the online robot named in the topic, and a thrown Reply is sent back through that robot's push
 * as a result code.
 */
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptPublishMessage;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Properties;

/**
 * STAND-IN for the cloud's MQTT broker (an embedded moquette). The app publishes a robot's
 * commands to "sweeper/app/{did}" as JSON with "control" naming the command; the robot answers on
 * "sweeper/robot/{did}", and sends map packets on "sweeper/server/map_syn/{did}".
 */
public class Broker {

    private final Cloud cloud;
    private final Server server = new Server();
    private final int port;

    Broker(Cloud cloud) throws IOException {
        this.cloud = cloud;
        port = Cloud.freePort();
        Properties properties = new Properties();
        properties.setProperty("host", "127.0.0.1");
        properties.setProperty("port", String.valueOf(port));
        properties.setProperty("websocket_port", "disabled");
        properties.setProperty("allow_anonymous", "true");
        properties.setProperty("persistence_enabled", "false");
        server.startServer(new MemoryConfig(properties), Collections.singletonList(new AbstractInterceptHandler() {
            @Override
            public String getID() {
                return "cloud";
            }

            @Override
            public void onPublish(InterceptPublishMessage message) {
                String topic = message.getTopicName();
                if (topic.startsWith("sweeper/app/")) {
                    ByteBuf payload = message.getPayload();
                    byte[] bytes = new byte[payload.readableBytes()];
                    payload.getBytes(payload.readerIndex(), bytes);
                    command(Integer.parseInt(topic.substring("sweeper/app/".length())), new String(bytes, StandardCharsets.UTF_8));
                }
            }

            @Override
            public void onSessionLoopError(Throwable error) {
                error.printStackTrace();
            }
        }));
    }

    public static String robotTopic(int did) {
        return "sweeper/robot/" + did;
    }

    public static String mapTopic(int did) {
        return "sweeper/server/map_syn/" + did;
    }

    public String url() {
        return "tcp://127.0.0.1:" + port;
    }

    private void command(int did, String text) {
        synchronized (cloud) {
            Robot robot = cloud.devices.robot(did);
            if (robot == null || !robot.online) {
                return;
            }
            JsonObject message = JsonParser.parseString(text).getAsJsonObject();
            try {
                robot.handle(message.get("control").getAsString(), message);
            } catch (Cloud.Reply reply) {
                robot.push(message.get("control").getAsString(), Cloud.json("result", reply.code));
            }
        }
    }

    public void publish(String topic, String text) {
        publish(topic, text.getBytes(StandardCharsets.UTF_8));
    }

    public void publish(String topic, byte[] payload) {
        server.internalPublish(MqttMessageBuilders.publish().topicName(topic).retained(false)
                .qos(MqttQoS.AT_MOST_ONCE).payload(Unpooled.wrappedBuffer(payload)).build(), "cloud");
    }
}
