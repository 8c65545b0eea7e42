/*
 * Calls the static proxies the way Lua and banner code do and checks the values they give back. It
 * covers the payment state that keeps banners shown, the slots the parent profile fields are
 * stored in, and how the recording calls map onto the recording and paused states.
 */
package com.jalnoren.f.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
        // Showing and hiding the pay view and querying purchases buy nothing, so the order id
        // stays empty and ads are not removed.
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
    public void parentProfileFieldsLandInTheirSlots() {
        // Arguments go in as nickname, country, gender and country code. getParentId returns the
        // country slot, and setParentNickname writes the value getParentRegion reads.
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
    public void recordingFollowsTheProxyMeanings() {
        RecordProxy.startRecording("take", 0f, 0f, 0f);
        assertTrue(RecordProxy.isRecording());
        // Stopping leaves isRecording false but paused true, so resumeRecording picks the
        // recording up again. Only discard clears both flags and brings the duration back to zero.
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
}
