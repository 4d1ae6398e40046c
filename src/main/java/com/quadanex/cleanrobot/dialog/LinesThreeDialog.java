/*
 * Inflates dialog_lines_three into a cancelable Dialog and wires its three line views through one
 * shared helper, setLine. As a result, each line closes the dialog first and then calls its
 * listener.
 */
package com.quadanex.cleanrobot.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.quadanex.cleanrobot.R;

/**
 * A dialog of three choices, one a line. builder() must run before the other methods; a tap on
 * a line closes the dialog and then runs that line's listener.
 */
public class LinesThreeDialog {

    private final Context mContext;
    private Dialog mDialog;
    private View mView;

    public LinesThreeDialog(Context context) {
        mContext = context;
    }

    public LinesThreeDialog builder() {
        mView = LayoutInflater.from(mContext).inflate(R.layout.dialog_lines_three, null);
        mDialog = new Dialog(mContext, R.style.MyDialog);
        mDialog.setContentView(mView);
        // Cancelable lets the back key close the dialog without running any line's listener.
        mDialog.setCancelable(true);
        // Wiring all three lines with null here makes every line close the dialog even when the
        // caller never sets a listener for it. A later setter replaces that click listener.
        setLineOneBtn(null);
        setLineTwoBtn(null);
        setLineThreeBtn(null);
        return this;
    }

    public LinesThreeDialog setLineOneBtn(View.OnClickListener listener) {
        return setLine(R.id.dialog_line_one, listener);
    }

    public LinesThreeDialog setLineTwoBtn(View.OnClickListener listener) {
        return setLine(R.id.dialog_line_two, listener);
    }

    public LinesThreeDialog setLineThreeBtn(View.OnClickListener listener) {
        return setLine(R.id.dialog_line_three, listener);
    }

    private LinesThreeDialog setLine(int id, View.OnClickListener listener) {
        // findViewById works on mView, so builder() must have run. Each call replaces the line's
        // previous click listener rather than adding a second one.
        mView.findViewById(id).setOnClickListener(v -> {
            mDialog.dismiss();
            if (listener != null) {
                listener.onClick(v);
            }
        });
        return this;
    }

    public void show() {
        mDialog.show();
    }
}
