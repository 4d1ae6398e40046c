/*
 * Shows a full-screen, bottom-anchored dialog that offers seven fixed room names to choose from
 * when renaming an area. The constructor wraps each name in a NameAreaBean and shows them through
 * NameAreaAdapter. A row tap checks only that row, records its name and index, and reports the
 * name through OnMapSelectListener. The confirm button reports the recorded index through
 * OnPositiveListener, and the back button calls OnNegativeListener. Listeners are read at click
 * time, so they can be set after construction.
 */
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

public class RenameSetDialog extends Dialog {

    private OnMapSelectListener mSelectListener;
    private OnPositiveListener mPositiveListener;
    private OnNegativeListener mNegativeListener;
    private Window window;
    private Activity mActivity;
    /**
     * The index in this array equals the row position in the list, so a position of 3 reported to
     * onPositive means the kitchen string.
     */
    private String[] areaNames;
    private List<NameAreaBean> NameAreaList = new ArrayList<>();
    /**
     * Name of the most recently tapped row; it stays null until a row is tapped.
     */
    private String nameArea;
    /**
     * Index of the most recently tapped row; it is kept alongside nameArea so the confirm button
     * can report a position instead of text.
     */
    private int mPickedPosition;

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
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        // Assigning flags replaces every flag already on the window with dim-behind alone, and
        // dimAmount 0.5 darkens the screen behind the dialog to half.
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.dimAmount = 0.5f;
        window.setAttributes(lp);
        setCanceledOnTouchOutside(true);
        setCancelable(true);

        // areaNames is allocated only when AppCache.deviceType is 21, 24, 30, 15 or 40; the seven
        // assignments below fill it in display order.
        if(AppCache.deviceType==21||AppCache.deviceType==24||AppCache.deviceType==30||AppCache.deviceType==15||AppCache.deviceType==40){
            areaNames = new String[7];
        }


        // This order fixes the list positions: 0 living room, 1 bedroom, 2 toilet, 3 kitchen, 4
        // balcony, 5 default, 6 custom.
        areaNames[0] = mActivity.getString(R.string.clean_plan_living_room);
        areaNames[1] = mActivity.getString(R.string.clean_plan_bedroom);
        areaNames[2] = mActivity.getString(R.string.clean_plan_toilet);
        areaNames[3] = mActivity.getString(R.string.clean_plan_kitchen);
        areaNames[4] = mActivity.getString(R.string.clean_plan_balcony);
        areaNames[5] = mActivity.getString(R.string.clean_plan_default);
        areaNames[6] = mActivity.getString(R.string.clean_plan_custom);
        for (int i = 0; i < areaNames.length; i++) {
            NameAreaBean nameAreaBean = new NameAreaBean();
            nameAreaBean.setNameArea(areaNames[i]);
            NameAreaList.add(nameAreaBean);
        }

        RelativeLayout layout = mView.findViewById(R.id.dialog_house_top_layout);
        ListView nameListView = mView.findViewById(R.id.dialog_set_voice_listView);
        final TextView mBackBtn = mView.findViewById(R.id.dialog_negative_button_plan);
        final TextView mConfirmBtn = mView.findViewById(R.id.dialog_positive_button_plan);
        final NameAreaAdapter adapter = new NameAreaAdapter(mActivity, NameAreaList);
        nameListView.setAdapter(adapter);

        nameListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every bean is unchecked and only the tapped one is rechecked, so at most one row
                // is checked; tapping position 2 after position 4 unchecks 4, checks 2 and sets
                // nameArea to the toilet string.
                for (int i = 0; i < NameAreaList.size(); i++) {
                    NameAreaBean nameAreaBean = NameAreaList.get(i);
                    nameAreaBean.setChecked(false);
                    if (position == i) {
                        LogUtils.d("TTT_position", "" + position);
                        nameAreaBean.setChecked(true);
                        nameArea = NameAreaList.get(position).getNameArea();
                        mPickedPosition = position;
                    }
                }
                // Redraws the rows so the check marks match the beans changed above.
                adapter.notifyDataSetChanged();
                // The selection is still updated when no select listener is set; only the callback
                // is skipped.
                if(null!=mSelectListener){
                    mSelectListener.onMapSelect(nameArea);
                }
            }
        });

        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back button does not dismiss the dialog itself, so the negative listener has
                // to close it if that is wanted.
                if(null!=mNegativeListener){
                    mNegativeListener.onNegative();
                }
            }
        });

        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(null!=mPositiveListener){
                    // This passes 0 if no entry has been tapped yet, because mPickedPosition keeps
                    // its default value.
                    mPositiveListener.onPositive(mPickedPosition);
                }
            }
        });
        // Tapping the top layout closes the dialog without calling any of the three listeners.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RenameSetDialog.this.dismiss();
            }
        });
    }

    public void setOnMapSelectListener(OnMapSelectListener listener) {
        this.mSelectListener = listener;
    }

    public void setOnNegativeListener(OnNegativeListener listener) {
        this.mNegativeListener = listener;
    }

    public void setOnPositiveListener(OnPositiveListener listener) {
        this.mPositiveListener = listener;
    }

    public interface OnMapSelectListener {
        void onMapSelect(String name);
    }

    public interface OnNegativeListener {
        void onNegative();
    }

    public interface OnPositiveListener {
        void onPositive(int position);
    }
}
