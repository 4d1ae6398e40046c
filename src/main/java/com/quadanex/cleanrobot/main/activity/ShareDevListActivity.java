/*
 * Lists the shares recorded for one robot and lets the user share it with someone by name. The
 * robot id comes from the intent extra "ShareListRobotId" (0 when absent), and the list from
 * getShareDevicesList is filtered to entries with that id, showing either the rows or the empty
 * placeholder. The share button opens a name dialog that sends a share request for AppCache.uid
 * and the robot id. Replies come back through onResponse: cmd 314 toasts the outcome and closes
 * the screen, cmd 316 toasts a reply text.
 */
package com.quadanex.cleanrobot.main.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.bean.ShareDevListBean;
import com.quadanex.cleanrobot.dialog.RobotDialogThree;
import com.quadanex.cleanrobot.main.adapter.ShareDevListAdp;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.RobotToast;

import java.util.ArrayList;
import java.util.List;

public class ShareDevListActivity extends BaseActivity implements ShareDevListAdp.OnItemClickListener{
    private ShareDevListAdp mAdapter;
    /**
     * The same list instance is handed to the adapter, so it is filled in place and then announced
     * with notifyDataSetChanged.
     */
    private List<ShareDevListBean.ResultBean> mDataList;
    private int robotId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_dev_list);
        setStatusBarColor(getResources().getColor(R.color.white));

        ImageView ivBack = findViewById(R.id.iv_back_share_dev_list);
        RecyclerView rvDevList = findViewById(R.id.rv_share_dev_list);
        LinearLayout llDevNone = findViewById(R.id.ll_share_dev_list_none);
        findViewById(R.id.btn_share_dev_list).setOnClickListener(v -> showShareDeviceDialog());

        ivBack.setOnClickListener(v -> onBackPressed());

        rvDevList.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        mDataList = new ArrayList<>();
        mAdapter = new ShareDevListAdp(getApplicationContext(), mDataList);
        rvDevList.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
        robotId = getIntent().getIntExtra("ShareListRobotId", 0);

        List<ShareDevListBean.ResultBean> data = getShareDevicesList();
        // A null or empty source shows the placeholder; otherwise only entries whose robot id
        // matches are kept, for example 3 entries with one match give one row.
        if (data == null || data.size() <= 0) {
            rvDevList.setVisibility(View.GONE);
            llDevNone.setVisibility(View.VISIBLE);
        } else {
            mDataList.clear();
            for (ShareDevListBean.ResultBean result : data) {
                if (robotId == result.getRobotId()) {
                    mDataList.add(result);
                }
            }
            mAdapter.notifyDataSetChanged();
            // Filtering can still leave nothing, which also shows the placeholder.
            if (mDataList.size() == 0) {
                rvDevList.setVisibility(View.GONE);
                llDevNone.setVisibility(View.VISIBLE);
            } else {
                llDevNone.setVisibility(View.GONE);
                rvDevList.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
    }

    private void showShareDeviceDialog () {
        RobotDialogThree dialog = new RobotDialogThree(this).builder();
        dialog.setTitle(getString(R.string.setting_share_device))
                .setEditTextHint(getString(R.string.setting_share_device_name))
                .setPositiveButton(getString(R.string.ok), v -> {
                    String name = dialog.getEditText().trim();
                    // An empty trimmed name shows a toast and sends nothing.
                    if (TextUtils.isEmpty(name)) {
                        RobotToast.getInstance(this).show(getString(R.string.setting_share_device_name_empty));
                        return;
                    }
                    RobotApplication.getMasterRequest().setShareDevice(AppCache.uid, robotId, name);
                }, true)
                .setNegativeButton(getString(R.string.cancel), null)
                .show();
    }

    @Override
    public void onResponse(int cmd, int result, String response) {
        super.onResponse(cmd, result, response);
        switch (cmd) {
            case 314:
                // Result 0 picks the done text and any other result the undone text; the screen is
                // finished either way.
                runOnUiThread(() -> RobotToast.getInstance(getApplicationContext()).show(result == 0 ? getString(R.string.setting_share_devices_done) : getString(R.string.setting_share_devices_undone)));
                finish();
                break;
            case 316:
                // On success the reply's new status picks the accepted or declined text.
                RobotToast.getInstance(getApplicationContext()).show(ActShareDevices.replyText(this, result, response));
                break;
        }
    }

    @Override
    public void onItemClick(ShareDevListBean.ResultBean resultBean, int position) {
    }
}
