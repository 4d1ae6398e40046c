/*
 * Opens the map editors as the settings page does and checks what their saves write into the
 * robot's current saved map. Setup connects the SDK and saves one map on a CRL300V. open() starts
 * an editor and waits until its map view has loaded. saveAndWait expects the editor to finish with
 * the saved toast. shapesOnMap parses the robot's stored packet the way the app does, so each
 * check compares against the bytes the robot keeps, not only its shape list.
 */
package com.quadanex.cleanrobot.ui.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mivevo.common.RobotMapApi;
import com.mivevo.glview.GlobalView;
import com.quadanex.cleanrobot.AppTestBase;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.main.activity.EditAct;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.robotsdk.conn.MasterRequest;
import com.quadanex.robotsdk.utils.Constants;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.Accounts;
import standin.MapPackets;
import standin.Robot;

/** J24: the map editors opened from the settings page change the robot's saved map. */
public class MapEditorsTest extends AppTestBase {

    private Robot robot;

    /** What the settings page leaves: the user's robot with a saved map is the current device. */
    @Before
    public void robotWithMap() {
        Accounts.User user = newUser();
        loggedIn(user);
        robot = cloud.devices.addRobot(user, "CRL300V", "SN24" + user.id, "Robot");
        robot.maps.saveNewMap();
        RobotApplication.masterRequest = new MasterRequest(app, "1057", 10012, "1.0.12", "android", "sweeper", "android");
        RobotApplication.getMasterRequest().initWebSocket(app, cloud.url());
        // Editors are opened only after the HTTP service URL has arrived from the websocket.
        waitFor("service URLs", () -> !Constants.HTTP_SERVER_URL.isEmpty());
        AppCache.uid = user.id;
        AppCache.did = robot.id;
        AppCache.deviceType = robot.deviceType;
    }

    /** Opens the editor as the settings page does (no extras) and waits for the robot's map. */
    private <T extends Activity> T open(Class<T> type) {
        T screen = start(type);
        // The map view is the first child of clean_plan_map_layout in every editor opened here.
        waitFor("the map", () -> map(screen).isMapInitialized());
        return screen;
    }

    private static GlobalView map(Activity screen) {
        return (GlobalView) ((FrameLayout) screen.findViewById(R.id.clean_plan_map_layout)).getChildAt(0);
    }

    private void saveAndWait(Activity screen) {
        screen.findViewById(R.id.clean_plan_save).performClick();
        // A successful save both finishes the editor and shows the saved toast.
        waitFor("the save", screen::isFinishing);
        assertEquals(screen.getString(R.string.editor_saved), ShadowToast.getTextOfLatestToast());
    }

    /** The walls, no-go zones and carpets (mode 13) or areas (mode 4) of the robot's map packet. */
    private List<float[]> shapesOnMap(int mode) {
        RobotMapApi api = new RobotMapApi();
        api.initMapView(app);
        // Parses the packet for the robot's current map, then selects mode 13 or 4 so that
        // getAreaData returns that group of shapes.
        api.parseMapData(RobotMapApi.CMD_MAP, robot.maps.packet(robot.maps.current()), 1);
        api.setCurrentCleanMode(mode, false);
        return api.getAreaData();
    }

    private static List<Integer> types(List<float[]> shapes) {
        List<Integer> types = new ArrayList<>();
        // Index 1 of each shape array holds its type.
        shapes.forEach(s -> types.add((int) s[1]));
        return types;
    }

