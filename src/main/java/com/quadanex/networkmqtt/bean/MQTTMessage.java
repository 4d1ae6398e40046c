package com.quadanex.networkmqtt.bean;

/**
 * A message from the MQTT broker, posted on EventBus: its topic, its text (JSON with int "did"
 * and String "control") or, for map packets, its bytes.
 */
public class MQTTMessage {

    private final String topic;
    private final String message;
    private final byte[] binaryData;

    public MQTTMessage(String topic, String message, byte[] binaryData) {
        this.topic = topic;
        this.message = message;
        this.binaryData = binaryData;
    }

    public String getTopic() {
        return topic;
    }

    public String getMessage() {
        return message;
    }

    public byte[] getBinaryData() {
        return binaryData;
    }
}
