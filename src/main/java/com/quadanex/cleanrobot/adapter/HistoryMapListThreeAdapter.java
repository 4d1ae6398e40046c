/*
 * Lists history maps by name and marks as current the entry whose head id equals the id stored by
 * setMapId. Call setMapId before the list is drawn or redrawn, because getView compares each row
 * with the stored id at bind time. Binding the matching row also writes that id into
 * AppCache.mCurrentMapId, so drawing the list changes shared state.
 */
package com.quadanex.cleanrobot.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.bean.HistoryMapInfo;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.LogUtils;

import java.util.ArrayList;

public class HistoryMapListThreeAdapter extends BaseAdapter {
    private static final String TAG = "HistoryMapListAdapter";
    private Context mContext;
    private ArrayList<HistoryMapInfo> mList;

    /**
     * Id of the map to mark; it stays 0 until setMapId is called, so before then only an entry
     * whose head id is 0 matches.
     */
    private int mMapId;


    public HistoryMapListThreeAdapter(Context context, ArrayList<HistoryMapInfo> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setMapId(int mapId) {
        mMapId = mapId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.history_map_list_item_three, null);
            holder.currentStatusText = (TextView) convertView.findViewById(R.id.history_tem_current_status_text);
            holder.itemNameText = (TextView) convertView.findViewById(R.id.history_map_item_name_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        HistoryMapInfo info = mList.get(position);
        long id = info.getmMapHeadId();

        holder.itemNameText.setText(info.getmMapName());

        LogUtils.d(TAG, "TTT_mMapId--->" + mMapId);
        // The int id is widened to long for the comparison. The matching row gets the label and
        // every other row is cleared, which removes a label left on a recycled row.
        if (mMapId == id) {
            holder.currentStatusText.setText(mContext.getResources().getString(R.string.Current_map));
            AppCache.mCurrentMapId = mMapId;
        } else {
            holder.currentStatusText.setText("");
        }

        return convertView;
    }

    class ViewHolder {
        TextView itemNameText;
        TextView currentStatusText;
    }
}
