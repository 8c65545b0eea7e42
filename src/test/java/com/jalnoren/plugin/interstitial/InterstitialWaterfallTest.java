package com.jalnoren.plugin.interstitial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalnoren.ads2.AdsTestSupport;
import com.jalnoren.f.proxy.InterstitialBridge;
import com.jalnoren.helper.PluginLocator;
import com.jalnoren.helper.SpUtil;
import com.jalnoren.plugin.standin.InterstitialStandIn;
import com.jalnoren.plugin.um.PluginUm;
import com.ralbetec.jalnoren.Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** The interstitial waterfall from Main's start against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class InterstitialWaterfallTest extends AdsTestSupport {

    private static List<String> tried() {
        return InterstitialStandIn.initOrder();
    }

    private static InterstitialStandIn network(String key) {
        return PluginLocator.INSTANCE.getPlugin(key);
    }

    /** Networks for the server list: type code and app id ('' makes the SDK fail to load). */
    private static void serverOrder(String country, String... typeAndAppId) throws Exception {
        StringBuilder list = new StringBuilder();
        // Pairs become single-quoted objects, e.g. ("17","unity-app") ->
        // {'advertiserType':'17','adAppId':'unity-app','adUnitId':'u','adFormat':'2'}, wrapped as
        // {'<country>':[...]}.
        for (int i = 0; i < typeAndAppId.length; i += 2) {
            list.append(i == 0 ? "" : ",").append("{'advertiserType':'").append(typeAndAppId[i])
                    .append("','adAppId':'").append(typeAndAppId[i + 1]).append("','adUnitId':'u','adFormat':'2'}");
        }
        writeData("interstitial_config.json", "{'" + country + "':[" + list + "]}");
    }

    @Test
    public void serverOrderIsTriedAndAFailedNetworkHandsOn() throws Exception {
        // Mobvista (no app id) fails, so UnityAds, second on the server's list, is tried next and loads.
        serverOrder("*", "18", "", "17", "unity-app", "15", "is-app");
        Robolectric.buildActivity(Main.class).setup();
        waitUntil(() -> network("UnityAds").isLoaded());
        assertEquals(Arrays.asList("Mobvista", "UnityAds"), tried());
        assertFalse(network("Mobvista").isLoaded());
    }

    @Test
    public void showInterstitialShowsTheFirstLoadedNetworkAndCountsIt() throws Exception {
        serverOrder("*", "16", "vungle-app", "8", "admob-app");
        Robolectric.buildActivity(Main.class).setup();
        waitUntil(() -> network("Vungle").isLoaded());
        // Called again after Vungle loads so Admob, second on the list, loads as well; both are
        // loaded when show runs.
        InterstitialBridge.initInterstitial();
        waitUntil(() -> network("Admob").isLoaded());

        InterstitialBridge.showInterstitial();
        // The BIAP_ST count in SpUtil reaching 1 marks the show; only Vungle, the first loaded, is
        // shown, and Admob stays loaded for a later call.
        waitUntil(() -> SpUtil.getInt("BIAP_ST", 0) == 1);
        assertEquals(1, network("Vungle").getShownCount());
        assertEquals(0, network("Admob").getShownCount());
        assertTrue(network("Admob").isLoaded());
    }

    @Test
    public void offlineTheBuiltInOrderIsUsed() throws Exception {
        serverOrder("*", "17", "unity-app");
        // Offline, the UnityAds-only server list is not used, and all five built-in networks are
        // tried in the asserted order.
        setNetwork(-1);
        Robolectric.buildActivity(Main.class).setup();
        waitUntil(() -> tried().size() == 5);
        assertEquals(Arrays.asList("IronSource", "Admob", "Mobvista", "Vungle", "UnityAds"), tried());
        // The request result is reported as "no network", not as a server failure.
        PluginUm um = PluginLocator.INSTANCE.getPlugin("Um");
        assertTrue(um.getCalls().stream().anyMatch(c -> c.contains("无网络")));
    }

    @Test
    public void theEuGateSkipsTheNetworksItNames() throws Exception {
        Locale before = Locale.getDefault();
        // The default locale is switched here and restored in finally, so later tests keep theirs.
        Locale.setDefault(Locale.GERMANY);
        try {
            serverOrder("DE", "8", "admob-app", "16", "vungle-app", "15", "is-app");
            Robolectric.buildActivity(Main.class).setup();
            waitUntil(() -> network("IronSource").isLoaded());
            // The DE list names Admob, Vungle and IronSource, yet IronSource is the only one
            // tried.
            assertEquals(Arrays.asList("IronSource"), tried());
        } finally {
            Locale.setDefault(before);
        }
    }
}
