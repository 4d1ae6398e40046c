package com.quadanex.cleanrobot.nativecaller;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The map beautify that history maps go through (J25). */
public class NativeCallerTest {

    @Test
    public void deepSmoothingFillsHolesDropsSpecksAndClosesTheOutline() {
        int w = 9;
        byte[] map = new byte[w * w];
        for (int y = 2; y <= 6; y++) {
            for (int x = 2; x <= 6; x++) {
                map[y * w + x] = 1;
            }
        }
        map[4 * w + 4] = 0;      // a hole in the floor
        map[0] = 1;              // a lone speck
        map[8 * w + 8] = -1;     // a wall far from any floor
        byte[] out = NativeCaller.GetMapDeep2D(map, 0.1f, w, w);
        assertEquals((byte) 0x64, out[4 * w + 4]);
        assertEquals((byte) 0x65, out[2 * w + 2]);
        assertEquals(0, out[0]);
        assertEquals(0, out[8 * w + 8]);
        assertEquals((byte) 0xCE, out[1 * w + 4]);
        assertEquals(0, out[1 * w + 1]);
    }
}
