package com.quadanex.cleanrobot.bean;

/**
 * One week day of a plan's repeat list (index 0 is Sunday) and whether the plan runs on it.
 */
public class PlanTimeInfoThree {

    private boolean checked;

    public PlanTimeInfoThree(boolean checked) {
        this.checked = checked;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
