/*
 * Maps web-view page titles, commands and UI actions to analytics calls on the DeviceInfoProvider
 * singleton, choosing one of three fixed key sets by the variant field. Callers get the lazily
 * created singleton and set the variant, then call entry points such as handleEvent, routeEvent,
 * handleCall, handleTitle and onCommand. Those entry points test the title for the markers "宝宝版"
 * and "首页", or match the command exactly, and forward to one report method per event. Each report
 * method switches on variant and either dispatches a page, records an event, or starts or ends a
 * timed event under that variant's key. Several events have keys only for B and C, so under
 * variant A they send nothing, and a variant outside 0 to 2 sends nothing at all.
 */
package com.jalnoren.plugin.webview;

import android.text.TextUtils;

import com.jalnoren.aiolos.DeviceInfoProvider;
import com.jalnoren.helper.AppLog;

public class WebViewEventReporter {

    /**
     * These are the values setVariant expects; every report method switches on them, and the
     * field's default of 0 selects set A.
     */
    public static final int VARIANT_A = 0;
    public static final int VARIANT_B = 1;
    public static final int VARIANT_C = 2;

    private static WebViewEventReporter instance ;
    /**
     * The constructor is private, so the only instance comes from getInstance.
     */
    private WebViewEventReporter(){

    }

    /**
     * Creates the instance on the first call under the class lock; the second null check stops two
     * racing first callers from each building one.
     */
    public static WebViewEventReporter getInstance() {
        if (instance == null ) {
            synchronized (WebViewEventReporter.class) {
                if (instance == null) {
                    instance = new WebViewEventReporter();
                }
            }
        }
        return instance;
    }
    // Selects which set of event keys (A, B or C) is reported
    private int variant = 0;

    /**
     * Logs the new value and stores it without a range check, so a value other than 0, 1 or 2
     * makes every later switch fall through and report nothing.
     */
    public void setVariant(int variant) {
        AppLog.debug("jalnoren-aiolos " + variant) ;
        this.variant = variant;
    }

    /*=====================================================================================
      ==
      ==  Start Event
      ==
      ====================================================================================*/
    private static final String startKeyA = "A4F19CE5-C925-759D-CD5D-6D48329BA9B2";
    private static final String startKeyB = "AC462332-EBE2-54E8-A906-4F074A856B01";
    private static final String startKeyC = "2B50A678-1CD3-1835-71BB-566467052060";
    public void reportStartEvent() {
        // All three variants have a start key; for example, with the default variant 0 this
        // dispatches startKeyA.
        switch (variant) {
            case VARIANT_A:
                DeviceInfoProvider.getInstance().dispatchPage(startKeyA);
                break;
            case VARIANT_B:
                DeviceInfoProvider.getInstance().dispatchPage(startKeyB);
                break;
            case VARIANT_C:
                DeviceInfoProvider.getInstance().dispatchPage(startKeyC);
                break;
        }
    }

    /*=====================================================================================
      ==
      ==  Secondary Event
      ==
      ====================================================================================*/
    private static final String secondaryKeyB = "2D70905E-41B6-8359-C09E-3CB4E916C76F";
    private static final String secondaryKeyC = "79CBD78F-E1E1-068C-AE97-1D002E064190";
    /**
     * Only B and C have keys here, so under variant A, the default, this call reports nothing.
     */
    public void reportSecondaryEvent() {
        switch (variant) {
            case VARIANT_B:
                DeviceInfoProvider.getInstance().dispatchPage(secondaryKeyB);
                break;
            case VARIANT_C:
                DeviceInfoProvider.getInstance().dispatchPage(secondaryKeyC);
                break;
        }
    }

    /*=====================================================================================
      ==
      ==  Route Event
      ==
      ====================================================================================*/
    private static final String targetKeyA = "ZMT004(180308方案A巴士车盒子)";
    private static final String targetKeyB = "ZMT004(180308方案B巴士车盒子)";
    private static final String targetKeyC = "ZMT004(180308方案C巴士车盒子)";

    /**
     * Route labels for the baby page exist only for B and C, matching the other baby-page key
     * pairs.
     */
    private static final String babyTargetKeyB = "ZMT004(180308方案B新巴士车盒子)";
    private static final String babyTargetKeyC = "ZMT004(180308方案C新巴士车盒子)";

    /**
     * Routes a click by its title: a title containing "宝宝版" goes to reportBabyClick, otherwise one
     * containing "首页" goes to reportHomeClick, and any other title is ignored. The baby check runs
     * first, so a title holding both markers counts as a baby click, and a null title throws
     * NullPointerException.
     */
    public void handleEvent(String title, String host, String path) {
        if (title.indexOf("宝宝版") != -1) {
            reportBabyClick(host, path);
        } else if (title.indexOf("首页") != -1) {
            reportHomeClick(host, path);
        }
    }

