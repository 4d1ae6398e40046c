/*
 * Supplies pager pages, one per entry: a page is inflated each time the pager asks for it, filled
 * with the entry's image and text, added to the container and returned as its own key, then
 * removed from the container when the pager drops it.
 */
package com.quadanex.cleanrobot.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.bean.MapListBean;

import java.util.List;

/**
 * The tip pages of the saved-maps screen: one picture and its text per page.
 */
public class MapListPageAdapter extends PagerAdapter {

    private final Context mContext;
    /**
     * Kept by reference; getCount reads its size on every call, so a change to the list must be
     * followed by notifyDataSetChanged.
     */
    private final List<MapListBean> mList;

    public MapListPageAdapter(Context context, List<MapListBean> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself as the key, so comparing identities is
        // enough.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.map_list_page_item, container, false);
        ((ImageView) view.findViewById(R.id.map_list_page_image)).setImageResource(mList.get(position).getImageRes());
        ((TextView) view.findViewById(R.id.map_list_page_text)).setText(mList.get(position).getMapText());
        // Inflating with attachToRoot false and adding here means the view is added exactly once,
        // as the pager requires of instantiateItem.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // object is the view that instantiateItem added and returned, so removing it undoes that
        // step.
        container.removeView((View) object);
    }
}
