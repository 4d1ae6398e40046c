/*
 * Binds sweep records into list rows and shows a record's map picture in a full-screen dialog when
 * its thumbnail is tapped. getView reuses rows through a ViewHolder kept in the view tag, fills
 * the title, area and time from the record, loads the picture with Glide and then rewires both
 * click listeners for that position. A picture tap goes to showDialogImage, which creates one
 * dialog on first use and shares it among all rows. A button tap forwards the position to the
 * listener given to setOnClickListener. The list is held by reference, so a caller that changes it
 * must call notifyDataSetChanged.
 */
package com.quadanex.cleanrobot.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.ImageLoader;
import com.quadanex.robotsdk.conn.rsp.SweepRecord;
import com.quadanex.robotsdk.utils.Constants;
import com.mivevo.utils.LogUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 历史地图列表适配器
 */
public class HistoryMapListAdapter extends BaseAdapter {

    private static final String TAG = "HistoryMapListAdapter";
    private Context mContext;
    private ArrayList<SweepRecord> mList;
    private ImageLoader mImageLoader;
    /**
     * The formatter and the Date are shared by every getView call instead of being made per row;
     * mDate is reset with setTime before each format, so its starting value of 0 is never shown.
     */
    private SimpleDateFormat mDateFormat;
    private Date mDate;

    /**
     * Receives button taps; until setOnClickListener is called it is null, and button taps are
     * ignored.
     */
    private OnClickListener mListener;

    public HistoryMapListAdapter(Context context, ArrayList<SweepRecord> list, ImageLoader loader) {
        mContext = context;
        mList = list;
        mImageLoader = loader;
        mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        mDate = new Date(0);
    }

    @Override
    public int getCount() {
        // The list given to the constructor must be non-null, because its size is read directly.
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The row id is only the position, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Views are inflated and looked up only for a new row; a recycled row brings its
        // ViewHolder in its tag.
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.history_map_list_item, null);
            holder.mImageView = (ImageView) convertView.findViewById(R.id.history_map_item_map_image);
            holder.mTitleText = (TextView) convertView.findViewById(R.id.history_map_item_name_text);
            holder.mAreaText = (TextView) convertView.findViewById(R.id.history_map_item_clean_area_text);
            holder.mTimeText = (TextView) convertView.findViewById(R.id.history_map_item_clean_time_text);
            holder.mButton = (Button) convertView.findViewById(R.id.history_map_item_enable_button);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        SweepRecord record = mList.get(position);
        double totalArea = record.getTotalArea();
        DecimalFormat df = new DecimalFormat("#0.00");
        // The total area is scaled by 0.01 and shown with two decimals, so 1234 becomes "12.34"
        // and 5 becomes "0.05".
        String area = df.format(totalArea * 0.01);

        long id = record.getTaskId();
        record.getCleanRate();
        // The task id is read as seconds since the epoch and times 1000 gives milliseconds, so id
        // 60 becomes 60,000 ms and the title shows one minute past the epoch in the device's time
        // zone.
        mDate.setTime(id * 1000);
        String title = mDateFormat.format(mDate);

        holder.mTitleText.setText(title);
        holder.mAreaText.setText(area);
        // A clean time of 0 is shown as 1, so the row never reads zero.
        holder.mTimeText.setText(String.valueOf(record.getCleanTime() == 0 ? 1 : record.getCleanTime()));

        mImageLoader.getBitmap(AppCache.did, id);

        String imageUrl = record.getSweepImgUrl();
        if (!TextUtils.isEmpty(imageUrl)) {
            if (!(imageUrl.toLowerCase().startsWith("http://") || imageUrl.toLowerCase().startsWith("https://"))) {
                imageUrl = Constants.HTTP_SERVER_URL + imageUrl;
            }
            Log.i(TAG, "HistoryDetail: imageUrl -->> " + imageUrl);

            Glide.with(mContext).load(imageUrl).into(holder.mImageView);
        } else {
            // Loading null clears any picture that a recycled row still shows from its earlier
            // position.
            Glide.with(mContext).load((String) null).into(holder.mImageView);
        }

        // Listeners are set again on every bind because the row may have been recycled from
        // another position; the image listener receives the URL after the prefix step.
        setListener(holder, position, imageUrl);
        return convertView;
    }

    private void setListener(final ViewHolder holder, final int position, final String imageUrl) {
        holder.mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogImage(position, imageUrl);
            }
        });

        holder.mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    mListener.onEnableClick(position);
                }
            }
        });
    }

    class ViewHolder {
        ImageView mImageView;
        TextView mTitleText;
        TextView mAreaText;
        TextView mTimeText;
        Button mButton;
    }

    public void setOnClickListener(OnClickListener listener) {
        mListener = listener;
    }

    public interface OnClickListener {
        void onEnableClick(int position);
    }

    private Dialog mMapDialog;
    private View mDialogView;
    private ImageView mDialogImage;

    private void showDialogImage(int position, String imageUrl) {
        // One dialog per adapter is created on first use and reused after that; a tap while it is
        // showing is ignored.
        if (mMapDialog == null) {
            mMapDialog = new AlertDialog.Builder(mContext, R.style.Theme_Light_Dialog).create();
        }

        if (mMapDialog.isShowing()) {
            return;
        }

        // The dialog is shown before its content is set, and a new content view is inflated on
        // every open, so mDialogImage always points at the view of the latest open.
        mMapDialog.show();
        mDialogView = View.inflate(mContext, R.layout.dialog_show_image, null);
        mMapDialog.getWindow().setContentView(mDialogView);
        WindowManager.LayoutParams lp = mMapDialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        mMapDialog.getWindow().setAttributes(lp);
        mDialogImage = (ImageView) mDialogView.findViewById(R.id.iv_dialog_image);
        mMapDialog.setCancelable(true);

        mDialogImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMapDialog != null) {
                    mMapDialog.dismiss();
                }
            }
        });

        SweepRecord record = mList.get(position);
        long id = record.getTaskId();
        LogUtils.i(TAG, "taskId : " + id);
        mImageLoader.getBitmap(AppCache.did, id);

        // With an empty URL the dialog still opens, but nothing is loaded into it.
        if (!TextUtils.isEmpty(imageUrl)) {
            if (!(imageUrl.toLowerCase().startsWith("http://") || imageUrl.toLowerCase().startsWith("https://"))) {
                imageUrl = Constants.HTTP_SERVER_URL + imageUrl;
            }
            Log.i(TAG, "HistoryDetail: imageUrl -->> " + imageUrl);

            Glide.with(mContext).load(imageUrl).into(mDialogImage);
        }
    }
}
