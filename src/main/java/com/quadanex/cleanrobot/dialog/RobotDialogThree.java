/*
 * Fluent builder around a plain Dialog that shows a title, a message, an optional text field and
 * two buttons at the bottom of the screen. builder() must run first, because it inflates the
 * layout, looks up every view and creates mDialog, and all other methods use those fields. Setters
 * return this so calls chain, as in new
 * RobotDialogThree(a).builder().setTitle(t).setPositiveButton(p, l).show(). show() and dismiss()
 * do nothing once the activity is finishing. A DisOrShowListener, if one is set, hears the
 * dialog's show and dismiss events.
 */
package com.quadanex.cleanrobot.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.utils.CheckUtil;

public class RobotDialogThree {
    /**
     * Mirrors the last value passed to setCancelable and defaults to true; show() reads it to
     * decide whether the top-activity check applies.
     */
    private boolean mIsCancelable = true;
    private Dialog mDialog;

    private RelativeLayout mLinearLayout;

    private TextView mTitleTextView;

    private LinearLayout mMessageLayout;

    private TextView mMessageTextView;

    private EditText mEditText;

    private TextView mPositiveButton;

    private TextView mNegativeButton;

    private Activity mActivity;

    private DisOrShowListener disOrShowListener;

    public RobotDialogThree(Activity activity) {
        this.mActivity = activity;
    }

    public RobotDialogThree builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(mActivity).inflate(
                R.layout.dialog_robot_three, null);

        // 获取自定义Dialog布局中的控件
        mLinearLayout = view.findViewById(R.id.layout_bg);
        mTitleTextView = view.findViewById(R.id.dialog_text_title);
        mMessageLayout = view.findViewById(R.id.dialog_text_message_layout);
        mMessageTextView = view.findViewById(R.id.dialog_text_message);
        mNegativeButton = view.findViewById(R.id.dialog_negative_button);
        mPositiveButton = view.findViewById(R.id.dialog_positive_button);
        mEditText = view.findViewById(R.id.dialog_edit_text);

        // 定义Dialog布局和参数
        mDialog = new Dialog(mActivity, R.style.MyDialog);
        Window dialogWindow = mDialog.getWindow();
        // Zero decor padding together with MATCH_PARENT width lets the content span the whole
        // screen width at the bottom edge.
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow
                .getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
        lp.horizontalMargin = 0;
        dialogWindow.setAttributes(lp);

        // Fires on every dismissal, including back-key cancel and the button handlers, so the
        // listener sees all closings.
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (disOrShowListener != null) {
                    disOrShowListener.dismiss();
                }

            }
        });

        mDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (disOrShowListener != null) {
                    disOrShowListener.showing();
                }
            }
        });


        // 将布局设置给Dialog
        mDialog.setContentView(view);
        return this;
    }


    /**
     * The listener is read when the dialog shows or dismisses, so it can be set before or after
     * builder().
     */
    public void setDisOrShowListener(DisOrShowListener listener) {
        this.disOrShowListener = listener;
    }

    /**
     * Relies on builder() having created mDialog.
     */
    public RobotDialogThree setCancelable(boolean cancel) {
        mIsCancelable = cancel;
        mDialog.setCancelable(cancel);
        return this;
    }

    public RobotDialogThree setTitle(String title) {
        mTitleTextView.setVisibility(View.VISIBLE);
        mTitleTextView.setText(title);
        return this;
    }

    public RobotDialogThree setMessage(String text) {
        mMessageLayout.setVisibility(View.VISIBLE);
        mMessageTextView.setText(text);
        return this;
    }

    protected TextView getMessageView() {
        return mMessageTextView;
    }

    /**
     * Leading and trailing spaces are dropped, so "  Kitchen " is returned as "Kitchen".
     */
    public String getEditText() {
        return mEditText.getText().toString().trim();
    }

    /**
     * Replaces any filters already on the field with this single length limit.
     */
    public RobotDialogThree setLengthFilter(int maxLength) {
        InputFilter[] filters = {new InputFilter.LengthFilter(maxLength)};
        mEditText.setFilters(filters);
        return this;
    }

    /**
     * Names longer than 16 characters keep only their first 16. For a non-empty name the cursor is
     * placed after the last character, ready for editing.
     */
    public RobotDialogThree setEditText(String name) {
        mEditText.setVisibility(View.VISIBLE);
        if (name.length() > 16) {
            name = name.substring(0, 16);
        }
        mEditText.setText(name);

        if (!TextUtils.isEmpty(name)) {
            mEditText.setSelection(name.length());
        }
        return this;
    }

    public RobotDialogThree setEditTextHint(String text) {
        mEditText.setVisibility(View.VISIBLE);
        mEditText.setHint(text);
        return this;
    }


    /**
     * Same as the three-argument form with isNeedDismiss true, so the dialog closes on tap.
     */
    public RobotDialogThree setPositiveButton(String text, View.OnClickListener listener) {

        return this.setPositiveButton(text, listener, true);

    }

    /**
     * The dialog is closed before the listener runs. With isNeedDismiss false it stays open and
     * the listener decides whether to close it.
     */
    public RobotDialogThree setPositiveButton(String text,
                                              final View.OnClickListener listener, final boolean isNeedDismiss) {
        mPositiveButton.setText(text);
        mPositiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The finishing check avoids dismissing a dialog whose activity is already going
                // away; the listener is still called in that case.
                if (isNeedDismiss && mActivity != null && !mActivity.isFinishing()) {
                    mDialog.dismiss();
                }

                if (null != listener) {
                    listener.onClick(v);
                }
            }
        });

        return this;
    }


    /**
     * Always goes through dismiss(), so closing is skipped only when the activity is finishing;
     * the listener then runs.
     */
    public RobotDialogThree setNegativeButton(String text, final View.OnClickListener listener) {
        mNegativeButton.setText(text);
        mNegativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

                if (null != listener) {
                    listener.onClick(v);
                }
            }
        });

        return this;
    }

    public void show() {
        if (mActivity != null && !mActivity.isFinishing()) {
            // A non-cancelable dialog on API level 28 or higher is shown only if
            // CheckUtil.isTopActivity reports this activity's simple class name; otherwise the
            // call returns without showing anything.
            if (!mIsCancelable && Build.VERSION.SDK_INT >= 28) {
                if (!CheckUtil.isTopActivity(mActivity.getClass().getSimpleName(), mActivity)) {
                    return;
                }
            }
            mDialog.show();
        }
    }

    public boolean isShowing() {
        return mDialog.isShowing();
    }

    /**
     * Hides the negative button so only the positive one remains.
     */
    public void showPositiveButton() {
        mNegativeButton.setVisibility(View.GONE);
    }

    public void dismiss() {
        if (mActivity != null && !mActivity.isFinishing()) {
            mDialog.dismiss();
        }
    }

    public void setPositiveButtonColor(int color) {
        mPositiveButton.setTextColor(color);
    }

    public interface DisOrShowListener {
        void dismiss();

        void showing();
    }
}
