package com.quadanex.cleanrobot.ui.home.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.ui.home.HistoryTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import standin.Robot;
import standin.RobotHistory;

/** J25: the cleaning records, one record's map and figures, and deleting it. */
public class HistoryThreeTest extends HistoryTestBase {

    @Test
    public void recordsListShowsOneRecordAndDeletesIt() {
        Robot robot = robot();
        robot.maps.saveNewMap();
        RobotHistory.addRecord(robot, 1_700_000_000, 25, 2150);
        RobotHistory.addRecord(robot, 1_700_090_000, 40, 3300);
        ListView list = start(ActivityHistoryThree.class).findViewById(R.id.history_three_list_view);
        waitFor("records", () -> list.getChildCount() == 2);
        assertEquals("40 min", text(row(list, 0), R.id.history_three_item_duration_text));
        assertEquals("21.5 m²", text(row(list, 1), R.id.history_three_item_area_text));

        list.performItemClick(row(list, 0), 0, 0);
        ActivityHistoryDetailGD detail = next(ActivityHistoryDetailGD.class);
        assertEquals("40", text(detail.findViewById(android.R.id.content), R.id.history_detail_time_text));
        assertEquals("33.0", text(detail.findViewById(android.R.id.content), R.id.history_detail_area_text));
        ViewPager pager = detail.findViewById(R.id.history_detail_view_pager);
        // The record's map file is drawn: the 6 m x 4 m floor plan, wider than high.
        waitFor("map", () -> {
            View page = pager.getChildAt(0);
            Drawable map = page == null ? null : ((ImageView) page.findViewById(R.id.history_detail_image)).getDrawable();
            Bitmap bitmap = map instanceof BitmapDrawable ? ((BitmapDrawable) map).getBitmap() : null;
            return bitmap != null && bitmap.getWidth() > bitmap.getHeight();
        });

        detail.findViewById(R.id.history_detail_delete_image).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive_button).performClick();
        waitFor("delete", detail::isFinishing);
        assertEquals(1, RobotHistory.records(robot).size());
        ListView again = start(ActivityHistoryThree.class).findViewById(R.id.history_three_list_view);
        waitFor("one record", () -> again.getChildCount() == 1);
        assertEquals("25 min", text(row(again, 0), R.id.history_three_item_duration_text));
    }
}
