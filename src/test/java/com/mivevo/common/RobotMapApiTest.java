package com.mivevo.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;

import androidx.test.core.app.ApplicationProvider;

import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.bean.MemoryMap;
import com.mivevo.bean.StatusInfo;
import com.mivevo.glview.GlobalView;
import com.mivevo.glview.MapDataParseListener;
import com.mivevo.map.GlobalView2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.MapPackets;

/** Packets built by the robot stand-in, read by the map engine, reported through its listeners. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RobotMapApiTest implements RobotMapApi.StatusListener, RobotMapApi.MapListener, MapDataParseListener {

    private final List<String> events = new ArrayList<>();
    private ArrayList<MemoryMap> memoryMaps;

    /** A 40 x 30 grid (0.1 m cells, corner at -2, -1.5): walls round two rooms, 10 and 11. */
    private static byte[] map(int id) {
        MapPackets.Grid g = new MapPackets.Grid(40, 30, 0.1f, -2f, -1.5f)
                .fill(0, 0, 39, 29, MapPackets.WALL).fill(1, 1, 19, 28, 10).fill(21, 1, 38, 28, 11);
        MapPackets.MapSpec m = new MapPackets.MapSpec(id, g).savedMap(5, "Home").savedMap(6, "Office");
        m.rooms.add(new MapPackets.Room(10, "Kitchen", -1f, 0f));
        m.rooms.add(new MapPackets.Room(11, "Bedroom", 1f, 0f));
        m.plans.add(new MapPackets.Plan(1, "All"));
        m.plans.add(new MapPackets.Plan(2, "Sleep", 11));
        m.currentPlanId = 2;
        m.shapes.add(new MapPackets.Shape(1, MapPackets.AREA, -1.5f, 1f, -1.5f, 0f, -0.5f, 0f, -0.5f, 1f));
        m.shapes.add(new MapPackets.Shape(2, MapPackets.VIRTUAL_WALL, 0.5f, -1f, 0.5f, 1f));
        return MapPackets.map(m);
    }

    private RobotMapApi api() {
        RobotMapApi api = new RobotMapApi();
        api.initMapView(ApplicationProvider.getApplicationContext());
        api.setStatusListener(this);
        api.setMapListener(this);
        api.setMapDataParseListener(this);
        return api;
    }

    @Test
    public void mapPacketIsReadAndReported() {
        RobotMapApi api = api();
        api.setMapInfoListener(list -> events.add("saved maps " + list.size()));
        byte[] packet = map(5);
        api.parseMapData(4016, packet, 1);

        assertEquals(Arrays.asList("status 1", "maps [5 Home, 6 Office]", "plan 2 [1, 2]", "rooms 2 [11]", "saved maps 2",
                "parsed true"), events);
        assertEquals(5, api.getMapHeadId());
        assertTrue(api.isMapInitialized());
        assertArrayEquals(packet, api.getCacheGlobal());
        CleanPlanInfo info = api.getCleanPlanInfo();
        assertEquals("Bedroom", info.getCleanRoomList().get(1).getCleanName());
        assertEquals(new HashSet<>(Arrays.asList((byte) 11)), api.getGlobalView().getSelectedRooms());
        assertEquals(2, api.getAIRelationInfo().getmRoomTypeRefList().size());

        api.setCurrentCleanMode(4, true);
        assertEquals(-1.5f, api.getAreaData().get(0)[3], 0f);
        assertEquals(2, api.addCleanArea(false));
        assertEquals(1, api.getAreaNumber(true));
        assertTrue(api.isChangeArea());
        api.restoreWall();
        assertFalse(api.isChangeArea());
        api.setCurrentCleanMode(13, true);
        assertEquals(1, api.getAreaNumber(false));
        assertEquals(2, (int) api.getAreaData().get(0)[2]);

        api.setCurrentCleanMode(10, false);
        api.resetEnableRoom();
        List<Byte> picked = new ArrayList<>();
        api.setRoomListener(new GlobalView.RoomListener() {
            public void setSelect(byte id, boolean on) {
                picked.add(on ? id : (byte) -id);
            }

            public void clickRoomRect(int[] c, byte s, int w) {
            }

            public void setModeStatus(int mode) {
            }
        });
        api.getGlobalView().toggleRoom((byte) 10);
        assertEquals(Arrays.asList((byte) 10), picked);
        assertEquals(new HashSet<>(Arrays.asList((byte) 10)), api.getGlobalView().getSelectedRooms());

        api.parseMapData(4017, MapPackets.position(6, 0f, 0f, 0f, null, new float[0]), 0);
        assertEquals("refresh", events.get(events.size() - 1));
    }

    @Test
    public void savedMapsAndThumbnail() {
        RobotMapApi api = api();
        api.parseMapData(4017, MapPackets.position(5, 0f, 0f, 0f, new float[]{1f, 1f}, new float[]{0f, 0f, 1f, 1f}), 0);
        assertEquals(Arrays.asList("lidar"), events);

        api.parseMapData(4022, MapPackets.savedMaps(Arrays.asList(map(5), map(6))), 1);
        assertEquals(2, memoryMaps.size());
        assertEquals("Office", memoryMaps.get(1).getMapName());
        int[] crop = api.getValidArea(memoryMaps.get(0).getMapHeadInfo());
        assertArrayEquals(new int[]{19, 15, 30, 30}, crop);

        api.parseCMDMsg(4016, MapPackets.savedMaps(Arrays.asList(map(6))), null, 1);
        assertEquals(6, api.getMapHeadId());

        GlobalView2 thumb = new GlobalView2(ApplicationProvider.getApplicationContext());
        Bitmap[] out = new Bitmap[1];
        thumb.setCleanMode(20, false);
        thumb.updateGlobalMap(memoryMaps.get(0).getMapHeadInfo());
        thumb.updateCleanPlan(memoryMaps.get(0).getCleanPlanInfo());
        thumb.requestRender();
        thumb.setBitmapReadyCallbacks(b -> out[0] = b);
        assertNotNull(out[0]);
        assertEquals(GlobalView2.THUMBNAIL_SIZE, out[0].getWidth());
    }

    @Override
    public void onStatusListener(StatusInfo statusInfo) {
        events.add("status " + statusInfo.getHasHistoryMap());
    }

    @Override
    public void onFirstCleanListener() {
        events.add("first clean");
    }

    @Override
    public void onUpdateMapList(List<CleanPlanInfo.MapInfo> mapList) {
        List<String> s = new ArrayList<>();
        for (CleanPlanInfo.MapInfo m : mapList) {
            s.add(m.getMapHeadId() + " " + m.getMapName());
        }
        events.add("maps " + s);
    }

    @Override
    public void onUpdateCleanPlanList(int planId, List<CleanPlanInfo.RoomCleanPlan> plans) {
        events.add("plan " + planId + " [" + plans.get(0).getRoomCleanPlanId() + ", " + plans.get(1).getRoomCleanPlanId() + "]");
    }

    @Override
    public void onMemoryMapList(ArrayList<MemoryMap> list) {
        memoryMaps = list;
    }

    @Override
    public void onRoomEnableInfo(int planId, int size, HashSet<Byte> rooms) {
        events.add("rooms " + planId + " " + rooms);
    }

    @Override
    public void onRoomEnableNotInfo() {
        events.add("no rooms");
    }

    @Override
    public void callGetLidarMap() {
        events.add("lidar");
    }

    @Override
    public void callRefreshMap() {
        events.add("refresh");
    }

    @Override
    public void isGetGlobalData(boolean isGet) {
        events.add("parsed " + isGet);
    }
}
