/*
 * Tracks the text typed on the soft keyboard for a GameGLSurfaceView. show and hide switch the
 * input method on the UI thread, and mIsVisible keeps a repeated call from acting twice. onKey
 * edits the buffer: Enter or Back ends input through GameRenderer, delete trims one character, and
 * other keys append only characters listed in VALID_KEYS while the text is below mMaxLength.
 */
package com.solsatra.android.ANMP.GloftA6HP;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;

public class Keyboard
{
	Context mContext;
	GameGLSurfaceView mView;
	boolean mIsVisible;
	String mValue;
	int mMaxLength;
	
	public static final String VALID_KEYS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz 1234567890.#$&*_-+/\\|";
	/**
	 * Refilled by every constructor; all characters are ASCII, so byte i equals the code of
	 * VALID_KEYS.charAt(i).
	 */
	public static byte[] VALID_KEYS_VALUES;
	
	public Keyboard(Context context, GameGLSurfaceView view)
	{
		mContext = context;
		mView = view;
		mIsVisible = false;
		mMaxLength = 250;
		
		VALID_KEYS_VALUES = VALID_KEYS.getBytes();
	}

	public void show(String value, int max)
	{
		
		if (!mIsVisible)
		{
			mIsVisible = true;
			
			if (value == null)
				mValue = "";
			else
				mValue = value;
			
			// Replaces the length limit, so a max of 0 accepts no new characters.
			mMaxLength = max;
			
			// The surface takes focus, so that the keys reach it, on the UI thread, which the
			// engine's call may not be on; the keyboard shows for the focused surface.
			mView.post(new Runnable()
			{
				public void run()
				{
					mView.requestFocus();
					
					InputMethodManager mgr = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
					mgr.showSoftInput(mView, InputMethodManager.SHOW_IMPLICIT);
					
					InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(mView, 0);
				}
			});
		}
	}

	public void hide()
	{
		if (mIsVisible)
		{
			mIsVisible = false;
			
			// On the UI thread too, so that it comes after a show that the engine called first.
			mView.post(new Runnable()
			{
				public void run()
				{
					InputMethodManager mgr = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
					mgr.hideSoftInputFromWindow(mView.getWindowToken(), 0);
				}
			});
		}
	}
	
	public void onKey(int keychar, int keycode)
	{
		if (keycode == KeyEvent.KEYCODE_ENTER || keycode == KeyEvent.KEYCODE_BACK)
		{
			mView.getRenderer();
			GameRenderer.onKeyboardFinish();
		}
		else if (keycode == KeyEvent.KEYCODE_DEL)
		{
			// Delete on an empty value does nothing.
			if (mValue.length() > 0)
				mValue = mValue.substring(0, mValue.length() - 1);
		}
		else if (mValue.length() < mMaxLength)
		{
			// Linear search: keychar 65 matches index 0 and appends 'A'; codes not in the list are
			// dropped.
			for (int i = 0; i < VALID_KEYS_VALUES.length; i++)
			{
				if (VALID_KEYS_VALUES[i] == keychar)
				{
					mValue += String.valueOf(VALID_KEYS.charAt(i));
					break;
				}
			}
		}
	}
	
	public boolean isVisible()
	{
		return mIsVisible;
	}
	
	public void setValue(String value)
	{
		mValue = value;
	}

	public String getValue()
	{
		return mValue;
	}
	
	public void setMaxLength(int max)
	{
		mMaxLength = max;
	}

	public void reset()
	{
		mValue = "";
	}
}
