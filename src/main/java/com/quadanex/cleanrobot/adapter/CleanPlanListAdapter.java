package com.quadanex.cleanrobot.adapter;

import android.content.Context;

import com.mivevo.bean.CleanPlanInfo;

/**
 * The room clean plans of the current map in the home screen's plan list; a delete tells the
 * plan's id.
 */
public class CleanPlanListAdapter extends NameListAdapter<CleanPlanInfo.RoomCleanPlan> {

    public CleanPlanListAdapter(Context context) {
        super(context);
    }

    @Override
    protected String getName(CleanPlanInfo.RoomCleanPlan plan) {
        return plan.getPlanName();
    }

    @Override
    protected int getId(CleanPlanInfo.RoomCleanPlan plan) {
        return plan.getRoomCleanPlanId();
    }

    @Override
    protected int deleteKey(CleanPlanInfo.RoomCleanPlan plan, int position) {
        return plan.getRoomCleanPlanId();
    }
}
