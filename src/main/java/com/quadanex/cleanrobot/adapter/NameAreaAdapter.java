/*
 * Binds area names to the platform's single-choice rows; each row's check mark comes from its
 * bean, not from the list's own choice state, and is set again on every bind.
 */
package com.quadanex.cleanrobot.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.quadanex.cleanrobot.bean.NameAreaBean;

import java.util.List;

/**
 * The area names of the rename dialog, each row checked when its bean is.
 */
public class NameAreaAdapter extends BaseAdapter {

    private final Activity mActivity;
    /**
     * Kept by reference; a changed checked flag shows only when the list redraws.
     */
    private final List<NameAreaBean> mList;

    public NameAreaAdapter(Activity activity, List<NameAreaBean> list) {
        mActivity = activity;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The root of the platform's single-choice row is a CheckedTextView, which is what lets
        // both fresh and reused rows be cast.
        CheckedTextView row = (CheckedTextView) (convertView != null ? convertView : mActivity.getLayoutInflater()
                .inflate(android.R.layout.simple_list_item_single_choice, parent, false));
        row.setText(mList.get(position).getNameArea());
        // Set on every call, so a reused row never keeps another area's check mark.
        row.setChecked(mList.get(position).isChecked());
        return row;
    }
}