    private static final String homeClickKeyA = "F6DA7EF1-F7F9-A1D0-2D79-649EFD2E1FFF";
    private static final String homeClickKeyB = "D602560D-D2AB-ED36-8EE9-3F3F3B6C9312";
    private static final String homeClickKeyC = "54877B9B-76F0-B45F-CF55-B49EBAB97117";
    /**
     * Each variant has its own home-click key, so unlike baby clicks this also reports under A.
     */
    public void reportHomeClick(String host, String path) {
        switch (variant) {
            case VARIANT_A:
                // Path is passed before host, the same argument order reportBabyClick uses.
                DeviceInfoProvider.getInstance().recordEvent(homeClickKeyA,path ,host);
                break;
            case VARIANT_B:
                DeviceInfoProvider.getInstance().recordEvent(homeClickKeyB,path,  host);
                break;
            case VARIANT_C:
                DeviceInfoProvider.getInstance().recordEvent(homeClickKeyC,path, host);
                break;
        }
    }

    private static final String babyClickKeyB = "998DF8EC-E50F-A0F7-695B-00E84494498A";
    private static final String babyClickKeyC = "1A79BCD3-E8AA-CCE6-6EEB-ECD3F0C6BE4A";
    /**
     * Baby-page clicks have keys only for B and C; under variant A they are dropped.
     */
    public void reportBabyClick(String host, String path) {
        switch (variant) {
            case VARIANT_B:
                DeviceInfoProvider.getInstance().recordEvent(babyClickKeyB, path, host);
                break;
            case VARIANT_C:
                DeviceInfoProvider.getInstance().recordEvent(babyClickKeyC,path,  host);
                break;
        }
    }

    /*=====================================================================================
      ==
      ==  Jump Event
      ==
      ====================================================================================*/
    public void routeEvent(String title, String uri, String remark) {
        // Uses the same title test as handleEvent, baby marker first and then home marker, and
        // ignores any other title.
        if (title.indexOf("宝宝版") != -1) {
            reportBabyTarget(uri, remark);
        } else if (title.indexOf("首页") != -1) {
            reportHomeTarget(uri, remark);
        }
    }

    public void reportHomeTarget(String uri, String remark) {

        switch (variant) {
            case VARIANT_A:
                // Home targets pass uri and then remark to recordNamedEvent.
                DeviceInfoProvider.getInstance().recordNamedEvent(targetKeyA, uri, remark);
                break;
            case VARIANT_B:
                DeviceInfoProvider.getInstance().recordNamedEvent(targetKeyB, uri, remark);
                break;
            case VARIANT_C:
                DeviceInfoProvider.getInstance().recordNamedEvent(targetKeyC, uri, remark);
                break;
        }
    }

    public void reportBabyTarget(String uri, String remark) {
        switch (variant) {
            case VARIANT_B:
                // Here remark is passed before uri, the reverse of the order used in
                // reportHomeTarget.
                DeviceInfoProvider.getInstance().recordNamedEvent(babyTargetKeyB, remark, uri);
                break;
            case VARIANT_C:
                DeviceInfoProvider.getInstance().recordNamedEvent(babyTargetKeyC, remark, uri);
                break;
        }

    }

    /*=====================================================================================
      ==
      ==  On Click Event
      ==
      ====================================================================================*/
    private static final String actionKeyA = "EAE3836E-5AB8-902A-18AB-91283EBDEDB4";
    private static final String actionKeyB = "6DAFC5FF-CD7E-99E8-EE11-6AB73750CF50";
    private static final String actionKeyC = "F40D035B-67A5-197B-08DD-E660A1A95265";
    /**
     * Every variant has a key, and the value goes unchanged to the provider's setVisible, not to
     * recordEvent.
     */
    public void reportAction(String value) {
        switch (variant) {
            case VARIANT_A:
                DeviceInfoProvider.getInstance().setVisible(actionKeyA, value);
                break;
            case VARIANT_B:
                DeviceInfoProvider.getInstance().setVisible(actionKeyB, value);
                break;
            case VARIANT_C:
                DeviceInfoProvider.getInstance().setVisible(actionKeyC, value);
                break;
        }
    }

    private static final String directionKeyB = "41800597-020F-633D-7328-93D078619D72";
    private static final String directionKeyC = "2E9D58E5-30B9-2664-19F0-6E8548EF578B";

