package com.solsatra.android.ANMP.GloftA6HP;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;

import java.io.InputStream;

class GLResLoader {
	static Resources mRes;
	static AssetManager mAssets;
	static InputStream mIS;
	static final int RES_LOAD_SLEEP_TIME = 20;

	public static void init() {
		nativeInit();
		mRes = GameRenderer.mContext.getResources();
		mAssets = GameRenderer.mContext.getAssets();
		mIS = null;
	}
	public native static void nativeInit();

	/**
	 * Looks first for a drawable resource named "res_" plus the lowercased file name without
	 * extension, then falls back to the asset of the same path; for example "./data/Music.ogg"
	 * becomes "data/res_music". Returns 0 when neither opens.
	 */
	public static int getResourceLength(String FileName) {
		// Only one leading "./" or ".//" is removed, and this happens before trimming, so a name
		// with leading spaces keeps its prefix.
		if (FileName.startsWith(".//"))
			FileName = FileName.substring(3);
		else if (FileName.startsWith("./"))
			FileName = FileName.substring(2);

		// Remove whitespace characters from both ends of given string, and
		// return a new
		// String containing the result
		FileName = FileName.trim();

		// Remove path and extension
		// Get substring from last occurence of '/'
		String resName = FileName.substring(FileName.lastIndexOf('/') + 1)
				.toLowerCase();
		// Extension index (if -1 has no extension)
		int dotIdx = resName.indexOf('.');
		// Get substring until first occurence of '.'
		if (dotIdx != -1) {
			resName = resName.substring(0, dotIdx);
		}

		// Recreate path + new res file name
		String pathOnly = FileName
				.substring(0, FileName.lastIndexOf('/') + 1);
		String protectedRes = pathOnly + "res_" + resName;

		// Get drawable ID
		int ID = mRes.getIdentifier(protectedRes, "drawable",
				GameRenderer.mContext.getPackageName());
		// mIS is a shared static, so these loaders are not meant to run at the same time on
		// different threads.
		mIS = null;
		int length = 0;
		try {
			if (ID != 0) {
				mIS = mRes.openRawResource(ID);
				if (mIS != null) {
					// available() is taken as the full length; whether that holds depends on the
					// stream.
					length = mIS.available();
					mIS.close();
					mIS = null;
					return length;
				}
			}
		} catch (Exception e) {
			return 0;
		}

		try {
			mIS = mAssets.open(FileName, AssetManager.ACCESS_STREAMING);
			length = mIS.available();
			mIS.close();
			mIS = null;
			return length;
		} catch (Exception e) {
		}
		return 0; // return 0 if error !!!
	}

	/**
	 * Uses the same name mapping as getResourceLength. Returns null on failure; a resource error
	 * returns null without trying assets.
	 */
	public static byte[] getResourceFull(String FileName) {
		if (FileName.startsWith(".//"))
			FileName = FileName.substring(3);
		else if (FileName.startsWith("./"))
			FileName = FileName.substring(2);

		// Remove whitespace characters from both ends of given string, and
		// return a new
		// String containing the result
		FileName = FileName.trim();

		// Remove path and extension
		// Get substring from last occurence of '/'
		String resName = FileName.substring(FileName.lastIndexOf('/') + 1)
				.toLowerCase();
		// Extension index (if -1 has no extension)
		int dotIdx = resName.indexOf('.');
		// Get substring until first occurence of '.'
		if (dotIdx != -1) {
			resName = resName.substring(0, dotIdx);
		}

		// Recreate path + new res file name
		String pathOnly = FileName
				.substring(0, FileName.lastIndexOf('/') + 1);
		String protectedRes = pathOnly + "res_" + resName;

		// Get drawable ID
		int ID = mRes.getIdentifier(protectedRes, "drawable",
				GameRenderer.mContext.getPackageName());
		mIS = null;
		if (ID != 0) {
			try {
				mIS = mRes.openRawResource(ID);
				if (mIS != null) {
					int length = mIS.available();

					byte[] file = new byte[length];
					// A single read call is assumed to fill the whole buffer; its return value is
					// not checked.
					mIS.read(file, 0, length);
					mIS.close();
					mIS = null;
					return file;
				}
			} catch (Exception e) {
				return null;
			}
		}

		try {
			mIS = mAssets.open(FileName, AssetManager.ACCESS_RANDOM);
			int length = mIS.available();

			byte[] file = new byte[length];
			mIS.read(file, 0, length);
			mIS.close();
			mIS = null;

			return file;
		} catch (Exception e) {
            e.printStackTrace();
		}

		// return null if error !!!
		return null;
	}

