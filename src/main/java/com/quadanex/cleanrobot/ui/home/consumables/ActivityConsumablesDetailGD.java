/*
 * Sends the reset through the master caller with the product name, and turns each MQTT message
 * into a push for the base page.
 */
package com.quadanex.cleanrobot.ui.home.consumables;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.networkmqtt.bean.MQTTMessage;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The consumable page of the robots driven over MQTT: the reset and the robot's answer go over
 * MQTT.
 */
public class ActivityConsumablesDetailGD extends ActivityConsumablesDetail {

    @Override
    protected void reset(int type) {
        RobotApplication.getMasterCaller().ResetConsumables(AppCache.produceType.getName(), AppCache.did, type);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MQTTMessage message) {
        // The message's control field becomes the tag and the whole message the body, so the base
        // class reads did and result from the same JSON; a null message gives no tag.
        JsonElement control = message.getMessage() == null ? null
                : JsonParser.parseString(message.getMessage()).getAsJsonObject().get("control");
        if (control != null) {
            onPushMessage(control.getAsString(), message.getMessage());
        }
    }
}
