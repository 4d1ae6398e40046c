/*
 * Shows a centred, dimmed dialog that lists cycle test records in an LRecyclerView with
 * pull-to-refresh turned off. Rows come from CycleTestAdapter wrapped in an LRecyclerViewAdapter.
 * Both the constructor and setListData give the adapter a reversed copy of the caller's list, so
 * the last record appears at the top. The dismiss-listener override only hands the listener on to
 * Dialog.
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
import com.quadanex.cleanrobot.adapter.CycleTestAdapter;
import com.quadanex.cleanrobot.bean.CycleSmallTestData;
import com.quadanex.cleanrobot.bean.CycleTestData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TestCycleDialog extends Dialog {

    private CycleTestAdapter mCycleTestAdapter;

    private LRecyclerViewAdapter mLRecyclerViewAdapter;

    private Window window;

    private LRecyclerView mCycleTest;

    private NameListener nameListener;

    public TestCycleDialog(Activity mActivity, List<CycleTestData<CycleSmallTestData>> list) {
        super(mActivity, R.style.Theme_Light_Dialog);
        View mView = LayoutInflater.from(mActivity).inflate(R.layout.dialog_cycle_test_class, null);
        window = getWindow();
        window.setGravity(Gravity.CENTER);
        window.setContentView(mView);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Width and height are fixed pixel values (1000 by 1800), so the dialog keeps this size on
        // every screen.
        lp.width = 1000;
        lp.height = 1800;
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.dimAmount = 0.5f;
        window.setAttributes(lp);

        mCycleTest = mView.findViewById(R.id.list_cycle_test);
        // Header and footer views get the same white and black colours, so they match the list.
        mCycleTest.setHeaderViewColor(R.color.white, R.color.text_black,R.color.text_black, 1);
        mCycleTest.setFooterViewColor(R.color.white, R.color.text_black,R.color.text_black, 1);
        mCycleTestAdapter = new CycleTestAdapter(mActivity);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mCycleTestAdapter);
        mCycleTest.setAdapter(mLRecyclerViewAdapter);
        mCycleTest.setLayoutManager(new LinearLayoutManager(mActivity));
        mCycleTest.setRefreshProgressStyle(22);
        // With pull-to-refresh disabled, the list changes only through setListData.
        mCycleTest.setPullRefreshEnabled(false);

        // 倒序显示
        List<CycleTestData<CycleSmallTestData>> reversed = new ArrayList<>(list);
        Collections.reverse(reversed);
        // A copy is reversed, so the caller's list keeps its own order.
        mCycleTestAdapter.setDataList(reversed);

    }

    /**
     * The adapter's current rows are cleared first, then the reversed copy is set; input [A, B, C]
     * is shown as C, B, A.
     */
    public void setListData(List<CycleTestData<CycleSmallTestData>> list) {

        mCycleTestAdapter.getDataList().clear();

        // A copy of the passed list is reversed, so the caller's list keeps its own order.
        List<CycleTestData<CycleSmallTestData>> reversed = new ArrayList<>(list);
        Collections.reverse(reversed);
        mCycleTestAdapter.setDataList(reversed);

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
