package com.talvetro.lib.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.Collections;

/**
 * Device, network and package facts, and the intents that start other programs.
 */
public final class ContextUtil {
	public static final int SIM_NONE = -1;
	public static final int SIM_UNKNOWN = 0;
	public static final int SIM_CM = 512;
	public static final int SIM_CU = 513;
	public static final int SIM_CT = 515;

	private ContextUtil() {
	}

	/** The CPU's highest clock in kHz, 0 when the system does not tell. */
	public static long getCpuFre() {
		try {
			BufferedReader reader = new BufferedReader(
					new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"));
			try {
				return Long.parseLong(reader.readLine().trim());
			} finally {
				reader.close();
			}
		} catch (Exception e) {
			return 0;
		}
	}

	public static boolean isApplicationInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	/** "wifi", "mobile" (or another type name), or "none". */
	public static String getNetworkType(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info == null || !info.isConnected() ? "none" : info.getTypeName().toLowerCase();
	}

	/** The network type with its subtype, e.g. "mobile_lte". */
	public static String getNetworkAllType(Context context) {
		NetworkInfo info = activeNetwork(context);
		if (info == null || !info.isConnected()) {
			return "none";
		}
		String sub = info.getSubtypeName();
		return getNetworkType(context) + (sub == null || sub.length() == 0 ? "" : "_" + sub.toLowerCase());
	}

	public static boolean isServerReachable(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected();
	}

	public static String getLocalIpAddress() {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			// no address
		}
		return "";
	}

	private static TelephonyManager telephony(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	/** The device's IMEI, "" when the system withholds it. */
	public static String getIMEI(Context context) {
		try {
			String imei = telephony(context).getDeviceId();
			return imei == null ? "" : imei;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getIMSI(Context context) {
		try {
			String imsi = telephony(context).getSubscriberId();
			return imsi == null ? "" : imsi;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getDeviceId(Context context) {
		return getIMEI(context);
	}

	/** The device's Android id. */
	public static String getUUID(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	public static String getPhoneNum(Context context) {
		try {
			String number = telephony(context).getLine1Number();
			return number == null ? "" : number;
		} catch (Exception e) {
			return "";
		}
	}

	/** The first Google account's name, "" when there is none. */
	public static String getAccountInfo(Context context) {
		try {
			Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
			return accounts.length == 0 ? "" : accounts[0].name;
		} catch (Exception e) {
			return "";
		}
	}

	public static void call(Context context, String tel) {
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void startPackage(String packageName, Context context) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent != null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	public static void installPackage(Context context, File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** The SIM's carrier: SIM_CM, SIM_CU, SIM_CT, SIM_UNKNOWN, or SIM_NONE without a SIM. */
	public static int getSimCardType(Context context) {
		TelephonyManager tm = telephony(context);
		if (tm == null || tm.getSimState() != TelephonyManager.SIM_STATE_READY) {
			return SIM_NONE;
		}
		String op = tm.getSimOperator();
		if (op == null) {
			return SIM_UNKNOWN;
		}
		if (op.equals("46000") || op.equals("46002") || op.equals("46007")) {
			return SIM_CM;
		}
		if (op.equals("46001") || op.equals("46006")) {
			return SIM_CU;
		}
		if (op.equals("46003") || op.equals("46005") || op.equals("46011")) {
			return SIM_CT;
		}
		return SIM_UNKNOWN;
	}

	/** The MD5 (hex) of the app's signing certificate, "" when there is none. */
	public static String md5Sign(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
					PackageManager.GET_SIGNATURES);
			return info.signatures == null || info.signatures.length == 0 ? "" : md5Sign(info.signatures[0]);
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static String md5Sign(Signature signature) {
		if (signature == null) {
			return "";
		}
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(signature.toByteArray())) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}

	public static boolean isSdcardWritable(Context context) {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static String getResolutionAsString(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels + "x" + dm.heightPixels;
	}

	public static boolean checkPermission(Context context, String permission) {
		return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}

	public static void startSendEmail(Context context, String subject, String to, String text, String chooserTitle) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + to));
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		if (text != null) {
			intent.putExtra(Intent.EXTRA_TEXT, text);
		}
		Intent chooser = Intent.createChooser(intent, chooserTitle);
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(chooser);
	}

	public static String getLabel(Context context) {
		return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
	}

	public static float getDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}

	public static int getDensityInt(Context context) {
		return context.getResources().getDisplayMetrics().densityDpi;
	}
}
