/*
 * Static helpers for the ad code: locating the download directory and its APK files, building
 * slide and scale animations, loading, scaling and enlarging bitmaps, formatting byte counts,
 * launching an installed package, pruning old downloads, and checking whether a bitmap's pixel
 * buffer starts blank. The class cannot be instantiated, and its only mutable state is a cached
 * display density that is computed on first use. Several helpers use
 * SkynetService.BASE_DOWNLOAD_DIR as the storage root.
 */
package com.talvetro.gamecenter.ad;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.talvetro.gamecenter.service.SkynetService;
import com.talvetro.lib.utils.LogUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public final class AdUtils {
	/**
	 * Binary units, each 1024 times the one before, e.g. MB = 1024 * 1024 = 1048576.
	 */
	private static final long KB = 1024L;
	private static final long MB = 1048576L;
	private static final long GB = 1073741824L;
	private static final long TB = 1099511627776L;

	private AdUtils () { }

	/**
	 * Uses the external download directory when external storage is mounted, otherwise the app's
	 * internal files directory plus "/". The directory is created if missing, but a failed mkdirs
	 * is not reported and the path is returned anyway.
	 */
	public static String getAdStorageDir(final Context context) {
		String basePath = SkynetService.BASE_DOWNLOAD_DIR;

		// check storage location
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			basePath = context.getFilesDir().getPath() + "/";
		}

		final File baseDir = new File(basePath);
		if (!baseDir.exists()) {
			baseDir.mkdirs();
		}
		
		return basePath;
	}

    /**
     * Checks BASE_DOWNLOAD_DIR + packageName + ".apk" by plain concatenation, so it looks only in
     * the external directory and never in the internal fallback that getAdStorageDir may return.
     */
    public static boolean hasApkFile(String packageName) {
    	String apkStorage = SkynetService.BASE_DOWNLOAD_DIR;
    	String apk_name = packageName + ".apk";
    	
    	String apk_dir = apkStorage + apk_name;
    	File apkFile = new File(apk_dir);
	    	
    	return apkFile.exists();
    }
    
    /**
     * Direction codes shared by both slide animations; any other value makes them throw
     * IllegalArgumentException carrying that value.
     */
    private static final int DIRECTION_LEFT  = 0;
    private static final int DIRECTION_RIGHT = 1;
    private static final int DIRECTION_UP    = 2;
    private static final int DIRECTION_DOWN  = 3;
    
    /**
     * Builds a 300 ms slide that moves the view by its own width or height from where it stands,
     * e.g. a 200 px wide view sliding left ends 200 px to the left; the view is set GONE before
     * the animation is built.
     */
    private static Animation createSlideOutAnimation(final View v, final int direction) {
    	v.setVisibility(View.GONE);
    	Animation a = null;
    	
    	switch (direction) {
    	case DIRECTION_LEFT:
            a = new TranslateAnimation(0, -v.getWidth(), 0, 0);
            break;
    	case DIRECTION_RIGHT:
            a = new TranslateAnimation(0, v.getWidth(), 0, 0);
            break;
    	case DIRECTION_UP:
            a = new TranslateAnimation(0, 0, 0, -v.getHeight());
            break;
    	case DIRECTION_DOWN:
            a = new TranslateAnimation(0, 0, 0, v.getHeight());
            break;              
    	default:
    		throw new IllegalArgumentException(Integer.toString(direction));
    	}
    	a.setDuration(300);
    	return a;
    }

    /**
     * Builds a 1000 ms slide into place from outside the parent: left starts at -parentWidth,
     * right at parentWidth and down at parentHeight, each ending at 0. Up differs: with
     * parentHeight 800 and targetHeight 100 it runs from y -900 to y 100.
     */
    public static Animation createSlideInAnimation(final int parentWidth, final int parentHeight, final int targetHeight, final int direction) {
    	Animation a = null;
    	switch (direction) {
    	case DIRECTION_LEFT:
            a = new TranslateAnimation(-parentWidth, 0, 0, 0);
            break;
    	case DIRECTION_RIGHT:
            a = new TranslateAnimation(parentWidth, 0, 0, 0);
            break;
    	case DIRECTION_UP:
            a = new TranslateAnimation(0, 0, -parentHeight - targetHeight, targetHeight);
            break;
    	case DIRECTION_DOWN:
            a = new TranslateAnimation(0, 0, parentHeight, 0);
            break;              
    	default:
    		throw new IllegalArgumentException(Integer.toString(direction));
    	}
    	a.setDuration(1000);
    	return a;
    }

    /**
     * Makes the view visible and grows it from zero to full size about its own centre over 300 ms,
     * speeding up as it goes.
     */
    public static Animation createScaleInAnimation(final View v) {
		v.setVisibility(View.VISIBLE);
		Animation a = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
		a.setInterpolator(new AccelerateInterpolator());
		a.setDuration(300);
		return a;
    }

	//----------------------------------------
	
    private static <T> T requireNonNull(T obj) {
		if (obj == null)
			throw new NullPointerException();
		
		return obj;
	}
	
	/**
	 * True for the same reference, including two nulls; a null first argument against a non-null
	 * second gives false without calling equals.
	 */
	private static boolean equalsSafe(final Object o1, final Object o2) {
	    return o1 == o2 || (o1 != null && o1.equals(o2));
	}

	/**
	 * x & -x keeps only the lowest set bit, so it equals x only when one bit is set: 8 & -8 = 8,
	 * but 6 & -6 = 2. Zero also passes, since 0 & 0 = 0.
	 */
	private static boolean isPowerOfTwo(final int x) {
		return (x & -x) == x;
	}
	
	/**
	 * Spreads the highest set bit of value - 1 into every lower bit, then adds one: 5 becomes 4
	 * (100), spread to 7 (111), giving 8; an exact power such as 8 becomes 7 and so returns 8
	 * itself.
	 */
	private static int nextPowerOfTwo(int value) {
		value = value - 1;
		value = value | (value >>> 16);
		value = value | (value >>> 8);
		value = value | (value >>> 4);
		value = value | (value >>> 2);
		value = value | (value >>> 1);
		return value + 1;
	}
	
    private static float distance(final float leftX, final float leftY, final float rightX, final float rightY) {
        final float xDiff = leftX - rightX;
        final float yDiff = leftY - rightY;
        return (float) Math.sqrt(xDiff * xDiff + yDiff * yDiff);
    }
	
	/**
	 * upper is tested first, so when lower exceeds upper the result is upper: clamp(5, 10, 3) is
	 * 3.
	 */
	private static int clamp(final int value, final int lower, final int upper) {
		return value > upper ? upper : (value < lower ? lower : value);
	}

	private static int zero() {
		return 0;
	}

	//----------------------------------------
	
	private static boolean densityReady = false;
    private static float density = -1f;
    /**
     * Divides the display density by 1.5 once and serves the result from the static cache after
     * that, e.g. a density of 3.0 gives 2.0; later calls ignore ctx, even a different one.
     */
    private static float getDensity(Context ctx) {
    	float value = density;
        if (!densityReady) {
        	density = value = ctx.getResources().getDisplayMetrics().density / 1.5f;
            densityReady = true;
        }
        return value;
    }

    /**
     * Reads the default display's width in pixels only through an Activity; any other context
     * yields 0.
     */
    private static int getScreenWidth(final Context context) {
    	int width = 0;
        if (context instanceof Activity) {
            final DisplayMetrics dm = new DisplayMetrics();
            Activity activity = (Activity)context;
			activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            width = dm.widthPixels;
        }
        return width;
    }

    //----------------------------------------
    public static Drawable loadDrawable(final String absPath) {
        BitmapDrawable drawable = null;
        try {
        	// decodeFile returns null for a missing or undecodable file, and that null bitmap is
        	// still wrapped, so a non-null drawable does not prove an image loaded; null is
        	// returned only when an exception is thrown.
        	Bitmap bitmap = BitmapFactory.decodeFile(absPath);
        	drawable = new BitmapDrawable(bitmap);
        }
        catch (Exception ex) {
           ex.printStackTrace();
        }
        return drawable;
    }
    
    /**
     * Picks the largest unit not above size and prints one decimal: 1536 gives "1.5 KB" and 500
     * gives "500.0 B". Sizes below 1 throw, and because the last unit is 1, every accepted size
     * finds a unit.
     */
    public static String formatFileSize(final long size) {
        final long[] unitSize = new long[] { TB, GB, MB, KB, 1 };
        final String[] unitName = new String[] { "TB", "GB", "MB", "KB", "B" };
        
        if (size < 1) {
        	throw new IllegalArgumentException("Invalid file size: " + size);
        }
        
        String formatedSize = null;
        for (int i = 0; i < unitSize.length; i++) {
        	final long unit = unitSize[i];
        	if (size >= unit) {
        		// The ternary mixes double and long, so both branches are promoted to double and
        		// %.1f always receives a Double.
        		formatedSize = String.format("%.1f %s", (unit > 1) ? ((double) size / unit) : size, unitName[i]);
        		break;
        	}
        }
        
        return formatedSize;        
    }
    
    /**
     * <br>
     * Format file size<br>
     * @param sizeInByte file size in byte unit
     * @param unit size unit in byte
     * @param unitName displayed unit name
     * @return string formated file size
     */
    private static String formatSize(final long sizeInByte, final long unit, final String unitName) {
       final double divisor = (unit > 1) ? ((double) sizeInByte / unit) : sizeInByte; 
       return String.format("%.1f %s", divisor, unitName);
    }
    
    //----------------------------------------
    
    public static Bitmap scaleBitmap(final Bitmap origin, final int newWidth,
            final int newHeight) {
        // Scales each axis independently to reach exactly newWidth by newHeight, so the aspect
        // ratio is not kept: 200 x 100 to 400 x 50 uses factors 2.0 and 0.5, with filtering on.
        int width = origin.getWidth();
        int height = origin.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix,
                true);
        return newBM;

    }

    /**
     * Scales both axes by a fixed 1.28, so a 100 x 50 bitmap becomes 128 x 64.
     */
    public static Bitmap enlargeBitmap(final Bitmap origin) {
        int width = origin.getWidth();
        int height = origin.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidth = 1.28f;
        float scaleHeight = 1.28f;
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix,
                true);
        return newBM;

    }
    
	// launch an installed package
	private static PendingIntent launchApp(final String packageName, final Context context) {
		PendingIntent launchIntent = null;
		PackageManager pm = context.getPackageManager();

		// look for an activity of this package in the HILEDOU category
		Intent localIntent = new Intent("android.intent.action.MAIN", null);
	 	localIntent.addCategory("android.intent.category.HILEDOU");

		ResolveInfo resInfo = null;
		// Scans every activity that answers MAIN in that category and keeps the first one whose
		// package matches exactly.
		List<ResolveInfo> appList = pm.queryIntentActivities(localIntent, 0);
		for (int n = 0; n < appList.size(); n++) {
			 ResolveInfo info = (ResolveInfo) appList.get(n);
		 	 if (info.activityInfo.packageName.equals(packageName)) {
	 	  		  resInfo = info;
		 	 	  break;
		 	 }
		}

		if (resInfo != null) {
			// start that activity directly; no pending intent is returned
		    localIntent = new Intent(Intent.ACTION_VIEW);
	    	localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    	String packageFullName= resInfo.activityInfo.name;
	    	localIntent.setComponent(new ComponentName(packageName, packageFullName));
	    	context.startActivity(localIntent);
		} else {
	    	// If there is no such activity, the package's default launch intent is wrapped in a
	    	// PendingIntent for the caller to send, and null is returned when the package has no
	    	// launch intent.
	    	Intent intent = pm.getLaunchIntentForPackage(packageName);
	    	if (intent != null) {
	    		try {
	        		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK );
	        		launchIntent = PendingIntent.getActivity(context, 0, intent, 0);
	    		} catch (android.content.ActivityNotFoundException e) {
		    		LogUtil.e("", "No entrance activity found in package " + packageName);
	    		}
	    	}
		}
		return launchIntent;
	}
    
    // deletes the oldest downloaded file once ten or more are stored
    public static void cleanOldApkFiles() {
    	final String apkStorage = SkynetService.BASE_DOWNLOAD_DIR;
    	final List<File> apkFileList = new ArrayList<File>();
    	File lastModifyFile = null;
    	
    	final File dir = new File(apkStorage);
    	// listFiles gives null when the directory is missing or unreadable, and then nothing is
    	// counted or deleted.
    	final File[] fileList = dir.listFiles();
    	if (fileList != null) {
	    	for (final File file : fileList) {
	    		if (!file.isFile()) {
	    			continue;
	    		}
	    		final String fileName = file.getName();
	    		if (fileName.endsWith(".apk") || fileName.endsWith(".tmp")) {
	    			apkFileList.add(file);
	    			// Keeps the smallest lastModified, which is the oldest .apk or .tmp file;
	    			// other files and subdirectories are neither counted nor eligible.
	    			if (lastModifyFile == null || file.lastModified() < lastModifyFile.lastModified()) {
	    				lastModifyFile = file;
	    			}
	    		}
	    	}
    	}
    	
    	// Only one file is deleted per call, so twelve candidates leave eleven, and nine or fewer
    	// are left alone.
    	if (apkFileList.size() >= 10 && lastModifyFile != null && lastModifyFile.exists() 
    			&& lastModifyFile.canWrite()) {
    		try {
    			lastModifyFile.delete();
    		} catch(Exception e) {
    			LogUtil.e("ad", e.toString());
    		}
    	}
    }
    
    // reads the private pixel buffer; blank when its first 100 bytes are all zero
    public static boolean isBitmapBlank(Bitmap bitmap) {
    	if(bitmap != null){
    		 try {
    			 // If the field is absent or its buffer is null, the exception is caught and the
    			 // bitmap counts as not blank.
    			 Field mBuffer = Bitmap.class.getDeclaredField("mBuffer");
    			 mBuffer.setAccessible(true);
    			 byte[] data = (byte[])mBuffer.get(bitmap);
    			 int buffers = data.length;
    			 int checkLength = 100;
    			 // Buffers of 100 bytes or fewer are never judged blank.
    			 if(buffers > checkLength){
    				 boolean hasColor = false;
    				 for(int i = 0; i < checkLength; i++){
    					 if(data[i] != 0){
    						 hasColor = true;
    						 break;
    					 }
    				 }
    				 if(!hasColor){
    					 return true;
    				 }
    			 }
    		 } catch (Exception e) {
    			 e.printStackTrace();
    		 }
    		 return false;
    	}
    	return false;
    }

}
