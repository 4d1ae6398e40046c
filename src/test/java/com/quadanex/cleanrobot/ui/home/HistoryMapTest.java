/*
 * Cleans once on a robot's home, saves a second map, then restores the record's map from the
 * history map screen. The restored map must become current on the robot and be handed to the plan
 * editor as parseable map bytes, and the history screen must close.
 */
package com.quadanex.cleanrobot.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.mivevo.common.RobotMapApi;
import com.quadanex.cleanrobot.R;

import org.junit.Test;

import java.text.DecimalFormat;

import standin.Robot;
import standin.RobotHistory;

/** J26: a cleaning record's map is restored as the robot's current map. */
public class HistoryMapTest extends HistoryTestBase {

    @Test
    public void usingARecordsMapMakesItTheCurrentMap() {
        Robot robot = robot();
        // A second map is saved after the clean, so the record's map is no longer the current one
        // when the history screen opens.
        robot.maps.saveNewMap();
        cleanFromHome(robot);
        robot.maps.saveNewMap();
        ActivityHistoryMap screen = start(ActivityHistoryMap.class);
        ListView list = screen.findViewById(R.id.history_map_list_view);
        waitFor("records", () -> list.getChildCount() == 1);
        // The record's area is scaled by 0.01 and shown with two decimals, so a totalArea of 1234
        // reads "12.34".
        assertEquals(new DecimalFormat("#0.00").format(RobotHistory.records(robot).get(0).totalArea * 0.01),
                text(row(list, 0), R.id.history_map_item_clean_area_text));

        row(list, 0).findViewById(R.id.history_map_item_enable_button).performClick();
        ActivityCleanPlan plan = next(ActivityCleanPlan.class);
        // The map saved first has id 1, and enabling the record's map makes it current again.
        assertEquals(1, robot.maps.currentId);
        RobotMapApi shown = new RobotMapApi();
        // The editor's "global_data" extra must parse as a map packet whose head id is 1.
        shown.parseMapData(RobotMapApi.CMD_MAP, plan.getIntent().getByteArrayExtra("global_data"), 1);
        assertEquals(1, shown.getMapHeadId());
        assertTrue(screen.isFinishing());
    }
}
