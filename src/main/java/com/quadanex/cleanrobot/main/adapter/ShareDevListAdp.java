/*
 * Binds each share to a row and hands taps to a listener set by the caller; with no listener, taps
 * do nothing. Changes to the list show only after the caller notifies the adapter.
 */
package com.quadanex.cleanrobot.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.bean.ShareDevListBean;

import java.util.List;

/**
 * Adapter for one robot's shares: each row shows the account it is shared with and the share's
 * status. The list passed in is held as is, so the caller and this adapter edit the same list.
 */
public class ShareDevListAdp extends RecyclerView.Adapter<ShareDevListAdp.ShareDevViewHolder> {

    /**
     * Also used to inflate rows and to resolve the status texts.
     */
    private final Context mContext;
    private final List<ShareDevListBean.ResultBean> mDataList;
    private OnItemClickListener mListener;

    /**
     * Told the share tapped and the position it was bound at.
     */
    public interface OnItemClickListener {
        void onItemClick(ShareDevListBean.ResultBean resultBean, int position);
    }

    public ShareDevListAdp(Context context, List<ShareDevListBean.ResultBean> list) {
        mContext = context;
        mDataList = list;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @NonNull
    @Override
    public ShareDevViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ShareDevViewHolder(LayoutInflater.from(mContext).inflate(R.layout.recycle_share_dev_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ShareDevViewHolder holder, int position) {
        ShareDevListBean.ResultBean resultBean = mDataList.get(position);
        holder.tvName.setText(resultBean.getOther());
        // Status 0 is pending, 1 accepted and 2 declined; any other value, such as -1 or 3, shows
        // an empty text.
        int[] texts = {R.string.share_status_pending, R.string.setting_share_devices_msg_y, R.string.setting_share_devices_msg_n};
        int status = resultBean.getStatus();
        holder.tvStatus.setText(status >= 0 && status < texts.length ? mContext.getString(texts[status]) : "");
        // A listener is set on each bind, replacing the earlier item's listener when the holder is
        // reused.
        holder.itemView.setOnClickListener(v -> {
            if (mListener != null) {
                // The position is the one captured at bind time, together with the bean.
                mListener.onItemClick(resultBean, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * Holds the two text views, found once per row, so binding does no lookups.
     */
    static class ShareDevViewHolder extends RecyclerView.ViewHolder {
        TextView tvName, tvStatus;

        ShareDevViewHolder(@NonNull View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name_share_dev);
            tvStatus = itemView.findViewById(R.id.tv_status_share_dev);
        }
    }
}
