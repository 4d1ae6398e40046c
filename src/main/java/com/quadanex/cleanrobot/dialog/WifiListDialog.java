package com.quadanex.cleanrobot.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.quadanex.cleanrobot.R;

import java.util.List;

/**
 * Picker of the robots found by a scan (access points or Bluetooth names). It shows the caller's
 * list itself, so notifyDataSetChanged shows what a rescan added. The positive button rescans
 * and leaves the dialog open; the negative one and a picked item close it. builder() comes
 * first.
 */
public class WifiListDialog {

    private final Activity mActivity;
    private final List<String> mList;
    private Dialog mDialog;
    private ArrayAdapter<String> mAdapter;
    private ListView mListView;
    private View mPositiveButton;
    private View mNegativeButton;

    public WifiListDialog(Activity activity, List<String> list) {
        mActivity = activity;
        mList = list;
    }

    public WifiListDialog builder() {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_wifi_list, null);
        mListView = view.findViewById(R.id.wifi_list_view);
        mPositiveButton = view.findViewById(R.id.wifi_list_rescan);
        mNegativeButton = view.findViewById(R.id.wifi_list_cancel);
        mAdapter = new ArrayAdapter<>(mActivity, R.layout.item_wifi_list, mList);
        mListView.setAdapter(mAdapter);
        mDialog = new Dialog(mActivity, R.style.MyDialog);
        mDialog.setCancelable(false);
        mDialog.setContentView(view);
        return this;
    }

    public WifiListDialog setPositiveButton(View.OnClickListener listener) {
        mPositiveButton.setOnClickListener(listener);
        return this;
    }

    public WifiListDialog setNegativeButton(View.OnClickListener listener) {
        mNegativeButton.setOnClickListener(v -> {
            mDialog.dismiss();
            listener.onClick(v);
        });
        return this;
    }

    public WifiListDialog setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mListView.setOnItemClickListener((parent, view, position, id) -> {
            mDialog.dismiss();
            listener.onItemClick(parent, view, position, id);
        });
        return this;
    }

    public void notifyDataSetChanged() {
        mAdapter.notifyDataSetChanged();
    }

    public boolean isShowing() {
        return mDialog.isShowing();
    }

    public void show() {
        if (!mActivity.isFinishing()) {
            mDialog.show();
        }
    }
}
