package com.quadanex.robotsdk.conn.bean;

/**
 * EventBus event asking for a log action. The tag is one of Constants' RUN_LOG_MESSAGE,
 * UP_LOAD_MESSAGE or MANUAL_UPLOAD_MESSAGE; level 1 marks a map log line.
 */
public class LogMessage {

    private final String tag;
    private final String message;
    private final int level;

    public LogMessage(String tag, String message) {
        this(tag, message, 0);
    }

    public LogMessage(String tag, int level) {
        this(tag, "", level);
    }

    public LogMessage(String tag, String message, int level) {
        this.tag = tag;
        this.message = message;
        this.level = level;
    }

    public String getTag() {
        return tag;
    }

    public String getMessage() {
        return message;
    }

    public int getLevel() {
        return level;
    }
}
