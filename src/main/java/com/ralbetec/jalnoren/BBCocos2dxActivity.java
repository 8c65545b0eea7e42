/*
 * Adds screen and call hooks on top of the engine activity and records whether the activity is
 * resumed. The hooks use that record so they never restart rendering while the activity is paused.
 * pauseEngine and resumeEngine both act only on the engine's mGLSurfaceView.
 */
package com.ralbetec.jalnoren;

import com.jalnoren.helper.AppLog;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The project's base over the engine activity: the screen and call hooks FrameworkActivity's
 * receivers call. The engine stops drawing while the screen is off or a call rings or is taken,
 * and draws again when the user is back or the call ends, if the activity is in front.
 */
public class BBCocos2dxActivity extends Cocos2dxActivity {

    /**
     * True between onResume and onPause. It is set after super.onResume and cleared before
     * super.onPause, so resumeEngine never sees true while the engine is stopped.
     */
    private boolean resumed;

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    protected void onPause() {
        resumed = false;
        super.onPause();
    }

    protected void onScreenOn() {
        // Screen on only logs; drawing resumes in onUserPresent, after unlock, not when the screen
        // lights up.
        AppLog.debug("screen on");
    }

    protected void onScreenOff() {
        pauseEngine();
    }

    protected void onUserPresent() {
        resumeEngine();
    }

    protected void onCallRinging() {
        pauseEngine();
    }

    protected void onCallOffhook() {
        pauseEngine();
    }

    protected void onCallIdle() {
        resumeEngine();
    }

    private void pauseEngine() {
        // mGLSurfaceView is the engine's view field, and it is null before the engine builds it,
        // hence the checks here and in resumeEngine.
        if (mGLSurfaceView != null) {
            mGLSurfaceView.onPause();
        }
    }

    private void resumeEngine() {
        if (resumed && mGLSurfaceView != null) {
            mGLSurfaceView.onResume();
        }
    }
}
