/*
 * Checks SDKParams' typed getters on values put directly and on values copied from a string map,
 * then its fallbacks: a missing, empty or unparsable value gives the caller's default, except that
 * the boolean getter reads unparsable text as false. The last test covers null maps and values and
 * the trimming of padded text. Each test builds its own SDKParams, so nothing carries over between
 * them.
 */
package com.u8.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SDKParamsTest {

    @Test
    public void storesTypedValuesAndCopiesThem() throws Exception {
        SDKParams params = new SDKParams();
        params.put("i", 42);
        params.put("l", 7L);
        params.put("f", 1.5f);
        params.put("d", 2.25);
        params.put("b", (byte) 3);
        params.put("s", (short) 4);
        params.put("z", true);
        params.put("t", " text ");
        Map<String, String> map = new HashMap<>();
        map.put("i", "42");
        map.put("t", " text ");
        // The map copy holds only strings, so 42 must come back through parsing, and " text "
        // through the same trimming as a direct put.
        SDKParams copy = new SDKParams(map);

        assertEquals(42, params.getInt("i"));
        assertEquals(Long.valueOf(7), params.getLong("l"));
        assertEquals(Float.valueOf(1.5f), params.getFloat("f"));
        assertEquals(Double.valueOf(2.25), params.getDouble("d"));
        assertEquals(Byte.valueOf((byte) 3), params.getByte("b"));
        assertEquals(Short.valueOf((short) 4), params.getShort("s"));
        assertTrue(params.getBoolean("z"));
        assertEquals("text", params.getString("t"));
        assertEquals(42, copy.getInt("i"));
        assertEquals("text", copy.getString("t"));
        JSONObject json = params.toJSONOBject();
        assertEquals("1.5", json.getString("f"));
        // The test uses contains rather than equals, so it does not depend on the entry order of
        // toString; each entry is expected as key=value followed by a newline.
        assertTrue(params.toString().contains("i=42\n"));
    }

    @Test
    public void absentOrEmptyValuesGiveThePassedDefault() {
        SDKParams params = new SDKParams();
        params.put("empty", "");
        for (String key : new String[]{"empty", "absent"}) {
            assertEquals(Byte.valueOf((byte) 9), params.getByte(key, (byte) 9));
            // With no default given, getShort is expected to give 0 for both the empty and the
            // absent key.
            assertEquals(Short.valueOf((short) 0), params.getShort(key));
            assertEquals(9, params.getInt(key, 9));
            assertEquals(Long.valueOf(9), params.getLong(key, 9));
            assertEquals(Float.valueOf(9f), params.getFloat(key, 9f));
            assertEquals(Double.valueOf(9d), params.getDouble(key, 9d));
            assertTrue(params.getBoolean(key, true));
        }
        // A key holding "" counts as present for contains but not for containsWithValue.
        assertFalse(params.containsWithValue("empty"));
        assertTrue(params.contains("empty"));
    }

    @Test
    public void unparsableTextGivesThePassedDefault() {
        SDKParams params = new SDKParams();
        params.put("x", "12a");
        // 300 lies outside a byte's range of -128 to 127, and the test expects the default 5
        // rather than the wrapped value 44.
        params.put("big", "300");
        assertEquals(Byte.valueOf((byte) 5), params.getByte("big", (byte) 5));
        assertEquals(Short.valueOf((short) 6), params.getShort("x", (short) 6));
        assertEquals(7, params.getInt("x", 7));
        assertEquals(Long.valueOf(8), params.getLong("x", 8));
        assertEquals(Float.valueOf(9f), params.getFloat("x", 9f));
        assertEquals(Double.valueOf(10d), params.getDouble("x", 10d));
        // Unlike the numeric getters, text that is not a boolean gives false here rather than the
        // passed default true.
        assertFalse(params.getBoolean("x", true));
    }

    @Test
    public void nullsAndTrimming() throws Exception {
        assertEquals("", new SDKParams(null).toString());
        SDKParams params = new SDKParams();
        params.put("n", (String) null);
        params.put("w", "  12 ");
        // A key stored with null wins over the default, so getString gives null; only an absent
        // key gives def.
        assertNull(params.getString("n", "def"));
        assertEquals("def", params.getString("absent", "def"));
        assertFalse(params.containsWithValue("n"));
        assertEquals(12, params.getInt("w"));
        // An entry whose value is null is expected to be left out of the JSON.
        assertFalse(params.toJSONOBject().has("n"));
    }
}
