package com.quadanex.cleanrobot.bean;

/**
 * One area name of the rename list and whether it is the one picked.
 */
public class NameAreaBean {

    private String nameArea;
    private boolean checked;

    public String getNameArea() {
        return nameArea;
    }

    public void setNameArea(String nameArea) {
        this.nameArea = nameArea;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
