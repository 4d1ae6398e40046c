/*
 * Requests the records of AppCache.did on each resume and fills mRecords from the type 214 reply.
 * RecordAdapter reads that same list, so the position in the tap handler picks the row the user
 * saw. A tapped record goes to the detail screen alone, in a one-element list.
 */
package com.quadanex.cleanrobot.ui.home.history;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.robotsdk.conn.rsp.SweepInfoRsp;
import com.quadanex.robotsdk.conn.rsp.SweepRecord;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * The current robot's cleaning records (getSweepingInfo, reply 214): one row per record with its
 * start, cleaning time and area. A row opens the record in ActivityHistoryDetailGD. The list is
 * asked for each time the screen shows, so a record deleted there is gone on return.
 */
public class ActivityHistoryThree extends BaseActivity {

    private static final int REQUEST_DETAIL = 1;
    /**
     * Cleared and refilled in place, never replaced, so the adapter and the tap handler read the
     * current list.
     */
    private final ArrayList<SweepRecord> mRecords = new ArrayList<>();
    private final RecordAdapter mAdapter = new RecordAdapter();
    private TextView mNoneText;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_history_three);
        setTitleName(R.string.history_title);
        mNoneText = findViewById(R.id.history_three_none_text);
        ListView listView = findViewById(R.id.history_three_list_view);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            ArrayList<SweepRecord> records = new ArrayList<>();
            records.add(mRecords.get(position));
            ActivityHistoryDetailGD.getHistoryIntent(this, records, REQUEST_DETAIL);
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Dismissed in onResponse when the type 214 reply arrives.
        showTimeOutLoadingDialog();
        RobotApplication.getMasterRequest().getSweepingInfo(AppCache.did);
    }

    @Override
    public void onResponse(int type, int code, String body) {
        // The base class sees every response first; this page then keeps only type 214.
        super.onResponse(type, code, body);
        if (type != 214) {
            return;
        }
        dismissLoadingDialog();
        // On a failed request the toast shows and the previous rows stay.
        if (code != 0) {
            RobotToast.getInstance(this).show(getString(R.string.network_error));
            return;
        }
        SweepInfoRsp rsp = new Gson().fromJson(body, SweepInfoRsp.class);
        // Clearing first keeps repeated resumes from adding the same records twice.
        mRecords.clear();
        // A reply without result or data leaves the list empty and shows the none text.
        if (rsp.getResult() != null && rsp.getResult().getData() != null) {
            mRecords.addAll(rsp.getResult().getData());
        }
        mAdapter.notifyDataSetChanged();
        mNoneText.setVisibility(mRecords.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private class RecordAdapter extends BaseAdapter {
        /**
         * Formats in the device's default time zone and locale.
         */
        private final SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        /**
         * One decimal digit: a totalArea of 1234 becomes 12.34 and shows as 12.3.
         */
        private final DecimalFormat mArea = new DecimalFormat("#0.0");

        @Override
        public int getCount() {
            return mRecords.size();
        }

        @Override
        public Object getItem(int position) {
            return mRecords.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions serve as ids, so an id only holds until the next reload.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // A recycled row keeps its old texts until all three are set below.
            if (view == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.history_three_list_item, parent, false);
            }
            // beginTime is in seconds; multiplying by 1000L gives the milliseconds Date needs and
            // keeps the product a long.
            SweepRecord record = mRecords.get(position);
            ((TextView) view.findViewById(R.id.history_three_item_time_text))
                    .setText(mFormat.format(new Date(record.getBeginTime() * 1000L)));
            ((TextView) view.findViewById(R.id.history_three_item_duration_text))
                    .setText(getString(R.string.history_three_minutes, record.getCleanTime()));
            // totalArea is in hundredths of a square metre.
            ((TextView) view.findViewById(R.id.history_three_item_area_text))
                    .setText(getString(R.string.history_three_area, mArea.format(record.getTotalArea() / 100f)));
            return view;
        }
    }
}
