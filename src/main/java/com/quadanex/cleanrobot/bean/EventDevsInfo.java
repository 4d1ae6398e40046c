package com.quadanex.cleanrobot.bean;

/**
 * An EventBus event between screens, named by its tag: "fakePause" asks the home screen to pause
 * the robot before an editor opens.
 */
public class EventDevsInfo {

    private final String tag;

    public EventDevsInfo(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
