/*
 * Shows the cleaning history records handed over by getHistoryIntent as a swipeable pager of map
 * images, with the selected record's time, area, mode, suction, water level, map name and plan
 * shown below. initViews builds the pager and starts getHistoryInfo, which downloads each record's
 * map file on an IO thread. create parses each download into map points, renders a bitmap per task
 * id into mBitmapMap and resets the adapter on the UI thread. Deleting sends a request through the
 * master caller; a success reply in NetJsonMessage or onResponse then runs deleteBitmap, which
 * drops the record and rebuilds the pager and indicator.
 */
package com.quadanex.cleanrobot.ui.home.history;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.adapter.MapPagerAdapter;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.bean.EventMsg;
import com.quadanex.cleanrobot.dialog.RobotDialog;
import com.quadanex.cleanrobot.nativecaller.NativeCaller;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.FileIOUtils;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.cleanrobot.views.CircleNavigator;
import com.quadanex.cleanrobot.views.CustomViewPager;
import com.quadanex.cleanrobot.views.MagicIndicator;
import com.quadanex.cleanrobot.views.ViewPagerHelper;
import com.quadanex.networkmqtt.bean.MQTTMessage;
import com.quadanex.robotsdk.conn.rsp.SweepRecord;
import com.quadanex.robotsdk.utils.SharedPrefUtil;
import com.quadanex.robotsdk.utils.UtilTool;
import com.mivevo.bean.MapInfo;
import com.mivevo.crl200gd.map.MapProcessUtil;
import com.mivevo.crl200gd.map.PositionInfo;
import com.mivevo.utils.LogUtils;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.DownloadProgressCallBack;
import com.zhouyou.http.exception.ApiException;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.nio.charset.Charset;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 历史清扫界面
 */
public class ActivityHistoryDetailGD extends BaseActivity {
    private static final String TAG = "Robot/" + ActivityHistoryDetailGD.class.getSimpleName();
    private TextView mCleanPowerText;
    private TextView mCleanMapText;

    /**
     * Static, so getHistoryIntent can hand the record list to the instance that initViews later
     * builds; every later step reads this list, and onDestroy sets it back to null.
     */
    private static ArrayList<SweepRecord> mInfoList;
    private SweepRecord mCurrentInfo;
    private CustomViewPager mViewPager;
    private MapPagerAdapter mPagerAdapter;
    private ImageView mDeleteImage;
    private Dialog mLoadingDialog;
    private TextView mTimeText;
    private TextView tvTotalSweepArea;
    private TextView mCleanModeText;
    private TextView mPowerText;
    private TextView mWaterPowerText;
    private TextView mWaterPowerName;
    private List<ImageView> mPointImageList;
    /**
     * Rendered map per task id, read by MapPagerAdapter; a null value stands for a record with no
     * URL or no usable map points.
     */
    private HashMap<Integer, Bitmap> mBitmapMap;
    private View mHistoryLayout;
    private TextView mCleanPlanText;
    private MagicIndicator mMagicIndicator;
    private CircleNavigator circleNavigator;
    /**
     * Index of the page shown, kept in step with mCurrentInfo by onPageSelected, the delete dialog
     * and deleteBitmap.
     */
    private int mCurrentPosition;
    /**
     * Private "map" directory that downloads are saved into; it stays null if no record has a URL,
     * and onDestroy then skips the file cleanup.
     */
    private String mapFilePath;
    private int bgR = -394759;
    private int coverR = -2756376;
    private int wallR = -14301266;

    /**
     * Binds the views, then builds the pager before getHistoryInfo so mBitmapMap and mPagerAdapter
     * exist when downloads finish; the circle indicator gets one dot per record in mInfoList.
     */
    @Override
    protected void initViews() {
        setStatusBarColor(getResources().getColor(R.color.theme_transparent));
        setContentView(R.layout.activity_history_detial_gd);
        setTitleName(getTitleString());
        mDeleteImage = (ImageView) findViewById(R.id.history_detail_delete_image);
        mViewPager = (CustomViewPager) findViewById(R.id.history_detail_view_pager);
        mTimeText = (TextView) findViewById(R.id.history_detail_time_text);
        tvTotalSweepArea = (TextView) findViewById(R.id.history_detail_area_text);
        mCleanModeText = (TextView) findViewById(R.id.history_detail_clean_mode_text);
        mPowerText = (TextView) findViewById(R.id.history_detail_power_text);
        mWaterPowerText = (TextView) findViewById(R.id.history_water_power_text);
        mWaterPowerName = (TextView) findViewById(R.id.history_water_power_name);
        mHistoryLayout = (View) findViewById(R.id.history_water_layout);
        mCleanPowerText=(TextView) findViewById(R.id.history_clean_power_text);
        mCleanMapText = (TextView) findViewById(R.id.history_detail_clean_map_text);
        mMagicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);

