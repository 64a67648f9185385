/*
 * Entry screen that loads the native library once, then branches on the "pay" config value. "cm"
 * launches an activity class loaded by name and finishes. "ct" shows a two-image ViewAnimator with
 * slide animations, the images being handed to a ResourceLoaderThread, and the activity stays
 * open. Any other value starts the game activity whose class name comes from the g_class_name
 * string resource, then finishes.
 */
package com.talvetro.gamecenter.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ViewAnimator;

import com.talvetro.gamecenter.core.DGCInternal;

/**
 * 加载界面
 */
public class SkynetSplashActivity extends Activity {
	
	/**
	 * Static, so the library is loaded at most once per process; initLibrary is synchronized so
	 * concurrent callers cannot both load it.
	 */
	private static boolean libraryLoaded = false;
	
	public static synchronized void initLibrary() {
		if (libraryLoaded) {
			return;
		}
		// The flag is set before loading, so if loadLibrary throws, later calls return without
		// trying again.
		libraryLoaded = true;
		System.loadLibrary("megjb");
		Log.i("SkynetSplash", "load megjb ok");
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initLibrary();
		DGCInternal dgc = DGCInternal.getInstance(this);
		String payType = dgc.getConfig("pay");
		if (payType.equalsIgnoreCase("cm")) {
		    Class<?> cmClass = null;
		    // A failure to load the class is swallowed, leaving cmClass null.
		    try {
                cmClass = getClassLoader().loadClass("cn.cmgame.billing.ui.GameOpenActivity");
            } catch (Exception e) {
            }
			Intent intent = new Intent(this, cmClass);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();
        } else if (payType.equalsIgnoreCase("ct")) {
            animator = new ViewAnimator(this);
            setContentView(animator, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
            animator.setInAnimation(AnimationUtils.loadAnimation(this,
                    android.R.anim.slide_in_left));
            animator.setOutAnimation(AnimationUtils.loadAnimation(this,
                    android.R.anim.slide_out_right));
            animator.setAnimateFirstView(true);
            // Both image views go to the loader thread, and the animator slides between them.
            ImageView[] views = new ImageView[2];
            for (int i = 0; i < views.length; i++) {
                final ImageView image = views[i] = new ImageView(this);
                image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                animator.addView(image, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
                        FrameLayout.LayoutParams.FILL_PARENT));
            }
            new ResourceLoaderThread(this, dgc, views[0], views[1]).start();
        } else {
            startGameAndFinish();
        }
	}
	
    Runnable startTask = new SplashFlipper(this);
    ViewAnimator animator;
    
    final void startGameAndFinish() {
        try {
            // getIdentifier returns 0 when the name is not found; the fallback then reads the
            // static field from the app's generated R$string class by reflection.
            int id = getResources().getIdentifier("g_class_name", "string",
                    getPackageName());
            if (id == 0) { // 资源查找失败时通过反射读取 R$string
                id = Class.forName(getPackageName() + ".R$string").getField(
                        "g_class_name").getInt(null);
            }
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(getPackageName(),
                    getString(id)));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as a missing resource, field or activity, is rethrown as a
            // RuntimeException that points to res/values/g_strings.xml.
            throw new RuntimeException(
                    "does your package include file res/values/g_strings.xml?");
        }
    }
}
