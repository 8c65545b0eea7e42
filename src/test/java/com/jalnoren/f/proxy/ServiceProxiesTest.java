package com.jalnoren.f.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.NotificationManager;
import android.content.Context;

import com.jalnoren.app.App;
import com.jalnoren.bean.UserInfoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// The proxies as Lua and the banner code call them, through PluginLocator to the plugins the manifest
// names (the stand-ins of stubs/). Plugins outlive a test, so each test sets the state it reads.
@RunWith(RobolectricTestRunner.class)
public class ServiceProxiesTest {

    @Test
    public void billingStaysUnpaidSoBannersStayOn() {
        PayProxy.showPayActivity("remove_ads");
        PayProxy.hidePayView();
        PayProxy.queryPurchases();
        assertEquals("", PayProxy.getPayOrderId());
        assertFalse(PayProxy.isAdRemoved());
        assertTrue(PayProxy.isAvailable());
        // Pay and PayView are both loaded and the query connected billing: logout is allowed.
        assertTrue(PayProxy.isPayReady());
        assertTrue(PayProxy.isLogoutAllowed());
    }

    @Test
    public void parentCentreIsSignedOutUntilSignedIn() {
        ParentCenterProxy.resetParentCenter();
        assertFalse(ParentCenterProxy.isParentVerified());
        assertNull(ParentCenterProxy.getParentPoints());
        ParentCenterProxy.setParentSetting("token-7");
        assertTrue(ParentCenterProxy.isParentVerified());
        assertEquals("token-7", ParentCenterProxy.getParentPoints());
        assertEquals(1, ParentCenterProxy.getDeviceList().size());
        assertFalse("no billing, so never VIP", ParentCenterProxy.isParentLogin());
        ParentCenterProxy.resetParentCenter();
        assertFalse(ParentCenterProxy.isParentVerified());
        assertTrue(ParentCenterProxy.getDeviceList().isEmpty());
    }

    @Test
    public void parentProfileFieldsLandInTheirSlots() {
        ParentCenterProxy.bindParentAccount("Kid", "CN", "girl", "86");
        UserInfoBean info = ParentCenterProxy.getUserInfo();
        assertEquals("Kid", info.getNickname());
        assertEquals("girl", info.getGender());
        assertEquals("CN", info.getCountry());
        assertEquals("86", info.getCountryCode());
        assertEquals("CN", ParentCenterProxy.getParentId());
        ParentCenterProxy.setParentNickname("Kiddo");
        assertEquals("Kiddo", ParentCenterProxy.getParentRegion());
    }

    @Test
    public void huaweiAccountIdOnlyWhileSignedIn() {
        HuaweiAccountProxy.signOut();
        assertEquals("", HuaweiAccountProxy.getAccountId());
        HuaweiAccountProxy.signIn();
        String id = HuaweiAccountProxy.getAccountId();
        assertFalse(id.isEmpty());
        HuaweiAccountProxy.signIn();
        assertEquals(id, HuaweiAccountProxy.getAccountId());
        HuaweiAccountProxy.signOut();
        assertEquals("", HuaweiAccountProxy.getAccountId());
    }

    @Test
    public void recordingFollowsTheProxyMeanings() {
        RecordProxy.startRecording("take", 0f, 0f, 0f);
        assertTrue(RecordProxy.isRecording());
        RecordProxy.stopRecording();
        assertFalse(RecordProxy.isRecording());
        assertTrue(RecordProxy.isRecordingPaused());
        RecordProxy.resumeRecording();
        assertTrue(RecordProxy.isRecording());
        RecordProxy.discardRecording();
        assertFalse(RecordProxy.isRecording());
        assertFalse(RecordProxy.isRecordingPaused());
        assertEquals(0f, RecordProxy.getRecordDuration(), 0f);
    }

    @Test
    public void boxAndPushAnswerFromTheirState() {
        BoxProxy.openBox();
        assertTrue(BoxProxy.isBoxReady());
        assertTrue(BoxProxy.getBoxInfo().startsWith("box-"));
        BoxProxy.closeBox();
        assertFalse(BoxProxy.isBoxReady());
        assertEquals("", BoxProxy.getBoxInfo());

        JalnorenPushProxy.registerPush("com.jalnoren", "com.ralbetec.jalnoren.Main", "kids_push", "Kids");
        NotificationManager manager =
                (NotificationManager) App.get().getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(manager.getNotificationChannel("kids_push"));
    }
}
