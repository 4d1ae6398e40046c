/*
 * RecyclerView adapter for device-share messages. Each row shows the robot's nickname (or its id),
 * a status view picked by the entry's status, and a device image picked by its model-type code.
 * The adapter keeps the caller's list object rather than a copy, so the owner can refill that list
 * and call a notify method to redraw. When a listener is set, a tap on a row's status view passes
 * that row's bean and bound position to it. addData and delAllData change the shared list and send
 * the matching notifications.
 */
package com.quadanex.cleanrobot.main.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.bean.ShareDevListBean;

import java.util.List;

public class ShareMsgAdp extends RecyclerView.Adapter<ShareMsgAdp.ShareMsgViewHolder> {

    private final Context mContext;
    /**
     * Same list object the constructor received, so changes the owner makes appear after the owner
     * calls a notify method.
     */
    private final List<ShareDevListBean.ResultBean> mDataList;
    public LayoutInflater mInflater;
    /**
     * Stays null until setOnItemClickListener is called; while it is null, binding attaches no
     * click handler to the status view.
     */
    public OnItemClickListener mListener;

    public interface OnItemClickListener {
        void onItemClick(ShareDevListBean.ResultBean resultBean, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /**
     * A position of 0 or more inserts there and must not exceed the current size, or List.add
     * throws IndexOutOfBoundsException. A negative position appends and redraws everything. After
     * an insert at 1 into three items, the size is 4 and rows 1 to 3 are rebound, so their click
     * handlers get their new positions.
     */
    public void addData(int position, ShareDevListBean.ResultBean data) {
        if (position >= 0) {
            mDataList.add(position, data);
            notifyItemInserted(position);
            notifyItemRangeChanged(position, mDataList.size() - position);
        } else {
            mDataList.add(data);
            this.notifyDataSetChanged();
        }
    }

    /**
     * Clears the shared list itself, so the owner's list is emptied too.
     */
    public void delAllData() {
        mDataList.clear();
        this.notifyDataSetChanged();
    }

    public ShareMsgAdp(Context context, List<ShareDevListBean.ResultBean> list) {
        this.mContext = context;
        this.mDataList = list;
        mInflater = LayoutInflater.from(mContext);
    }

    @NonNull
    @Override
    public ShareMsgViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        final View view = mInflater.inflate(R.layout.recycle_share_msg, parent, false);
        return new ShareMsgViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ShareMsgViewHolder holder, int position) {
        // Guards against a position arriving when the list is empty; getItemCount normally returns
        // 0 in that case.
        if (mDataList.size() <= 0) {
            return;
        }

        ShareDevListBean.ResultBean resultBean = mDataList.get(position);
        // A null or empty nickname falls back to the numeric robot id, so robot 42 with no
        // nickname shows "42".
        holder.tvName.setText(TextUtils.isEmpty(resultBean.getRobotNickName()) ? String.valueOf(resultBean.getRobotId()) : resultBean.getRobotNickName());

        // Status 0 shows the actionable status view. Statuses 1 and 2 show the done view with the
        // accepted or declined text. Any other value shows neither view.
        holder.tvStatus.setVisibility(View.GONE);
        holder.tvStatusDone.setVisibility(View.GONE);
        // Both views are hidden first because holders are reused; without this a recycled row
        // could keep the status view of the row it showed before.
        if (resultBean.getStatus() == 0) {
            holder.tvStatus.setVisibility(View.VISIBLE);
        } else if (1 == resultBean.getStatus()) {
            holder.tvStatusDone.setVisibility(View.VISIBLE);
            holder.tvStatusDone.setText(mContext.getResources().getString(R.string.setting_share_devices_msg_y));
        } else if (2 == resultBean.getStatus()) {
            holder.tvStatusDone.setVisibility(View.VISIBLE);
            holder.tvStatusDone.setText(mContext.getResources().getString(R.string.setting_share_devices_msg_n));
        }

        // device image by model type code
        switch (resultBean.getModeType()) {
            case 3:
            case 12:
                holder.ivItem.setImageResource(R.drawable.device_200a);
                break;
            case 4:
            case 9:
                holder.ivItem.setImageResource(R.drawable.device_200s);
                break;
            case 10:
                holder.ivItem.setImageResource(R.drawable.device_200g);
                break;
            case 11:
                holder.ivItem.setImageResource(R.drawable.device_200v);
                break;
            case 13:
                holder.ivItem.setImageResource(R.drawable.device_200gd);
                break;
            case 15:
                holder.ivItem.setImageResource(R.drawable.device_260);
                break;
            case 16:
            case 19:
                holder.ivItem.setImageResource(R.drawable.device_200vd);
                break;
            case 17:
                holder.ivItem.setImageResource(R.drawable.device_200gd2);
                break;
            case 20:
                holder.ivItem.setImageResource(R.drawable.device_300);
                break;
            case 21:
                holder.ivItem.setImageResource(R.drawable.device_300v);
                break;
            case 23:
                holder.ivItem.setImageResource(R.drawable.device_300s);
                break;
            case 24:
                holder.ivItem.setImageResource(R.drawable.device_350);
                break;
            case 30:
                holder.ivItem.setImageResource(R.drawable.device_400);
                break;
            // Every branch sets an image, so a recycled row never keeps an earlier row's image;
            // unlisted codes get the default mipmap.
            default:
                holder.ivItem.setImageResource(R.mipmap.img_device_default);
                break;
        }
        setUpItemEvent(holder, position, resultBean);
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * The lambda captures the position from bind time, so the list must be rebound after inserts,
     * which addData does. A GONE view takes no taps, so only status-0 rows can trigger the
     * listener.
     */
    private void setUpItemEvent(@NonNull ShareMsgViewHolder holder, int position, ShareDevListBean.ResultBean resultBean) {
        if (mListener != null) {
            holder.tvStatus.setOnClickListener(v -> mListener.onItemClick(resultBean, position));
        }
    }

    /**
     * Looks up the four child views once per inflated row so later binds reuse them.
     */
    static class ShareMsgViewHolder extends RecyclerView.ViewHolder {
        ImageView ivItem;
        TextView tvName, tvStatus, tvStatusDone;

        ShareMsgViewHolder(@NonNull View itemView) {
            super(itemView);
            ivItem = itemView.findViewById(R.id.iv_item_share_msg);
            tvName = itemView.findViewById(R.id.tv_name_share_msg);
            tvStatus = itemView.findViewById(R.id.tv_status_share_msg);
            tvStatusDone = itemView.findViewById(R.id.tv_status_done_share_msg);
        }
    }
}
