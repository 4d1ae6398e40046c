/*
 * Feeds a list widget one row per consumable: each row reuses the recycled view or inflates the
 * platform's icon-and-text row, then shows the item's icon and one formatted string of its name
 * and the life left in percent.
 */
package com.quadanex.cleanrobot.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.bean.ConsumablesInfo;

import java.util.ArrayList;

/**
 * The consumables list: each row shows the icon, the name and the life left in percent.
 */
public class ConsumablesListAdapter extends BaseAdapter {

    private final Context mContext;
    /**
     * Kept by reference, not copied, so the caller's later changes to the list show once the
     * adapter is told to redraw.
     */
    private final ArrayList<ConsumablesInfo> mList;

    public ConsumablesListAdapter(Context context, ArrayList<ConsumablesInfo> list) {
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
        // The position doubles as the id, so ids shift when items are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a missing convertView needs inflating; both views are set again below, so a
        // recycled row keeps nothing of its last item.
        View row = convertView != null ? convertView : LayoutInflater.from(mContext)
                .inflate(android.R.layout.activity_list_item, parent, false);
        ConsumablesInfo info = mList.get(position);
        ((ImageView) row.findViewById(android.R.id.icon)).setImageResource(info.getResId());
        ((TextView) row.findViewById(android.R.id.text1)).setText(mContext.getString(R.string.consumables_remaining,
                info.getName(), info.getRemainingPercent()));
        return row;
    }
}
