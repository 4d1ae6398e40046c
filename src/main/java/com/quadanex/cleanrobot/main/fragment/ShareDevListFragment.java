/*
 * Lists share entries for a single robot and lets the user share that robot with another account
 * by name. Call setRobotIdClick before the fragment resumes; onResume and onHiddenChanged then
 * refill the adapter's list with the entries in BaseActivity.getShareDevicesList() whose robot id
 * matches. The button in the layout opens a dialog whose confirmed, non-empty name is sent through
 * the master request together with AppCache.uid and the robot id.
 */
package com.quadanex.cleanrobot.main.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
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

public class ShareDevListFragment extends LazyFragment implements ShareDevListAdp.OnItemClickListener {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Filled from the arguments bundle in onCreate when newInstance supplied one.
     */
    private String mParam1, mParam2;
    private RecyclerView mRecyclerView;

    private ShareDevListAdp mAdapter;
    private List<ShareDevListBean.ResultBean> mDataList;
    private LinearLayout llNone;
    /**
     * Stays 0 until setRobotIdClick is called; onResume keeps only entries with exactly this robot
     * id.
     */
    private int robotId;
    /**
     * The constructor sets this, and onAttach replaces it with the host activity, so it is
     * non-null from attachment onward.
     */
    private Activity activity;

    public void setRobotIdClick(int robotId) {
        this.robotId = robotId;
    }

    public ShareDevListFragment() {
    }

    public ShareDevListFragment(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * An instance method: the new fragment gets this fragment's activity field, which is null when
     * this fragment was built with the no-argument constructor and not yet attached.
     */
    public ShareDevListFragment newInstance(String param1, String param2) {
        ShareDevListFragment fragment = new ShareDevListFragment(activity);
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = requireActivity();
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mRecyclerView = view.findViewById(R.id.recycler_share_dev_list);
        llNone = view.findViewById(R.id.ll_share_dev_list_none);

        View btnTem = view.findViewById(R.id.btn_share_dev_list_frag);
        btnTem.setOnClickListener(v -> showShareDeviceDialog());

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity.getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        // The adapter keeps this same list, so onResume refills it in place instead of replacing
        // it.
        mDataList = new ArrayList<>();
        mAdapter = new ShareDevListAdp(activity.getApplicationContext(), mDataList);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        List<ShareDevListBean.ResultBean> list = BaseActivity.getShareDevicesList();
        // Visibility follows the source list rather than the filtered count. If the source has
        // three entries and none matches robotId, the recycler is still shown with no rows; a null
        // or empty source leaves mDataList unchanged and shows the empty layout.
        if (null != list && list.size() > 0) {
            mDataList.clear();
            for (ShareDevListBean.ResultBean resultBean : list) {
                if (robotId == resultBean.getRobotId()) {
                    mDataList.add(resultBean);
                }
            }
            mAdapter.notifyDataSetChanged();
            llNone.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setVisibility(View.GONE);
            llNone.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing or hiding a fragment with a transaction does not run onPause or onResume, so
        // they are called here to refresh the list each time the fragment becomes visible.
        if (hidden) {
            onPause();
        } else {
            onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    public void onItemClick(ShareDevListBean.ResultBean resultBean, int position) {

    }

    /**
     * 点击分享设备
     */
    private void showShareDeviceDialog() {
        // The positive action trims the entered text and shows a toast when the result is empty,
        // so a name made only of spaces is rejected; the negative button gets no action.
        RobotDialogThree dialogThree = new RobotDialogThree(activity).builder();
        dialogThree.setTitle(getString(R.string.setting_share_device))
                .setEditTextHint(getString(R.string.setting_share_device_name))
                .setPositiveButton(getString(R.string.ok), v -> {
                    String name = dialogThree.getEditText().trim();
                    if (TextUtils.isEmpty(name)) {
                        RobotToast.getInstance(activity).show(getString(R.string.setting_share_device_name_empty));
                    } else {
                        // Uses whatever robotId holds when OK is pressed; this fragment does not
                        // handle the request's result.
                        RobotApplication.getMasterRequest().setShareDevice(AppCache.uid, robotId, name);
                    }
                }, true)
                .setNegativeButton(getString(R.string.cancel), null)
                .show();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_share_dev_list;
    }

}