        mCleanPlanText = (TextView) findViewById(R.id.history_detail_clean_plan_text);

        initViewPager();
        getHistoryInfo();

        circleNavigator = new CircleNavigator(this);
        circleNavigator.setCircleCount(mInfoList.size());
        circleNavigator.setCircleSpacing(18);
        circleNavigator.setRadius(8);
        circleNavigator.setCircleColor(ContextCompat.getColor(this, R.color.theme_blue));
        circleNavigator.setUnselectCircleColor(ContextCompat.getColor(this, R.color.text_gray));
        mMagicIndicator.setNavigator(circleNavigator);
        ViewPagerHelper.bind(mMagicIndicator, mViewPager);
    }

    /**
     * Starts the activity for a result and then stores the list in the static field; the new
     * activity reads it only when its initViews runs later, so setting it after
     * startActivityForResult still works.
     */
    public static void getHistoryIntent(Activity context, ArrayList<SweepRecord> sweepRecord,
                                        int code) {
        Intent intent = new Intent(context, ActivityHistoryDetailGD.class);
        context.startActivityForResult(intent, code);
        mInfoList = sweepRecord;
    }

    /**
     * Uses only the first record's begin time as the title, or an empty title when no list was
     * handed over.
     */
    private String getTitleString() {
        String title = "";
        if (mInfoList == null) {
            return title;
        }
        LogUtils.d(TAG, "mInfoList.length = " + mInfoList.size());
        long beginTime = mInfoList.get(0).getBeginTime();
        // Begin time is in seconds, so it is multiplied by 1000 for Date; formatting uses the
        // default locale and time zone.
        Date date = new Date(beginTime * 1000L);
        final SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
        title = sdf.format(date);
        return title;
    }

    /**
     * Sets up the adapter over the shared record list and bitmap map, and a listener that passes
     * scroll events to the indicator and refreshes the text for the selected record.
     */
    private void initViewPager() {
        mPointImageList = new ArrayList<>();
        mBitmapMap = new HashMap<>();
        Log.i(TAG, "initViewPager:---> " + mInfoList);
        mPagerAdapter = new MapPagerAdapter(this, mInfoList, mBitmapMap);
        mViewPager.setAdapter(mPagerAdapter);
        // Three offscreen pages plus a negative margin of device_page_margin let the neighbouring
        // maps peek in at both edges.
        mViewPager.setOffscreenPageLimit(3);
        //设置滑动边界的距离
        int dp = getResources().getDimensionPixelSize(R.dimen.device_page_margin);
        mViewPager.setPageMargin(-dp);
        ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                if (mMagicIndicator != null) {
                    mMagicIndicator.onPageScrollStateChanged(state);
                }
            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {
                if (mMagicIndicator != null) {
                    mMagicIndicator.onPageScrolled(i, v, i1);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (mInfoList != null) {
                    mCurrentInfo = mInfoList.get(position);
                    mCurrentPosition = position;
                    if (mCurrentInfo != null) {
                        updateTextView(mCurrentInfo);
                        mMagicIndicator.onPageSelected(position);
                    }
                }
            }
        };
        mViewPager.addOnPageChangeListener(listener);
        // ViewPager does not report the first page as selected, so the listener is called by hand
        // to fill the text fields for record 0.
        listener.onPageSelected(0);
    }

    /**
     * Runs on an RxJava IO thread and starts one download per record; the emitter never emits, so
     * the empty onNext lambda never runs and only thrown errors are logged.
     */
    private void getHistoryInfo() {
        LogUtils.d(TAG, "get History   -> mInfoList : " + mInfoList);
        Observable.create(new ObservableOnSubscribe<ArrayList>() {
            @Override
            public void subscribe(ObservableEmitter<ArrayList> emitter) throws Exception {
                if (mInfoList == null || mInfoList.isEmpty()) {
                    return;
                }
                for (int i = 0; i < mInfoList.size(); i++) {
                    SweepRecord tmpSweepInfo = mInfoList.get(i);
                    int taskId = tmpSweepInfo.getTaskId();
                    LogUtils.d(TAG, "get History Map -> taskId : " + taskId);
                    getImageBitmap(tmpSweepInfo.getSweepMapUrl(), taskId, i);
                }
            }
        }).subscribeOn(Schedulers.io()).subscribe(list -> { },
                throwable -> Log.e(TAG, "getHistoryInfo", throwable));
    }

    /**
     * An empty URL stores a null bitmap at once; otherwise EasyHttp saves the file as
     * "<taskId>.txt" in the private map directory and onComplete hands its bytes to create.
     */
    private void getImageBitmap(String mapUrl, int taskId, int position) {
        LogUtils.d(TAG, "get History url : " + mapUrl);
        if (TextUtils.isEmpty(mapUrl)) {
            mBitmapMap.put(taskId, null);
            return;
        }
        mapFilePath = new File(mContext.getDir("map", mContext.MODE_PRIVATE).getAbsolutePath()).getPath();
        EasyHttp.downLoad(mapUrl)
                .savePath(mapFilePath)
                .saveName(taskId + ".txt")
                .execute(new DownloadProgressCallBack<String>() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onError(ApiException e) {
                        LogUtils.e(TAG, "ApiException== " + e.getMessage());
                    }

                    @Override
                    public void onComplete(String path) {
                        try {
                            Log.i(TAG, "requestImageMap: ---- " + path);
                            byte[] dataByte = FileIOUtils.readFile2BytesByChannel(path);
                            // 文件名即 taskId
                            String[] pathSplit = path.split("/");
                            // The task id is recovered from the saved file name by dropping the
                            // last 4 characters, the ".txt" suffix; for example ".../map/1234.txt"
                            // gives 1234. A name that does not parse is caught and logged, and no
                            // bitmap is stored.
                            String taskIdStr = pathSplit[pathSplit.length - 1];
                            int taskId = Integer.parseInt(taskIdStr.substring(0, taskIdStr.length() - 4));

                            Log.e(TAG, "onComplete: " + dataByte.length);
                            LogUtils.d(TAG, "dataByte.length : " + taskId);
                            create(dataByte, taskId);
                        } catch (Exception e) {
                            LogUtils.e(TAG, "bitmap decodeByteArray ", e);
                        }
                    }

                    @Override
                    public void update(long progress, long max, boolean done) {
                    }
                });
    }

    /**
     * Parses one downloaded map file, renders it and stores the bitmap under taskid. Each early
     * return leaves that task without a bitmap and skips the UI refresh at the end.
     */
    private void create(byte[] data, int taskid) {
        MapInfo mapInfo = null;
        Bitmap mBitmapMap2 = null;
        List<PositionInfo> mapInfoList = new ArrayList<>();
        int compress = 2;
        byte[] mapinfototal = null;

        Log.i(TAG, "history_mapData==" + data.length);

        // For device type 19, files under 1000 bytes are skipped entirely.
        if (data != null && data.length < 1000) {
            if (AppCache.deviceType == 19) {
                return;
            }
        }

        try {
            // Defaults to true, so getBeauteMap runs its native pass unless the cached flag has
            // been set to false.
            boolean isDeepMapData = SharedPreferenceUtil.getFromCache(this, "beau_map",
                    "beau_map", true);


            byte[] len4by = new byte[4];
            System.arraycopy(data, 0, len4by, 0, len4by.length);
            byte[] newlen4=new byte[len4by.length];
            for(int i=0;i<newlen4.length;i++){
                newlen4[i]=len4by[len4by.length-i-1];
            }

            // 文件头：总长度、自定义数据、地图信息、地图参数文本
            long xlen = UtilTool.getUnsignedShort(data[3], data[2]);
            Log.e("info","1allDataLen=="+xlen);
            // The header's total length is read from bytes 2 and 3 and counts from byte 4, so the
            // map payload starts at xlen + 4; for example xlen 96 puts the payload at byte 100.
            int allDataLen = (int) (xlen + 4);

            int starti = allDataLen;
            // After the 2-byte custom-section length at bytes 4 and 5, the file holds three
            // length-prefixed sections in a row: custom data from byte 6, map info, then the map
            // text.
            int custmerLen = UtilTool.getUnsignedShort(data[5], data[4]);
            byte[] customeByte = new byte[custmerLen];
            System.arraycopy(data, 6, customeByte, 0, customeByte.length);

            // The map-info length sits in the two bytes right after the custom data, at
            // 6+custmerLen and 7+custmerLen; with custmerLen 2 it is read from bytes 8 and 9, and
            // map info starts at byte 10.
            int mapInfoLen = UtilTool.getUnsignedShort(data[7 + custmerLen], data[8 + custmerLen - 2]);
            byte[] mapinfobyte = new byte[mapInfoLen];
            System.arraycopy(data, 8 + custmerLen, mapinfobyte, 0, mapinfobyte.length);

            // The map-text length follows map info in the same way; continuing the example with
            // mapInfoLen 3, map info fills bytes 10 to 12, the length is at 13 and 14, and the
            // text starts at byte 15.
            int ver = UtilTool.getUnsignedShort(data[9 + custmerLen + mapInfoLen], data[10 + custmerLen + mapInfoLen - 2]);
            byte[] verByte = new byte[ver];
            System.arraycopy(data, 10 + custmerLen + mapInfoLen, verByte, 0, verByte.length);
            String mapinfototaltail = UtilTool.byteToString(verByte);
            Log.i("info","1mapInfoDataText=="+mapinfototaltail);

            // Everything from the header's end offset to the end of the file is taken as the map
            // payload.
            int mapLenMax = data.length - starti;
            mapinfototal = new byte[mapLenMax];
            System.arraycopy(data, starti, mapinfototal, 0, mapinfototal.length);

            // For device type 19 the payload is Base64 text; after decoding, bytes 2 and 3 give
            // the length of an inner block that starts at byte 4. With 100 decoded bytes and an
            // inner length of 10, the map is the 86 bytes from index 14.
            if(AppCache.deviceType==19){
                String basestr = new String(mapinfototal, Charset.forName("UTF-8"));
                byte[] baseDecodeData = Base64.decode(basestr.getBytes(), Base64.DEFAULT);
                Log.i("info","basedecode=="+UtilTool.toHexString(baseDecodeData));

                int mapinfoDataLen = UtilTool.getUnsignedShort(baseDecodeData[3], baseDecodeData[2]);

                int allMapByteLen = baseDecodeData.length - 4 - mapinfoDataLen;
                mapinfototal = new byte[allMapByteLen];
                System.arraycopy(baseDecodeData, 4 + mapinfoDataLen, mapinfototal, 0, mapinfototal.length);
                Log.i("info","allMapByteLen=="+mapinfototal.length);

            }

            Log.i("info","mapinfaotext=="+mapinfototaltail);
            int mm = 30;
            int width = 0;
            int height = 0;
            double radio = 0;
            try {
                // The map text is expected as width, height, minX, minY, ratio, compress index.
                // With fewer than 6 fields the image size falls back to 300 by 300, mapInfo stays
                // null and compress stays 2.
                String[] infos = mapinfototaltail.split(",");
                if (infos.length < 6) {
                    width = 300;
                    height = 300;
                } else {
                    int mapwidth = Integer.parseInt(infos[0]);
                    int mapheight = Integer.parseInt(infos[1]);
                    mapInfo = new MapInfo();
                    int x = Integer.parseInt(infos[2]);
                    int y = Integer.parseInt(infos[3]);
                    radio = Float.parseFloat(infos[4]+"");
                    compress = Integer.parseInt(infos[5]);
                    // Device type 19 reports a 30 by 30 map with ratio 0.25, which is handled as
                    // ratio 0.1, so the image becomes 300 by 300 instead of 120 by 120.
                    if (mm == mapwidth && mm == mapheight && radio == 0.25) {
                        if (AppCache.deviceType == 19) {
                            radio = 0.1;
                        }
                    }
                    // Pixel size is the map size divided by the ratio and rounded; for example a
                    // width of 40 at ratio 0.25 gives 160 pixels.
                    width = (int) Math.rint(mapwidth / radio);
                    height = (int) Math.rint(mapheight / radio);

                    Log.i("info","1转成 List<PositionInfo>后长度111:"+width);

                    mapInfo.setWidth(mapwidth);
                    mapInfo.setHeight(mapheight);
                    mapInfo.setMinX(x);
                    mapInfo.setMinY(y);
                    mapInfo.setRadio(radio);
                    mapInfo.setCompressIndex(compress);
                    mapInfo.setPixelWidth(width);
                    mapInfo.setPixelHeight(height);
                    // Stores the parsed info in MapInfo's static slot, which getBeauteMap reads
                    // for its ratio and pixel size.
                    MapInfo.setMapInfo(mapInfo);
                }
            } catch (Exception e) {
                // On a parse error the size falls back to 300 by 300 with no MapInfo; compress
                // keeps whatever value it had reached.
                Log.i("info","转成 List<PositionInfo>解压后报错:"+e.getMessage());
                mapInfo = null;
                width = 300;
                height = 300;
            }
            // Compress index 2, or 3 on device type 19, means the payload must be decompressed
            // first; the result must be exactly 45000 bytes or the task is dropped.
            if (compress == 2 || (compress == 3 && AppCache.deviceType == 19)) {
                // 先解压再解析地图
                byte[] deccomBytes = MapProcessUtil.decCombyte(mapinfototal);
                if (deccomBytes.length != 45000) {
                    return;
                }
                mapInfoList = MapProcessUtil.parseGlobalMapData(deccomBytes, width, height);

                List<PositionInfo> beauteMap = getBeauteMap(mapInfoList, isDeepMapData);
                mapInfoList = beauteMap;
            } else if (compress == 3) {
                // Any other device with index 3 parses the raw payload directly and beautifies
                // only when at least one point came back; other index values leave the list empty.
                mapInfoList = MapProcessUtil.parseGlobalMapData3600(mapinfototal, width, height);
                if (mapInfoList.size() > 0) {
                    List<PositionInfo> beauteMap = getBeauteMap(mapInfoList, isDeepMapData);
                    mapInfoList = beauteMap;
                }
            }

        } catch (Exception e) {
            Log.i("info","转成 List<PositionInfo>解压后报错11:"+e.getMessage());
        }
        boolean isCloud = false;
        // Only a map with at least one type-1 point is drawn from its points; a map with points
        // but none of type 1 gets the empty_map drawable scaled to 200 by 200, and an empty list
        // stores null.
        if (mapInfoList != null && mapInfoList.size() > 0) {
            int charsize = mapInfoList.size();
            for (int i = 0; i < charsize; i++) {
                if (mapInfoList.get(i).getType() == 1) {
                    isCloud = true;
                    break;
                }
            }
            if (isCloud) {

                // mapInfo is null here when the map text could not be parsed.
                Bitmap mmp = MapProcessUtil.createCacheMapBitmap(mapInfoList, mapInfo);

                mBitmapMap.put(taskid, mmp);
                Log.e(TAG, "getMqttMessage222:------ taskId=" + taskid + " ," + mmp);
            } else {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.empty_map);
                //缩放
                mBitmapMap2 = zoomImg(bitmap, 200, 200);
                mBitmapMap.put(taskid, mBitmapMap2);
            }
        } else {
            mBitmapMap.put(taskid, null);
        }

        // Every finished map re-sets the whole adapter with the updated bitmap map and closes any
        // loading dialog, so pages fill in one by one as downloads complete.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mBitmapMap != null && mInfoList != null && mPagerAdapter != null) {
                    mPagerAdapter.setHistoryBitmap(mBitmapMap);
                    mViewPager.setAdapter(mPagerAdapter);
                    mPagerAdapter.notifyDataSetChanged();
                    dismissLoadingDialog();
                }
            }
        });
    }
    @Override
    protected void setListeners() {
        mDeleteImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.history_detail_delete_image:
                showDeleteDialog();
                break;
        }
    }

    /**
     * Reply type 3006 with result 0 confirms a delete sent from showDeleteDialog; deleteBitmap
     * itself posts again to the UI thread, so running it from this Runnable is harmless.
     */
    @Override
    public void NetJsonMessage(int messageType, String str) {
        super.NetJsonMessage(messageType, str);
        if (mResponse == null) {
            return;
        }
        switch (messageType) {
            case 3006:
                //删除请求返回
                if (mResponse.getResult() == 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            deleteBitmap();
                            dismissLoadingDialog();
                        }
                    });
                }
                break;
        }
    }

    /**
     * Applies a confirmed delete: removes the current record and its bitmap, posts EventMsg(0) on
     * EventBus, and closes the screen once no records remain.
     */
    private void deleteBitmap() {
        runOnUiThread(() -> {
            try {
                mBitmapMap.remove(mCurrentInfo.getTaskId());
                mInfoList.remove(mCurrentInfo);
                //通知更新
                EventBus.getDefault().post(new EventMsg(0));
                // finish returns before the pager is touched, so the empty list never reaches the
                // adapter.
                if (mInfoList.isEmpty()) {
                    finish();
                    return;
                }

                // Moves back one page when the last page was deleted; with 3 records and page 2
                // deleted, size becomes 2 and the position drops to 1.
                if (mCurrentPosition == mInfoList.size()) {
                    --mCurrentPosition;
                }

                // Re-setting the adapter and rebuilding the navigator with the new count keeps the
                // pages and dots in step with the shortened list.
                mViewPager.setAdapter(mPagerAdapter);
                mViewPager.setCurrentItem(mCurrentPosition);
                updateTextView(mInfoList.get(mCurrentPosition));
                mCurrentInfo = mInfoList.get(mCurrentPosition);

                circleNavigator.setCircleCount(mInfoList.size());
                mMagicIndicator.setNavigator(circleNavigator);
                ViewPagerHelper.bind(mMagicIndicator, mViewPager);
                mPagerAdapter.notifyDataSetChanged();
            } catch (Exception e){
                LogUtils.e(TAG, "deleteBitmap Exception", e);
            }
        });
    }

    /**
     * Fills the detail fields from one record; the labels come from the helpers below, and
     * getWaterPower also shows or hides the water row.
     */
    private void updateTextView(SweepRecord info) {
        mTimeText.setText(info.getCleanTime()+"");
        DecimalFormat formater = new DecimalFormat("#0.0");
        // Total area is stored in hundredths and shown with one decimal; for example 1234 becomes
        // "12.3".
        float area = info.getTotalArea() / 100f;
        tvTotalSweepArea.setText(formater.format(area));
        mCleanModeText.setText(getCleanMode(info));
        mPowerText.setText(getPower(info));
        mWaterPowerText.setText(getWaterPower(info));

        mCleanMapText.setText(info.getMapName());
        mCleanPlanText.setText(info.getPlanName());

    }

    /**
     * Clean type 1 shows auto, 3 edge and 4 spot; any other type also shows auto.
     */
    private String getCleanMode(SweepRecord info) {
        String mode = getString(R.string.home_mode_auto);
        if (1 == info.getCleanType()) {
            mode = getString(R.string.home_mode_auto);
        } else if (3 == info.getCleanType()) {
            mode = getString(R.string.home_mode_edge);
        } else if (4 == info.getCleanType()) {
            mode = getString(R.string.home_mode_spot);
        }
        return mode;
    }
    /**
     * An alternative label table with more clean types, from 1 to 9; any type not listed falls
     * back to auto.
     */
    private String getCleanMode2(SweepRecord info) {
        String mode = getString(R.string.home_mode_auto);
        if (1 == info.getCleanType()) {
            mode = getString(R.string.home_mode_auto);
        } else if (3 == info.getCleanType()) {
            mode = getString(R.string.home_mode_spot);
        } else if (4 == info.getCleanType()) {
            mode = getString(R.string.history_reservation_failure_low_power);
        } else if (5 == info.getCleanType()) {
            mode = getString(R.string.home_mode_spot);
        } else if (6 == info.getCleanType()) {
            mode = getString(R.string.home_mode_spiral);
        } else if (7 == info.getCleanType()) {
            mode = getString(R.string.home_mode_edge);
        } else if (8 == info.getCleanType()) {
            mode = getString(R.string.home_mode_scrubbing);
        } else if (9 == info.getCleanType()) {
            mode = getString(R.string.home_mode_area);
        }
        return mode;
    }

    /**
     * The preference is read as an unsigned byte and its high bit is dropped, so 0 to 2 and 10 to
     * 12 map to mute, eco and normal. Every other value shows turbo, for example 130 becomes 2
     * (normal) and 200 becomes 72 (turbo).
     */
    private String getPower(SweepRecord info) {
        String power = getString(R.string.home_mode_normal);
        int cleanPrefer = UtilTool.getUnsignedByte((byte) info.getCleanPerfer());
        if(cleanPrefer >= 128) {
            cleanPrefer = cleanPrefer - 128;
        }
        Log.i(TAG, "getCleanPerfer:-->> " + cleanPrefer);
        if (cleanPrefer < 10) {
            if (cleanPrefer == 0) {
                power = getString(R.string.home_mode_mute);
            } else if (cleanPrefer == 1) {
                power = getString(R.string.home_mode_eco);
            } else if (cleanPrefer == 2) {
                power = getString(R.string.home_mode_normal);
            } else {
                power = getString(R.string.home_mode_turbo);
            }
        } else {
            if (cleanPrefer == 10) {
                power = getString(R.string.home_mode_mute);
            } else if (cleanPrefer == 11) {
                power = getString(R.string.home_mode_eco);
            } else if (cleanPrefer == 12) {
                power = getString(R.string.home_mode_normal);
            } else {
                power = getString(R.string.home_mode_turbo);
            }
        }
        return power;
    }

    /**
     * Decodes the water level like getPower, but the high bit also decides whether the water row
     * is visible; for example 129 shows the row with "low", while 1 hides the row.
     */
    private String getWaterPower(SweepRecord info) {
        String power = getString(R.string.home_mode_water_high);

        int cleanPrefer = UtilTool.getUnsignedByte((byte) info.getWaterCtrl());

        Log.i(TAG, "getCleanPerfer1:-->> " + cleanPrefer);
        boolean isMopWaterPower = false ;
        if(cleanPrefer >= 128) {
        //值 >= 128 时显示水量栏
            cleanPrefer = cleanPrefer - 128;
            isMopWaterPower = true;
        }


        if(isMopWaterPower) {
            mHistoryLayout.setVisibility(View.VISIBLE);
        }else {
            mHistoryLayout.setVisibility(View.GONE);
        }

        if (cleanPrefer < 10) {

            if (cleanPrefer == 0) {
                power = getString(R.string.home_mode_water_close);
            } else if (cleanPrefer == 1) {
                power = getString(R.string.home_mode_water_low);
            } else if (cleanPrefer == 2) {
                power = getString(R.string.home_mode_water_medium);
            } else {
                power = getString(R.string.home_mode_water_high);
            }
        } else {
            if (cleanPrefer == 10) {
                power = getString(R.string.home_mode_water_close);
            } else if (cleanPrefer == 11) {
                power = getString(R.string.home_mode_water_low);
            } else if (cleanPrefer == 12) {
                power = getString(R.string.home_mode_water_medium);
            } else {
                power = getString(R.string.home_mode_water_high);
            }
        }
        return power;
    }

    /**
     * The positive button reads the page shown at that moment, shows the timeout loading dialog
     * and sends the delete with the device id, task id, two zero values and the cached user token;
     * the record is removed only once the reply arrives.
     */
    private void showDeleteDialog() {
        new RobotDialog(this).builder()
                .setTitle(getResources().getString(R.string.note))
                .setCancelable(true)
                .setMessage(getResources().getString(R.string.history_sure_delete))
                .setPositiveButton(getResources().getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mCurrentPosition = mViewPager.getCurrentItem();
                        if (mInfoList.size() <= 0) {
                            return;
                        }
                        mCurrentInfo = mInfoList.get(mCurrentPosition);
                        LogUtils.d(TAG, "delete taskId : " + mCurrentInfo.getTaskId());
                        showTimeOutLoadingDialog();
                        RobotApplication.getMasterCaller().DeleteSweepingInfo(AppCache.did,
                                mCurrentInfo.getTaskId(), 0L, 0L, SharedPrefUtil.getFromCache(ActivityHistoryDetailGD.this,
                                        "user_info", "token"));
                    }
                }).setNegativeButton(getResources().getString(R.string.cancel), null).show();
    }

    /**
     * Recycles every rendered bitmap, clears the static record list and deletes the downloaded map
     * files and their directory before the base class cleanup.
     */
    @Override
    protected void onDestroy() {
        dismissLoadingDialog();
        for (Bitmap bitmap : mBitmapMap.values()) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        mInfoList = null;
        if(!TextUtils.isEmpty(mapFilePath)){
            File file = new File(mapFilePath);
            if(file.exists()&&file.isDirectory()){
                File[] files = file.listFiles();
                if (files != null) {
                    for (File child : files) {
                        child.delete();
                    }
                }
                file.delete();
            }
        }
        super.onDestroy();
    }

    /**
     * Reply type 215 with code 0 is the other path that confirms a delete.
     */
    @Override
    public void onResponse(int type, int code, String body) {
        super.onResponse(type, code, body);
        switch (type) {
            case 215:
                //删除请求返回
                if (code == 0) {
                    deleteBitmap();
                    dismissLoadingDialog();
                }
                break;
        }
    }

    /**
     * Only logs incoming MQTT messages delivered on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MQTTMessage get) {
        Log.i(TAG, "getMqttMessage: ---->>>" + get.getMessage());
    }


    /**
     * Scales a bitmap to exactly newWidth by newHeight, stretching if the aspect differs; a 400 by
     * 300 source to 200 by 200 uses factors 0.5 and about 0.667.
     */
    public Bitmap zoomImg(Bitmap bm,int newWidth ,int newHeight){

        // 获得图片的宽高
        int width = bm.getWidth();
        int height = bm.getHeight();

        // 计算缩放比例
        float scaleWidth = ((float)newWidth) / width;
        float scaleHeight = ((float)newHeight) / height;

        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);

        // 得到新的图片
        return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
    }

