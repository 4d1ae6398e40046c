/*
 * Shows the sweep records of the history detail activity as ViewPager pages, each with the
 * record's begin time and a map image. A bitmap found in the map under the record's task id is
 * shown in place of the picture; if none is found, the sweep image is loaded from its URL with
 * Glide. The map comes from the constructor or from setHistoryBitmap. When AppCache.deviceType is
 * 4, tapping the image opens a full-screen zoomable dialog of the URL picture, and a single tap
 * closes it. Removing a page is posted to the activity's UI thread.
 */
package com.quadanex.cleanrobot.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.ui.home.history.ActivityHistoryDetailGD;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.robotsdk.conn.rsp.SweepRecord;
import com.quadanex.robotsdk.utils.Constants;
import com.luck.picture.lib.photoview.OnPhotoTapListener;
import com.luck.picture.lib.photoview.PhotoView;
import com.mivevo.utils.LogUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class MapPagerAdapter extends PagerAdapter {
    private static final String TAG = "MapPagerAdapter";
    private ActivityHistoryDetailGD mContext;
    private ArrayList<SweepRecord> mInfoList;
    private HashMap<Integer, Bitmap> mBitmapMap;

    private LayoutInflater mInflater;

    public MapPagerAdapter(ActivityHistoryDetailGD context, ArrayList<SweepRecord> list, HashMap<Integer, Bitmap> bitmap) {
        mContext = context;
        mInfoList = list;
        mBitmapMap = bitmap;
        mInflater = LayoutInflater.from(mContext);
    }

    public void setHistoryBitmap(HashMap<Integer, Bitmap> bitmap) {
        mBitmapMap = bitmap;
    }

    @Override
    public int getCount() {
        return mInfoList == null ? 0 : mInfoList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        View view = (View) object;
        ViewPager vp = (ViewPager) container;
        // runOnUiThread runs the removal at once when destroyItem is already on the UI thread, and
        // otherwise posts it.
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                vp.removeView(view);
            }
        });
    }

    /**
     * These fields are overwritten by each instantiateItem call, so they describe the page created
     * most recently, not the visible one; the click handler works from its own captured position
     * and URL.
     */
    private SweepRecord mCurrentInfo;
    private ImageView mMapImage;
    private TextView mTimeText;
    private Bitmap mBitmap;
    private long mTaskId;

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // mBitmapMap.size() is read here, so the map must be non-null before any page is built.
        LogUtils.d(TAG, "instantiateItem position : " + position + " ,mInfoList  " + mInfoList.size() + " ,mBitmapMap  " + mBitmapMap.size());
        // Returning null adds no page for an empty list or an out-of-range position.
        if (mInfoList.size() == 0 || position >= mInfoList.size()) {
            return null;
        }
        mCurrentInfo = mInfoList.get(position);
        if (mCurrentInfo == null) {
            LogUtils.i(TAG, "mCurrentInfo is null");
            return null;
        }
        RelativeLayout view = (RelativeLayout) mInflater.inflate(R.layout.history_detail_item, null);
        mMapImage = (ImageView) view.findViewById(R.id.history_detail_image);
        mTimeText = (TextView) view.findViewById(R.id.history_detail_time_text);
        mTimeText.setText(getTime(mCurrentInfo));

        mTaskId = mCurrentInfo.getTaskId();
        // The map the screen drew from the record's map file, when there is one, shows instead of
        // the picture.
        mBitmap = mBitmapMap.get(mCurrentInfo.getTaskId());

        String imageUrl = mCurrentInfo.getSweepImgUrl();
        if (!TextUtils.isEmpty(imageUrl)) {
            if (!(imageUrl.toLowerCase().startsWith("http://") || imageUrl.toLowerCase().startsWith("https://"))) {
                imageUrl = Constants.HTTP_SERVER_URL + imageUrl;
            }
            Log.i(TAG, "HistoryDetail: imageUrl -->> " + imageUrl);

            // Glide is skipped when a bitmap exists, and the bitmap is set below whatever the URL
            // is, so a record without a URL still shows its bitmap.
            if (mBitmap == null) {
                Glide.with(mContext).load(imageUrl).into(mMapImage);
            }
        }
        if (mBitmap != null) {
            mMapImage.setImageBitmap(mBitmap);
        }

        // A final copy, so the anonymous listener can capture the URL after the prefix step; taps
        // do nothing unless deviceType is 4.
        String finalImageUrl = imageUrl;
        mMapImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppCache.deviceType == 4) {
                    showDialogImage(position, finalImageUrl);
                }
            }
        });
        container.addView(view);
        return view;
    }

    private String getTime(SweepRecord record) {
        long time = record.getBeginTime();
        SimpleDateFormat formatBuilder = new SimpleDateFormat("HH:mm:ss");
        // The begin time is in seconds, and the 1000L keeps the product in long, so 90 s becomes
        // 90,000 ms. Only hours, minutes and seconds are shown, in the device time zone, after the
        // localized label.
        Date date = new Date(time * 1000L);
        String beginTime = formatBuilder.format(date);
        return mContext.getString(R.string.history_begin_time) + beginTime;
    }

    private Dialog mMapDialog;
    private View mDialogView;
    private PhotoView mDialogImage;

    private void showDialogImage(int position, String imageUrl) {
        // One dialog is created on first use and reused; while it is showing, further taps are
        // ignored.
        if (mMapDialog == null) {
            mMapDialog = new AlertDialog.Builder(mContext, R.style.Theme_Light_Dialog).create();
        }

        if (!mMapDialog.isShowing()) {
            mMapDialog.show();
            // Content is inflated again on every open, so bindDialogEvent has to run after this
            // step to find the new PhotoView.
            mDialogView = View.inflate(mContext, R.layout.dialog_show_image, null);
            mMapDialog.getWindow().setContentView(mDialogView);
            WindowManager.LayoutParams lp = mMapDialog.getWindow().getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            mMapDialog.getWindow().setAttributes(lp);
            bindDialogEvent(position, imageUrl);
        }
    }

    private GestureDetector mGestureDetector;
    private ScaleGestureDetector mScaleGestureDetector;

    private void bindDialogEvent(int position, String imageUrl) {
        mDialogImage = (PhotoView) mDialogView.findViewById(R.id.iv_dialog_image);
        Glide.with(mContext).load(imageUrl).into(mDialogImage);
        mDialogImage.setOnPhotoTapListener(new OnPhotoTapListener() {
            @Override
            public void onPhotoTap(ImageView view, float x, float y) {
                // Any single tap on the photo closes the dialog.
                mMapDialog.dismiss();
            }
        });
    }

}
