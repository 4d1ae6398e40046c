package com.quadanex.cleanrobot.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.adapter.NameAreaAdapter;
import com.quadanex.cleanrobot.bean.NameAreaBean;
import com.quadanex.cleanrobot.bean.PlanTimeInfoThree;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom-anchored, full-screen dialog that lists fixed area names. Tapping an entry checks it and
 * reports its name. The confirm button reports the index of the last tapped entry.
 */
public class RenameSetDialog extends Dialog {

    private OnMapSelectListener mListener;
    private OnPositiveListener mListener1;
    private OnNegativeListener mListener2;
    private Window window;
    private Activity mActivity;
    private String[] soundVoice;
    private List<NameAreaBean> NameAreaList = new ArrayList<>();
    private String nameArea;
    private int mPosition_mop;

    private PlanTimeInfoThree info;

    public RenameSetDialog(final Activity mActivity) {
        super(mActivity, R.style.Theme_Light_Dialog);
        this.mActivity = mActivity;
        View mView = LayoutInflater.from(mActivity).inflate(R.layout.dialog_rename_area, null);
        TextView titleTextView = mView.findViewById(R.id.dialog_set_title);
        titleTextView.setText(mActivity.getResources().getString(R.string.Rename));
        window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setContentView(mView);
        // The dialog fills the whole screen with a 50% dim behind it. Touching outside, pressing
        // back or tapping the top layout all close it.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.dimAmount = 0.5f;
        window.setAttributes(lp);
        setCanceledOnTouchOutside(true);
        setCancelable(true);

        if(AppCache.deviceType==21||AppCache.deviceType==24||AppCache.deviceType==30||AppCache.deviceType==15||AppCache.deviceType==40){
            soundVoice = new String[7];
        }


        soundVoice[0] = mActivity.getString(R.string.clean_plan_living_room);
        soundVoice[1] = mActivity.getString(R.string.clean_plan_bedroom);
        soundVoice[2] = mActivity.getString(R.string.clean_plan_toilet);
        soundVoice[3] = mActivity.getString(R.string.clean_plan_kitchen);
        soundVoice[4] = mActivity.getString(R.string.clean_plan_balcony);
        soundVoice[5] = mActivity.getString(R.string.clean_plan_default);
        soundVoice[6] = mActivity.getString(R.string.clean_plan_custom);
        // One bean is made per name, in array order, so list position 0 is the living room and
        // position 6 is custom.
        for (int i = 0; i < soundVoice.length; i++) {
            NameAreaBean nameAreaBean = new NameAreaBean();
            nameAreaBean.setNameArea(soundVoice[i]);
            NameAreaList.add(nameAreaBean);
        }

        RelativeLayout layout = mView.findViewById(R.id.dialog_house_top_layout);
        ListView mSetVoiceLV = mView.findViewById(R.id.dialog_set_voice_listView);
        final TextView mBackBtn = mView.findViewById(R.id.dialog_negative_button_plan);
        final TextView mConfirmBtn = mView.findViewById(R.id.dialog_positive_button_plan);
        final NameAreaAdapter adapter = new NameAreaAdapter(mActivity, NameAreaList);
        mSetVoiceLV.setAdapter(adapter);

        mSetVoiceLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Single choice: every bean is unchecked and only the tapped position is checked
                // again, so at most one entry is checked after each tap.
                for (int i = 0; i < NameAreaList.size(); i++) {
                    NameAreaBean nameAreaBean = NameAreaList.get(i);
                    nameAreaBean.setChecked(false);
                    if (position == i) {
                        LogUtils.d("TTT_position", "" + position);
                        nameAreaBean.setChecked(true);
                        nameArea = NameAreaList.get(position).getNameArea();
                        mPosition_mop = position;
                    }
                }
                // The list is redrawn after the checked flags change so the new selection shows.
                adapter.notifyDataSetChanged();
                // The listener is read at click time, so it may be set after construction.
                if(null!=mListener){
                    mListener.onMapSelect(nameArea);
                }
            }
        });

        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(null!=mListener2){
                    mListener2.onNegative();
                }
            }
        });

        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(null!=mListener1){
                    // This passes 0 if no entry has been tapped yet, because mPosition_mop keeps
                    // its default value.
                    mListener1.onPositive(mPosition_mop);
                }
            }
        });
        // Tapping this area closes the dialog without calling either button listener.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RenameSetDialog.this.dismiss();
            }
        });
    }

    public void setOnMapSelectListener(OnMapSelectListener listener) {
        this.mListener = listener;
    }

    public void setOnNegativeListener(OnNegativeListener listener) {
        this.mListener2 = listener;
    }

    public void setOnPositiveListener(OnPositiveListener listener) {
        this.mListener1 = listener;
    }

    public interface OnMapSelectListener {
        void onMapSelect(String mopMode);
    }

    public interface OnNegativeListener {
        void onNegative();
    }

    public interface OnPositiveListener {
        void onPositive(int position);
    }
}
