/*
 * Answers camera queries. isCameraAvailable is the only member that consults the plugin registry,
 * and it is true only when a "Camera" service exists and reports that it is playing.
 */
package com.jalnoren.f.proxy;

import com.jalnoren.modules.api.Playback;

public class CameraProxy extends ServiceProxyBase {

    public static int getCameraState() {
        return 1;
    }

    public static void setCameraFlash(int mode) {
    }

    public static void setCameraMode(int mode) {
    }

    public static boolean isCameraSupported() {
        return false;
    }

    public static void releaseCamera() {
    }

    public static boolean isCameraRecording() {
        return false;
    }

    public static void stopCamera() {
    }

    public static boolean isCameraAvailable() {
        Playback p = lookupService("Camera");
        return p != null && p.isPlaying();
    }
}
