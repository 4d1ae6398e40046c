package com.quadanex.cleanrobot.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;

import java.util.List;

/**
 * A home screen's list of named rows (saved maps, clean plans): the current row stands out; in
 * edit mode each row offers to delete its item.
 */
public abstract class NameListAdapter<T> extends BaseAdapter {

    /** Told the delete key (see deleteKey) of the row whose delete button was pressed. */
    public interface OnDeleteClickListener {
        void onDeleteClick(int key);
    }

    private final Context mContext;
    private List<T> mList;
    private int mCurrentId = -1;
    private boolean mEdit;
    private OnDeleteClickListener mOnDeleteClickListener;

    protected NameListAdapter(Context context) {
        mContext = context;
    }

    /** The name a row shows. */
    protected abstract String getName(T item);

    /** The id compared with the current one. */
    protected abstract int getId(T item);

    /** What the delete listener is told for the row at position. */
    protected abstract int deleteKey(T item, int position);

    public void setOnDeleteClickListener(OnDeleteClickListener listener) {
        mOnDeleteClickListener = listener;
    }

    /** The items, and the id of the current one. */
    public void setList(List<T> list, int currentId) {
        mList = list;
        mCurrentId = currentId;
    }

    public List<T> getList() {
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
        T item = mList.get(position);
        TextView name = row.findViewById(R.id.item_list_name);
        name.setText(getName(item));
        name.setTextColor(mContext.getResources().getColor(getId(item) == mCurrentId
                ? R.color.theme_color : R.color.text_black));
        View delete = row.findViewById(R.id.item_list_delete);
        delete.setVisibility(mEdit ? View.VISIBLE : View.GONE);
        delete.setOnClickListener(v -> {
            if (mOnDeleteClickListener != null) {
                mOnDeleteClickListener.onDeleteClick(deleteKey(item, position));
            }
        });
        return row;
    }
}
