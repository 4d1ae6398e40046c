/*
 * Binds timed cycle records to list rows. Each row shows a sequence number, the running interval
 * (run start to run end) and the stopped interval (stop start to stop end). All four timestamps
 * are formatted with Utils.stampToTime. The records come from the inherited mDataList.
 */
package com.quadanex.cleanrobot.adapter;

import android.content.Context;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.bean.Cycle300MinTestData;
import com.quadanex.cleanrobot.utils.Utils;
import com.quadanex.cleanrobot.views.SuperViewHolder;

import java.util.List;

public class CycleTestOfTimeAdapter extends ListBaseAdapter<Cycle300MinTestData> {

    private Context context;
    private List<Cycle300MinTestData> dataList;

    public CycleTestOfTimeAdapter(Context context) {
        super(context);
        this.context = context;
        dataList = getDataList();
    }

    /**
     * 绑定holder
     * 绑定自定义RecycleView条目内容其他未尽的参数.
     *
     * @param holder   Item view holder
     * @param position Item position
     */
    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        TextView tvNum = (TextView) holder.getView(R.id.tv_cycle_num);
        TextView tvWorkTime = (TextView) holder.getView(R.id.tv_work_time);
        TextView tvEndTime = (TextView) holder.getView(R.id.tv_end_time);

        // Numbering counts up from 1, so position 0 shows "1". CycleTestAdapter counts down
        // instead.
        tvNum.setText((position + 1) +"");
        tvWorkTime.setText(Utils.stampToTime(mDataList.get(position).getRunStartTime()) + " - " + Utils.stampToTime(mDataList.get(position).getRunEndTime()));
        tvEndTime.setText(Utils.stampToTime(mDataList.get(position).getStopStartTime()) + " - " + Utils.stampToTime(mDataList.get(position).getStopEndTime()));

    }


    /**
     * 获取该条目的布局
     *
     */
    @Override
    public int getLayoutId() {
        // The layout must provide tv_cycle_num, tv_work_time and tv_end_time.
        return R.layout.list_item_cycle_of_time_test;
    }
}
