package com.quadanex.cleanrobot.ui.home.trhv;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.adapter.CleanPlanListAdapter;
import com.quadanex.cleanrobot.adapter.MapListAdapter;
import com.quadanex.cleanrobot.adapter.MapManagePagerAdapter;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.broadcast.NetChangeBroadcast;
import com.quadanex.cleanrobot.dialog.RobotDialog;
import com.quadanex.cleanrobot.main.adapter.CustomizeCleanAdp;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.ui.home.ActivityCleanPlan;
import com.quadanex.cleanrobot.ui.home.ActivityHistoryMap;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.OnConnectedListener;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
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
 * Home screen for this robot type. It builds and drives the clean-plan list dialog, the map list
 * dialogs and the full-screen map manager, and sends plan and map selections through
 * RobotApplication.getMasterRequest().
 */
public class ActivityHomeThreeHVNew extends BaseActivity implements NetChangeBroadcast.NetEvent,
        RobotMapApi.StatusListener, RobotMapApi.MapListener, GlobalView.RoomListener,
        OnConnectedListener, OnBinaryDataListener, GlobalView.OnAiObjectListener,
        CustomizeCleanAdp.OnItemClickListener {

    private TextView mAllCleanPlanText;

    private CleanPlanListAdapter mCleanPlanListAdapter;

    private Dialog mCleanPlanDialog;

    private Dialog mMoreMapDialog;

    private Dialog mMapManageDialog;

    private Dialog mNewMapDialog;

    private TextView mMapText;

    private String mMapName;

    private boolean mMapCreateSuccess;

    private boolean mSaveMapFlag;

    private RelativeLayout mMapDropLayout;
    private RelativeLayout mMapNoneLayout;
    private RelativeLayout mMapTitleLayout;
    private TextView mMapNameText;
    private ImageView mMapLineImage;
    private ImageView mAddMapImage;
    private ImageView mDelMapImage;
    private ViewPager mMapViewPager;
    private Button mMapCompleteButton;
    private Button mMapEditButton;
    private LinearLayout mMapPointLayout;
    private MapListAdapter mMapListAdapter;

    private List<CleanPlanInfo.MapInfo> mMapList;

    private MapManagePagerAdapter mMapPagerAdapter;
    private ArrayList<MemoryMap> mMemoryMapList;
    private int mCurrentPosition;
    private int mCurrentMapId;

    private int mCurrentMode;

    /**
     * Static, so its value is shared by every instance of this activity. It starts at -1, and the
     * add-plan button accepts only exactly 1.
     */
    public static int mAreaCleanFlag = -1;

    private RobotMapApi mRobotMapApi;
    private final WeakHandler mHandler;

    private void initCleanPlanDialog(){
        View myDialog = LayoutInflater.from(this).inflate(R.layout.dialog_clean_list_layout, null);
        ListView dialogList = myDialog.findViewById(R.id.dialog_clean_list);
        mAllCleanPlanText = myDialog.findViewById(R.id.dialog_clean_all_text);

        LinearLayout layout = myDialog.findViewById(R.id.dialog_clean_layout);
        LinearLayout editLayout = myDialog.findViewById(R.id.home_clean_edit_layout);
        LinearLayout ctrlLayout = myDialog.findViewById(R.id.home_clean_ctrl_layout);
        LinearLayout addLayout = myDialog.findViewById(R.id.home_clean_add_layout);
        LinearLayout doneLayout = myDialog.findViewById(R.id.home_clean_done_layout);

        // Fixed width from a dimension resource; height wraps the content.
        int width = getResources().getDimensionPixelOffset(R.dimen.dialog_clean_width);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(params);

        mCleanPlanListAdapter = new CleanPlanListAdapter(this);
        // A delete tap puts the list into edit mode, closes the list and asks for confirmation
        // before anything is sent.
        mCleanPlanListAdapter.setOnDeleteClickListener(id -> {
            editLayout.setVisibility(View.VISIBLE);
            ctrlLayout.setVisibility(View.GONE);
            mCleanPlanListAdapter.setEdit(true);
            mCleanPlanListAdapter.notifyDataSetChanged();
            dismissCleanPlanDialog();
            showDeletePlanDialog(id);
        });
        dialogList.setAdapter(mCleanPlanListAdapter);

        mAllCleanPlanText.setOnClickListener(v -> {
            // In edit mode this opens the whole-map plan editor. Otherwise it selects the
            // whole-map plan directly.
            if (mCleanPlanListAdapter.getIsEdit()) {
                mCleanPlanListAdapter.setEdit(false);
                editLayout.setVisibility(View.VISIBLE);
                ctrlLayout.setVisibility(View.GONE);
                // Mode 2 is used when the plan dialog opens the whole-map editor; the map list
                // opens it with mode 1.
                startCleanPlanAllActivity(mMapText.getText().toString(), 2);
                dismissCleanPlanDialog();
            } else {
                showLoadingDialog();
                // Queues message 0 on mHandler to run 8000 ms later, alongside the loading dialog
                // just shown. The same pair appears before every plan request in this class.
                mHandler.sendEmptyMessageDelayed(0, 8000L);
                int mapHeadId = mRobotMapApi.getMapHeadId();
                // Plan id 1 is also the plan_id that startCleanPlanAllActivity sends for the
                // whole-map plan. The last argument 1 is the value every selection path here uses.
                RobotApplication.getMasterRequest()
                        .userSelectMapPlan(AppCache.did, mapHeadId, 1, 1);
            }
        });

        editLayout.setOnClickListener(v -> {
            editLayout.setVisibility(View.GONE);
            ctrlLayout.setVisibility(View.VISIBLE);
            mCleanPlanListAdapter.setEdit(true);
            mCleanPlanListAdapter.notifyDataSetChanged();
        });

        addLayout.setOnClickListener(v -> {
            // A missing preference reads as 1, so only an explicit 0 blocks adding a plan.
            int enable = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "historyMapEnable", 1);
            if (enable == 0) {
                RobotToast.getInstance(mContext).
                        show(getString(R.string.home_enable_memory_map_tip));
                return;
            }

            if (mAreaCleanFlag != 1) {
                RobotToast.getInstance(mContext).show(getString(R.string.home_complete_clean));
                return;
            }

            List<CleanPlanInfo.RoomCleanPlan> list = mCleanPlanListAdapter.getList();
            // A null list passes this check; only five or more existing plans block adding. The
            // map list check below treats null as blocked instead.
            if (list != null && list.size() >= 5) {
                RobotToast.getInstance(mContext).show(getString(R.string.clean_plan_size_limit));
                return;
            }

            mCleanPlanListAdapter.setEdit(false);
            editLayout.setVisibility(View.VISIBLE);
            ctrlLayout.setVisibility(View.GONE);
            startCleanPlanActivity(mMapText.getText().toString(), null);
            dismissCleanPlanDialog();
        });

        doneLayout.setOnClickListener(v -> {
            mCleanPlanListAdapter.setEdit(false);
            editLayout.setVisibility(View.VISIBLE);
            ctrlLayout.setVisibility(View.GONE);
            mCleanPlanListAdapter.notifyDataSetChanged();
        });

        dialogList.setOnItemClickListener((parent, view, position, id) -> {
            LogUtils.i("ActHomeThreeHVNew", "onItemClick : " + position);
            // Edit mode opens the tapped plan in the editor; normal mode selects it on the robot.
            if (mCleanPlanListAdapter.getIsEdit()) {
                mCleanPlanListAdapter.setEdit(false);
                editLayout.setVisibility(View.VISIBLE);
                ctrlLayout.setVisibility(View.GONE);
                CleanPlanInfo.RoomCleanPlan roomCleanPlan = mCleanPlanListAdapter.getList().get(position);
                startCleanPlanActivity(mMapText.getText().toString(), roomCleanPlan);
                dismissCleanPlanDialog();
            } else {
                showLoadingDialog();
                mHandler.sendEmptyMessageDelayed(0, 8000L);
                int mapHeadId = mRobotMapApi.getMapHeadId();
                CleanPlanInfo.RoomCleanPlan roomCleanPlan = mCleanPlanListAdapter.getList().get(position);
                RobotApplication.getMasterRequest()
                        .userSelectMapPlan(AppCache.did, mapHeadId, roomCleanPlan.getRoomCleanPlanId(), 1);
            }
        });

        mCleanPlanDialog = new Dialog(this, R.style.AlertDialogStyle);
        mCleanPlanDialog.setContentView(myDialog);
        mCleanPlanDialog.setCanceledOnTouchOutside(true);
        mCleanPlanDialog.setCancelable(true);
        // Resets edit mode on cancel, so the dialog reopens in normal mode.
        mCleanPlanDialog.setOnCancelListener(dialog -> {
            mCleanPlanListAdapter.setEdit(false);
            editLayout.setVisibility(View.VISIBLE);
            ctrlLayout.setVisibility(View.GONE);
            dismissCleanPlanDialog();
        });
    }

    protected void dismissCleanPlanDialog() {
        runOnUiThread(() -> {
            // runOnUiThread lets this be called from any thread. The isFinishing check skips
            // dismissing once the activity is going away.
            if (mCleanPlanDialog != null && !isFinishing()) {
                mCleanPlanDialog.dismiss();
            }
        });
    }

    private void showDeletePlanDialog(int planId) {
        new RobotDialog(this).builder().setTitle(getString(R.string.note))
                .setMessage(getString(R.string.home_delete_plan))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLoadingDialog();
                        mHandler.sendEmptyMessageDelayed(0, 8000L);
                        int mapHeadId = mRobotMapApi.getMapHeadId();
                        RobotApplication.getMasterRequest()
                                .userSelectMapPlan(AppCache.did, mapHeadId, planId, 2);
                    }
                }).setNegativeButton(getString(R.string.cancel), null).show();
    }

    private void showSaveMapDialog() {
        // Both flags are set before the save request goes out, so they are already true when any
        // reply is handled.
        mMapCreateSuccess = true;
        mSaveMapFlag = true;
        showTimeOutLoadingDialog();
        // This sends the save request straight away; no confirmation is shown.
        RobotApplication.getMasterRequest().saveMemoryMap(AppCache.did, true);
        LogUtils.d("showSaveMapDialog : ", "" + mCurrentMode);
    }

    private void startCleanPlanAllActivity(String mapName, int type) {
        LogUtils.i("ActHomeThreeHVNew", "startCleanPlanActivity");
        Intent intent = new Intent(mContext, ActivityCleanPlan.class);
        intent.putExtra("mode", type);
        intent.putExtra("map_name", mapName);
        intent.putExtra("plan_name", getString(R.string.home_clean_plan_all));
        intent.putExtra("plan_id", 1);
        // Map bytes come from the map API cache here; the three-argument overload takes them from
        // the caller.
        intent.putExtra("global_data", mRobotMapApi.getCacheGlobal());
        startActivity(intent);
    }

    private void startCleanPlanActivity(String mapName, CleanPlanInfo.RoomCleanPlan roomCleanPlan) {
        LogUtils.i("ActHomeThreeHVNew", "startCleanPlanActivity");
        Intent intent = new Intent(mContext, ActivityCleanPlan.class);
        intent.putExtra("map_name", mapName);
        if (roomCleanPlan != null) {
            intent.putExtra("plan_name", roomCleanPlan.getPlanName());
            intent.putExtra("plan_id", roomCleanPlan.getRoomCleanPlanId());
        } else {
            intent.putExtra("plan_name", "");
            // A null plan is sent as id -1 with an empty name. This is the only case where the
            // editor gets no existing plan id.
            intent.putExtra("plan_id", -1);
        }
        intent.putExtra("global_data", mRobotMapApi.getCacheGlobal());
        startActivity(intent);
    }

    /**
     * Same as the two-argument version, but global_data is the caller's byte array.
     */
    private void startCleanPlanActivity(String mapName, CleanPlanInfo.RoomCleanPlan roomCleanPlan, byte[] data) {
        LogUtils.i("ActHomeThreeHVNew", "startCleanPlanActivity");
        Intent intent = new Intent(mContext, ActivityCleanPlan.class);
        intent.putExtra("map_name", mapName);
        if (roomCleanPlan != null) {
            intent.putExtra("plan_name", roomCleanPlan.getPlanName());
            intent.putExtra("plan_id", roomCleanPlan.getRoomCleanPlanId());
        } else {
            intent.putExtra("plan_name", "");
            intent.putExtra("plan_id", -1);
        }
        intent.putExtra("global_data", data);
        startActivity(intent);
    }

    private void initNewMapDialog(){
        // All three list dialogs inflate this same layout and differ only in which sections are
        // visible.
        View myDialog = LayoutInflater.from(this).inflate(R.layout.dialog_clean_list_layout, null);

        LinearLayout layout = myDialog.findViewById(R.id.dialog_clean_layout);
        RelativeLayout newMapLayout = myDialog.findViewById(R.id.dialog_clean_new_layout);
        LinearLayout listLayout = myDialog.findViewById(R.id.dialog_clean_list_layout);

        // Shows only the new-map entry and hides the list section.
        newMapLayout.setVisibility(View.VISIBLE);
        listLayout.setVisibility(View.GONE);

        int width = getResources().getDimensionPixelOffset(R.dimen.dialog_clean_width);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(params);

        newMapLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissMapDialog();
                startActivity(new Intent(mContext, ActivityHistoryMap.class));
            }
        });

        mNewMapDialog = new Dialog(this, R.style.AlertDialogStyle);
        mNewMapDialog.setContentView(myDialog);
        mNewMapDialog.setCanceledOnTouchOutside(true);
        mNewMapDialog.setCancelable(true);
    }

    private void initMoreMapDialog(){
        mMapListAdapter = new MapListAdapter(this);

        View myDialog = LayoutInflater.from(this).inflate(R.layout.dialog_clean_list_layout, null);
        ListView dialogList = myDialog.findViewById(R.id.dialog_clean_list);
        TextView allText = myDialog.findViewById(R.id.dialog_clean_all_text);

        LinearLayout layout = myDialog.findViewById(R.id.dialog_clean_layout);
        LinearLayout editLayout = myDialog.findViewById(R.id.home_clean_edit_layout);
        LinearLayout ctrlLayout = myDialog.findViewById(R.id.home_clean_ctrl_layout);
        LinearLayout addLayout = myDialog.findViewById(R.id.home_clean_add_layout);
        LinearLayout doneLayout = myDialog.findViewById(R.id.home_clean_done_layout);

        // The whole-map plan row does not apply to the map list.
        allText.setVisibility(View.GONE);

        int width = getResources().getDimensionPixelOffset(R.dimen.dialog_clean_width);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(params);

        dialogList.setAdapter(mMapListAdapter);
        // Unlike the plan list, a delete tap here leaves edit mode before asking for confirmation.
        mMapListAdapter.setOnDeleteClickListener(position -> {
            editLayout.setVisibility(View.VISIBLE);
            ctrlLayout.setVisibility(View.GONE);
            mMapListAdapter.setEdit(false);
            mMapListAdapter.notifyDataSetChanged();
            dismissMapDialog();
            showDeleteMapDialog(position);
        });

        editLayout.setOnClickListener(v -> {
            editLayout.setVisibility(View.GONE);
            ctrlLayout.setVisibility(View.VISIBLE);
            mMapListAdapter.setEdit(true);
            mMapListAdapter.notifyDataSetChanged();
        });

        addLayout.setOnClickListener(v -> {
            List<CleanPlanInfo.MapInfo> mapInfoList = mMapListAdapter.getList();
            // Unlike the plan limit, a null map list is refused here as well as five or more maps.
            if (mapInfoList == null || mapInfoList.size() >= 5) {
                RobotToast.getInstance(mContext).show(getString(R.string.home_map_size_limit));
                return;
            }
            editLayout.setVisibility(View.VISIBLE);
            ctrlLayout.setVisibility(View.GONE);
            mMapListAdapter.setEdit(false);
            mMapListAdapter.notifyDataSetChanged();
            dismissMapDialog();
            startActivity(new Intent(mContext, ActivityHistoryMap.class));
        });

        doneLayout.setOnClickListener(v -> {
            editLayout.setVisibility(View.VISIBLE);
            ctrlLayout.setVisibility(View.GONE);
            mMapListAdapter.setEdit(false);
            mMapListAdapter.notifyDataSetChanged();
        });

        // The dialog closes before the bounds check, so an invalid position still dismisses it.
        dialogList.setOnItemClickListener((parent, view, position, id) -> {
            dismissMapDialog();
            List<CleanPlanInfo.MapInfo> mapInfoList = mMapListAdapter.getList();
            if (mapInfoList == null || position >= mapInfoList.size()) {
                LogUtils.e("ActHomeThreeHVNew", "onItemClick SelectMap Error ! position : " + position);
                return;
            }
            int mapHeadId = mapInfoList.get(position).getMapHeadId();
            mapInfoList.get(position).getMapName();
            // In edit mode, tapping a map opens the whole-map plan editor with mode 1 instead of
            // switching maps.
            if (mMapListAdapter.getIsEdit()) {
                editLayout.setVisibility(View.VISIBLE);
                ctrlLayout.setVisibility(View.GONE);
                mMapListAdapter.setEdit(false);
                mMapListAdapter.notifyDataSetChanged();
                startCleanPlanAllActivity(mMapText.getText().toString(),1);
            } else {
                showTimeOutLoadingDialog();
                // Plan id 0 with action 1 selects the map by its head id rather than a room plan.
                RobotApplication.getMasterRequest().userSelectMapPlan(AppCache.did, mapHeadId, 0, 1);
            }
        });
        mMoreMapDialog = new Dialog(this, R.style.AlertDialogStyle);
        mMoreMapDialog.setContentView(myDialog);
        mMoreMapDialog.setCanceledOnTouchOutside(true);
        mMoreMapDialog.setCancelable(true);
        mMoreMapDialog.setOnCancelListener(dialog -> {
            editLayout.setVisibility(View.VISIBLE);
            ctrlLayout.setVisibility(View.GONE);
            dismissMapDialog();
            mMapListAdapter.setEdit(false);
            mMapListAdapter.notifyDataSetChanged();
        });
    }

    /**
     * One call closes whichever map dialog is open. The isShowing checks make it a no-op for
     * dialogs that are hidden or were never created.
     */
    private void dismissMapDialog() {
        runOnUiThread(() -> {
            if (mNewMapDialog != null && mNewMapDialog.isShowing()) {
                mNewMapDialog.dismiss();
            }
            if (mMoreMapDialog != null && mMoreMapDialog.isShowing()) {
                mMoreMapDialog.dismiss();
            }
        });
    }

    private void initMapManageDialog() {

        View myDialog = LayoutInflater.from(this).inflate(R.layout.dialog_map_manage, null);
        mMapDropLayout = myDialog.findViewById(R.id.map_manage_drop_layout);
        mMapNoneLayout = myDialog.findViewById(R.id.map_manage_no_map_layout);
        mMapTitleLayout = myDialog.findViewById(R.id.map_manage_title_layout);
        mMapNameText = myDialog.findViewById(R.id.map_manage_map_name);
        mMapLineImage = myDialog.findViewById(R.id.map_manage_line_image);
        mAddMapImage = myDialog.findViewById(R.id.map_manage_add_image);
        mDelMapImage = myDialog.findViewById(R.id.map_manage_delete_image);
        mMapPointLayout = myDialog.findViewById(R.id.map_manage_point_layout);
        mMapViewPager = myDialog.findViewById(R.id.map_manage_view_pager);
        mMapCompleteButton = myDialog.findViewById(R.id.map_manage_enable_button);
        mMapEditButton = myDialog.findViewById(R.id.map_manage_edit_button);

        // These clicks go to this activity's onClick. The class does not declare
        // View.OnClickListener itself, so it must come from BaseActivity.
        mMapDropLayout.setOnClickListener(this);
        mAddMapImage.setOnClickListener(this);
        mDelMapImage.setOnClickListener(this);
        mMapCompleteButton.setOnClickListener(this);
        mMapEditButton.setOnClickListener(this);

        mMapManageDialog = new Dialog(this, R.style.AlertDialogStyle);
        mMapManageDialog.setContentView(myDialog);
        mMapManageDialog.setCanceledOnTouchOutside(true);
        mMapManageDialog.setCancelable(true);

        // Sets the window to full width and height, and removes decor padding so the content
        // reaches the screen edges.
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

        LogUtils.i("ActHomeThreeHVNew","initMapManageDialog -> mCurrentMapId : " + mCurrentMapId +
                ", mMapList : " + mMapList);
        // The adapter gets the map list as it is at this point, which may be null.
        mMapPagerAdapter = new MapManagePagerAdapter(mContext, mMemoryMapList);
        mMapViewPager.setAdapter(mMapPagerAdapter);
        mMapViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The map id is read from the adapter's list, and the position is then passed on
                // as the new current page.
                mCurrentMapId = mMapPagerAdapter.getMList().get(position).getmMapId();
                updateView(position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        // With no argument, mCurrentPosition keeps its earlier value.
        updateView();
    }

    private void dismissMapManageDialog() {
        runOnUiThread(() -> {
            if (mMapManageDialog != null && mMapManageDialog.isShowing()) {
                mMapManageDialog.dismiss();
            }
        });
    }

    /**
     * Only the first argument is used. With no arguments, the stored position is kept.
     */
    private void updateView(Integer... position) {
        if (position != null && position.length > 0) {
            mCurrentPosition = position[0];
        }

        LogUtils.i("ActHomeThreeHVNew","updateView mMapList : " + mMemoryMapList);
        // With no maps, the primary button becomes "new map" and the edit button and title are
        // hidden.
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
                // An out-of-range position leaves mMapName holding the previous map's name instead
                // of clearing it.
                if (mCurrentPosition < mMemoryMapList.size()) {
                    mMapName = mMemoryMapList.get(mCurrentPosition).getMapName();
                }

                // An empty or missing name falls back to the default map-name string.
                if (TextUtils.isEmpty(mMapName)) {
                    mMapNameText.setText(mContext.getString(R.string.home_map_name));
                } else {
                    mMapNameText.setText(mMapName);
                }
            }
        }
        // The page-dot layout refreshes in both the empty and non-empty cases.
        updatePointLayout();
    }
}
