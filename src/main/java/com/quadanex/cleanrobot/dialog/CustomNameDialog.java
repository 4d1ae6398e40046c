package com.quadanex.cleanrobot.dialog;

import android.app.Activity;
import android.view.View;

import com.quadanex.cleanrobot.R;

/**
 * Asks for a name: a RobotDialogThree with a title and a text field, whose confirm button runs
 * the given listener and leaves the closing to it.
 */
public class CustomNameDialog {

    private final Activity mActivity;
    private final RobotDialogThree mDialog;

    public CustomNameDialog(Activity activity) {
        mActivity = activity;
        mDialog = new RobotDialogThree(activity);
    }

    public CustomNameDialog builder() {
        mDialog.builder().setEditTextHint("").setNegativeButton(mActivity.getString(R.string.cancel), null);
        return this;
    }

    public void setTitleText(String title) {
        mDialog.setTitle(title);
    }

    public void setButton(View.OnClickListener listener) {
        mDialog.setPositiveButton(mActivity.getString(R.string.ok), listener, false);
    }

    public String getEditText() {
        return mDialog.getEditText();
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }
}
