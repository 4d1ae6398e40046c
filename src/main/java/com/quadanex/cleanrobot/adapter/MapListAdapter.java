package com.quadanex.cleanrobot.adapter;

import android.content.Context;

import com.mivevo.bean.CleanPlanInfo;

/**
 * The robot's saved maps in the home screen's map list; a delete tells the map's head id.
 */
public class MapListAdapter extends NameListAdapter<CleanPlanInfo.MapInfo> {

    public MapListAdapter(Context context) {
        super(context);
    }

    @Override
    protected String getName(CleanPlanInfo.MapInfo info) {
        return info.getMapName();
    }

    @Override
    protected int getId(CleanPlanInfo.MapInfo info) {
        return info.getMapHeadId();
    }

    @Override
    protected int deleteKey(CleanPlanInfo.MapInfo info, int position) {
        return info.getMapHeadId();
    }
}
