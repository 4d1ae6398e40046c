package com.quadanex.cleanrobot.ui.home;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.OnConnectedListener;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.SerializUtil;
import com.quadanex.cleanrobot.utils.WeakHandler;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.bean.MemoryMap;
import com.mivevo.common.RobotMapApi;
import com.mivevo.glview.GlobalView;
import com.mivevo.utils.LogUtils;
import java.util.ArrayList;
import java.util.List;

/**
 * Home screen that manages the robot's stored maps: choosing, saving, adding and deleting them,
 * and opening clean-plan pages. It also listens for network changes, room events from the map
 * view, and connection callbacks.
 */
public class ActivityHomeGD extends HomeBaseActivity implements NetChangeBroadcast.NetEvent,
        GlobalView.RoomListener, OnConnectedListener {

    private RelativeLayout mMapDropLayout;
    private RelativeLayout mMapNoneLayout;
    private RelativeLayout mMapTitleLayout;
    private TextView mMapNameText;
    private TextView mMapText;
    private ImageView mMapLineImage;
    private ImageView mAddMapImage;
    private ImageView mDelMapImage;
    private LinearLayout mMapPointLayout;
    private ViewPager mMapViewPager;
    private Button mMapCompleteButton;
    private Button mMapEditButton;
    private Dialog mCleanPlanDialog;
    private Dialog mNewMapDialog;
    private ImageView mPlanImage;
    private Dialog mMoreMapDialog;
    private MapListAdapter mMapListAdapter;
    private Dialog mMapManageDialog;
    private MapManagePagerAdapter mMapPagerAdapter;
    private String mMapName;
    private int mCurrentMode;
    private int mCurrentMapId;
    private List<CleanPlanInfo.MapInfo> mMapList;
    private boolean mClickMapManage;
    private int mCurrentPosition; // 当前地图管理dialog中的下标
    private boolean mMapCreateSuccess;
    private boolean mSaveMapFlag;
    private RobotDialog mSaveMapDialog;
    private WeakHandler mHandler;
    private ArrayList<MemoryMap> mMemoryMapList;
    private boolean isForPosition;

    protected void dismissCleanPlanDialog() {
        // The dialog is only dismissed while the activity is alive, but the plan icon goes back to
        // grey in every case, so mPlanImage must already be set.
        if (mCleanPlanDialog != null && !isFinishing()) {
            mCleanPlanDialog.dismiss();
        }
        mPlanImage.setImageResource(R.drawable.home_map_gray);
    }

    /**
     * The optional first argument replaces mCurrentPosition; calling with no argument reuses the
     * last position, which is 0 before any page is selected. A null or empty mMemoryMapList
     * switches the dialog to its "new map" state.
     */
    private void updateView(Integer... params) {
        if (params != null && params.length > 0) {
            mCurrentPosition = params[0];
        }
        LogUtils.i("Robot/ActivityHomeGD", "updateView mMapList : " + mMemoryMapList);
        if (mMemoryMapList == null || mMemoryMapList.isEmpty()) {
            mMapNoneLayout.setVisibility(View.VISIBLE);
            mMapTitleLayout.setVisibility(View.GONE);
            mMapEditButton.setVisibility(View.GONE);
            mMapCompleteButton.setText(R.string.home_new_map);
            mMapLineImage.setVisibility(View.GONE);
        } else {
            mMapTitleLayout.setVisibility(View.VISIBLE);
            mMapNoneLayout.setVisibility(View.GONE);
            mMapEditButton.setVisibility(View.VISIBLE);
            mMapCompleteButton.setText(R.string.home_clean_plan_enable);
            mMapLineImage.setVisibility(View.VISIBLE);
            if (mMemoryMapList != null && mMemoryMapList.size() > 0) {
                // An out-of-range position leaves mMapName as it was, so the title keeps showing
                // the previous map's name rather than throwing.
                if (mCurrentPosition < mMemoryMapList.size()) {
                    mMapName = mMemoryMapList.get(mCurrentPosition).getMapName();
                }
                // Maps with an empty name show the generic map-name string.
                if (TextUtils.isEmpty(mMapName)){
                    mMapNameText.setText(mContext.getString(R.string.home_map_name));
                } else {
                    mMapNameText.setText(mMapName);
                }
            }
        }

        updatePointLayout();
    }

    /**
     * 删除清扫计划提示框
     */
    private void showDeletePlanDialog(int index) {
        new RobotDialog(ActivityHomeGD.this)
                .builder()
                .setTitle(getString(R.string.note))
                .setMessage(getString(R.string.home_delete_plan))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLoadingDialog();
                        // Message 0 is posted after 10 s (10 * 1000 ms) while the loading dialog
                        // is up.
                        mHandler.sendEmptyMessageDelayed(0,10 * 1000);
                    }
                })
                .setNegativeButton(getString(R.string.cancel), null)
                .show();
    }


    /**
     * 提示是否保存当前创建的地图
     */
    private void showSaveMapDialog() {
        // Set before the prompt appears, whichever button the user later presses.
        mMapCreateSuccess = true;
        LogUtils.d("showSaveMapDialog : ", "" + mCurrentMode);
        // The dialog is built once and reused. Each call re-applies title, message and both
        // listeners, so the buttons always run this call's handlers.
        if (mSaveMapDialog == null) {
            mSaveMapDialog = new RobotDialog(ActivityHomeGD.this)
                    .builder();
        }
        mSaveMapDialog.setTitle(getString(R.string.note))
                .setMessage(getString(R.string.home_map_save_map_tip))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Records which answer was sent to the robot, true to save or false to
                        // discard; both buttons show the loading dialog and send saveMemoryMap.
                        mSaveMapFlag = true;
                        showTimeOutLoadingDialog();
                        RobotApplication.getMasterRequest().saveMemoryMap(AppCache.did, true);
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mSaveMapFlag = false;
                        showTimeOutLoadingDialog();
                        RobotApplication.getMasterRequest().saveMemoryMap(AppCache.did, false);
                    }
                });
        // Showing a dialog for a finishing activity fails, and this guard also stops a second show
        // when the dialog is already up.
        if(!isFinishing() && !mSaveMapDialog.isShowing()) {
            mSaveMapDialog.show();
        }
    }

    private void dismissSaveMapDialog() {
        if (mSaveMapDialog != null && mSaveMapDialog.isShowing()) {
            mSaveMapDialog.dismiss();
        }
    }
    /**
     * 打开全屋清扫计划页面
     */
    private void startCleanPlanAllActivity(String mapName, int mode) {
        LogUtils.i("Robot/ActivityHomeGD", "startCleanPlanActivity");
        Intent intent = new Intent(mContext, ActivityCleanPlan.class);
        intent.putExtra("mode", mode);
        intent.putExtra("map_name", mapName);
        intent.putExtra("plan_name", getString(R.string.home_clean_plan_all));
        // A plan id of 1 is passed along with the whole-house plan name and the given mode.
        intent.putExtra("plan_id", 1);
        startActivity(intent);
    }

    private void startCleanPlanActivity2(String mapName, CleanPlanInfo.RoomCleanPlan roomCleanPlan) {
        LogUtils.i("Robot/ActivityHomeGD", "startCleanPlanActivity");
        Intent intent = new Intent(mContext, ActivityCleanPlan.class);
        intent.putExtra("map_name", mapName);
        if (roomCleanPlan != null) {
            intent.putExtra("plan_name", roomCleanPlan.getPlanName());
            intent.putExtra("plan_id", roomCleanPlan.getRoomCleanPlanId());
        } else {
            intent.putExtra("plan_name", "");
            // With no room plan, an empty name and a plan id of -1 are sent.
            intent.putExtra("plan_id", -1);
        }
        startActivity(intent);
    }

    private void startCleanPlanActivity(String mapName, CleanPlanInfo.RoomCleanPlan roomCleanPlan) {
        LogUtils.i("Robot/ActivityHomeGD", "startCleanPlanActivity");
        Intent intent = new Intent(mContext, ActivityCleanPlan.class);
        intent.putExtra("map_name", mapName);
        if (roomCleanPlan != null) {
            intent.putExtra("plan_name", roomCleanPlan.getPlanName());
            intent.putExtra("plan_id", roomCleanPlan.getRoomCleanPlanId());
        } else {
            intent.putExtra("plan_name", "");
            intent.putExtra("plan_id", -1);
        }
        startActivity(intent);
    }

    private void startCleanPlanActivity(String mapName, CleanPlanInfo.RoomCleanPlan roomCleanPlan, byte[] globalData) {
        LogUtils.i("Robot/ActivityHomeGD", "startCleanPlanActivity");
        Intent intent = new Intent(mContext, ActivityCleanPlan.class);
        intent.putExtra("map_name", mapName);
        if (roomCleanPlan != null) {
            intent.putExtra("plan_name", roomCleanPlan.getPlanName());
            intent.putExtra("plan_id", roomCleanPlan.getRoomCleanPlanId());
        } else {
            intent.putExtra("plan_name", "");
            intent.putExtra("plan_id", -1);
        }
        // Same extras as the two-argument version, plus the raw map bytes under "global_data".
        intent.putExtra("global_data", globalData);
        startActivity(intent);
    }

    private void initNewMapDialog() {
        View view = LayoutInflater.from(ActivityHomeGD.this).inflate(R.layout.dialog_clean_list_layout, null);
        LinearLayout cleanLayout = (LinearLayout) view.findViewById(R.id.dialog_clean_layout);
        RelativeLayout newMapLayout = (RelativeLayout) view.findViewById(R.id.dialog_clean_new_layout);
        LinearLayout listLayout = (LinearLayout) view.findViewById(R.id.dialog_clean_list_layout);
        // This layout is shared with the map list dialog; here only the new-map row is visible and
        // the list stays hidden.
        newMapLayout.setVisibility(View.VISIBLE);
        listLayout.setVisibility(View.GONE);

        // Fixed width from the dimension resource, with the height following the content.
        int width = getResources().getDimensionPixelOffset(R.dimen.dialog_clean_width);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        cleanLayout.setLayoutParams(lp);
        //新建地图
        newMapLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissMapDialog();
                Intent intent = new Intent(mContext, ActivityHistoryMap.class);
                startActivity(intent);
            }
        });

        mNewMapDialog = new Dialog(ActivityHomeGD.this, R.style.AlertDialogStyle);
        mNewMapDialog.setContentView(view);
        mNewMapDialog.setCanceledOnTouchOutside(true);
        mNewMapDialog.setCancelable(true);
    }

    private void initMoreMapDialog() {
        mMapListAdapter = new MapListAdapter(ActivityHomeGD.this);
        View view = LayoutInflater.from(ActivityHomeGD.this).inflate(R.layout.dialog_clean_list_layout, null);
        ListView listView = (ListView) view.findViewById(R.id.dialog_clean_list);
        TextView allText = (TextView) view.findViewById(R.id.dialog_clean_all_text);
        LinearLayout cleanLayout = (LinearLayout) view.findViewById(R.id.dialog_clean_layout);
        LinearLayout editLayout = (LinearLayout) view.findViewById(R.id.home_clean_edit_layout);
        LinearLayout ctrlLayout = (LinearLayout) view.findViewById(R.id.home_clean_ctrl_layout);
        LinearLayout addLayout = (LinearLayout) view.findViewById(R.id.home_clean_add_layout);
        LinearLayout doneLayout = (LinearLayout) view.findViewById(R.id.home_clean_done_layout);
        allText.setVisibility(View.GONE);

        int width = getResources().getDimensionPixelOffset(R.dimen.dialog_clean_width);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        cleanLayout.setLayoutParams(lp);

        listView.setAdapter(mMapListAdapter);
        mMapListAdapter.setOnDeleteClickListener(new MapListAdapter.OnDeleteClickListener() {
            @Override
            public void onDeleteClick(int position) {
                // Leave edit mode and close the list before asking for confirmation, so the list
                // reopens in normal mode.
                editLayout.setVisibility(View.VISIBLE);
                ctrlLayout.setVisibility(View.GONE);
                mMapListAdapter.setEdit(false);
                mMapListAdapter.notifyDataSetChanged();
                dismissMapDialog();
                showDeleteMapDialog(position);
            }
        });
        // 编辑
        editLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editLayout.setVisibility(View.GONE);
                ctrlLayout.setVisibility(View.VISIBLE);
                mMapListAdapter.setEdit(true);
                mMapListAdapter.notifyDataSetChanged();
            }
        });
        // 新建
        addLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<CleanPlanInfo.MapInfo> list = mMapListAdapter.getList();
                // No more than five maps; a null list also ends in the size-limit toast.
                if (((list != null) && (list.size() < 5))) {
                    editLayout.setVisibility(View.VISIBLE);
                    ctrlLayout.setVisibility(View.GONE);
                    mMapListAdapter.setEdit(false);
                    mMapListAdapter.notifyDataSetChanged();
                    dismissMapDialog();
                    Intent intent = new Intent(mContext, ActivityHistoryMap.class);
                    startActivity(intent);
                } else {
                    RobotToast.getInstance(mContext).show(getString(R.string.home_map_size_limit));
                }
            }
        });
        // 完成
        doneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editLayout.setVisibility(View.VISIBLE);
                ctrlLayout.setVisibility(View.GONE);
                mMapListAdapter.setEdit(false);
                mMapListAdapter.notifyDataSetChanged();
            }
        });

        // 点击地图：编辑状态下打开全屋清扫计划页面，否则选择该地图
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list dialog closes first, even when the tap is then rejected as a stale
                // position.
                dismissMapDialog();
                List<CleanPlanInfo.MapInfo> list = mMapListAdapter.getList();
                if (list == null || position >= list.size()) {
                    LogUtils.e("Robot/ActivityHomeGD", "onItemClick SelectMap Error ! position : " + position);
                    return;
                }
                int mapId = list.get(position).getMapHeadId();
                String mapName = list.get(position).getMapName();

                // In edit mode a tap opens the whole-house plan page with mode 1 and the name
                // currently in mMapText. Outside edit mode it asks the robot to select the tapped
                // map's id behind a loading dialog with a timeout.
                if (mMapListAdapter.getIsEdit()) {
                    editLayout.setVisibility(View.VISIBLE);
                    ctrlLayout.setVisibility(View.GONE);
                    mMapListAdapter.setEdit(false);
                    mMapListAdapter.notifyDataSetChanged();
                    startCleanPlanAllActivity(mMapText.getText().toString(), 1);
                } else {
                    showTimeOutLoadingDialog();
                    RobotApplication.getMasterRequest().userSelectMapPlan(AppCache.did, mapId, 0, 1);
                }
            }
        });
        //dialog
        mMoreMapDialog = new Dialog(ActivityHomeGD.this, R.style.AlertDialogStyle);
        mMoreMapDialog.setContentView(view);
        mMoreMapDialog.setCanceledOnTouchOutside(true);
        mMoreMapDialog.setCancelable(true);
        // Cancelling by back or an outside touch resets edit mode too, so the next opening starts
        // in normal mode.
        mMoreMapDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                editLayout.setVisibility(View.VISIBLE);
                ctrlLayout.setVisibility(View.GONE);
                dismissMapDialog();
                mMapListAdapter.setEdit(false);
                mMapListAdapter.notifyDataSetChanged();
            }
        });
    }

    private void showMoreMapDialog() {
        List<CleanPlanInfo.MapInfo> list = mMapListAdapter.getList();
        LogUtils.i("Robot/ActivityHomeGD", "showMoreMapDialog -> list : " + list);
        // An empty or null map list opens the single "new map" dialog instead of the list.
        if ((list != null) && (list.size() > 0)) {
            mMapListAdapter.setEdit(false);
            mMapListAdapter.notifyDataSetChanged();
            // Guards against stacking a second copy when the dialog is opened twice.
            if (!mMoreMapDialog.isShowing()) {
                mMoreMapDialog.show();
            }
        } else {
            if (!mNewMapDialog.isShowing()) {
                mNewMapDialog.show();
            }
        }
    }

    private void dismissMapDialog() {
        if (mNewMapDialog != null && mNewMapDialog.isShowing()) {
            mNewMapDialog.dismiss();
        }
        if (mMoreMapDialog != null && mMoreMapDialog.isShowing()) {
            mMoreMapDialog.dismiss();
        }
    }

    /**
     * Must run before any updateView call, because updateView uses the views found here. Clicks on
     * the five controls are handled by this activity's own OnClickListener.
     */
    private void initMapManageDialog() {
        View view = LayoutInflater.from(ActivityHomeGD.this).inflate(R.layout.dialog_map_manage, null);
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

        mMapManageDialog = new Dialog(ActivityHomeGD.this, R.style.AlertDialogStyle);
        mMapManageDialog.setContentView(view);
        mMapManageDialog.setCanceledOnTouchOutside(true);
        mMapManageDialog.setCancelable(true);

        WindowManager.LayoutParams params = mMapManageDialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        // Zero decor padding lets the content reach the window edges for the full-screen size set
        // above.
        mMapManageDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        mMapManageDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dismissMapManageDialog();
            }
        });
        LogUtils.i("Robot/ActivityHomeGD", "initMapManageDialog -> mCurrentMapId : " + mCurrentMapId + ", mMapList : " + mMapList);
        mMapPagerAdapter = new MapManagePagerAdapter(mContext, mMemoryMapList);
        mMapViewPager.setAdapter(mMapPagerAdapter);
        mMapViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Keep the id and the title in step. The id is read from the adapter's own list at
                // index i, and updateView(i) moves mCurrentPosition to the same index.
                mCurrentMapId = ((MemoryMap) mMapPagerAdapter.getMList().get(i)).getmMapId();
                updateView(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // First fill uses position 0 unless a page was already selected.
        updateView();
    }

    private void showMapManageDialog() {
        // Reloads the list from the "memoryMap" cache on every opening; a null result is treated
        // the same as an empty list further down.
        mMemoryMapList = (ArrayList<MemoryMap>) SerializUtil.derializObject(mContext, "memoryMap");
        if (!isForPosition) {
            isForPosition = true;
            if (mMemoryMapList != null) {
                for (int i = 0; i < mMemoryMapList.size(); i++) {
                    MemoryMap memoryMap = mMemoryMapList.get(i);
                }
            }
        }
        Log.i("Robot/ActivityHomeGD", "showMapManageDialog: "+mMapPagerAdapter.getMemoryMaplist());
        updateView();
        if (mMapPagerAdapter != null) {
            mMapPagerAdapter.notifyDataSetChanged();
        }
        // When switching maps means stopping the robot, ask first. OK stops cleaning and then
        // takes the same open-or-fetch path as the else branch below, while Cancel leaves
        // everything untouched.
        if (isChangeMapAndStopRobot()) {
            new RobotDialog(this).builder()
                    .setTitle(getString(R.string.note))
                    .setMessage(getResources().getString(R.string.home_dialog_stop_current_ok))
                    .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            stopClean(ActivityHomeGD.this);
                            if (mMemoryMapList != null && mMemoryMapList.size() > 0) {
                                mMapPagerAdapter.notifyDataSetChanged();
                                if ((mMapManageDialog != null) && !mMapManageDialog.isShowing()) {
                                    mMapManageDialog.show();
                                }
                            } else {
                                mClickMapManage = true;
                                mPlanImage.setImageResource(R.drawable.home_map);
                                RobotApplication.getMasterRequest().getAllMemoryMap(RobotMapApi.MAP_DATA_ALL, AppCache.did);
                                showTimeOutLoadingDialog(20 * 1000);
                            }
                        }
                    })
                    .setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
        } else {
            if (mMemoryMapList != null && mMemoryMapList.size() > 0) {
                mMapPagerAdapter.notifyDataSetChanged();
                if ((mMapManageDialog != null) && !mMapManageDialog.isShowing()) {
                    mMapManageDialog.show();
                }
            } else {
                // With no cached maps, the flag marks this fetch as coming from the map-manage
                // button, and the icon shows as active. All maps are then requested with a 20 s
                // (20 * 1000 ms) loading timeout; dismissMapManageDialog clears both the flag and
                // the icon.
                mClickMapManage = true;
                mPlanImage.setImageResource(R.drawable.home_map);
                RobotApplication.getMasterRequest().getAllMemoryMap(RobotMapApi.MAP_DATA_ALL, AppCache.did);
                showTimeOutLoadingDialog(20 * 1000);
            }
        }
    }

    /**
     * The flag and the grey icon are reset even when the dialog was not showing, so this also
     * cleans up after a fetch that never opened it.
     */
    private void dismissMapManageDialog() {
        if (mMapManageDialog != null && mMapManageDialog.isShowing()) {
            mMapManageDialog.dismiss();
        }
        mClickMapManage = false;
        mPlanImage.setImageResource(R.drawable.home_map_gray);
    }
}
