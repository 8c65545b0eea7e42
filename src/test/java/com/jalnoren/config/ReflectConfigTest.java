/*
 * Checks that ReflectConfig looks up a field of class C by its key string and returns it only
 * through the getter that matches the field's declared type. Known keys give typed values. An
 * absent key, or a field of another type, gives null, 0, 0L or false.
 */
package com.jalnoren.config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * ReflectConfig reads the constants class C by key, each with the getter of its type.
 */
public class ReflectConfigTest {

    @Test
    public void readsEachTypeByKey() {
        assertEquals("Jalnoren", ReflectConfig.getString(ReflectConfig.gameName));
        assertEquals(1280, ReflectConfig.getInt(ReflectConfig.gameViewWidth));
        assertEquals(300000L, ReflectConfig.getLong(ReflectConfig.settingTimeout));
        assertTrue(ReflectConfig.getBoolean(ReflectConfig.fullScreen));
        assertArrayEquals(new String[]{"zh", "en"}, ReflectConfig.getStringArray(ReflectConfig.pubLanguages));
        // Only the outer length is checked: sharePlatformsSet has two rows.
        assertEquals(2, ReflectConfig.getStringArray2D(ReflectConfig.sharePlatformsSet).length);
        // The misspelt keys name real fields.
        assertTrue(ReflectConfig.getBoolean(ReflectConfig.launchFlag));
        assertEquals("", ReflectConfig.getString(ReflectConfig.umWxAppSecret));
    }

    @Test
    public void missingKeyOrOtherTypeGivesTheFallback() {
        // Each getter has its own fallback for an absent key: null for object and array types,
        // zero or false for primitives.
        assertNull(ReflectConfig.getString("NO_SUCH_KEY"));
        assertEquals(0, ReflectConfig.getInt("NO_SUCH_KEY"));
        assertFalse(ReflectConfig.getBoolean("NO_SUCH_KEY"));
        assertNull(ReflectConfig.getStringArray("NO_SUCH_KEY"));
        // An int field is not a long, nor a String[] a String[][].
        assertEquals(0L, ReflectConfig.getLong(ReflectConfig.gameViewWidth));
        assertNull(ReflectConfig.getStringArray2D(ReflectConfig.pubLanguages));
    }
}
