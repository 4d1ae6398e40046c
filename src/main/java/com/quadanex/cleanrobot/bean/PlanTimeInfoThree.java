package com.quadanex.cleanrobot.bean;

/**
 * One day of the week in the plan's repeat picker, ticked or not.
 */
public class PlanTimeInfoThree {

    private boolean checked;

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