	public static byte[] getResourceFull(int resID) {
		try {
			mIS = mRes.openRawResource(resID);

			int length = mIS.available();

			byte[] file = new byte[length];
			mIS.read(file, 0, length);
			mIS.close();

			mIS = null;

			return file;
		} catch (Exception e) {
            e.printStackTrace();
		}

		// return null if error !!!
		return null;
	}

	public static byte[] getRawResource(int resID, Context context) {
		try {
			mIS = context.getResources().openRawResource(resID);
			int length = mIS.available();

			byte[] file = new byte[length];
			mIS.read(file, 0, length);
			mIS.close();
			mIS = null;

			return file;
		} catch (Exception e) {
            e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns a buffer of loadSize bytes taken from offset; if the data is shorter, the tail stays
	 * zero.
	 */
	public static byte[] getResourceBytes(String FileName, int offset,
			int loadSize) {
		if (FileName.startsWith(".//"))
			FileName = FileName.substring(3);
		else if (FileName.startsWith("./"))
			FileName = FileName.substring(2);

		// Remove whitespace characters from both ends of given string, and
		// return a new
		// String containing the result
		FileName = FileName.trim();

		// Remove path and extension
		// Get substring from last occurence of '/'
		String resName = FileName.substring(FileName.lastIndexOf('/') + 1)
				.toLowerCase();
		// Extension index (if -1 has no extension)
		int dotIdx = resName.indexOf('.');
		// Get substring until first occurence of '.'
		if (dotIdx != -1) {
			resName = resName.substring(0, dotIdx);
		}

		// Recreate path + new res file name
		String pathOnly = FileName
				.substring(0, FileName.lastIndexOf('/') + 1);
		String protectedRes = pathOnly + "res_" + resName;

		// Get drawable ID
		int ID = mRes.getIdentifier(protectedRes, "drawable",
				GameRenderer.mContext.getPackageName());
		mIS = null;
		if (ID != 0) {
			try {
				mIS = mRes.openRawResource(ID);
				if (mIS != null) {
					byte[] file = new byte[loadSize];

					// Unlike the asset path, the skip here runs even when offset is 0.
					mIS.skip(offset);
					mIS.read(file, 0, loadSize);
					mIS.close();
					mIS = null;

					return file;
				}
			} catch (Exception e) {
				return null;
			}
		}

		try {
			mIS = mAssets.open(FileName, AssetManager.ACCESS_RANDOM);

			byte[] file = new byte[loadSize];

			if (offset > 0)
				mIS.skip(offset);
			mIS.read(file, 0, loadSize);
			mIS.close();
			mIS = null;
			return file;
		} catch (Exception e) {
		}

		// return null if error !!!
		return null;
	}

	public static byte[] getSoundRaw(int SoundID) {
		byte[] buffer = null;
		try {
			// Sound IDs are turned into raw resource IDs by adding a fixed base; the three sound
			// methods must keep the same base.
			mIS = mRes.openRawResource(SoundID + 2130968581);
			int length = mIS.available();

			buffer = new byte[length];
			mIS.read(buffer);
			mIS.close();
			mIS = null;
		} catch (Exception e) {
            e.printStackTrace();
			buffer = null;
		}
		return buffer;
	}

	/**
	 * The caller owns the returned stream and must close it; the result is null on failure.
	 */
	public static InputStream getSoundRawIS(int SoundID) {
		InputStream is = null;
		try {
			is = mRes.openRawResource(SoundID + 2130968581);
		} catch (Exception e) {
            e.printStackTrace();
		}
		return is;
	}

	public static int getResourceLengthSoundRaw(int SoundID) {
		int length = 0;
		try {
			mIS = mRes.openRawResource(SoundID + 2130968581);
			length = mIS.available();
			mIS.close();
			mIS = null;
		} catch (Exception e) {
            e.printStackTrace();
			length = 0;
		}
		return length;
	}

	public static String getString(int resID, Context context) {
		String s = null;
		try {
			s = context.getResources().getString(resID);
		} catch (Exception e) {
            e.printStackTrace();
		}
		return s;
	}

	/**
	 * init must run again before any loader is used after this, or the static fields are null.
	 */
	public static void destroy() {
		mRes = null;
		mAssets = null;
		mIS = null;
	}
}
