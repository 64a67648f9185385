/*
 * Drives native game rendering from a GLSurfaceView. onSurfaceCreated either hands off to the
 * intro video activity or sets up loaders, media and native code with landscape dimensions.
 * onDrawFrame renders one native frame and caps the frame rate, and onSurfaceChanged forwards a
 * resize. A single static Keyboard and Context are shared, and the static keyboard methods let
 * native code show, hide and read the on-screen keyboard.
 */
package com.solsatra.android.ANMP.GloftA6HP;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.util.Log;
import android.view.Display;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

class GameRenderer implements GLSurfaceView.Renderer
{

    public GameRenderer(Context context, GameGLSurfaceView view)
    {
        mContext = context;
        mKeyboard = new Keyboard(mContext, view);
    }

    private native void nativeDestroy();

    private static native void nativeInit(int i, int j, int k);

    private static native void nativeRender();

    private static native void nativeResize(int i, int j);

    /**
     * Sleeps out whatever remains of a 33 ms frame, capping output near 30 fps: a frame rendered
     * in 10 ms waits 23 ms, while one taking 40 ms does not wait.
     */
    public void onDrawFrame(GL10 gl10)
    {
        long curTime = System.currentTimeMillis();
        nativeRender();
        if(LIMIT_FPS)
            try
            {
                long waitTime = 33L - (System.currentTimeMillis() - curTime);
                if(waitTime > 0L)
                    Thread.sleep(waitTime);
            }
            catch(Exception e) { }
    }

    /**
     * Swaps the values so w is always the larger, as in landscape. The resize is forwarded only
     * when w + h equals the W + H stored in onSurfaceCreated, so 1024x600 reported as 600x1024
     * still passes after the swap.
     */
    public void onSurfaceChanged(GL10 gl10, int w, int h)
    {
        Log.d("HDVD", "onSurfaceChanged");
        if(w < h)
        {
            int temp = w;
            w = h;
            h = temp;
        }
        if(Build.VERSION.SDK_INT > 10 && h == 800)
        {
            h -= 48;
        }
        Log.i("GameRenderer", "GameRenderer onSurfaceChanged: " + w + "x" + h);
        if(W + H == w + h)
            nativeResize(w, h);
    }

    public void onSurfaceCreated(GL10 gl10, EGLConfig eglconfig)
    {
        Log.d("HDVD", "onSurfaceCreated");
        // Play the intro video first, unless already watched
        if(!Build.MODEL.toLowerCase().contains("i9003") && MyVideoView.isVideoCompleted() == 0)
        {
            try
            {
                // When the video starts, the game activity finishes and returns before any native
                // setup; if starting it throws, setup continues below.
                Intent intent = new Intent();
                intent.setClassName(GLGame.m_sInstance.getPackageName(), GLGame.m_sInstance.getPackageName() + ".MyVideoView");
                intent.putExtra("video_name", GLGame.m_sInstance.getSDFolder() + "/intro.mp4");
                GLGame.m_sInstance.startActivity(intent);
                GLGame.m_sInstance.finish();
                return;
            }
            catch(Exception e) { }
        }
        Display display = ((Activity)mContext).getWindowManager().getDefaultDisplay();
        int w = display.getWidth();
        int h = display.getHeight();
        if(w < h)
        {
            int temp = w;
            w = h;
            h = temp;
        }
        if(Build.VERSION.SDK_INT > 10 && h == 800)
        {
            h -= 48;
        }
        // Kept for the size comparison in onSurfaceChanged.
        W = w;
        H = h;
        // Failures in loader, media or native setup are ignored, and nativeInit still runs
        // afterwards.
        try
        {
            GLResLoader.init();
            GLMediaPlayer.init();
            GLGame.nativeInit();
            GLGame.nativeKeyboardEnabled(GLGame.mKeyboardEnabled, false);
        }
        catch(Exception e) { }
        GLGame.isFullyLoaded = false;
        Log.e("HDVD", "Set game IsFullyLoaded = false");
        nativeInit(w, h, GLGame.mCurrentLang);
    }

    public void surfaceDestroyed(GL10 gl10)
    {
        Log.d("HDVD", "onSurfaceDestroyed");
        nativeDestroy();
    }

    public void destroy()
    {
        mContext = null;
    }

    public static void swapEGLBuffers()
    {
        try
        {
            EGL10 egl10 = (EGL10)EGLContext.getEGL();
            EGLDisplay eGLDisplay = egl10.eglGetCurrentDisplay();
            EGLSurface eGLSurface = egl10.eglGetCurrentSurface(12378);
            // Does nothing once destroy() has cleared mContext, or when there is no current
            // display or draw surface.
            if(eGLDisplay != null && eGLSurface != null && egl10 != null && mContext != null)
                egl10.eglSwapBuffers(eGLDisplay, eGLSurface);
        }
        catch(Exception e) { }
    }

    public Keyboard getKeyboard()
    {
        return mKeyboard;
    }

    /**
     * Returns 1 or 0 instead of a boolean.
     */
    public static int isKeyboardVisible()
    {
        return !mKeyboard.isVisible() ? 0 : 1;
    }

    /**
     * The text is trimmed, then encoded with the platform default charset.
     */
    public static byte[] getKeyboardText()
    {
        String keyboard_value = mKeyboard.getValue();
        keyboard_value = keyboard_value.trim();
        return keyboard_value.getBytes();
    }

    /**
     * Type 0 hides the keyboard; any other value shows it with the given default text and length
     * limit.
     */
    public static void setKeyboard(int type, String default_text, int text_limit_size)
    {
        if(type != 0)
        {
            mKeyboard.show(default_text, text_limit_size);
        } else
        {
            mKeyboard.hide();
        }
    }

    public static native void onKeyboardFinish();

    public static Context mContext = null;
    protected int W;
    protected int H;
    public static final boolean LIMIT_FPS = true;
    public static final int FPS = 30;
    public static final int FRAME_TIME = 33;
    static Keyboard mKeyboard;
}
