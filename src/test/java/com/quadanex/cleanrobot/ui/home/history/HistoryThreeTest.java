/*
 * Tests one clean from start to deletion in the cleaning records. A clean is run from home on a
 * robot with a saved map, and the robot's own record is then compared with the list row and the
 * detail screen: the duration, the area and the drawn map. Deleting from the detail screen must
 * empty the robot's records and leave a freshly started list showing its no-record text.
 */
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

import java.text.DecimalFormat;

import standin.Robot;
import standin.RobotHistory;

/** J25: a clean's record in the cleaning records, its map and figures, and deleting it. */
public class HistoryThreeTest extends HistoryTestBase {

    @Test
    public void aFinishedCleanIsListedWithItsMapAndDeleted() {
        Robot robot = robot();
        robot.maps.saveNewMap();
        // cleanFromHome runs a full clean, so the robot holds exactly the one record read on the
        // next line.
        cleanFromHome(robot);
        RobotHistory.Record record = RobotHistory.records(robot).get(0);
        ListView list = start(ActivityHistoryThree.class).findViewById(R.id.history_three_list_view);
        // The list loads asynchronously, so the test waits until the single row exists.
        waitFor("records", () -> list.getChildCount() == 1);
        assertEquals(record.cleanTime + " min", text(row(list, 0), R.id.history_three_item_duration_text));

        list.performItemClick(row(list, 0), 0, 0);
        ActivityHistoryDetailGD detail = next(ActivityHistoryDetailGD.class);
        // The detail screen's text lookup goes through its content view. The duration is shown as
        // a bare number here, unlike the " min" suffix in the list.
        assertEquals(String.valueOf(record.cleanTime), text(detail.findViewById(android.R.id.content), R.id.history_detail_time_text));
        // Area is shown as totalArea / 100 with one decimal. For example, 1234 becomes 12.34,
        // which formats to "12.3".
        assertEquals(new DecimalFormat("#0.0").format(record.totalArea / 100f), text(detail.findViewById(android.R.id.content), R.id.history_detail_area_text));
        ViewPager pager = detail.findViewById(R.id.history_detail_view_pager);
        // The record's map file is drawn: what the clean swept, part of the first room's first lane, higher than wide.
        waitFor("map", () -> {
            // The pager may not have built its first page yet, so a missing page counts as not
            // ready.
            View page = pager.getChildAt(0);
            Drawable map = page == null ? null : ((ImageView) page.findViewById(R.id.history_detail_image)).getDrawable();
            Bitmap bitmap = map instanceof BitmapDrawable ? ((BitmapDrawable) map).getBitmap() : null;
            return bitmap != null && bitmap.getHeight() > bitmap.getWidth();
        });

        detail.findViewById(R.id.history_detail_delete_image).performClick();
        // Confirms the delete dialog. The screen finishes only after the robot has removed the
        // record.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive_button).performClick();
        waitFor("delete", detail::isFinishing);
        assertTrue(RobotHistory.records(robot).isEmpty());
        // A new list screen is started, because the old one is not reread, and the test waits for
        // its empty state.
        View none = start(ActivityHistoryThree.class).findViewById(R.id.history_three_none_text);
        waitFor("no record", () -> none.getVisibility() == View.VISIBLE);
    }
}