    @Test
    public void renamedRoomAndMapAreSaved() {
        ActivityCleanPlan screen = open(ActivityCleanPlan.class);
        EditText mapName = screen.findViewById(R.id.clean_plan_map_name);
        // The new map's default name is "Map 1", and selecting room 11 shows "Bedroom".
        assertEquals("Map 1", mapName.getText().toString());
        mapName.setText("Home");
        map(screen).toggleRoom((byte) 11);
        assertEquals("Bedroom", ((TextView) screen.findViewById(R.id.clean_plan_room_name)).getText().toString());
        screen.findViewById(R.id.clean_plan_rename).performClick();
        Dialog names = ShadowDialog.getLatestDialog();
        ((ListView) names.findViewById(R.id.dialog_set_voice_listView)).performItemClick(null, 6, 6);
        names.findViewById(R.id.dialog_positive_button_plan).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_edit_text)).setText("Study");
        dialog.findViewById(R.id.dialog_positive_button).performClick();
        saveAndWait(screen);

        // The room selected as 11 is expected at index 1 of the saved rooms, and the name must
        // also survive a parse of the stored packet.
        assertEquals("Study", robot.maps.current().rooms.get(1).name);
        assertEquals("Home", robot.maps.current().name);
        RobotMapApi api = new RobotMapApi();
        api.parseMapData(RobotMapApi.CMD_MAP, robot.maps.packet(robot.maps.current()), 1);
        assertEquals("Study", api.getCleanPlanInfo().getCleanRoomList().get(1).getCleanName());
    }

    @Test
    public void drawnNoGoWallIsOnTheRobotsMap() {
        ActivityRestrictArea screen = open(ActivityRestrictArea.class);
        // One wall plus one added shape gives a virtual wall followed by a no-go zone.
        screen.findViewById(R.id.clean_plan_add_wall).performClick();
        screen.findViewById(R.id.clean_plan_add).performClick();
        // Copies the drawn shapes before saving, since the editor closes on save.
        List<float[]> drawn = new ArrayList<>(map(screen).getEditShapes());
        saveAndWait(screen);

        List<float[]> shapes = shapesOnMap(13);
        assertEquals(List.of(MapPackets.VIRTUAL_WALL, MapPackets.NO_GO), types(shapes));
        // The no-go zone's coordinates must match what was drawn within 1e-4.
        assertArrayEquals(drawn.get(1), shapes.get(1), 1e-4f);
        assertEquals(2, robot.maps.current().shapes.size());
    }

    @Test
    public void markedCarpetIsSavedBesideTheWalls() {
        // The map starts with one wall. EditAct is assigned to an ActivityCleanPlan variable, so
        // it is a subclass of ActivityCleanPlan.
        robot.maps.current().shapes.add(new MapPackets.Shape(7, MapPackets.VIRTUAL_WALL, 1f, 1f, 1f, 3f));
        ActivityCleanPlan screen = open(EditAct.class);
        screen.findViewById(R.id.clean_plan_add).performClick();
        saveAndWait(screen);

        assertEquals(List.of(MapPackets.VIRTUAL_WALL, MapPackets.CARPET), types(shapesOnMap(13)));
        // The carpet is stored with the walls and no-go zones, not among the areas.
        assertTrue(shapesOnMap(4).isEmpty());
    }

    @Test
    public void leavingWithoutSavingKeepsTheOldMap() {
        ActivityRestrictArea screen = open(ActivityRestrictArea.class);
        screen.findViewById(R.id.clean_plan_add).performClick();
        screen.findViewById(R.id.title_back).performClick();
        // The negative button leaves without saving. After a 300 ms idle the saved map must still
        // have no shapes.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_negative_button).performClick();
        assertTrue(screen.isFinishing());
        idle(300);
        assertTrue(robot.maps.current().shapes.isEmpty());
    }

    @Test
    public void refusedSaveKeepsTheEditorOpen() {
        ActivityRestrictArea screen = open(ActivityRestrictArea.class);
        screen.findViewById(R.id.clean_plan_add).performClick();
        // With no saved maps left on the robot, the save is refused: a failure toast appears and
        // the editor stays open.
        robot.maps.saved.clear();
        screen.findViewById(R.id.clean_plan_save).performClick();
        String failed = screen.getString(R.string.editor_save_failed);
        waitFor("the refusal", () -> failed.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
    }
}