/**
 * Returns the input list unchanged when isdeep is false or when anything throws. Otherwise it
 * builds a new list with the same coordinates and retypes its points from a native pass.
 */
public List<PositionInfo>getBeauteMap(List<PositionInfo> listMapInfo, boolean isdeep){
    if(!isdeep){
        return listMapInfo;
    }
    try {
    List<PositionInfo> listMapInfo_new =  new ArrayList<>();
    // Each point becomes one byte for the native call: type 2 gives -1, type 1 gives 1 and every
    // other type gives 0.
    byte[] mapdata_bytes = new byte[listMapInfo.size()];
    for (int i = 0; i < listMapInfo.size(); i++) {
        listMapInfo_new.add(new PositionInfo());
        listMapInfo_new.get(i).setX(listMapInfo.get(i).getX());
        listMapInfo_new.get(i).setY(listMapInfo.get(i).getY());
        if (listMapInfo.get(i).getType() == 2) {
            mapdata_bytes[i] = (byte) -1;
        } else if (listMapInfo.get(i).getType() == 1) {
            mapdata_bytes[i] = (byte) 1;
        } else {
            mapdata_bytes[i] = (byte) 0;
        }

    }

    byte[] mm_arr = null;

    // Ratio and pixel size come from the static MapInfo set in create, falling back to 0.1 and 300
    // by 300 when none is stored.
    float radior = 0.1F;
    int width =300;
    int height =300;
    if (null != MapInfo.getMapInfo()) {
        radior = (float) MapInfo.getMapInfo().getRadio();
        width =MapInfo.getMapInfo().getPixelWidth();
        height =MapInfo.getMapInfo().getPixelHeight();
    }

    // A list of exactly 90000 points, 300 by 300, goes through GetMapDeep2D, because isdeep is
    // already known to be true here; other sizes use GetMap2DForGD.
    if (listMapInfo.size() == 90000) {
        if (isdeep) {
            mm_arr = NativeCaller.GetMapDeep2D(mapdata_bytes, radior, width, height);

        } else {


                mm_arr = NativeCaller.GetMapNormal2D(mapdata_bytes, radior, width, height);

        }
    }else {
        mm_arr = NativeCaller.GetMap2DForGD(mapdata_bytes, radior, width, height);
    }
        // Each result byte is turned back into a type: 0xcf or 0xce gives 2, 0x65 or 0x64 gives 1,
        // and 0x32 or 0x33 gives 4. Other bytes leave the new point's type unset, and a result
        // shorter than the list throws and returns the original list.
        for (int i = 0; i < listMapInfo_new.size(); i++) {
            if(mm_arr[i] == (byte)0xcf||mm_arr[i] == (byte)0xce ){
                listMapInfo_new.get(i).setType(2);
            }else if (mm_arr[i] == (byte)0x65||mm_arr[i] == (byte)0x64){
                listMapInfo_new.get(i).setType(1);
            }else if (mm_arr[i] == (byte)0x32||mm_arr[i] == (byte)0x33){
                listMapInfo_new.get(i).setType(4);
            }
        }

        return listMapInfo_new;
    }catch (Exception e){
      return   listMapInfo ;
    }

}

}
