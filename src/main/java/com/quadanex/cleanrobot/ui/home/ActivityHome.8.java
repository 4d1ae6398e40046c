package com.quadanex.cleanrobot.ui.home;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.adapter.MapListAdapter;
import com.quadanex.cleanrobot.adapter.MapManagePagerAdapter;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.broadcast.NetChangeBroadcast;
import com.quadanex.cleanrobot.dialog.RobotDialog;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.OnConnectedListener;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.SerializUtil;
import com.quadanex.cleanrobot.utils.WeakHandler;
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.bean.MemoryMap;
import com.mivevo.common.RobotMapApi;
import com.mivevo.glview.GlobalView;
import com.mivevo.utils.LogUtils;
import java.util.ArrayList;
import java.util.List;

/**
 * Home screen: shows the current map and hosts the dialogs for listing, adding, deleting and
 * switching maps and for opening clean plans.
 */
public class ActivityHome extends BaseActivity implements NetChangeBroadcast.NetEvent,
        RobotMapApi.StatusListener, RobotMapApi.MapListener, GlobalView.RoomListener,
        OnConnectedListener, OnBinaryDataListener, GlobalView.OnAiObjectListener {

    private ImageView mPlanImage;
    private Dialog mNewMapDialog;
    private Dialog mMoreMapDialog;
    private Dialog mMapManageDialog;
    private MapListAdapter mMapListAdapter;
    private RobotMapApi mRobotMapApi;
    private int mCurrentMapId;
    private List<CleanPlanInfo.MapInfo> mMapList;
    private RelativeLayout mMapDropLayout;
    private RelativeLayout mMapNoneLayout;
    private RelativeLayout mMapTitleLayout;
    private TextView mMapNameText;
    private ImageView mMapLineImage;
    private ImageView mAddMapImage;
    private ImageView mDelMapImage;
    private LinearLayout mMapPointLayout;
    private ViewPager mMapViewPager;
    private Button mMapCompleteButton;
    private Button mMapEditButton;
    private MapManagePagerAdapter mMapPagerAdapter;
    private int mCurrentPosition;
    private RobotDialog mSaveMapDialog;
    private FrameLayout mHomeMapLayoutHide;
    private TextView mMapText;

    private final WeakHandler mHandler;
    private int mAreaCleanFlag;

    private boolean mClickMapManage;
    private boolean isForPosition;
    /**
     * Posted to the UI thread so it may be called from any thread. It does nothing when the dialog
     * was never created or is already closed.
     */
    private void dismissSaveMapDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(mSaveMapDialog != null && mSaveMapDialog.isShowing()){
                    mSaveMapDialog.dismiss();
                }
            }
        });
    }


    private void startCleanPlanAllActivity(String name, int id){
        LogUtils.i("Robot/ActHome", "startCleanPlanActivity");
        Intent intent = new Intent(mContext, ActivityCleanPlan.class);
        // The whole-map plan always goes out with plan id 1; the id argument is sent as "mode".
        intent.putExtra("mode", id);
        intent.putExtra("map_name",name);
        intent.putExtra("plan_name", getString(R.string.home_clean_plan_all));
        intent.putExtra("plan_id", 1);
        intent.putExtra("global_data", mRobotMapApi.getCacheGlobal());

        startActivity(intent);
    }

    private void startCleanPlanActivity2(String name, CleanPlanInfo.RoomCleanPlan plan) {
        LogUtils.i("Robot/ActHome", "startCleanPlanActivity");
        Intent intent = new Intent(mContext,ActivityCleanPlan.class);
        intent.putExtra("map_name",name);
        // With no plan, an empty plan name and plan id -1 are sent.
        if (plan != null) {
            intent.putExtra("plan_name", plan.getPlanName());
            intent.putExtra("plan_id", plan.getRoomCleanPlanId());
        } else {
            intent.putExtra("plan_name", "");
            intent.putExtra("plan_id", -1);
        }

        intent.putExtra("global_data", mRobotMapApi.getCacheGlobal());

        startActivity(intent);
    }

    private void startCleanPlanActivity(String name, CleanPlanInfo.RoomCleanPlan plan) {
        LogUtils.i("Robot/ActHome", "startCleanPlanActivity");
        Intent intent = new Intent(mContext,ActivityCleanPlan.class);
        intent.putExtra("map_name",name);
        if (plan != null) {
            intent.putExtra("plan_name", plan.getPlanName());
            intent.putExtra("plan_id", plan.getRoomCleanPlanId());
        } else {
            intent.putExtra("plan_name", "");
            intent.putExtra("plan_id", -1);
        }

        intent.putExtra("global_data", mRobotMapApi.getCacheGlobal());

        startActivity(intent);
    }

    private void startCleanPlanActivity(String name, CleanPlanInfo.RoomCleanPlan plan, byte[] data) {
        LogUtils.i("Robot/ActHome", "startCleanPlanActivity");
        Intent intent = new Intent(mContext,ActivityCleanPlan.class);
        intent.putExtra("map_name",name);
        if (plan != null) {
            intent.putExtra("plan_name", plan.getPlanName());
            intent.putExtra("plan_id", plan.getRoomCleanPlanId());
        } else {
            intent.putExtra("plan_name", "");
            intent.putExtra("plan_id", -1);
        }

        // Here the map data comes from the caller instead of the RobotMapApi cache.
        intent.putExtra("global_data", data);

        startActivity(intent);
    }

    private void initNewMapDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_clean_list_layout, null);
        LinearLayout dialogLayout = (LinearLayout) view.findViewById(R.id.dialog_clean_layout);
        RelativeLayout newLayout = (RelativeLayout) view.findViewById(R.id.dialog_clean_new_layout);
        LinearLayout listLayout = (LinearLayout) view.findViewById(R.id.dialog_clean_list_layout);
        // This uses the same layout as the map list dialog, but only the new-map row is visible
        // here.
        newLayout.setVisibility(View.VISIBLE);
        listLayout.setVisibility(View.GONE);

        int width = getResources().getDimensionPixelOffset(R.dimen.dialog_clean_width);

        dialogLayout.setLayoutParams(new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT));


        // The dialog is closed before the history map screen opens, so it is not left showing on
        // return.
        newLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissMapDialog();
                startActivity(new Intent(mContext,ActivityHistoryMap.class));

            }
        });


        mNewMapDialog = new Dialog(this, R.style.AlertDialogStyle);
        mNewMapDialog.setContentView(view);
        mNewMapDialog.setCanceledOnTouchOutside(true);
        mNewMapDialog.setCancelable(true);
    }

    private void initMoreMapDialog() {
        mMapListAdapter = new MapListAdapter(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_clean_list_layout, null);
        ListView listView = (ListView) view.findViewById(R.id.dialog_clean_list);
        TextView allTextView = (TextView) view.findViewById(R.id.dialog_clean_all_text);
        LinearLayout dialogLayout = (LinearLayout) view.findViewById(R.id.dialog_clean_layout);
        LinearLayout editLayout = (LinearLayout) view.findViewById(R.id.home_clean_edit_layout);
        LinearLayout ctrlLayout = (LinearLayout) view.findViewById(R.id.home_clean_ctrl_layout);
        LinearLayout addLayout = (LinearLayout) view.findViewById(R.id.home_clean_add_layout);
        LinearLayout doneLayout = (LinearLayout) view.findViewById(R.id.home_clean_done_layout);

        // The list dialog hides the "all" entry; it shows only the saved maps.
        allTextView.setVisibility(View.GONE);

        int width = getResources().getDimensionPixelOffset(R.dimen.dialog_clean_width);

        dialogLayout.setLayoutParams(new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT));

        listView.setAdapter(mMapListAdapter);

        mMapListAdapter.setOnDeleteClickListener(new MapListAdapter.OnDeleteClickListener() {
            @Override
            public void onDeleteClick(int mapId) {
                editLayout.setVisibility(View.VISIBLE);
                ctrlLayout.setVisibility(View.GONE);
                mMapListAdapter.setEdit(false);
                mMapListAdapter.notifyDataSetChanged();

                dismissMapDialog();

                showDeleteMapDialog(mapId);
            }
        });

        editLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editLayout.setVisibility(View.GONE);
                ctrlLayout.setVisibility(View.VISIBLE);
                mMapListAdapter.setEdit(true);
                mMapListAdapter.notifyDataSetChanged();

            }
        });

        addLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<CleanPlanInfo.MapInfo> list = mMapListAdapter.getList();
                // At most 5 maps may exist. A null list is refused the same way, with the limit
                // toast.
                if (list == null || list.size() >= 5) {
                    RobotToast.getInstance(mContext).show(getString(R.string.home_map_size_limit));
                    return;
                }
                editLayout.setVisibility(View.VISIBLE);
                ctrlLayout.setVisibility(View.GONE);
                mMapListAdapter.setEdit(false);
                mMapListAdapter.notifyDataSetChanged();

                dismissMapDialog();

                startActivity(new Intent(mContext,ActivityHistoryMap.class));

            }
        });

        doneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                editLayout.setVisibility(View.VISIBLE);
                ctrlLayout.setVisibility(View.GONE);
                mMapListAdapter.setEdit(false);
                mMapListAdapter.notifyDataSetChanged();
            }
        });


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                dismissMapDialog();

                List<CleanPlanInfo.MapInfo> list = mMapListAdapter.getList();
                // The list may have changed since the row was drawn, so an out-of-range position
                // is only logged.
                if (list == null || position >= list.size()) {
                    LogUtils.e("Robot/ActHome", "onItemClick SelectMap Error ! position : " + position);
                    return;
                }

                int mapId = list.get(position).getMapHeadId();

                list.get(position).getMapName();

                // In edit mode, tapping a row leaves edit mode and opens the whole-map plan, with
                // mode 1, for the map name shown on the home screen. The tapped map is not
                // selected.
                if(mMapListAdapter.getIsEdit()){

                    editLayout.setVisibility(View.VISIBLE);
                    ctrlLayout.setVisibility(View.GONE);
                    mMapListAdapter.setEdit(false);
                    mMapListAdapter.notifyDataSetChanged();

                    startCleanPlanAllActivity(mMapText.getText().toString(),1);
                }else {
                    // The selection is sent to the robot, and the loading dialog covers the wait
                    // for its reply.
                    showTimeOutLoadingDialog();
                    RobotApplication.getMasterRequest().userSelectMapPlan(AppCache.did, mapId, 0,1);
                }


            }
        });

        mMoreMapDialog = new Dialog(this, R.style.AlertDialogStyle);
        mMoreMapDialog.setContentView(view);
        mMoreMapDialog.setCanceledOnTouchOutside(true);
        mMoreMapDialog.setCancelable(true);
        mMoreMapDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling by back or an outside touch leaves edit mode the same way, so the
                // next opening starts in normal mode.
                editLayout.setVisibility(View.VISIBLE);
                ctrlLayout.setVisibility(View.GONE);

                dismissMapDialog();

                mMapListAdapter.setEdit(false);
                mMapListAdapter.notifyDataSetChanged();
            }
        });
    }

    private void showMoreMapDialog(){
        List<CleanPlanInfo.MapInfo> list = mMapListAdapter.getList();
        LogUtils.i("Robot/ActHome", "showMoreMapDialog -> list : " + list);
        // A null or empty map list falls back to the new-map dialog, which only offers creating a
        // map.
        if (list != null && list.size() > 0) {
            mMapListAdapter.setEdit(false);
            mMapListAdapter.notifyDataSetChanged();

            // The isShowing checks keep a repeated tap from showing the same dialog twice.
            if (!mMoreMapDialog.isShowing()) {
                mMoreMapDialog.show();
            }

        } else {
            if (!mNewMapDialog.isShowing()) {
                mNewMapDialog.show();
            }
        }
    }

    /**
     * Runs on the UI thread and closes whichever of the two map dialogs is showing; either may
     * still be null.
     */
    private void dismissMapDialog(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(mNewMapDialog != null && mNewMapDialog.isShowing()){
                    mNewMapDialog.dismiss();
                }
                if(mMoreMapDialog != null && mMoreMapDialog.isShowing()){
                    mMoreMapDialog.dismiss();
                }
            }
        });
    }

    private void initMapManageDialog() {

        View view = LayoutInflater.from(this).inflate(R.layout.dialog_map_manage, null);
        mMapDropLayout = (RelativeLayout) view.findViewById(R.id.map_manage_drop_layout);
        mMapNoneLayout = (RelativeLayout) view.findViewById(R.id.map_manage_no_map_layout);
        mMapTitleLayout = (RelativeLayout) view.findViewById(R.id.map_manage_title_layout);
        mMapNameText = (TextView) view.findViewById(R.id.map_manage_map_name);
        mMapLineImage = (ImageView) view.findViewById(R.id.map_manage_line_image);
        mAddMapImage = (ImageView) view.findViewById(R.id.map_manage_add_image);
        mDelMapImage = (ImageView) view.findViewById(R.id.map_manage_delete_image);
        mMapPointLayout = (LinearLayout) view.findViewById(R.id.map_manage_point_layout);
        mMapViewPager = (ViewPager) view.findViewById(R.id.map_manage_view_pager);
        mMapCompleteButton = (Button) view.findViewById(R.id.map_manage_enable_button);
        mMapEditButton = (Button) view.findViewById(R.id.map_manage_edit_button);

        mMapDropLayout.setOnClickListener(this);
        mAddMapImage.setOnClickListener(this);
        mDelMapImage.setOnClickListener(this);
        mMapCompleteButton.setOnClickListener(this);
        mMapEditButton.setOnClickListener(this);


        mMapManageDialog = new Dialog(this, R.style.AlertDialogStyle);
        mMapManageDialog.setContentView(view);
        mMapManageDialog.setCanceledOnTouchOutside(true);
        mMapManageDialog.setCancelable(true);
        // The dialog is sized to fill the screen, and zero decor padding removes the window's
        // default inset.
        WindowManager.LayoutParams params = mMapManageDialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        mMapManageDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);

        mMapManageDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dismissMapManageDialog();
            }
        });
        LogUtils.i("Robot/ActHome", "initMapManageDialog -> mCurrentMapId : " + mCurrentMapId + ", mMapList : " + mMapList);

        // The adapter starts on whatever AppCache holds at this point; showMapManageDialog
        // replaces its list before each showing.
        mMapPagerAdapter = new MapManagePagerAdapter(mContext, AppCache.mMemoryMapList);
        mMapViewPager.setAdapter(mMapPagerAdapter);
        mMapViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The selected page's map becomes the current map id. The position indexes the
                // adapter's own list, which may differ from AppCache's.
                mCurrentMapId = ((MemoryMap) mMapPagerAdapter.getMList().get(position)).getmMapId();
                updateView(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        updateView();
    }

    private void showMapManageDialog(){


        showTimeOutLoadingDialog();

        ArrayList<MemoryMap> memoryMapList = (ArrayList)SerializUtil.derializObject(this, "memoryMap");
        // With nothing stored under "memoryMap", the cached maps are cleared and all maps are
        // requested from the robot. The loading dialog stays up and the manage dialog is not shown
        // on this call. isForPosition is reset so the next successful pass adopts the stored list
        // again.
        if(memoryMapList == null ) {
            isForPosition = false;
            mRobotMapApi.clearMemoryMapList();
            RobotApplication.getMasterRequest().getAllMemoryMap(RobotMapApi.MAP_DATA_ALL, AppCache.did);
            return;
        }

        Log.i("Robot/ActHome", "showMapManageDialog:ddd  "+ AppCache.mMemoryMapList);

        // When mAreaCleanFlag is 0 the manage dialog never opens. The loading dialog stays for
        // 2000 ms and is then replaced by the home_complete_clean toast.
        if(mAreaCleanFlag == 0 ) {
                mHandler.postDelayed(() -> {
                    dismissLoadingDialog();
                    RobotToast.getInstance(mContext).show(getString(R.string.home_complete_clean));
                }, 2000);
            return;
        }

        // Only the first pass after a successful load puts the deserialized list into AppCache and
        // looks up the current map's page. Later calls keep the AppCache list and ignore the
        // freshly read one. This lasts until a failed load resets isForPosition.
        if(!isForPosition){

            AppCache.mMemoryMapList = memoryMapList;
            isForPosition = true;
            // If no stored map matches the current map head id, mCurrentPosition keeps its
            // previous value.
            for (int index = 0; index <AppCache.mMemoryMapList.size(); index++) {
                MemoryMap map = AppCache.mMemoryMapList.get(index);
                if(map.getmMapId()==mRobotMapApi.getMapHeadId()){
                    mCurrentPosition=index;
                }
            }
        }


        Log.i("Robot/ActHome", "showMapManageDialog: " + mMapPagerAdapter.getMemoryMaplist());
        mMapPagerAdapter.setMemoryMaplist(AppCache.mMemoryMapList);
        Log.i("Robot/ActHome", "showMapManageDialog: end " + mMapPagerAdapter.getMemoryMaplist());
        updateView();

        for (int index = 0; index <AppCache.mMemoryMapList.size(); index++) {
            MemoryMap map = AppCache.mMemoryMapList.get(index);
            CleanPlanInfo planInfo = map.getCleanPlanInfo();
            // Each map takes the name of the entry with the same map head id in its own plan info.
            // Maps with no plan info, no map list or no match keep their current name.
            if (planInfo != null) {  //set map name
                List<CleanPlanInfo.MapInfo> mapInfoList = planInfo.getMapList();
                if (mapInfoList != null) {
                    for (int index2 = 0; index2 < mapInfoList.size(); index2++) {
                        if (mapInfoList.get(index2).getMapHeadId() == map.getmMapId()) {
                            map.setMapName(mapInfoList.get(index2).getMapName());
                            break;
                        }
                    }
                }
            }

            if(map.getmMapId()==mRobotMapApi.getMapHeadId()){
                mCurrentPosition=index;
            }
            // Maps without a bitmap are rendered into the hidden mHomeMapLayoutHide. The last
            // argument is true only for the final index, e.g. index 2 of a 3-map list.
            if (map.getBitmap() == null) {
                showTimeOutLoadingDialog();
                initMapImage(mHomeMapLayoutHide, map,index==AppCache.mMemoryMapList.size()-1);

            }
        }
        if (mMapPagerAdapter != null) {
            mMapPagerAdapter.notifyDataSetChanged();
        }
        // Switching maps while the robot must first be stopped needs confirmation. OK stops
        // cleaning and then opens the dialog; Cancel leaves it closed.
        if (isChangeMapAndStopRobot()) {
            new RobotDialog(this)
                    .builder()
                    .setTitle(getString(R.string.note))
                    .setMessage(getResources().getString(R.string.home_dialog_stop_current_ok))
                    .setPositiveButton(getString(R.string.ok),new View.OnClickListener(){

                        @Override
                        public void onClick(View v) {
                            stopClean(ActivityHome.this);
                            if (AppCache.mMemoryMapList != null && AppCache.mMemoryMapList.size() > 0) {
                                mMapPagerAdapter.notifyDataSetChanged();
                                if (mMapManageDialog != null && !mMapManageDialog.isShowing()) {
                                    mHomeMapLayoutHide.setVisibility(View.VISIBLE);
                                    mMapManageDialog.show();
                                }
                                // mClickMapManage and the coloured icon mark the map manager as
                                // open until dismissMapManageDialog resets them.
                                mClickMapManage = true;
                                mPlanImage.setImageResource(R.drawable.home_map);
                            } else {
                                mClickMapManage = true;
                                mPlanImage.setImageResource(R.drawable.home_map);
                            }
                        }
                    })
                    .setNegativeButton(getString(R.string.cancel),new View.OnClickListener(){

                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
        } else {
            if (AppCache.mMemoryMapList != null && AppCache.mMemoryMapList.size() > 0) {
                if (mMapPagerAdapter != null) {
                    mMapPagerAdapter.notifyDataSetChanged();
                }
                if (mMapManageDialog != null && !mMapManageDialog.isShowing()) {
                    mHomeMapLayoutHide.setVisibility(View.VISIBLE);
                    mMapManageDialog.show();
                }
                mClickMapManage = true;
                mPlanImage.setImageResource(R.drawable.home_map);
            } else {
                mClickMapManage = true;
                mPlanImage.setImageResource(R.drawable.home_map);
            }
        }

    }

    /**
     * Closing resets the map button to its gray icon and hides the layout used for rendering map
     * images.
     */
    private void dismissMapManageDialog(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mMapManageDialog != null && mMapManageDialog.isShowing()) {
                    mMapManageDialog.dismiss();
                }

                mClickMapManage = false;
                mPlanImage.setImageResource(R.drawable.home_map_gray);
                mHomeMapLayoutHide.setVisibility(View.GONE);
            }
        });
    }


}
