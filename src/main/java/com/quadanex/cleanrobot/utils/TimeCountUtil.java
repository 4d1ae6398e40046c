package com.quadanex.cleanrobot.utils;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;

/**
 * Countdown on a "get code" button: while it runs the button is disabled and shows the seconds
 * left; when it ends the button shows its own text again and can be tapped.
 */
public class TimeCountUtil extends CountDownTimer {

    private final Activity mActivity;
    private final TextView mButton;
    private final CharSequence mText;

    public TimeCountUtil(Activity activity, TextView button, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        mActivity = activity;
        mButton = button;
        mText = button.getText();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (!mActivity.isFinishing()) {
            mButton.setEnabled(false);
            mButton.setText(mActivity.getString(R.string.login_code_countdown, (int) (millisUntilFinished / 1000)));
        }
    }

    @Override
    public void onFinish() {
        mButton.setEnabled(true);
        mButton.setText(mText);
    }
}
