package com.solsatra.android.ANMP.GloftA6HP;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.talvetro.gamecenter.DGC;
import com.talvetro.gamecenter.DGCDelegate;
import com.talvetro.gamecenter.DGCSettings;

import com.solsatra.android.ANMP.GloftA6HP.PushNotification.C2DMAndroidUtils;
import com.solsatra.android.ANMP.GloftA6HP.iab.InAppBilling;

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

    /** For the engine: the more-games page in the given language (an index of LANGUAGES). */
    public static void launchIGP(int language)
    {
        m_sInstance.startActivity(new Intent(m_sInstance, IGPActivity.class).putExtra("language", language));
    }

    /** For the engine: the in-app browser at the given address. */
    public static void openBrowser(String url)
    {
        m_sInstance.startActivity(new Intent(m_sInstance, HDWebViewActivity.class).putExtra("url", url));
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
        C2DMAndroidUtils.Init(this);
        InAppBilling.init(this);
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
        DGC.setCurrentActivity(this);
    }

    @Override
    protected void onDestroy()
    {
        mView.getRenderer().destroy();
        super.onDestroy();
    }
}
