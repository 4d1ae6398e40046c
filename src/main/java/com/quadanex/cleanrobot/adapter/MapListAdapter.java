package com.quadanex.cleanrobot.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;
import com.mivevo.bean.CleanPlanInfo;

import java.util.List;

/**
 * The robot's saved maps in the home screen's map list: the current map stands out; in edit mode
 * each row offers to delete its map.
 */
public class MapListAdapter extends BaseAdapter {

    /** Told the map head id of the map whose delete button was pressed. */
    public interface OnDeleteClickListener {
        void onDeleteClick(int mapId);
    }

    private final Context mContext;
    private List<CleanPlanInfo.MapInfo> mList;
    private int mCurrentMapId = -1;
    private boolean mEdit;
    private OnDeleteClickListener mOnDeleteClickListener;

    public MapListAdapter(Context context) {
        mContext = context;
    }

    public void setOnDeleteClickListener(OnDeleteClickListener listener) {
        mOnDeleteClickListener = listener;
    }

    /** The maps, and the head id of the current one. */
    public void setList(List<CleanPlanInfo.MapInfo> list, int currentMapId) {
        mList = list;
        mCurrentMapId = currentMapId;
    }

    public List<CleanPlanInfo.MapInfo> getList() {
        return mList;
    }

    public void setEdit(boolean edit) {
        mEdit = edit;
    }

    public boolean getIsEdit() {
        return mEdit;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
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
        View row = convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(R.layout.item_home_list, parent, false);
        CleanPlanInfo.MapInfo info = mList.get(position);
        TextView name = row.findViewById(R.id.item_list_name);
        name.setText(info.getMapName());
        name.setTextColor(mContext.getResources().getColor(info.getMapHeadId() == mCurrentMapId
                ? R.color.theme_color : R.color.text_black));
        View delete = row.findViewById(R.id.item_list_delete);
        delete.setVisibility(mEdit ? View.VISIBLE : View.GONE);
        delete.setOnClickListener(v -> {
            if (mOnDeleteClickListener != null) {
                mOnDeleteClickListener.onDeleteClick(info.getMapHeadId());
            }
        });
        return row;
    }
}
