/*
 * Keeps one Paho MQTT client behind a lazily created singleton and turns each arriving message
 * into an MQTTMessage posted on EventBus. connect always tears down the previous client first and
 * stores the new client and its id only once the broker accepts the connection. isAlreadyConnected
 * gates subscribe, unsubscribe and publish, which do nothing while there is no live connection.
 * The public mutators are synchronized on the instance, so a connect in progress holds back other
 * threads' publishes until it returns. Errors in these calls are logged, not thrown.
 */
package com.quadanex.networkmqtt.client;

import com.mivevo.utils.LogUtils;
import com.quadanex.networkmqtt.bean.MQTTMessage;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.greenrobot.eventbus.EventBus;

import java.nio.charset.StandardCharsets;

/**
 * The one MQTT connection (Paho). Each message that arrives is posted on EventBus as an
 * MQTTMessage: text when the payload starts with '{', bytes otherwise. clientId is null while not
 * connected.
 */
public class MqttManager {

    private static final String TAG = "MqttManager";
    private static MqttManager sInstance;
    /**
     * Set only after a successful connect and cleared by disconnect, so it stays null after a
     * failed connect.
     */
    public String clientId;
    private MqttClient mClient;

    public static synchronized MqttManager getInstance() {
        if (sInstance == null) {
            sInstance = new MqttManager();
        }
        return sInstance;
    }

    public boolean isAlreadyConnected() {
        return mClient != null && mClient.isConnected();
    }

    public synchronized void connect(String serverUrl, String id, String userName, String password) {
        // Because the old client is dropped first, a failed connect leaves the manager with no
        // client rather than the previous one.
        disconnect();
        MqttClient client = null;
        try {
            client = new MqttClient(serverUrl, id, new MemoryPersistence());
            MqttConnectOptions options = new MqttConnectOptions();
            options.setUserName(userName);
            // A null password becomes an empty array, because toCharArray cannot be called on
            // null.
            options.setPassword(password == null ? new char[0] : password.toCharArray());
            options.setAutomaticReconnect(true);
            options.setCleanSession(true);
            client.setCallback(new MqttCallback() {
                @Override
                public void connectionLost(Throwable cause) {
                    LogUtils.e(TAG, "connection lost " + cause);
                }

                @Override
                public void messageArrived(String topic, MqttMessage message) {
                    byte[] payload = message.getPayload();
                    // Map-sync packets are bytes whatever their first byte is.
                    boolean text = payload.length > 0 && payload[0] == '{' && !topic.contains("/map_syn/");
                    EventBus.getDefault().post(new MQTTMessage(topic,
                            text ? new String(payload, StandardCharsets.UTF_8) : null, text ? null : payload));
                }

                @Override
                public void deliveryComplete(IMqttDeliveryToken token) {
                }
            });
            client.connect(options);
            // Assigned only after connect returns, so a client that failed to connect is never
            // used for publishing.
            mClient = client;
            clientId = id;
        } catch (Exception e) {
            LogUtils.e(TAG, "connect " + serverUrl, e);
            // Closes the client built for this attempt so that it does not linger after a failed
            // connect.
            if (client != null) {
                try {
                    client.close();
                } catch (Exception closeError) {
                    LogUtils.e(TAG, "close", closeError);
                }
            }
        }
    }

    public synchronized void disconnect() {
        if (mClient != null) {
            try {
                // Waits at most 1000 ms on the disconnect; the fields below are cleared even when
                // this or close throws.
                mClient.disconnectForcibly(1000);
                mClient.close();
            } catch (Exception e) {
                LogUtils.e(TAG, "disconnect", e);
            }
            mClient = null;
            clientId = null;
        }
    }

    public synchronized void subscribe(String[] topics, int[] qos) {
        try {
            if (isAlreadyConnected()) {
                mClient.subscribe(topics, qos);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "subscribe", e);
        }
    }

    public synchronized void unsubscribe(String[] topics) {
        try {
            if (isAlreadyConnected()) {
                mClient.unsubscribe(topics);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "unsubscribe", e);
        }
    }

    public synchronized void publish(String topic, String text) {
        try {
            if (isAlreadyConnected()) {
                // QoS 0 and not retained, so the broker keeps no copy of the command for a later
                // subscriber.
                mClient.publish(topic, text.getBytes(StandardCharsets.UTF_8), 0, false);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "publish " + topic, e);
        }
    }
}
