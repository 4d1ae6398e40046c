/*
 * Binds a list of modes to grid cells; a cell is reused when one is offered, and every call sets
 * the image, the text and the text colour again from the item, so a reused cell keeps nothing of
 * the mode it showed before.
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
import com.quadanex.cleanrobot.bean.ModeInfo;

import java.util.List;

/**
 * The grid of a home screen's "more" dialog: each mode's icon and name, the icon and colour of an
 * entry that is on telling it from one that is off.
 */
public class ModeAdapter extends BaseAdapter {

    private final Context mContext;
    /**
     * Kept by reference; flipping a mode's enable flag shows only once the grid redraws, such as
     * after notifyDataSetChanged.
     */
    private final List<ModeInfo> mList;

    public ModeAdapter(Context context, List<ModeInfo> list) {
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
        // The position doubles as the id, so it changes when modes are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View item = convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(R.layout.item_home_mode, parent, false);
        ModeInfo info = mList.get(position);
        ImageView image = item.findViewById(R.id.item_mode_image);
        TextView text = item.findViewById(R.id.item_mode_text);
        // Both branches set an image, so a reused cell never carries an enabled icon over to a
        // disabled mode.
        image.setImageResource(info.isEnable() ? info.getEnableImageResId() : info.getDisableImageResId());
        text.setText(info.getTextResId());
        // The colour follows the same flag as the icon, so icon and text switch together.
        text.setTextColor(mContext.getResources().getColor(info.isEnable() ? R.color.theme_color : R.color.text_black));
        return item;
    }
}
