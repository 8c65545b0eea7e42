package com.jalnoren.ads2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalnoren.f.proxy.JalnorenAdProxy;
import com.jalnoren.helper.PluginLocator;
import com.jalnoren.helper.SpUtil;
import com.jalnoren.plugin.standin.BannerStandIn;
import com.jalnoren.plugin.um.PluginUm;
import com.ralbetec.jalnoren.Main;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** BannerManager picks the banner, BannerAdManager attaches it to Main, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BannerFlowTest extends AdsTestSupport {

    /**
     * Kept so a test can find views in the started activity and drive its pause and resume.
     */
    private ActivityController<Main> main;

    @BeforeClass
    public static void writeFiles() throws Exception {
        // A blank 32 by 5 PNG is enough for an ImageView to get a drawable. It is written once
        // because the server dir lives for the whole class.
        File image = server.file("files/banner.png");
        image.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(32, 5, BufferedImage.TYPE_INT_RGB), "png", image);
        // Reply for the third-party id t1: one image, the pm and cm lists, and a landing page that
        // a test later expects as the banner's tag.
        writeData("third_party_ad.json",
                "{'t1':{'img':['files/banner.png'],'pm':['files/pm'],'cm':['files/cm'],'lp':'files/landing.html'}}");
    }

    @Before
    public void noMediaAds() {
        // Deleting the file means the server has no media ads unless a test writes them; otherwise
        // the file would carry over from a previous test in the shared dir.
        server.file("media_ad.json").delete();
    }

    private void startMain() {
        main = Robolectric.buildActivity(Main.class).setup();
    }

    /** The media ads of the server reach the JalnorenAd SDK as AdRouter starts it. */
    private static void mediaAd(String adType, String imagePath) throws Exception {
        // Writes one media ad at position 17 with the given adType and image path and a self link.
        // The wait ends only when the proxy reports data for position 17, which proves the reply
        // was fetched and handed to the SDK.
        writeData("media_ad.json", "{'17':{'adType':'" + adType + "','appImagePath':'"
                + imagePath + "','appLink':'files/self.html'}}");
        AdRouter.getInstance().showAd();
        waitUntil(() -> !JalnorenAdProxy.getADData(17).isEmpty());
    }

    private static BannerStandIn banner(String key) {
        return PluginLocator.INSTANCE.getPlugin(key);
    }

    private static boolean attached(String key) {
        // A null view means the plugin never built a banner. A view that exists but is detached
        // has been taken out of the window.
        View view = banner(key).getBannerView();
        return view != null && view.isAttachedToWindow();
    }

    @Test
    public void aMediaAdShowsTheCustomBanner() throws Exception {
        startMain();
        mediaAd("1", "files/banner.png");
        BannerManager.getInstance().showBanner(5);
        // Attachment alone is not enough: the image must also be set, and the tag must carry the
        // ad's appLink.
        waitUntil(() -> attached("CustomBanner")
                && ((ImageView) banner("CustomBanner").getBannerView()).getDrawable() != null);
        assertEquals("files/self.html", banner("CustomBanner").getBannerView().getTag());
    }

    @Test
    public void aThirdPartyReplyReplacesTheBannerImageAndLink() throws Exception {
        startMain();
        setNetwork(ConnectivityManager.TYPE_WIFI);
        // The image path here is a third_ad query rather than a file. After attachment, the stored
        // media must hold the reply's image and the tag its landing page, replacing the query path
        // and the self link.
        mediaAd("2", "api.php/v1/third_ad?id=t1");
        BannerManager.getInstance().showBanner(5);
        waitUntil(() -> attached("CustomBanner"));
        assertEquals("files/banner.png", BannerManager.getInstance().getAdMedia().getAppImagePath());
        assertEquals("files/landing.html", banner("CustomBanner").getBannerView().getTag());
    }

    @Test
    public void aThirdPartyReplyAfterHideBannerShowsNothing() throws Exception {
        startMain();
        setNetwork(ConnectivityManager.TYPE_WIFI);
        mediaAd("2", "api.php/v1/third_ad?id=t1");
        BannerManager.getInstance().showBanner(5);
        // Hiding straight after showing leaves the third-party request in flight.
        BannerManager.getInstance().hideBanner();
        // First wait until the server has logged the third_ad call, then sleep and idle once more
        // so its reply can reach the main thread before the check that no banner view exists.
        waitUntil(() -> server.calls().stream().anyMatch(c -> c.contains("third_ad")));
        Thread.sleep(500);
        waitUntil(() -> true);
        assertNull(banner("CustomBanner").getBannerView());
    }

    @Test
    public void theThirdBannerStateNetworkIsAttachedWithACloseButtonAndTheCloseIsReported() throws Exception {
        // These preferences are set before Main starts, so the app sees them from its first read.
        SpUtil.putString("third_banner_state", "2");
        SpUtil.putString("banner", "1");
        SpUtil.putString("pay4ad_state", "1");
        startMain();
        BannerManager.getInstance().showBanner(5);
        waitUntil(() -> attached("BaiduMobAds"));
        // The banner sits in a container whose parent is the activity's content view. The
        // container's second child, checked as the close button, must be visible.
        ViewGroup container = (ViewGroup) banner("BaiduMobAds").getBannerView().getParent();
        assertEquals(main.get().findViewById(android.R.id.content), container.getParent());
        assertEquals(View.VISIBLE, container.getChildAt(1).getVisibility());

        Thread.sleep(1100);
        BannerManager.getInstance().hideBanner();
        waitUntil(() -> !attached("BaiduMobAds"));
        // After hiding, the banner is detached and the container has no children left.
        assertEquals(0, container.getChildCount());
        PluginUm um = PluginLocator.INSTANCE.getPlugin("Um");
        // Passes if any recorded analytics call contains this fixed string.
        assertTrue(um.getCalls().stream().anyMatch(c -> c.contains("8C10839FFCB5D8C86FD861E09730D30B")));
    }

    @Test
    public void withoutANetworkNothingIsShown() throws Exception {
        SpUtil.putString("third_banner_state", "2");
        SpUtil.putString("banner", "1");
        startMain();
        // The network is removed after Main has started, so the showBanner call below sees none;
        // neither plugin may then have built a view.
        setNetwork(-1);
        BannerManager.getInstance().showBanner(5);
        waitUntil(() -> true);
        assertNull(banner("BaiduMobAds").getBannerView());
        assertNull(banner("CustomBanner").getBannerView());
    }

    @Test
    public void resumeBannerShowsTheBannerAgainOnceTheMediaAdsAreThere() throws Exception {
        startMain();
        // With no media ads yet, the first show produces nothing.
        BannerManager.getInstance().showBanner(5);
        waitUntil(() -> true);
        assertNull(banner("CustomBanner").getBannerView());

        mediaAd("1", "files/banner.png");
        // showBanner is not called again: pausing and resuming the activity alone must bring the
        // banner up once media ads exist.
        main.pause().resume();
        waitUntil(() -> attached("CustomBanner"));
        assertNotNull(BannerManager.getInstance().getAdMedia());
    }
}
