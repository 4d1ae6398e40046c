/*
 * Shows share invitations from other accounts, with pending ones first, and lets the user accept
 * or decline each one. onResume and onHiddenChanged rebuild the adapter's list from
 * BaseActivity.getShareDevicesList(), leaving out entries where AppCache.uid is the inviter. A tap
 * on a pending row's status view comes back through onItemClick and opens a dialog with the device
 * image and the other party's name. Accept sends status 1 and decline sends status 2 through the
 * master request.
 */
package com.quadanex.cleanrobot.main.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.bean.ShareDevListBean;
import com.quadanex.cleanrobot.dialog.DialogShareDev;
import com.quadanex.cleanrobot.main.adapter.ShareMsgAdp;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;

import java.util.ArrayList;
import java.util.List;

public class ShareDevMsgFragment extends LazyFragment implements ShareMsgAdp.OnItemClickListener {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1, mParam2;

    private RecyclerView mRecyclerView;
    private ShareMsgAdp mAdapter;
    /**
     * The adapter holds this same list, so onResume changes it in place and then notifies.
     */
    private List<ShareDevListBean.ResultBean> mDataList;
    private Activity activity;

    public ShareDevMsgFragment() {
    }

    public ShareDevMsgFragment(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * The new fragment gets this fragment's activity field, which is null before attachment when
     * the no-argument constructor was used.
     */
    public ShareDevMsgFragment newInstance(String param1, String param2) {
        ShareDevMsgFragment fragment = new ShareDevMsgFragment(activity);
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Replaces any activity given to the constructor with the host activity, which the dialogs
        // use later.
        activity = requireActivity();
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mRecyclerView = view.findViewById(R.id.rv_share_msg_frag);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity.getApplicationContext(), RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        mDataList = new ArrayList<>();
        mAdapter = new ShareMsgAdp(activity.getApplicationContext(), mDataList);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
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
    public void onResume() {
        super.onResume();
        List<ShareDevListBean.ResultBean> list = BaseActivity.getShareDevicesList();
        // A null or empty source leaves mDataList and the displayed rows unchanged.
        if (null != list && list.size() > 0) {
            mDataList.clear();
            for (ShareDevListBean.ResultBean resultBean : list) {
                if (AppCache.uid != resultBean.getInviterId()) {
                    if (resultBean.getStatus() == 0) {
                        // Inserting at index 0 puts pending entries first but reverses their
                        // order. For a source A(0), B(1), C(0): [A], then [A, B], then [C, A, B].
                        mDataList.add(0, resultBean);
                    } else {
                        mDataList.add(resultBean);
                    }
                }
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            // Hide and show transactions skip the lifecycle callbacks, so re-showing the fragment
            // calls onResume here to rebuild the list.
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
    public void onDestroyView() {
        super.onDestroyView();
    }

    // device image by model type code
    private int getResId(int modeType) {
        int resId;
        if (3 == modeType || 12 == modeType) {
            resId = R.drawable.device_200a;
        } else if (4 == modeType || 9 == modeType) {
            resId = R.drawable.device_200s;
        } else if (10 == modeType) {
            resId = R.drawable.device_200g;
        } else if (11 == modeType) {
            resId = R.drawable.device_200v;
        } else if (13 == modeType) {
            resId = R.drawable.device_200gd;
        } else if (17 == modeType) {
            resId = R.drawable.device_200gd2;
        } else if (15 == modeType) {
            resId = R.drawable.device_260;
        } else if (16 == modeType) {
            resId = R.drawable.device_200vd;
        } else if (20 == modeType) {
            resId = R.drawable.device_300;
        } else if (21 == modeType) {
            resId = R.drawable.device_300v;
        } else if (23 == modeType) {
            resId = R.drawable.device_300s;
        } else if (24 == modeType) {
            resId = R.drawable.device_350;
        } else if (30 == modeType) {
            resId = R.drawable.device_400;
        } else {
            resId = R.mipmap.img_device_default;
        }
        return resId;
    }

    @Override
    public void onItemClick(ShareDevListBean.ResultBean resultBean, int position) {
        // Builds the dialog from the tapped bean; the codes 1 and 2 sent below match the statuses
        // the adapter labels with the yes and no strings.
        DialogShareDev dialogShare = new DialogShareDev(activity).builder();
        dialogShare.setDevLogo(getResId(resultBean.getModeType()))
                .setUserName(resultBean.getOther())
                .setPositiveButton(v -> {
                    replyMSG(1, resultBean.getInviterId(), resultBean.getRobotId());
                }, true)
                .setNegativeButton(v -> {
                    replyMSG(2, resultBean.getInviterId(), resultBean.getRobotId());
                })
                .show();
    }

    private void replyMSG(int operatorStatus, int inviterId, int robotId) {
        // Sends only the request and leaves mDataList as it is, so the row's status changes only
        // after onResume runs again on an updated shared list.
        RobotApplication.getMasterRequest().setReplyShareDevices(operatorStatus, inviterId, robotId);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_share_dev_msg;
    }

}
