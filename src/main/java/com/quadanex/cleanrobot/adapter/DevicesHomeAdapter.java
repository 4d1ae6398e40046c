/*
 * Builds ViewPager pages, one per DeviceInfo in the list. Each page shows the device name with the
 * nickname coloured, its online status, an image chosen by device type, and a delete icon that
 * reports the page position to OnDelClickListener. instantiateItem inflates each page and adds it
 * to the container, and destroyItem removes it. Because getItemPosition returns POSITION_NONE,
 * ViewPager rebuilds every page after notifyDataSetChanged. The adapter keeps the caller's list by
 * reference, so the caller changes that list and then notifies.
 */
package com.quadanex.cleanrobot.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.PagerAdapter;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.utils.VersionUtil;
import com.quadanex.robotsdk.conn.rsp.DeviceInfo;

import java.util.List;

public class DevicesHomeAdapter extends PagerAdapter {
    private final Context context;
    private OnDelClickListener mOnClickListener;
    private final LayoutInflater mInflater;
    private final List<DeviceInfo> mDeviceList;

    public DevicesHomeAdapter(Context context, List<DeviceInfo> deviceList) {
        this.context = context;
        this.mDeviceList = deviceList;
        this.mInflater = LayoutInflater.from(context);
    }



    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return mDeviceList == null ? 0 : mDeviceList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The key object returned by instantiateItem is the page view itself, so identity
        // comparison is enough here.
        return view == object;
    }

    /**
     * Returning POSITION_NONE marks every existing page as stale. On notifyDataSetChanged,
     * ViewPager destroys and re-instantiates all pages, so deletions and status changes appear and
     * each delete listener captures a current position.
     */
    @Override//-2
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The object is the ConstraintLayout that instantiateItem added, so it can be removed
        // directly.
        container.removeView((View) object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // For an empty list or an out-of-range position, this returns null without adding any
        // view.
        if (mDeviceList == null || mDeviceList.size() < 1 || position >= mDeviceList.size()) return null;
        ConstraintLayout constraintLayout = (ConstraintLayout) mInflater.inflate(R.layout.item_devices_home, null);

        TextView tvName= constraintLayout.findViewById(R.id.tv_item_devices_home);
        TextView tvStatus= constraintLayout.findViewById(R.id.tv_status_item_devices_home);
        ImageView image = constraintLayout.findViewById(R.id.iv_item_devices_home);
        ImageView ivDel = constraintLayout.findViewById(R.id.iv_del_item_devices_home);
        ImageView statusImage = constraintLayout.findViewById(R.id.iv_status_item_devices_home);
        View rlStatus = constraintLayout.findViewById(R.id.ll_status_content);
        // The listener field is read at click time, so setOnDelClickListener can be called after
        // the pages are built. The position is captured when the page is built.
        ivDel.setOnClickListener(v -> {
            if (mOnClickListener!=null){
                mOnClickListener.onDeleteClick(position);
            }
        });
        // these device types hide the status area
        if(13 == VersionUtil.modeTypeToDeviceType(mDeviceList.get(position).getModeType())
                || 17 == VersionUtil.modeTypeToDeviceType(mDeviceList.get(position).getModeType())
                || 16 == VersionUtil.modeTypeToDeviceType(mDeviceList.get(position).getModeType())
                || 19 == VersionUtil.modeTypeToDeviceType(mDeviceList.get(position).getModeType())){
            rlStatus.setVisibility(View.GONE);
        }else {
            rlStatus.setVisibility(View.VISIBLE);
        }
        DeviceInfo data = mDeviceList.get(position);
        tvName.setText(getSpannerString (context.getString(R.string.device_list_name)+data.getNickname()));
        // Only status 1 counts as online. Any other value shows the offline text and image.
        boolean isOnline = data.getStatus() == 1;
        tvStatus.setText(isOnline ? context.getString(R.string.devices_list_status_on) : context.getString(R.string.devices_list_status_off));
        statusImage.setImageResource(isOnline ? R.mipmap.img_devices_online : R.mipmap.img_devices_offline);

        // The image is chosen from getDeviceType, while the status-area check above maps
        // getModeType through VersionUtil. Several types share a drawable (3 and 12, 4 and 9, 16
        // and 19, 15 and 40), and any unlisted type falls back to the default image.
        switch (data.getDeviceType()){
            case 3:
                image.setImageResource(R.drawable.device_200a);
                break;
            case 12:
                image.setImageResource(R.drawable.device_200a);
                break;
            case 4:
                image.setImageResource(R.drawable.device_200s);
                break;
            case 9:
                image.setImageResource(R.drawable.device_200s);
                break;
            case 16:
                image.setImageResource(R.drawable.device_200vd);
                break;
            case 19:
                image.setImageResource(R.drawable.device_200vd);
                break;
            case 13:
                image.setImageResource(R.drawable.device_200gd);
                break;
            case 11:
                image.setImageResource(R.drawable.device_200v);
                break;
            case 17:
                image.setImageResource(R.drawable.device_200gd2);
                break;
            case 10:
                image.setImageResource(R.drawable.device_200g);
                break;
            case 15:
                image.setImageResource(R.drawable.device_260);
                break;
            case 40:
                image.setImageResource(R.drawable.device_260);
                break;
            case 20:
                image.setImageResource(R.drawable.device_300);
                break;
            case 23:
                image.setImageResource(R.drawable.device_300s);
                break;
            case 21:
                image.setImageResource(R.drawable.device_300v);
                break;
            case 24:
                image.setImageResource(R.drawable.device_350);
                break;
            case 30:
                image.setImageResource(R.drawable.device_400);
                break;
            default:
                image.setImageResource(R.mipmap.img_device_default);
                break;
        }
        // The same view must be added here and returned, so that isViewFromObject and destroyItem
        // can match it later.
        container.addView(constraintLayout);
        return constraintLayout;
    }


    public void setOnDelClickListener(OnDelClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }

    public interface OnDelClickListener {
        void onDeleteClick(int position);
    }

    /**
     * Colours from the end of the device_list_name prefix to the end of content, so only the
     * nickname takes the theme colour. For example, with a prefix of length 5 and a content of
     * length 12, the span covers indexes 5 to 12. content is expected to be at least as long as
     * the prefix.
     */
    private SpannableString getSpannerString (String content){
        String prefix = context.getString(R.string.device_list_name);
        SpannableString spannableString = new SpannableString(content);
        int color = context.getResources().getColor(R.color.theme_color);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
        spannableString.setSpan(colorSpan,prefix.length() ,content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

}
