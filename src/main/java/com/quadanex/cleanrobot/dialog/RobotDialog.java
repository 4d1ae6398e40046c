/*
 * Narrows each builder setter of RobotDialogThree to return RobotDialog, so a chain keeps access
 * to setSpanMessage. Every override only delegates to super and returns this. setSpanMessage
 * builds a message made of the agreement summary followed by a tappable agreement name that opens
 * the protocol screen.
 */
package com.quadanex.cleanrobot.dialog;

import android.app.Activity;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.quadanex.cleanrobot.R;

/**
 * The app's confirm dialog: RobotDialogThree's builder whose setters return RobotDialog, plus the
 * user agreement message.
 */
public class RobotDialog extends RobotDialogThree {

    private final Activity mActivity;

    public RobotDialog(Activity activity) {
        super(activity);
        mActivity = activity;
    }

    @Override
    public RobotDialog builder() {
        // The result of the super call is dropped and this is returned instead, which gives
        // callers the narrower type.
        super.builder();
        return this;
    }

    @Override
    public RobotDialog setCancelable(boolean cancel) {
        super.setCancelable(cancel);
        return this;
    }

    @Override
    public RobotDialog setTitle(String title) {
        super.setTitle(title);
        return this;
    }

    @Override
    public RobotDialog setMessage(String text) {
        super.setMessage(text);
        return this;
    }

    @Override
    public RobotDialog setPositiveButton(String text, View.OnClickListener listener) {
        super.setPositiveButton(text, listener);
        return this;
    }

    @Override
    public RobotDialog setPositiveButton(String text, View.OnClickListener listener, boolean isNeedDismiss) {
        super.setPositiveButton(text, listener, isNeedDismiss);
        return this;
    }

    @Override
    public RobotDialog setNegativeButton(String text, View.OnClickListener listener) {
        super.setNegativeButton(text, listener);
        return this;
    }

    @Override
    public RobotDialog setEditText(String name) {
        super.setEditText(name);
        return this;
    }

    @Override
    public RobotDialog setEditTextHint(String text) {
        super.setEditTextHint(text);
        return this;
    }

    /**
     * The user agreement summary, whose agreement name opens the full text.
     */
    public RobotDialog setSpanMessage() {
        String link = mActivity.getString(R.string.login_protocol);
        SpannableStringBuilder text = new SpannableStringBuilder(mActivity.getString(R.string.user_agreement_message));
        // start marks the end of the summary, so the span covers only the appended agreement name.
        // For example, a 40-character summary and a 12-character name give a span from 40 to 52.
        int start = text.length();
        text.append(link);
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // The screen is started by a class-name string, so renaming or moving that
                // activity breaks the link without any compile error.
                mActivity.startActivity(new Intent().setClassName(mActivity, "com.quadanex.cleanrobot.ui.login.ActivityProtocol"));
            }
        }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The message goes through setMessage empty, and the spanned text is then written straight
        // to the view. setMessage takes a plain String, which cannot carry the clickable span.
        setMessage("");
        TextView message = getMessageView();
        message.setText(text);
        // LinkMovementMethod routes taps on the text to the ClickableSpan. Without it the link is
        // shown but does nothing.
        message.setMovementMethod(LinkMovementMethod.getInstance());
        return this;
    }
}
