/*
 * Binds cycle-test records to list rows. Each row shows a countdown sequence number, the record's
 * start and end times formatted by Utils.stampToTime, an optional charge-time line, and a
 * multi-line summary built from the record's sub-entries. The records come from the inherited
 * mDataList, and the row layout comes from getLayoutId.
 */
package com.quadanex.cleanrobot.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.bean.CycleSmallTestData;
import com.quadanex.cleanrobot.bean.CycleTestData;
import com.quadanex.cleanrobot.utils.Utils;
import com.quadanex.cleanrobot.views.SuperViewHolder;

import java.util.List;

public class CycleTestAdapter extends ListBaseAdapter<CycleTestData<CycleSmallTestData>> {

    private Context context;
    private List<CycleTestData<CycleSmallTestData>> dataList;

    public CycleTestAdapter(Context context) {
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
        TextView tvStartTime = (TextView) holder.getView(R.id.tv_start_time);
        TextView tvEndTime = (TextView) holder.getView(R.id.tv_end_time);
        View llChargeTime = (View) holder.getView(R.id.ll_charge_time);
        TextView tvChargeTime = (TextView) holder.getView(R.id.tv_charge_time);
        TextView tvSmallTestCycle = (TextView) holder.getView(R.id.tv_cycle_small);

        Log.i("info" , "positionposition=="+position);

        // Numbers count down from the list size. With 3 records, position 0 shows "3" and position
        // 2 shows "1", so the first row carries the highest number.
        tvNum.setText((mDataList.size() - position ) +"");
        tvStartTime.setText(Utils.stampToTime(mDataList.get(position).getStartTime()) + " - ");
        tvEndTime.setText(Utils.stampToTime(mDataList.get(position).getEndTime())+"");
        // TextUtils.isEmpty treats both null and "" as empty, and either one hides the charge-time
        // row. Both branches set visibility, because a reused holder keeps whatever visibility its
        // previous item left.
        if(!TextUtils.isEmpty(mDataList.get(position).getChargeTime())){
            tvChargeTime.setText(mDataList.get(position).getChargeTime()+"分钟");
            llChargeTime.setVisibility(View.VISIBLE);
        }else {
            llChargeTime.setVisibility(View.GONE);
        }



        // The sub-entry list is cast without a check. Type-0 lines are numbered by their index in
        // the whole list, so a type-1 entry still uses up a number: types [0,1,0] give "1次小循环…"
        // and "3次小循环…". Entries of any other type add nothing. Every appended line ends with "\n",
        // so the text has a trailing newline, and an empty list gives "".
        List<CycleSmallTestData> list = (List<CycleSmallTestData>) mDataList.get(position).getCycleSmallList();
        StringBuilder stringBuilder = new StringBuilder();
        for (int i=0;i<list.size();i++){
            // type 0: small cycle, type 1: breakpoint charging
            if(list.get(i).getType() == 0 ){
                stringBuilder.append((i+1));
                stringBuilder.append("次小循环");
                stringBuilder.append(Utils.stampToTime(list.get(i).getStartTime()) + " - " + Utils.stampToTime(list.get(i).getEndTime()));
                stringBuilder.append("\n");
            }else if(list.get(i).getType() == 1 ) {
                stringBuilder.append("断点充电时长：");
                stringBuilder.append(Utils.getTimeOfMinute(list.get(i).getStartTime(), list.get(i).getEndTime()) + "分钟");
                stringBuilder.append("\n");
            }

        }
        tvSmallTestCycle.setText(stringBuilder.toString());

    }






    /**
     * Splits a minute count into hours and remaining minutes before formatting. For example, 135
     * gives hour 2 and min 15, and 45 gives hour 0 and min 45.
     */
    private String getTimeText(int workTime){
        int hour = workTime/60;
        int min = workTime % 60;
        return Utils.getFormatTime(mContext,hour , min);
    }
    


    /**
     * 获取该条目的布局
     *
     */
    @Override
    public int getLayoutId() {
        // The layout must contain every view id that onBindItemHolder looks up.
        return R.layout.list_item_cycle_test;
    }
}
