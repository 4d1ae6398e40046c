package com.quadanex.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.quadanex.map.bean.AreaInfo;
import com.quadanex.map.bean.MapInfo;
import com.quadanex.map.bean.Point;
import com.quadanex.map.layer.FunctionAreaLayer;
import com.quadanex.map.layer.GroundLayer;
import com.quadanex.map.layer.Map2DLayer;
import com.quadanex.map.layer.Wall3DLayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The 3D map's layers built from a 4 x 2 grid (resolution 0.05) up to their GL calls, which do
 * nothing under Robolectric.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VisualizationViewTest {

    /** Row 0 then row 1: walls at (3, 0) and (0, 1). */
    private static final byte[] GRID = {0, 0, 0, -1, -1, 0, 0, 0};

    private VisualizationView view;

    @Before
    public void setUp() {
        view = new VisualizationView(RuntimeEnvironment.getApplication());
        view.setMapInfo(new MapInfo(4, 2, 0.05f));
    }

    @Test
    public void wallsGetOneCubePerWallCellWithRowStrideWidth() throws Exception {
        Wall3DLayer layer = new Wall3DLayer();
        layer.onSurfaceCreated(view);
        layer.update(GRID);
        layer.draw(view);
        List<Float> cubes = field(layer, "cubeList");
        assertEquals(2 * 180, cubes.size());
        // Top rows first; half-extent 0.25, height 15; the first vertex is a top corner.
        assertEquals(Arrays.asList(-1.25f, -0.25f, 15f, 0f, 0f, 1f), cubes.subList(0, 6));
        assertEquals(Arrays.asList(0.25f, -1.25f, 15f), cubes.subList(180, 183));
    }

    @Test
    public void mapTextureHasOneColourPerCellTopRowFirst() throws Exception {
        Map2DLayer layer = new Map2DLayer();
        layer.onSurfaceCreated(view);
        layer.update(GRID);
        layer.draw(view);
        List<Integer> colours = field(layer, "colorArray");
        assertEquals(8, colours.size());
        assertEquals(0xFF4F6680, (int) colours.get(0));
        assertEquals(0xFF4F6680, (int) colours.get(7));
    }

    @Test
    public void groundGridRuns41LinesEachWayFromMinusOneToOne() throws Exception {
        GroundLayer layer = new GroundLayer();
        layer.onSurfaceCreated(view);
        layer.draw(view);
        List<Float> lines = field(layer, "groundCoords");
        assertEquals(82 * 6, lines.size());
        assertEquals(1f, lines.get(40 * 6 + 1), 0f);
        assertEquals(1f, lines.get(81 * 6), 0f);
    }

    @Test
    public void areaPointsScaleYByMapHeight() {
        Point point = new Point(0.05f, 0.05f);
        AreaInfo area = new AreaInfo(1, 2, 1, Arrays.asList(point, new Point(0f, 0f),
                new Point(0f, 0f), new Point(0f, 0f)));
        FunctionAreaLayer layer = new FunctionAreaLayer();
        layer.onSurfaceCreated(view);
        layer.update(Arrays.asList(area));
        layer.draw(view);
        // 0.05 over half the real width 0.1 and half the real height 0.05, plus the 0.00125 shift.
        assertEquals(0.50125f, point.getX(), 1e-6f);
        assertEquals(1.00125f, point.getY(), 1e-6f);
    }

    @Test
    public void mapFedBeforeTheSurfaceIsBuiltWhenItExists() throws Exception {
        view.setMapInfo(null);
        view.setMap(new MapInfo(4, 2, 0.05f), GRID);
        CountDownLatch done = new CountDownLatch(1);
        view.queueEvent(() -> {
            view.onSurfaceCreated(null, null);
            done.countDown();
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals(4, view.getMapInfo().getMapWidth());
        List<Float> cubes = field(field(view, "wall3DLayer"), "cubeList");
        assertEquals(2 * 180, cubes.size());
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) throws ReflectiveOperationException {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }
}