    /**
     * Records the value as the third argument with an empty second argument. onCommand reaches
     * this with "左" or "右", and only B and C report it.
     */
    public void reportDirection(String value) {
        switch (variant) {
            case VARIANT_B:
                DeviceInfoProvider.getInstance().recordEvent(directionKeyB, "", value);
                break;
            case VARIANT_C:
                DeviceInfoProvider.getInstance().recordEvent(directionKeyC, "", value);
                break;
        }
    }


    private static final String swipeKeyB = "70DC964F-2FF5-BC39-7CB5-0F0233841086";
    private static final String swipeKeyC = "336FBE79-E25F-AC3D-D631-93D1C8C1CFD3";
    /**
     * Turns "left" and "right" into the labels "左" and "右". Any other value leaves direction empty
     * and returns early, so unknown swipes are never recorded, and a null value throws
     * NullPointerException at equals.
     */
    public void reportSwipe(String value) {
        String direction = "";
        if (value.equals("left")) {
            direction = "左";
        } else if (value.equals("right")) {
            direction = "右";
        }
        if (TextUtils.isEmpty(direction)) {
            return;
        }
        switch (variant) {
            case VARIANT_B:
                DeviceInfoProvider.getInstance().recordEvent(swipeKeyB, "", direction);
                break;
            case VARIANT_C:
                DeviceInfoProvider.getInstance().recordEvent(swipeKeyC, "", direction);
                break;
        }
    }

    private static final String likeKeyB = "343AFAE6-BA3D-60A7-38BF-F0147D7C173E";
    private static final String likeKeyC = "52D027B4-DBE7-07D0-452A-D26DC53A99B8";
    /**
     * onCommand reaches this for "嘟嘟"; it sends a page dispatch under B and C only.
     */
    public void reportLikeTap() {
        switch (variant) {
            case VARIANT_B:
                DeviceInfoProvider.getInstance().dispatchPage(likeKeyB);
                break;
            case VARIANT_C:
                DeviceInfoProvider.getInstance().dispatchPage(likeKeyC);
                break;
        }
    }

    private static final String cornerKeyB = "4CEB61CF-E62B-5F35-6AAD-9A7F13F3C641";
    private static final String cornerKeyC = "723B5B3F-8C08-EFA3-78EB-2C40CF881B3E";
    /**
     * onCommand reaches this for "右上角", straight after setFullscreen(true); only B and C report
     * it.
     */
    public void reportCornerOpen() {
        switch (variant) {
            case VARIANT_B:
                DeviceInfoProvider.getInstance().dispatchPage(cornerKeyB);
                break;
            case VARIANT_C:
                DeviceInfoProvider.getInstance().dispatchPage(cornerKeyC);
                break;
        }
    }

    private static final String muteKeyB = "9B196955-5202-76AB-6F25-4738060014F2";
    private static final String muteKeyC = "A5CAEC6D-68D3-1194-E8C4-21378D7E8391";
    /**
     * Passing true starts a timed event under the variant's mute key and false ends it; variant A
     * has no key. In this class only onCommand calls it, always with true, so the event has to be
     * ended by another caller.
     */
    public void setFullscreen(boolean fullscreen) {
        switch (variant) {
            case VARIANT_B:
                if (fullscreen) {
                    DeviceInfoProvider.getInstance().startEvent(muteKeyB);
                } else {
                    DeviceInfoProvider.getInstance().endEvent(muteKeyB);
                }
                break;
            case VARIANT_C:
                if (fullscreen) {
                    DeviceInfoProvider.getInstance().startEvent(muteKeyC);
                } else {
                    DeviceInfoProvider.getInstance().endEvent(muteKeyC);
                }
                break;
        }
    }

    /*=====================================================================================
      ==
      ==  On Call Event
      ==
      ====================================================================================*/
    public void handleCall(String title) {
        // The baby marker leads to reportPageLoad and the home marker to reportPageOpen; other
        // titles are ignored.
        if (title.indexOf("宝宝版") != -1) {
            reportPageLoad();
        } else if (title.indexOf("首页") != -1) {
            reportPageOpen();
        }
    }

    private static final String pageKeyA = "507885C9-908A-E02A-6DFB-3B800850B781";
    private static final String pageKeyB = "211D14C0-A692-0BB5-EEBB-4759F0D746D5";
    private static final String pageKeyC = "732850AC-1392-1FC9-0356-00956EA6158E";

