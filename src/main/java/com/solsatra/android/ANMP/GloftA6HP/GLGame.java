package com.solsatra.android.ANMP.GloftA6HP;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;

import com.talvetro.gamecenter.DGC;
import com.talvetro.gamecenter.DGCDelegate;
import com.talvetro.gamecenter.DGCSettings;

import java.util.Arrays;
import java.util.Locale;

/**
 * The game's activity: loads the native engine and runs it on a GameGLSurfaceView.
 */
public class GLGame extends Activity
{
    public static GLGame m_sInstance;
    public static boolean mKeyboardEnabled;
    public static boolean isFullyLoaded;
    public static int mCurrentLang;
    public static final int EVENT_ID_TWITTER_LOGIN = 1;

    // Same order as IGPActivity.TXT_IGP_LANGUAGES.
    static final String[] LANGUAGES = {"en", "fr", "de", "it", "es", "ja", "ko", "zh", "pt"};

    private GameGLSurfaceView mView;

    public static native void nativeInit();

    public static native void nativeKeyboardEnabled(boolean enabled, boolean visible);

    public static native void nativeSendEventTracking(int eventId);

    public static Activity getActivityContext()
    {
        return m_sInstance;
    }

    public String getSDFolder()
    {
        return getSharedPreferences("GLGamePrefs", 0).getString("SDFolder", "");
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        m_sInstance = this;
        System.loadLibrary("GloftA6HP");
        mKeyboardEnabled = getResources().getConfiguration().keyboard == Configuration.KEYBOARD_QWERTY;
        mCurrentLang = Math.max(0, Arrays.asList(LANGUAGES).indexOf(Locale.getDefault().getLanguage()));
        mView = new GameGLSurfaceView(this);
        setContentView(mView);
        DGC.initialize(this, new DGCSettings(), new DGCDelegate() {});
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        mView.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        mView.onResume();
    }

    @Override
    protected void onDestroy()
    {
        mView.getRenderer().destroy();
        super.onDestroy();
    }
}
