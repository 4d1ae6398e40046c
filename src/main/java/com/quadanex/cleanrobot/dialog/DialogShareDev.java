/*
 * Wraps an Android Dialog built from the dialog_share_dev layout. builder() inflates the view,
 * keeps its logo, name and two button views, and creates the dialog. Every setter and show() read
 * these fields, so calling them earlier hits null. Each setter returns this, so calls can be
 * chained. Each button's click handler is wrapped so that closing the dialog and calling the
 * caller's listener happen in a fixed order.
 */
package com.quadanex.cleanrobot.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;

/**
 * Builder-style dialog for a share invitation: the robot's picture, the account that offers it,
 * and accept (positive) and decline (negative) buttons. builder() must run before the setters.
 */
public class DialogShareDev {
    private final Activity mActivity;
    private Dialog mDialog;
    private ImageView mLogo;
    private TextView mUserName, mPositiveButton, mNegativeButton;

    public DialogShareDev(Activity activity) {
        mActivity = activity;
    }

    public DialogShareDev builder() {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_share_dev, null);
        mLogo = view.findViewById(R.id.iv_logo_share_dev);
        mUserName = view.findViewById(R.id.tv_user_share_dev);
        mPositiveButton = view.findViewById(R.id.tv_positive_share_dev);
        mNegativeButton = view.findViewById(R.id.tv_negative_share_dev);
        // The dialog is created only after all four views are found, so the view fields and
        // mDialog are set together in one builder() call.
        mDialog = new Dialog(mActivity, R.style.MyDialog);
        mDialog.setContentView(view);
        return this;
    }

    public DialogShareDev setDevLogo(int resId) {
        mLogo.setImageResource(resId);
        return this;
    }

    public DialogShareDev setUserName(String name) {
        mUserName.setText(name);
        return this;
    }

    /** When isNeedDismiss is false the dialog stays open after the click. */
    public DialogShareDev setPositiveButton(View.OnClickListener listener, boolean isNeedDismiss) {
        // The dismiss runs before the listener, so if the listener opens another dialog, this one
        // is already closed and the new one is not affected.
        mPositiveButton.setOnClickListener(v -> {
            if (isNeedDismiss) {
                mDialog.dismiss();
            }
            if (listener != null) {
                listener.onClick(v);
            }
        });
        return this;
    }

    public DialogShareDev setNegativeButton(View.OnClickListener listener) {
        mNegativeButton.setOnClickListener(v -> {
            // Declining closes the dialog in every case, before the listener runs. The listener
            // may be null.
            mDialog.dismiss();
            if (listener != null) {
                listener.onClick(v);
            }
        });
        return this;
    }

    public void show() {
        // Skipping show() while the activity is finishing avoids adding a window to an activity
        // that is going away, which Android rejects with a BadTokenException.
        if (!mActivity.isFinishing()) {
            mDialog.show();
        }
    }
}
