package com.quadanex.cleanrobot.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mivevo.bean.CustomCleanBean;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.views.SuperViewHolder;

import java.util.List;

/**
 * The rooms of the per-room ("custom") cleaning list: each row shows whether the room takes part
 * and its settings. A tap on the check area or on the rest of the row is told to the listener
 * with the id of the part tapped (cl_item_check_customize_adp or cl_item_customize_adp).
 */
public class CustomizeCleanAdp extends RecyclerView.Adapter<SuperViewHolder> {

    /**
     * Told the room, its position and the id of the part of the row tapped.
     */
    public interface OnItemClickListener {
        void onItemClick(CustomCleanBean.RoomPerBean bean, int position, int viewId);
    }

    private static final int[] SUCTION = {R.string.suction_quiet, R.string.home_mode_normal, R.string.mid_range,
            R.string.suction_strong};
    private static final int[] WATER = {R.string.frist_gear, R.string.Second_gear, R.string.third_gear};
    private static final int[] SWEEP = {R.string.sweep_floor, R.string.moping, R.string.Single_drag};

    private final Context mContext;
    private final List<CustomCleanBean.RoomPerBean> mList;
    private OnItemClickListener mListener;

    /**
     * The adapter shows the given list itself, so the caller's changes show after a notify.
     */
    public CustomizeCleanAdp(Context context, List<CustomCleanBean.RoomPerBean> list) {
        mContext = context;
        mList = list;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /**
     * A room's settings in words, e.g. "Strong · Second gear · Sweep and mop · Twice".
     */
    public static String describe(Context context, CustomCleanBean.RoomPerBean bean) {
        StringBuilder text = new StringBuilder(pick(context, SUCTION, bean.getWindpower()));
        text.append(" · ").append(pick(context, WATER, bean.getWaterlevel() - 11));
        text.append(" · ").append(pick(context, SWEEP, bean.getSweep_mode()));
        if (bean.getTwiceclean() == 1) {
            text.append(" · ").append(context.getString(R.string.home_mode_twice));
        }
        return text.toString();
    }

    private static String pick(Context context, int[] names, int index) {
        return index >= 0 && index < names.length ? context.getString(names[index]) : "-";
    }

    @NonNull
    @Override
    public SuperViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SuperViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_customize_clean, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SuperViewHolder holder, int position) {
        CustomCleanBean.RoomPerBean bean = mList.get(position);
        ((TextView) holder.getView(R.id.tv_item_name_customize_adp)).setText(bean.getRoom_name());
        ((TextView) holder.getView(R.id.tv_item_setting_customize_adp)).setText(describe(mContext, bean));
        ((ImageView) holder.getView(R.id.iv_item_check_customize_adp)).setImageResource(
                bean.getChoose() == 1 ? R.drawable.customize_checked : R.drawable.customize_unchecked);
        for (int id : new int[]{R.id.cl_item_check_customize_adp, R.id.cl_item_customize_adp}) {
            holder.getView(id).setOnClickListener(v -> {
                int pos = holder.getAdapterPosition();
                if (mListener != null && pos != RecyclerView.NO_POSITION) {
                    mListener.onItemClick(mList.get(pos), pos, v.getId());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
}
