/*
 * Tests the saved-map list and its detail screen with Robolectric. The robot is given saved maps,
 * the list screen is started and read row by row, and a tap on a row opens the detail screen,
 * where a map is set current, renamed or deleted. After each change the test waits for the app's
 * answer and checks both the screen and the robot's own map state. It then starts the list again,
 * because the earlier list screen is not reread. A robot with no map must show the empty layout
 * instead of the list.
 */
package com.quadanex.cleanrobot.ui.home;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.ui.home.plan.ActivityMapListThreeDetails;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Robot;

/** J27: the saved maps; one map set as current, renamed and deleted. */
public class SavedMapsTest extends HistoryTestBase {

    /** Opens the list and waits for count rows, the robot's status report marking its current map. */
    private ListView openMaps(int count, int current) {
        ListView list = start(ActivityHistoryMapThree.class).findViewById(R.id.history_map_list_view);
        // The list fills in asynchronously, so its row count is polled rather than read once after
        // start.
        waitFor("maps", () -> list.getChildCount() == count);
        // The "Current map" label only appears once the robot's status has arrived, so it is also
        // waited for, on the row the caller names.
        waitFor("current map", () -> text(row(list, current), R.id.history_tem_current_status_text).equals("Current map"));
        return list;
    }

    /**
     * Clicks the row at that position, passing the position as the id as well, and returns the
     * detail screen that the click starts.
     */
    private ActivityMapListThreeDetails openMap(ListView list, int position) {
        list.performItemClick(row(list, position), position, position);
        return next(ActivityMapListThreeDetails.class);
    }

    @Test
    public void oneMapIsSetCurrentRenamedAndDeleted() {
        Robot robot = robot();
        robot.maps.saveNewMap();
        robot.maps.saveNewMap();
        // Both maps were saved in turn, and the second row (index 1) is expected to carry the
        // current label.
        ListView list = openMaps(2, 1);
        assertEquals("Map 1", text(row(list, 0), R.id.history_map_item_name_text));

        ActivityMapListThreeDetails first = openMap(list, 0);
        // Makes the first map current. The detail screen closes itself once the robot has
        // answered.
        first.findViewById(R.id.history_map_current_text).performClick();
        waitFor("set current", first::isFinishing);
        assertEquals("Done", ShadowToast.getTextOfLatestToast());
        // The first map has id 1, so the robot's current id switching to 1 proves the command
        // reached it.
        assertEquals(1, robot.maps.currentId);

        // The list is started again, and the current label is now expected on row 0. The second
        // map is then opened from that fresh list.
        ActivityMapListThreeDetails second = openMap(openMaps(2, 0), 1);
        second.findViewById(R.id.history_map_reName_text).performClick();
        // The rename dialog's views sit under its layout_bg root, so the edit text and button are
        // looked up from there.
        View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.layout_bg);
        ((EditText) dialog.findViewById(R.id.dialog_edit_text)).setText("Office");
        dialog.findViewById(R.id.dialog_positive_button).performClick();
        // The title on the detail screen changes only after the robot confirms, so it is polled.
        waitFor("renamed", () -> text(second.findViewById(android.R.id.content), R.id.plan_map_save_text).equals("Office"));
        assertEquals("Office", robot.maps.byId(2).name);
        // Deleting from the same detail screen ends it, with a "Deleted" toast.
        second.findViewById(R.id.plan_map_delete_iv).performClick();
        waitFor("deleted", second::isFinishing);
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());

        // With one map left, that row is the current one and keeps the name "Map 1".
        list = openMaps(1, 0);
        assertEquals("Map 1", text(row(list, 0), R.id.history_map_item_name_text));
    }

    @Test
    public void noSavedMapShowsTheNoMapState() {
        robot();
        ActivityHistoryMapThree maps = start(ActivityHistoryMapThree.class);
        // The empty layout is shown only after the (empty) map list has loaded, so the test waits
        // for it before checking that the list is gone.
        waitFor("no map", () -> maps.findViewById(R.id.history_map_none_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, maps.findViewById(R.id.history_map_list_view).getVisibility());
    }
}
