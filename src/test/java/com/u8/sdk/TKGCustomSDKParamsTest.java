/*
 * Checks that TKGCustomSDKParams answers a key from the app's asset config before the map it was
 * given. It falls back to that map when the asset value is empty or the key is absent there.
 */
package com.u8.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TKGCustomSDKParamsTest {

    @Test
    public void assetValuesWinAndEmptyOnesFallThrough() {
        U8SDK.getInstance().onAppCreate(RuntimeEnvironment.getApplication());
        Map<String, String> passed = new HashMap<>();
        passed.put("tkg_int", "3");
        passed.put("tkg_flag", "false");
        passed.put("tkg_text", "passed");
        passed.put("tkg_empty", "12");
        passed.put("other", "4");
        SDKParams params = new TKGCustomSDKParams(passed);

        // The passed 3 loses to 7, which the test expects from the asset config for every numeric
        // getter.
        assertEquals(7, params.getInt("tkg_int"));
        assertEquals(Long.valueOf(7), params.getLong("tkg_int", 0));
        assertEquals(Short.valueOf((short) 7), params.getShort("tkg_int"));
        assertEquals(Double.valueOf(7), params.getDouble("tkg_int"));
        assertTrue(params.getBoolean("tkg_flag"));
        assertEquals("asset", params.getString("tkg_text", "def"));
        // Here the passed 12 is expected to show through.
        assertEquals(12, params.getInt("tkg_empty"));
        assertEquals(Byte.valueOf((byte) 12), params.getByte("tkg_empty"));
        assertEquals(Float.valueOf(4f), params.getFloat("other"));
        assertEquals("def", params.getString("absent", "def"));
    }
}
