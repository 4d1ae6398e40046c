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
 * The room clean plans of the current map in the home screen's plan list: the current plan stands
 * out; in edit mode each row offers to delete its plan.
 */
public class CleanPlanListAdapter extends BaseAdapter {

    /** Told the position of the row whose delete button was pressed. */
    public interface OnDeleteClickListener {
        void onDeleteClick(int index);
    }

    private final Context mContext;
    private List<CleanPlanInfo.RoomCleanPlan> mList;
    private int mCurrentPlanId = -1;
    private boolean mEdit;
    private OnDeleteClickListener mOnDeleteClickListener;

    public CleanPlanListAdapter(Context context) {
        mContext = context;
    }

    public void setOnDeleteClickListener(OnDeleteClickListener listener) {
        mOnDeleteClickListener = listener;
    }

    /** The plans, and the id of the current one. */
    public void setList(List<CleanPlanInfo.RoomCleanPlan> list, int currentPlanId) {
        mList = list;
        mCurrentPlanId = currentPlanId;
    }

    public List<CleanPlanInfo.RoomCleanPlan> getList() {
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
        CleanPlanInfo.RoomCleanPlan plan = mList.get(position);
        TextView name = row.findViewById(R.id.item_list_name);
        name.setText(plan.getPlanName());
        name.setTextColor(mContext.getResources().getColor(plan.getRoomCleanPlanId() == mCurrentPlanId
                ? R.color.theme_color : R.color.text_black));
        View delete = row.findViewById(R.id.item_list_delete);
        delete.setVisibility(mEdit ? View.VISIBLE : View.GONE);
        delete.setOnClickListener(v -> {
            if (mOnDeleteClickListener != null) {
                mOnDeleteClickListener.onDeleteClick(position);
            }
        });
        return row;
    }
}
