/*
 * Hosts both fragments in one container and switches between them by hide and show, so both stay
 * alive across tab changes. Replies arrive through onResponse. A share or an invitation reply
 * toasts its outcome and, when it succeeded, asks for the share list again. A share list reply is
 * stored and redrawn on the visible tab without starting another fetch.
 */
package com.quadanex.cleanrobot.main.activity;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.bean.ShareDevListBean;
import com.quadanex.cleanrobot.main.fragment.ShareDevListFragment;
import com.quadanex.cleanrobot.main.fragment.ShareDevMsgFragment;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.RobotToast;

/**
 * Device sharing in two tabs: the current robot's shares (ShareDevListFragment) and the
 * invitations from other accounts (ShareDevMsgFragment). The int extra "DefaultFrag" picks the
 * tab shown first (1 = invitations). The share list (315) is fetched on opening and after each
 * share (314) or reply (316) that succeeded, and the tab in front shows it again.
 */
public class ActShareDevices extends BaseActivity {

    /**
     * Index 0 holds the share list and index 1 the invitations, matching the tab positions.
     */
    private final Fragment[] mFragments = new Fragment[2];

    @Override
    protected void initViews() {
        setContentView(R.layout.act_share_devices);
        setTitleName(R.string.share_devices_title);
        FragmentManager manager = getSupportFragmentManager();
        // After re-creation the fragment manager already holds both fragments under these tags, so
        // they are reused rather than added a second time.
        ShareDevListFragment list = (ShareDevListFragment) manager.findFragmentByTag("list");
        mFragments[1] = manager.findFragmentByTag("msg");
        if (list == null) {
            list = new ShareDevListFragment(this);
            mFragments[1] = new ShareDevMsgFragment(this);
            manager.beginTransaction().add(R.id.fl_share_devices, list, "list")
                    .add(R.id.fl_share_devices, mFragments[1], "msg").commitNow();
        }
        // Runs for restored fragments too, so a restored list also gets the current robot.
        list.setRobotIdClick(AppCache.did);
        mFragments[0] = list;

        TabLayout tabs = findViewById(R.id.tab_share_devices);
        tabs.addTab(tabs.newTab().setText(R.string.share_tab_list));
        tabs.addTab(tabs.newTab().setText(R.string.share_tab_msg));
        // Any value other than 1, including a missing extra, opens the share list tab.
        int tab = getIntent().getIntExtra("DefaultFrag", 0) == 1 ? 1 : 0;
        tabs.selectTab(tabs.getTabAt(tab));
        // The tab listener is added only afterwards, so the first tab has to be shown and the
        // other hidden by hand.
        showTab(tab);
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab t) {
                showTab(t.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab t) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab t) {
            }
        });
        RobotApplication.getMasterRequest().getShareDevice();
    }

    private void showTab(int index) {
        // 1 - index is the other tab, e.g. index 1 shows the invitations and hides the list.
        getSupportFragmentManager().beginTransaction().show(mFragments[index]).hide(mFragments[1 - index]).commitNow();
    }

    @Override
    public void onResponse(int type, int code, String body) {
        switch (type) {
            case 314:
                RobotToast.getInstance(this).show(getString(code == 0 ? R.string.setting_share_devices_done : R.string.setting_share_devices_undone));
                break;
            case 316:
                RobotToast.getInstance(this).show(replyText(this, code, body));
                break;
            case 315:
                if (code == 0) {
                    setShareDevicesList(new Gson().fromJson(body, ShareDevListBean.class).getResult());
                    // The tabs fill their rows from the stored list in onResume.
                    for (Fragment fragment : mFragments) {
                        if (fragment.isResumed() && !fragment.isHidden()) {
                            fragment.onResume();
                        }
                    }
                }
                // Returning here keeps a share list reply from reaching the fetch below, which
                // would request the list again after every successful fetch without end.
                return;
            default:
                return;
        }
        // Reached only by 314 and 316; a success changes the shares, so the list is fetched again.
        if (code == 0) {
            RobotApplication.getMasterRequest().getShareDevice();
        }
    }

    /**
     * The toast for a reply to an invitation (316): on success the text of the share's new status
     * ("result" 1 accepted, 2 declined).
     */
    static String replyText(Context context, int code, String body) {
        if (code != 0) {
            return context.getString(R.string.share_reply_failed);
        }
        // The status comes from "result" in the reply body; any value other than 1 gets the
        // declined text.
        int status = JsonParser.parseString(body).getAsJsonObject().get("result").getAsInt();
        return context.getString(status == 1 ? R.string.setting_share_devices_msg_y : R.string.setting_share_devices_msg_n);
    }
}
