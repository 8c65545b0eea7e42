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
 * order, at the next frame, which is posted on the main looper while the view is resumed.
 */
public class Cocos2dxGLSurfaceView extends View {

    private final Handler frameHandler = new Handler(Looper.getMainLooper());
    private final List<Runnable> eventQueue = new ArrayList<>();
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
        }
    };

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    // No GL context here: the surface format and the renderer have nothing to drive.
    public void setEGLConfigChooser(int red, int green, int blue, int alpha, int depth, int stencil) {
    }

    public void setCocos2dxRenderer(Cocos2dxRenderer renderer) {
    }

    /**
     * Events run on the main thread at the next posted frame, and wait while paused, instead of
     * running on a GLSurfaceView render thread.
     */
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

    private void requestFrame() {
        if (!paused && !framePosted) {
            framePosted = true;
            frameHandler.post(frame);
        }
    }
}
