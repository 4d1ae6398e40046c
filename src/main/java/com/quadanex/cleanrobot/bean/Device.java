/*
 * Holds a robot's id, serial, alias and firmware versions, filled through setters. Equality and
 * hashing rest on id and serial alone, so entries can key hash sets and maps.
 */
package com.quadanex.cleanrobot.bean;

import java.io.Serializable;
import java.util.Objects;

/**
 * A robot as the legacy channel added it; two entries with the same id and serial are the same
 * robot.
 */
public class Device implements Serializable {

    private int devid;
    private String alias;
    private String version;
    private String devsn;
    private String ctrlVersion;

    public void setDevid(int devid) {
        this.devid = devid;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setDevsn(String devsn) {
        this.devsn = devsn;
    }

    public void setCtrlVersion(String ctrlVersion) {
        this.ctrlVersion = ctrlVersion;
    }

    @Override
    public boolean equals(Object o) {
        // A null argument fails instanceof and gives false. Two null serials count as equal
        // through Objects.equals. Alias and both versions never affect the result.
        return o instanceof Device && ((Device) o).devid == devid && Objects.equals(((Device) o).devsn, devsn);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the two fields equals compares, so equal devices share a hash. Changing
        // devid or devsn while a Device sits in a HashSet would leave it unfindable.
        return Objects.hash(devid, devsn);
    }

    @Override
    public String toString() {
        return "Device{devid=" + devid + ", alias=" + alias + ", devsn=" + devsn + ", version=" + version
                + ", ctrlVersion=" + ctrlVersion + "}";
    }
}
