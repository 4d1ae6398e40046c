package com.quadanex.cleanrobot.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mivevo.bean.CustomCleanBean;
import com.quadanex.cleanrobot.R;

import java.util.List;

/**
 * The rooms with their own cleaning settings: one row per room, its name and settings, and a
 * check area lit while the room takes part (choose 1). A tap on the check area or on the rest of
 * the row is reported with the id of the view tapped.
 */
public class CustomizeCleanAdp extends RecyclerView.Adapter<CustomizeCleanAdp.Holder> {

    private static final int[] SPEEDS = {R.string.suction_quiet, R.string.home_mode_normal, R.string.mid_range, R.string.suction_strong};
    private static final int[] WATERS = {R.string.frist_gear, R.string.Second_gear, R.string.third_gear};
    private final Context mContext;
    private final List<CustomCleanBean.RoomPerBean> mList;
    private OnItemClickListener mListener;

    public CustomizeCleanAdp(Context context, List<CustomCleanBean.RoomPerBean> list) {
        mContext = context;
        mList = list;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.item_customize_clean_adp, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        CustomCleanBean.RoomPerBean bean = mList.get(position);
        holder.name.setText(bean.getRoom_name());
        int speed = Math.max(0, Math.min(3, bean.getWindpower()));
        int water = Math.max(0, Math.min(2, bean.getWaterlevel() - 11));
        holder.settings.setText(mContext.getString(SPEEDS[speed]) + " / " + mContext.getString(WATERS[water]));
        holder.check.setBackgroundResource(bean.getChoose() == 1 ? R.color.theme_color : R.color.line_gray);
        View.OnClickListener click = v -> {
            if (mListener != null) {
                mListener.onItemClick(bean, holder.getAdapterPosition(), v.getId());
            }
        };
        holder.check.setOnClickListener(click);
        holder.itemView.setOnClickListener(click);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public interface OnItemClickListener {
        void onItemClick(CustomCleanBean.RoomPerBean bean, int position, int viewId);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final View check;
        final TextView name;
        final TextView settings;

        Holder(View view) {
            super(view);
            check = view.findViewById(R.id.cl_item_check_customize_adp);
            name = view.findViewById(R.id.tv_item_name_customize_adp);
            settings = view.findViewById(R.id.tv_item_settings_customize_adp);
        }
    }
}
