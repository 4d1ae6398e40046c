package com.quadanex.cleanrobot.bean;

/**
 * An EventBus event between screens about the current robot, named by its tag (e.g. "fakePause",
 * which asks the home screen to pause the robot's task).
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
