package com.solsatra.android.ANMP.GloftA6HP;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.BaseInputConnection;

/**
 * The game's surface: renders through GameRenderer and hands soft-keyboard input to its Keyboard.
 */
public class GameGLSurfaceView extends GLSurfaceView
{
    private GameRenderer mRenderer;

    public GameGLSurfaceView(Context context)
    {
        super(context);
        setFocusableInTouchMode(true);
        mRenderer = new GameRenderer(context, this);
        setRenderer(mRenderer);
    }

    public GameRenderer getRenderer()
    {
        return mRenderer;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs)
    {
        outAttrs.inputType = InputType.TYPE_CLASS_TEXT;
        return new BaseInputConnection(this, false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (!mRenderer.getKeyboard().isVisible())
            return super.onKeyDown(keyCode, event);
        mRenderer.getKeyboard().onKey(event.getUnicodeChar(), keyCode);
        return true;
    }

    // Text committed at once comes as one ACTION_MULTIPLE event: each character is typed in turn.
    @Override
    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event)
    {
        if (!mRenderer.getKeyboard().isVisible() || event.getCharacters() == null)
            return super.onKeyMultiple(keyCode, repeatCount, event);
        for (char c : event.getCharacters().toCharArray())
            mRenderer.getKeyboard().onKey(c, keyCode);
        return true;
    }

    // The renderer ends the engine on the GL thread, before the thread lets the surface go.
    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        queueEvent(new Runnable()
        {
            public void run()
            {
                mRenderer.surfaceDestroyed(null);
            }
        });
        super.surfaceDestroyed(holder);
    }
}
