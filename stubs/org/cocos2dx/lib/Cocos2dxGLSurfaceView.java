// Stand-in for the Cocos2d-x engine's org.cocos2dx.lib.Cocos2dxGLSurfaceView (no GL context here).
package org.cocos2dx.lib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A plain focusable view in place of the GL surface. Events queued for the GL thread run, in
 * order, at the next frame, which is posted on the main looper while the view is resumed; each
 * frame then asks the renderer to draw.
 */
public class Cocos2dxGLSurfaceView extends View {

    private final Handler frameHandler = new Handler(Looper.getMainLooper());
    private final List<Runnable> eventQueue = new ArrayList<>();
    private Cocos2dxRenderer renderer;
    private int[] eglConfig;
    private boolean paused = true;
    private boolean framePosted;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            framePosted = false;
            if (paused) {
                return;
            }
            List<Runnable> events;
            synchronized (eventQueue) {
                events = new ArrayList<>(eventQueue);
                eventQueue.clear();
            }
            for (Runnable event : events) {
                event.run();
            }
            if (renderer != null) {
                renderer.onDrawFrame();
            }
        }
    };

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public void setEGLConfigChooser(int red, int green, int blue, int alpha, int depth, int stencil) {
        eglConfig = new int[]{red, green, blue, alpha, depth, stencil};
    }

    public int[] getEGLConfig() {
        return eglConfig;
    }

    public void setCocos2dxRenderer(Cocos2dxRenderer renderer) {
        this.renderer = renderer;
    }

    public Cocos2dxRenderer getCocos2dxRenderer() {
        return renderer;
    }

    public void queueEvent(Runnable event) {
        synchronized (eventQueue) {
            eventQueue.add(event);
        }
        requestFrame();
    }

    public void onResume() {
        paused = false;
        requestFrame();
    }

    public void onPause() {
        paused = true;
    }

    public boolean isPaused() {
        return paused;
    }

    private void requestFrame() {
        if (!paused && !framePosted) {
            framePosted = true;
            frameHandler.post(frame);
        }
    }
}