    /**
     * Every variant has a page key, so this reports even under A.
     */
    public void reportPageOpen() {
        switch (variant) {
            case VARIANT_A:
                DeviceInfoProvider.getInstance().dispatchPage(pageKeyA);
                break;
            case VARIANT_B:
                DeviceInfoProvider.getInstance().dispatchPage(pageKeyB);
                break;
            case VARIANT_C:
                DeviceInfoProvider.getInstance().dispatchPage(pageKeyC);
                break;
        }
    }

    private static final String loadKeyB = "E913DE2B-7846-CAB7-7701-B8EAD91236DF";
    private static final String loadKeyC = "380EACD5-D0B1-CA2C-0619-01F869EFD9C5";

    /**
     * Only B and C have load keys; under A this sends nothing.
     */
    public void reportPageLoad() {
        switch (variant) {
            case VARIANT_B:
                DeviceInfoProvider.getInstance().dispatchPage(loadKeyB);
                break;
            case VARIANT_C:
                DeviceInfoProvider.getInstance().dispatchPage(loadKeyC);
                break;
        }
    }
    /*=====================================================================================
      ==
      ==  Page Event
      ==
      ====================================================================================*/
    private static final String homeViewKeyA = "8F537A11-4FF1-9A01-7627-0718C768A60B";
    private static final String homeViewKeyB = "2C7C7782-6CAD-4CFA-526F-167672809D70";
    private static final String homeViewKeyC = "082C3A90-FFFF-C37C-9023-9029D261D766";

    private static final String babyViewKeyB = "256FC7FD-D10C-3A5C-18AB-5775E6ED7AD5";
    private static final String babyViewKeyC = "E79CED78-7A65-AF44-C249-1921FD11B90B";


    /**
     * Uses the same marker test as the other title handlers and sends a view dispatch for
     * whichever page matched.
     */
    public void handleTitle(String title) {
        if (title.indexOf("宝宝版") != -1) {
            reportBabyView();
        } else if (title.indexOf("首页") != -1) {
            reportHomeView();
        }
    }

    public void reportHomeView() {

        switch (variant) {
            case VARIANT_A:
                DeviceInfoProvider.getInstance().dispatchPage(homeViewKeyA);
                break;
            case VARIANT_B:
                DeviceInfoProvider.getInstance().dispatchPage(homeViewKeyB);
                break;
            case VARIANT_C:
                DeviceInfoProvider.getInstance().dispatchPage(homeViewKeyC);
                break;
        }
    }

    /**
     * Baby views report only under B and C.
     */
    public void reportBabyView() {

        switch (variant) {
            case VARIANT_B:
                DeviceInfoProvider.getInstance().dispatchPage(babyViewKeyB);
                break;
            case VARIANT_C:
                DeviceInfoProvider.getInstance().dispatchPage(babyViewKeyC);
                break;
        }
    }

    private static final String visibleKeyA = "EB0DC970-D6BC-2A2C-02C6-17B407F071D1";
    private static final String visibleKeyB = "100F8DBB-1EAC-F26E-9C54-B5540743E0B3";
    private static final String visibleKeyC = "0E8E078D-4433-8B48-2713-8B0100ED983D";

    /**
     * Passing true starts a timed event under the variant's visible key and false ends it. All
     * three variants report, so each start needs a later call with false to close the timing.
     */
    public void setVisible(boolean visible) {
        switch (variant) {
            case VARIANT_A:
                if (visible) {
                    DeviceInfoProvider.getInstance().startEvent(visibleKeyA);
                } else {
                    DeviceInfoProvider.getInstance().endEvent(visibleKeyA);
                }
                break;
            case VARIANT_B:
                if (visible) {
                    DeviceInfoProvider.getInstance().startEvent(visibleKeyB);
                } else {
                    DeviceInfoProvider.getInstance().endEvent(visibleKeyB);
                }
                break;
            case VARIANT_C:
                if (visible) {
                    DeviceInfoProvider.getInstance().startEvent(visibleKeyC);
                } else {
                    DeviceInfoProvider.getInstance().endEvent(visibleKeyC);
                }
                break;
        }
    }



    /*=====================================================================================
      ==
      ==  Command Event
      ==
      ====================================================================================*/
    public void onCommand(String command) {
        // Commands are matched whole with equals, not by substring as titles are. "右上角" sends two
        // reports in order, the fullscreen start and then the corner open, and any unmatched
        // command is ignored.
        if (command.equals("嘟嘟")) {
            reportLikeTap();
        } else if (command.equals("右上角")) {
            setFullscreen(true);
            reportCornerOpen();
        } else if (command.equals("左")||command.equals("右")) {
            reportDirection(command);
        }

    }

}
