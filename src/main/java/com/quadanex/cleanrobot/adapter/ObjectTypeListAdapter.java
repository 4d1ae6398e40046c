package com.quadanex.cleanrobot.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * The object types the user can pick instead of the found one; each item is {type id, label}
 * and its row shows the label.
 */
public class ObjectTypeListAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<String[]> mList;

    public ObjectTypeListAdapter(Context context, List<String[]> list) {
        mContext = context;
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
        TextView row = (TextView) (convertView != null ? convertView : LayoutInflater.from(mContext)
                .inflate(android.R.layout.simple_list_item_1, parent, false));
        row.setText(mList.get(position)[1]);
        return row;
    }
}
