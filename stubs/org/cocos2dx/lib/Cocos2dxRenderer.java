// Stand-in for the Cocos2d-x engine's org.cocos2dx.lib.Cocos2dxRenderer (native renderer not available).
package org.cocos2dx.lib;

/**
 * Empty, unlike the engine's class, which implements GLSurfaceView.Renderer.
 */
public class Cocos2dxRenderer {
}
