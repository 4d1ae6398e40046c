/*
 * Shows a centred, dimmed dialog that lists Cycle300MinTestData records, with the same layout,
 * window size and LRecyclerView setup as the cycle test dialog. Rows come from
 * CycleTestOfTimeAdapter wrapped in an LRecyclerViewAdapter. Unlike that dialog, the list is shown
 * in the order given, with no reversing or copying. setListData clears the adapter's current rows
 * and then sets the new list.
 */
package com.quadanex.cleanrobot.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.adapter.CycleTestOfTimeAdapter;
import com.quadanex.cleanrobot.bean.Cycle300MinTestData;

import java.util.List;

public class TestCycleOfTimeDialog extends Dialog {

    private CycleTestOfTimeAdapter mCycleTestOfTimeAdapter;

    private LRecyclerViewAdapter mLRecyclerViewAdapter;

    private Window window;

    private LRecyclerView mCycleTest;

    private NameListener nameListener;

    public TestCycleOfTimeDialog(Activity mActivity, List<Cycle300MinTestData> list) {
        super(mActivity, R.style.Theme_Light_Dialog);
        View mView = LayoutInflater.from(mActivity).inflate(R.layout.dialog_cycle_test_class, null);
        window = getWindow();
        window.setGravity(Gravity.CENTER);
        window.setContentView(mView);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Fixed pixel size of 1000 by 1800, the same on every screen.
        lp.width = 1000;
        lp.height = 1800;
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.dimAmount = 0.5f;
        window.setAttributes(lp);

        mCycleTest = mView.findViewById(R.id.list_cycle_test);
        mCycleTest.setHeaderViewColor(R.color.white, R.color.text_black,R.color.text_black, 1);
        mCycleTest.setFooterViewColor(R.color.white, R.color.text_black,R.color.text_black, 1);
        mCycleTestOfTimeAdapter = new CycleTestOfTimeAdapter(mActivity);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mCycleTestOfTimeAdapter);
        mCycleTest.setAdapter(mLRecyclerViewAdapter);
        mCycleTest.setLayoutManager(new LinearLayoutManager(mActivity));
        mCycleTest.setRefreshProgressStyle(22);
        // Pull-to-refresh is off, so new rows arrive only through setListData.
        mCycleTest.setPullRefreshEnabled(false);

        // The caller's list is passed straight to the adapter, so its first element is the top
        // row.
        mCycleTestOfTimeAdapter.setDataList(list);


    }

    public void setListData(List<Cycle300MinTestData> list) {

        // Clearing happens before the new list is set, so the rows shown afterwards are exactly
        // the passed list.
        mCycleTestOfTimeAdapter.getDataList().clear();

        mCycleTestOfTimeAdapter.setDataList(list);

    }

    public interface NameListener {
        void nameConfirm(String name);
    }

    //设置更改名称监听
    public void setNameListener(NameListener listener) {
        this.nameListener = listener;
    }

    @Override
    public void setOnDismissListener(@Nullable DialogInterface.OnDismissListener listener) {
        super.setOnDismissListener(listener);
    }
}
