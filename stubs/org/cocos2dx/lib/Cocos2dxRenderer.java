// Stand-in for the Cocos2d-x engine's org.cocos2dx.lib.Cocos2dxRenderer (native renderer not available).
package org.cocos2dx.lib;

/**
 * Counts the frames the GL view asks it to draw.
 */
public class Cocos2dxRenderer {

    private int frameCount;

    public void onDrawFrame() {
        frameCount++;
    }

    public int getFrameCount() {
        return frameCount;
    }
}
