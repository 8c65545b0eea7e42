/*
 * Builds the Cocos2d-x screen for this activity and relays lifecycle and key events to the native
 * and Lua side. init lays out a LinearLayout holding the GL surface, with optional frame images
 * from the assets on two opposite sides. setRootView later installs that layout as the content
 * view, so init must have run first. onStart and onStop post APP_ON_START and APP_ON_STOP through
 * CallNative, and each key press and release becomes a GLOBAL_EVENT_KEY_ string passed to a Lua
 * global on the GL thread.
 */
package com.ralbetec.jalnoren;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalnoren.app.App;
import com.jalnoren.bbmodule.system.jni.CallNative;
import com.jalnoren.helper.AppLog;

import java.io.IOException;
import java.io.InputStream;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lib.Cocos2dxRenderer;

public class EngineActivity extends BBCocos2dxActivity {
    /**
     * Assigned only in init and null until then, which is why setRootView depends on init having
     * run.
     */
    private LinearLayout rootLayout;
    /**
     * Last key code seen by onKeyDown or onKeyUp, after code 66 has been rewritten to 23.
     */
    private int keyCode;

    private static final String leftFramePath = "frame/frame_left.png";
    private static final String topFramePath = "frame/frame_top.png";
    private static final String rightFramePath = "frame/frame_right.png";
    private static final String bottomFramePath = "frame/frame_bottom.png";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("Test", "onCreate");
        // A missing IS_FROM_WONDERLAND extra counts as false.
        App.get().isFromWonderland = getIntent().getBooleanExtra("IS_FROM_WONDERLAND", false);
        CallNative.setUserDefault("BB_CHANNEL_ID", App.get().channelId);
    }


    @Override
    protected void onStop() {
        // The stop notification is posted before the base class's onStop runs, while onStart posts
        // only after the base class has started.
        CallNative.postNotification("APP_ON_STOP");
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
        CallNative.postNotification("APP_ON_START");
        Log.e("Test", "Call APP_ON_START");
    }

    @Override
    protected void onDestroy() {
        Log.e("Test", "onDestroy");
        super.onDestroy();
    }

    public void setRootView() {
        AppLog.testLog("setRootView");
        // FrameworkActivity calls this from onCreate unless its DRM path is taken.
        setContentView(rootLayout);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Focus is requested again on each resume so key events keep going to the GL surface.
        setFocus();
    }

    /**
     * Frame width is checked before frame height, so when both are positive only left and right
     * frames are added. With neither, the GL view is the only child. Example: frame width 120 and
     * content 1680 by 1080 give three children of 120x1080, 1680x1080 and 120x1080, filling 1920
     * pixels across.
     */
    @Override
    public void init() {
        //set frame
        ViewGroup.LayoutParams rootParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootLayout = new LinearLayout(this);
        rootLayout.setLayoutParams(rootParams);
        if (App.getScreenInfo().getFrameWidth() > 0) {
            rootLayout.setOrientation(LinearLayout.HORIZONTAL);
            addLeftFrame(rootLayout);
        } else if (App.getScreenInfo().getFrameHeight() > 0) {
            rootLayout.setOrientation(LinearLayout.VERTICAL);
            addTopFrame(rootLayout);
        }
        // The GL view is added between the two frame calls because LinearLayout places children in
        // the order they are added.
        addGlView(rootLayout);
        if (App.getScreenInfo().getFrameWidth() > 0) {
            addRightFrame(rootLayout);
        } else if (App.getScreenInfo().getFrameHeight() > 0) {
            addBottomFrame(rootLayout);
        }
    }

    private void addTopFrame(LinearLayout rootLayout) {
        // Top and bottom frames span the content width, so they line up with the GL view in a
        // vertical column.
        ImageView topFrame = createFrameView(topFramePath, new LinearLayout.LayoutParams(
                App.getScreenInfo().getContentWidth(), App.getScreenInfo().getFrameHeight()));
        rootLayout.addView(topFrame);
    }

    private void addBottomFrame(LinearLayout rootLayout) {
        ImageView bottomFrame = createFrameView(bottomFramePath, new LinearLayout.LayoutParams(
                App.getScreenInfo().getContentWidth(), App.getScreenInfo().getFrameHeight()));
        rootLayout.addView(bottomFrame);
    }

    private void addLeftFrame(LinearLayout rootLayout) {
        // Side frames are content height tall, matching the GL view in a horizontal row.
        ImageView leftFrame = createFrameView(leftFramePath, new LinearLayout.LayoutParams(
                App.getScreenInfo().getFrameWidth(), App.getScreenInfo().getContentHeight()));
        rootLayout.addView(leftFrame);
    }

    private void addRightFrame(LinearLayout rootLayout) {
        ImageView rightFrame = createFrameView(rightFramePath, new LinearLayout.LayoutParams(
                App.getScreenInfo().getFrameWidth(), App.getScreenInfo().getContentHeight()));
        rootLayout.addView(rightFrame);
    }

    private ImageView createFrameView(String framePath, LinearLayout.LayoutParams layoutParams) {
        ImageView frameView = new ImageView(this);
        frameView.setLayoutParams(layoutParams);
        // An empty path yields a sized ImageView with no image that still takes up its frame
        // space.
        if (!TextUtils.isEmpty(framePath)) {
            frameView.setScaleType(ImageView.ScaleType.FIT_XY);
            try {
                InputStream inputStream = getAssets().open(framePath);
                // decodeStream returns null for data it cannot decode, leaving the view without an
                // image. A missing asset throws instead and is logged below, again leaving the
                // view empty.
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
                frameView.setImageBitmap(bitmap);
            } catch (IOException e) {
                AppLog.logException(e);
            }
        }
        return frameView;
    }

    @Override
    public boolean onKeyUp(final int keyCode, KeyEvent event) {
        this.keyCode = keyCode;
        // Code 66 is reported as 23, so both keys reach Lua under the same event name.
        if (this.keyCode == 66) {
            this.keyCode = 23;
        }
        final int luaKeyCode = this.keyCode;
        // The Lua call is posted to the GL thread rather than made on the UI thread; it takes the
        // code of this event, not whatever a later event leaves in the field.
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(
                        "game_global_event_handler", "GLOBAL_EVENT_KEY_UP_" + luaKeyCode);
            }
        });
        // Returns whatever the base class does, so sending the Lua event never consumes the key by
        // itself.
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyDown(final int keyCode, KeyEvent event) {
        this.keyCode = keyCode;
        if (this.keyCode == 66) {
            this.keyCode = 23;
        }
        final int luaKeyCode = this.keyCode;
        // Same path as onKeyUp with a KEY_DOWN name; code 66 produces GLOBAL_EVENT_KEY_DOWN_23.
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(
                        "game_global_event_handler", "GLOBAL_EVENT_KEY_DOWN_" + luaKeyCode);
            }
        });
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        return super.onKeyLongPress(keyCode, event);
    }

    private void addGlView(LinearLayout rootLayout) {
        LinearLayout.LayoutParams glParams = new LinearLayout.LayoutParams(
                App.getScreenInfo().getContentWidth(), App.getScreenInfo().getContentHeight());
        FrameLayout glLayout = new FrameLayout(this);
        glLayout.setLayoutParams(glParams);
        // mGLSurfaceView is inherited; setFocus later relies on it being set here.
        mGLSurfaceView = onCreateView();
        if (isAndroidEmulator()) {
            // On an emulator the surface asks for an 8-bit RGBA color buffer, a 16-bit depth
            // buffer and no stencil.
            mGLSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        }
        // The renderer comes after the config chooser because GLSurfaceView accepts a chooser only
        // before its renderer is set.
        mGLSurfaceView.setCocos2dxRenderer(new Cocos2dxRenderer());
        glLayout.addView(mGLSurfaceView);

        rootLayout.addView(glLayout);
    }

    public void setFocus() {
        // The null check covers a resume before addGlView has created the surface.
        if (mGLSurfaceView != null && !mGLSurfaceView.hasFocus()) {
            mGLSurfaceView.requestFocus();
        }
    }
}
