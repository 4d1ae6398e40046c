package com.quadanex.cleanrobot.ui.home;

import com.mivevo.common.RobotMapApi;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;

/**
 * The rooms-and-areas editor on a robot map, brought in as far as restoring a cleaning record's
 * map needs it (ActivityHistoryMap): it shows the map of the packet the caller passes as
 * "global_data" (the robot's saved maps, the current one first), titled "map_name". The editing
 * itself belongs to the map editors' job.
 */
public class ActivityCleanPlan extends BaseActivity {

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_clean_plan);
        setTitleName(getIntent().getStringExtra("map_name"));
        RobotMapApi robotMapApi = new RobotMapApi();
        robotMapApi.setDeviceType(AppCache.deviceType, AppCache.isProtoBuf);
        robotMapApi.initMapView(this, findViewById(R.id.clean_plan_map_layout));
        byte[] map = getIntent().getByteArrayExtra("global_data");
        if (map != null) {
            robotMapApi.parseMapData(RobotMapApi.CMD_MAP, map, 1);
        }
    }
}
