package com.quadanex.robotsdk.conn.rsp;

/**
 * A robot's answer to get_preference: suction (ecoMode), water level (water_mode), twice clean
 * (repeatClean), carpet turbo (carpet_turbo, 0 off), memory map (memory_map) and vibrating mop
 * (vibrating_mop: 0 off, 2 normal, 3 powerful).
 */
public class PreferenceRsp {

    private int ecoMode;
    private int water_mode;
    private int repeatClean;
    private int carpet_turbo;
    private int memory_map;
    private int vibrating_mop;

    public int getEcoMode() {
        return ecoMode;
    }

    public int getWater_mode() {
        return water_mode;
    }

    public int getRepeatClean() {
        return repeatClean;
    }

    public int getCarpet_turbo() {
        return carpet_turbo;
    }

    public int getMemory_map() {
        return memory_map;
    }

    public int getVibrating_mop() {
        return vibrating_mop;
    }
}
