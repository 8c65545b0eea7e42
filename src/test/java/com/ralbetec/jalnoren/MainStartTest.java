/*
 * Starts Main once under Robolectric and checks three things: the window's view tree, what reached
 * the native side through CallNative, and which plugins PluginManager and PluginLocator hold. The
 * plugin check reads App.get() metadata, so it follows the manifest rather than a fixed list.
 */
package com.ralbetec.jalnoren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalnoren.ads2.PluginManager;
import com.jalnoren.app.App;
import com.jalnoren.bbmodule.system.jni.CallNative;
import com.jalnoren.helper.PluginLocator;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Main starts through onCreate, onStart and onResume as the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class MainStartTest {

    @Test
    public void startBuildsGameViewTellsNativeSideAndLoadsPlugins() {
        // CallNative keeps its defaults and notifications in static fields, so they are cleared
        // first and then hold only this start's output.
        CallNative.reset();
        Main main = Robolectric.buildActivity(Main.class).create().start().resume().get();

        // The default screen is taller than the 16:9 design, so frames go on top and bottom.
        ViewGroup content = main.findViewById(android.R.id.content);
        LinearLayout root = (LinearLayout) content.getChildAt(0);
        assertEquals(LinearLayout.VERTICAL, root.getOrientation());
        assertEquals(3, root.getChildCount());
        assertTrue(root.getChildAt(0) instanceof ImageView);
        FrameLayout glLayout = (FrameLayout) root.getChildAt(1);
        assertTrue(glLayout.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
        assertTrue(root.getChildAt(2) instanceof ImageView);
        // The top frame must have an image set, not just be an empty ImageView.
        assertNotNull(((ImageView) root.getChildAt(0)).getDrawable());

        assertEquals(App.get().channelId, CallNative.getUserDefault("BB_CHANNEL_ID"));
        // The value passed on is App's channelId, and under this test manifest that id is
        // "official".
        assertEquals("official", CallNative.getUserDefault("BB_CHANNEL_ID"));
        assertTrue(CallNative.getNotifications().contains("APP_ON_START"));

        // Every plugin_* entry of the manifest has its plugin, the one the proxies look up.
        for (String key : App.get().metaData.keySet()) {
            if (key.startsWith("plugin_")) {
                String name = App.get().metaData.getString(key);
                Object plugin = PluginManager.getInstance().getPlugins().get(name);
                assertNotNull("plugin " + name, plugin);
                // assertSame: the locator must return the very instance PluginManager loaded, not
                // a second copy.
                assertSame(plugin, PluginLocator.INSTANCE.getPlugin(name));
            }
        }
    }
}
