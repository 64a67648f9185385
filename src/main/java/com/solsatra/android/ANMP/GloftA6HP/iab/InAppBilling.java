/*
 * Keeps one in-game purchase as static state, saves it through SUtils preferences (mostly
 * encrypted with StringEncrypter) and carries out purchase operations named by an integer code.
 * getData copies the request fields out of a Bundle, runs codes 0, 1, 2, 3 and 6 through the
 * synchronized handleOperations on a new thread, and answers codes 4 and 5 at once through
 * getDataAid. handleOperations works through the IABTransaction (a GMPHelper created on demand)
 * and the ServerInfo that init creates. save, load, isPending and clear share the same preference
 * keys, and mTransactionStep passes the purchase step between them and the polling thread that
 * waitForGoogleThread starts. Bundle keys and reflective names come from lookupString, which asks
 * native code for them.
 */
package com.solsatra.android.ANMP.GloftA6HP.iab;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.solsatra.android.ANMP.GloftA6HP.GLGame;
import com.solsatra.android.ANMP.GloftA6HP.GLUtils.SUtils;
import com.solsatra.android.ANMP.GloftA6HP.R;
import com.solsatra.android.ANMP.GloftA6HP.installer.GameInstaller;

import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;

public class InAppBilling {
	/**
	 * Market status codes kept in mMKTStatus; handleOperations(0) sets SUPPORTED or
	 * CANNOT_CONNECT, while NO_SUPPORTED is only compared against here.
	 */
	public static final int MKT_SUPPORTED = 0;
	public static final int MKT_NO_SUPPORTED = 1;
	public static final int MKT_CANNOT_CONNECT = 2;
	public static final int MKT_UNKNOWN = -1;
	/**
	 * Sleep period of the polling loop in waitForGoogleThread, in milliseconds; each online pass
	 * also takes this amount off the stored remaining time.
	 */
	static final int UPDATE_TIMER_DELAY = 60000; // 1 min

	// time for the max time of the buy data on savings
	// each UPDATE_TIMER_DELAY the time is decreased
	static final int MAX_TIMER = 1800000; // 1/2 hour --> 1*60*60*1000/2
	/**
	 * Step of the current purchase, set by save and load; the polling thread keeps running only
	 * while it is 1, and handleOperations uses 1, 2, 3 and 4 to decide what to resume.
	 */
	static int mTransactionStep = 0;

	/**
	 * Item catalogue and billing data; init creates it if it is null, and load and the item
	 * accessors depend on it.
	 */
	public static ServerInfo mServerInfo;

	/**
	 * Purchase context copied in by getData and restored by load; save writes each value encrypted
	 * and uses the IAB_AP resource string in place of null.
	 */
	static String mReqList = null, mItemID = null, mCharId = null, mCharRegion = null;
	static String mOrderID = null, mNotifyId = null;
	/**
	 * Set true when handleOperations(1) finds items after asking for profile info;
	 * canHandlePurchase accepts a purchase when this is set together with mServerInfo, or when
	 * mBuyItemCallbackEnable is set.
	 */
	static boolean isProfileReady = false;
	/**
	 * Armed when requestTransaction succeeds in op 2 and cleared by op 3.
	 */
	static boolean mBuyItemCallbackEnable = false;
	public static int mMKTStatus = MKT_UNKNOWN;

	/**
	 * Bridge to native code; lookupString sends a request Bundle through it and reads the answer
	 * from the returned Bundle.
	 */
	public static native Bundle nativeSendData(Bundle bundle);

	public static native void nativeSetContext(Context context);

	public static native void nativeSetIABObject(InAppBilling o);

	public static native void nativeSetNumOfCashPacks(int n);

	public static native void nativeSetNumOfStarPacks(int n);

	public static native void nativeSetNumOfUpgradePacks(int n);

	public static native void nativeInit(Context context);

	/**
	 * Shows dialog code 4 for the current item; it does nothing until handleOperations has created
	 * mIABTrans.
	 */
	public static void ShowSuccessDialog() {
		Log.d("HDVD", "Show Success Dialog Called");
		if (mIABTrans != null)
			mIABTrans.showDialog(4, mItemID);
	}
	/**
	 * Same null guard as ShowSuccessDialog, but with dialog code 1.
	 */
	public static void ShowFailedDialog() {
		if (mIABTrans != null)
			mIABTrans.showDialog(1, mItemID);
	}

	//Clear all items in ServerInfo
	public static void clearAllItems() {
		Log.d("HDVD", "Clear All Items In InAppBilling");
		if (mServerInfo != null)
			mServerInfo.clearAllItems();
	}
	/**
	 * Writes the whole purchase record under keys IAB_D to IAB_T and then sets mTransactionStep;
	 * state 1 also starts the polling thread.
	 */
	static void save(int state) {
		StringEncrypter sc = new StringEncrypter(StringEncrypter
				.getString(R.string.IAB_A), StringEncrypter
				.getString(R.string.IAB_O));

		String[] s = new String[] { new Boolean(true).toString(),
				new Boolean(false).toString(), null };

		String t1 = s[1] + StringEncrypter.getString(R.string.IAB_C)
				+ sc.getValue() + StringEncrypter.getString(R.string.IAB_C)
				+ s[0];
		s[2] = new Boolean(false).toString();

		String t2 = s[2] + StringEncrypter.getString(R.string.IAB_C)
				+ sc.getValue() + StringEncrypter.getString(R.string.IAB_C)
				+ s[1];

		// The record joins "true", "false" and "false" with the IAB_C separator; isPending and
		// load read its first field as the pending flag.
		t1 = s[0] + StringEncrypter.getString(R.string.IAB_C) + s[2]
				+ StringEncrypter.getString(R.string.IAB_C) + s[1];
		String t3 = s[0] + StringEncrypter.getString(R.string.IAB_C) + sc.getValue()
				+ StringEncrypter.getString(R.string.IAB_C) + s[0];

		SUtils.setPreference(StringEncrypter.getString(R.string.IAB_D), sc
				.encrypt(t1), StringEncrypter.getString(R.string.IAB_B));

		SUtils.setPreference(StringEncrypter.getString(R.string.IAB_E), sc
				.encrypt(mReqList != null ? mReqList : SUtils.getContext()
						.getString(R.string.IAB_AP)), StringEncrypter
				.getString(R.string.IAB_B));
		SUtils.setPreference(StringEncrypter.getString(R.string.IAB_F), sc
				.encrypt(mItemID != null ? mItemID : SUtils.getContext()
						.getString(R.string.IAB_AP)), StringEncrypter
				.getString(R.string.IAB_B));
		SUtils.setPreference(
				StringEncrypter.getString(R.string.IAB_G),
				sc.encrypt(mCharId != null ? mCharId : SUtils.getContext()
						.getString(R.string.IAB_AP)), StringEncrypter
						.getString(R.string.IAB_B));
		SUtils.setPreference(
				StringEncrypter.getString(R.string.IAB_H),
				sc
						.encrypt(mCharRegion != null ? mCharRegion : SUtils
								.getContext().getString(R.string.IAB_AP)),
				StringEncrypter.getString(R.string.IAB_B));

		// The state is stored as text followed by IAB_AP; load reads it back with Integer.parseInt
		// after decrypting.
		SUtils.setPreference(StringEncrypter.getString(R.string.IAB_K), sc
				.encrypt(state
						+ SUtils.getContext().getString(R.string.IAB_AP)),
				StringEncrypter.getString(R.string.IAB_B));
		// States 0 and 4 store 0. For example, save(1) stores 1800000 as the remaining time, and
		// save(3) stores the current epoch milliseconds.
		long currentTTL = 0;
		// store the ttl while pending, otherwise the current time
		if (state == 1) {
			currentTTL = MAX_TIMER;
		} else if (state == 2
				|| state == 3) {
			currentTTL = System.currentTimeMillis();
		}
		SUtils.setPreference(
				StringEncrypter.getString(R.string.IAB_L),
				(currentTTL + SUtils.getContext().getString(R.string.IAB_AP)),
				StringEncrypter.getString(R.string.IAB_B));

		// Waiting state: the order and notify ids are blanked and IAB_N gets the IAB_R value,
		// which isGoogleResponse parses. Other states store the real ids and the IAB_S value
		// instead.
		if (state == 1) {
			SUtils.setPreference(StringEncrypter.getString(R.string.IAB_M), sc
					.encrypt(SUtils.getContext().getString(R.string.IAB_AP)),
					StringEncrypter.getString(R.string.IAB_B));
			// notify id
			SUtils.setPreference(StringEncrypter.getString(R.string.IAB_T), sc
					.encrypt(SUtils.getContext().getString(R.string.IAB_AP)),
					StringEncrypter.getString(R.string.IAB_B));

			SUtils.setPreference(StringEncrypter.getString(R.string.IAB_N),
					StringEncrypter.getString(R.string.IAB_R),
					StringEncrypter.getString(R.string.IAB_B));
			waitForGoogleThread();
		} else {
			SUtils.setPreference(StringEncrypter.getString(R.string.IAB_N),
					StringEncrypter.getString(R.string.IAB_S),
					StringEncrypter.getString(R.string.IAB_B));
			SUtils.setPreference(
					StringEncrypter.getString(R.string.IAB_M),
					sc.encrypt(mOrderID != null ? mOrderID : SUtils
							.getContext().getString(R.string.IAB_AP)),
					StringEncrypter.getString(R.string.IAB_B));

			SUtils.setPreference(
					StringEncrypter.getString(R.string.IAB_T),
					sc.encrypt(mNotifyId != null ? mNotifyId : SUtils
							.getContext().getString(R.string.IAB_AP)),
					StringEncrypter.getString(R.string.IAB_B));
		}

		// The step changes only after every preference is written, so the polling thread that
		// save(1) started still sees the old step until this line runs.
		mTransactionStep = state;
		sc.pass();
	}

	/**
	 * Tries an HTTP connection with a 3 second connect timeout; any exception, including a timeout
	 * or a missing network, returns false.
	 */
	static boolean IsInternetAvaliable() {
		boolean result = false;
		try {
			URL url = new URL("http://www.google.com");

			HttpURLConnection urlConnection = (HttpURLConnection) url
					.openConnection();
			urlConnection.setConnectTimeout(3000);

			urlConnection.connect();

			result = true;
		} catch (Exception e) {
			result = false;
		}
		return result;

	}

	/**
	 * Starts a background thread that wakes once a minute. While no response flag is stored and
	 * the step is 1, each online pass takes UPDATE_TIMER_DELAY off the stored time. At zero it
	 * resets the step, clears the record and shows dialog 5. For example, a stored 1800000 becomes
	 * 1740000 after the first online pass.
	 */
	static void waitForGoogleThread() {
		Thread t = new Thread(new Runnable() {
			public void run() {
				StringEncrypter sc = new StringEncrypter(StringEncrypter
						.getString(R.string.IAB_A), StringEncrypter
						.getString(R.string.IAB_Q));

				while (true) {
					try {
						// An interrupted sleep is ignored, so the pass still runs early.
						Thread.sleep(UPDATE_TIMER_DELAY);
					} catch (Exception e) {
					}
					boolean result = isGoogleResponse();
					if (!result && (mTransactionStep == 1)) {
						// only count down the remaining time while online
						if (IsInternetAvaliable()) {
							// This value is stored without encryption. A value that is not a plain
							// long makes parseLong throw, which ends this thread.
							String timeStr = SUtils
									.getPreferenceString(StringEncrypter
											.getString(R.string.IAB_L),
											StringEncrypter
													.getString(R.string.IAB_B));
							if (timeStr != null) {
								long timemari = Long.parseLong(timeStr);
								timemari -= UPDATE_TIMER_DELAY;
								// save the timemari
								SUtils.setPreference(StringEncrypter
										.getString(R.string.IAB_L),
										(timemari + SUtils.getContext()
												.getString(R.string.IAB_AP)),
										StringEncrypter
												.getString(R.string.IAB_B));
								if (timemari <= 0) {
									// we are done waiting
									mTransactionStep = 0;
									clear();
									if (mIABTrans != null)
										mIABTrans
												.showDialog(
														5,
														null);
								}
							}
						}
					}
					// The thread ends once the step leaves 1, whether through the countdown or
					// through another save, or once a response flag is stored.
					if (mTransactionStep != 1 || result) {
						break;
					}
				}
			}
		});
		t.start();
	}

	/**
	 * Joins the item id, "false" and the state with the IAB_C separator and stores the encrypted
	 * result under IAB_J. For example, item "gem" and state 3 give "gem", separator, "false",
	 * separator, "3". A null mItemID is written as the text "null".
	 */
	static void saveLastItem(int state) {
		StringEncrypter sc = new StringEncrypter(StringEncrypter
				.getString(R.string.IAB_A), StringEncrypter
				.getString(R.string.IAB_Q));
		String[] s = new String[] { new Boolean(true).toString(),
				new Boolean(false).toString(), null };

		String t1 = s[1] + StringEncrypter.getString(R.string.IAB_C)
				+ sc.getValue() + StringEncrypter.getString(R.string.IAB_C)
				+ s[0];
		s[2] = new Boolean(false).toString();

		String t2 = s[2] + StringEncrypter.getString(R.string.IAB_C)
				+ sc.getValue() + StringEncrypter.getString(R.string.IAB_C)
				+ s[1];

		// getLastItem reads field 0 of this record and getLastState reads field 2.
		t1 = mItemID + StringEncrypter.getString(R.string.IAB_C) + s[2]
				+ StringEncrypter.getString(R.string.IAB_C) + state;
		String t3 = s[0] + StringEncrypter.getString(R.string.IAB_C) + sc.getValue()
				+ StringEncrypter.getString(R.string.IAB_C) + s[0];

		SUtils.setPreference(StringEncrypter.getString(R.string.IAB_J), sc
				.encrypt(t1), StringEncrypter.getString(R.string.IAB_B));
		sc.pass();
	}

	/**
	 * Any failure, such as a missing preference, a failed decrypt or an empty split, gives null.
	 */
	static String getLastItem() {
		try {
			StringEncrypter sc = new StringEncrypter(StringEncrypter
					.getString(R.string.IAB_A), StringEncrypter
					.getString(R.string.IAB_Q));

			String temp = SUtils
					.getPreferenceString(StringEncrypter
							.getString(R.string.IAB_J), StringEncrypter
							.getString(R.string.IAB_B));
			String timeStr = sc.decrypt(temp);
			String[] timeArray = timeStr
					.split(StringEncrypter.getString(R.string.IAB_C));
			return timeArray[0];
		} catch (Exception e) {

		}

		return null;
	}

	/**
	 * A missing record or one that can't be parsed gives state 0.
	 */
	static int getLastState() {
		try {
			StringEncrypter sc = new StringEncrypter(StringEncrypter
					.getString(R.string.IAB_A), StringEncrypter
					.getString(R.string.IAB_Q));

			String temp = SUtils
					.getPreferenceString(StringEncrypter
							.getString(R.string.IAB_J), StringEncrypter
							.getString(R.string.IAB_B));
			String timeStr = sc.decrypt(temp);
			String[] timeArray = timeStr
					.split(StringEncrypter.getString(R.string.IAB_C));
			return Integer.parseInt(timeArray[2]);
		} catch (Exception e) {

		}

		return 0;
	}

	/**
	 * Stores the same IAB_R value that save(1) writes into the response flag.
	 */
	static void saveNoGoogleReponse() {
		SUtils.setPreference(StringEncrypter.getString(R.string.IAB_N),
				StringEncrypter.getString(R.string.IAB_R),
				StringEncrypter.getString(R.string.IAB_B));
	}

	/**
	 * new Boolean(String) is true only for "true" in any letter case, so a null or missing
	 * preference gives false.
	 */
	static boolean isGoogleResponse() {
		String temp = SUtils.getPreferenceString(StringEncrypter
				.getString(R.string.IAB_N), StringEncrypter
				.getString(R.string.IAB_B));
		boolean result = false;
		try {

			result = new Boolean(temp);
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Reads one of two layouts. If IAB_D is empty or missing, the older plain keys IAB_AJ to
	 * IAB_AO are read and nulls become defaults: "" for most fields, and "0" for a null or empty
	 * mCharId. Otherwise IAB_D is decrypted, and when its first field is true every encrypted
	 * field is restored. Both paths call mServerInfo, so init must run first.
	 */
	static void load() {
		StringEncrypter sc = new StringEncrypter(StringEncrypter
				.getString(R.string.IAB_A), StringEncrypter
				.getString(R.string.IAB_P));

		String temp = null;
		temp = SUtils.getPreferenceString(StringEncrypter
				.getString(R.string.IAB_D), StringEncrypter
				.getString(R.string.IAB_B));
		Boolean result = false;
		if (temp == null || (temp != null && temp.length() == 0)) { // load the old one
			result = new Boolean(false);
			result = SUtils.getPreferenceBoolean(StringEncrypter
					.getString(R.string.IAB_AJ), result, StringEncrypter
					.getString(R.string.IAB_B));

			if (result) {
				mReqList = SUtils.getPreferenceString(StringEncrypter
						.getString(R.string.IAB_AK), StringEncrypter
						.getString(R.string.IAB_B));
				mItemID = SUtils.getPreferenceString(StringEncrypter
						.getString(R.string.IAB_AL), StringEncrypter
						.getString(R.string.IAB_B));
				mCharId = SUtils.getPreferenceString(StringEncrypter
						.getString(R.string.IAB_AM), StringEncrypter
						.getString(R.string.IAB_B));
				mCharRegion = SUtils.getPreferenceString(StringEncrypter
						.getString(R.string.IAB_AN), StringEncrypter
						.getString(R.string.IAB_B));
				mTransactionStep = SUtils.getPreferenceInt(StringEncrypter
						.getString(R.string.IAB_AO), 0, StringEncrypter
						.getString(R.string.IAB_B));

				mReqList = mReqList == null ? "" : mReqList;
				mItemID = mItemID == null ? "" : mItemID;
				mCharId = mCharId == null ? "0"
						: (mCharId.length() != 0 ? mCharId : "0");
				mCharRegion = mCharRegion == null ? "" : mCharRegion;
				mServerInfo.searchForDefaultBillingMethod(mItemID);
			}
			// The older layout returns here, before sc.pass().
			return;
		}
		String timeStr = null;
		try {
			// A failed decrypt or a bad split counts as not pending, and no field is restored.
			timeStr = sc.decrypt(temp);
			String[] timeArray = timeStr
					.split(StringEncrypter.getString(R.string.IAB_C));
			result = new Boolean(timeArray[0]);
		} catch (Exception e) {
			result = new Boolean(false);
		}

		if (result) {
			mReqList = sc.decrypt(SUtils
					.getPreferenceString(StringEncrypter
							.getString(R.string.IAB_E), StringEncrypter
							.getString(R.string.IAB_B)));
			mItemID = sc.decrypt(SUtils
					.getPreferenceString(StringEncrypter
							.getString(R.string.IAB_F), StringEncrypter
							.getString(R.string.IAB_B)));
			mCharId = sc.decrypt(SUtils
					.getPreferenceString(StringEncrypter
							.getString(R.string.IAB_G), StringEncrypter
							.getString(R.string.IAB_B)));
			mCharRegion = sc.decrypt(SUtils.getPreferenceString(StringEncrypter
					.getString(R.string.IAB_H), StringEncrypter
					.getString(R.string.IAB_B)));
			// This parse is outside the try, so a bad state value throws to the caller;
			// handleOperations catches it.
			mTransactionStep = Integer.parseInt(sc.decrypt(SUtils
					.getPreferenceString(StringEncrypter
							.getString(R.string.IAB_K), StringEncrypter
							.getString(R.string.IAB_B))));

			mOrderID = sc.decrypt(SUtils
					.getPreferenceString(StringEncrypter
							.getString(R.string.IAB_M), StringEncrypter
							.getString(R.string.IAB_B)));
			mNotifyId = sc.decrypt(SUtils
					.getPreferenceString(StringEncrypter
							.getString(R.string.IAB_T), StringEncrypter
							.getString(R.string.IAB_B)));
			mServerInfo.searchForDefaultBillingMethod(mItemID);
		}
		sc.pass();
	}

	/**
	 * Reads IAB_K as an int with a default of 0; clear writes the int 0 under this key.
	 */
	public static int GetState(){
		int state = SUtils.getPreferenceInt(StringEncrypter
				.getString(R.string.IAB_K), 0, StringEncrypter
				.getString(R.string.IAB_B));
		return state;
	}
	/**
	 * Decrypts IAB_D and returns its first field as a boolean; any exception along the way returns
	 * false.
	 */
	static boolean isPending() {
		boolean result = false;
		try {
			StringEncrypter sc = new StringEncrypter(StringEncrypter
					.getString(R.string.IAB_A), StringEncrypter
					.getString(R.string.IAB_Q));
			String temp = SUtils
					.getPreferenceString(StringEncrypter
							.getString(R.string.IAB_D), StringEncrypter
							.getString(R.string.IAB_B));
			String timeStr = sc.decrypt(temp);
			String[] timeArray = timeStr
					.split(StringEncrypter.getString(R.string.IAB_C));
			Boolean r = new Boolean(timeArray[0]);
			result = r.booleanValue();
		} catch (Exception e) {

		}

		return result;
	}

	/**
	 * Resets the record, writing plain values with no encryption; IAB_K becomes the int 0 and the
	 * response flag becomes "false".
	 */
	static void clear() {
		Boolean falseAux = new Boolean(false);
		Boolean trueAux = new Boolean(true);

		SUtils.setPreference(StringEncrypter.getString(R.string.IAB_D),
				SUtils.getContext().getString(R.string.IAB_R),
				StringEncrypter.getString(R.string.IAB_B));

		SUtils.setPreference(StringEncrypter.getString(R.string.IAB_E),
				SUtils.getContext().getString(R.string.IAB_AP),
				StringEncrypter.getString(R.string.IAB_B));
		SUtils.setPreference(StringEncrypter.getString(R.string.IAB_F),
				SUtils.getContext().getString(R.string.IAB_AP),
				StringEncrypter.getString(R.string.IAB_B));
		SUtils.setPreference(StringEncrypter.getString(R.string.IAB_G),
				SUtils.getContext().getString(R.string.IAB_AP),
				StringEncrypter.getString(R.string.IAB_B));
		SUtils.setPreference(StringEncrypter.getString(R.string.IAB_H),
				trueAux.toString(), StringEncrypter.getString(R.string.IAB_B));
		SUtils.setPreference(StringEncrypter.getString(R.string.IAB_K), 0,
				StringEncrypter.getString(R.string.IAB_B));

		SUtils.setPreference(StringEncrypter.getString(R.string.IAB_I),
				falseAux.toString(), StringEncrypter.getString(R.string.IAB_B));
		SUtils.setPreference(StringEncrypter.getString(R.string.IAB_N),
				falseAux.toString(), StringEncrypter.getString(R.string.IAB_B));
	}

	/**
	 * Returns true when a buy callback is armed, or when ServerInfo exists and the profile is
	 * ready; an exception returns false.
	 */
	static boolean canHandlePurchase() {
		boolean yesOrNo = false;
		try {
			StringEncrypter sc = new StringEncrypter(StringEncrypter
					.getString(R.string.IAB_A), StringEncrypter
					.getString(R.string.IAB_O));

			String temp = SUtils
					.getPreferenceString(StringEncrypter
							.getString(R.string.IAB_D), StringEncrypter
							.getString(R.string.IAB_B));
			// check if we have something pending
			String itemId = mItemID;

			if (itemId != null && itemId.length() > 0) {
			}

			if (!mBuyItemCallbackEnable
					&& (mServerInfo == null || !isProfileReady)) {
				// don't handle purchases yet;
				yesOrNo = false;
			} else {
				yesOrNo = true;
			}
		} catch (Exception e) {

		}
		return yesOrNo;

	}
	/**
	 * Must run before purchase operations, because it sets the context, runs native init and
	 * creates ServerInfo only once. The first market check is posted to the UI thread only while
	 * the status is still unknown, and its exceptions are discarded.
	 */
	public static void init(Context context) {
		SUtils.setContext(context);
		InAppBilling.nativeInit(context);
		if (mServerInfo == null)
			mServerInfo = new ServerInfo();

		// if the market is not checked, then check it
		if (mMKTStatus == MKT_UNKNOWN) {
			GLGame.getActivityContext().runOnUiThread(new Runnable() {
				public void run() {
					try {
						handleOperations(0);
					} catch (Exception e) {
					}
				}
			});
		}

	}

	/**
	 * Counts the items of the current mReqList; this and the accessors below return 0 or null when
	 * there is no ServerInfo, and their results change with the last list set by getData.
	 */
	public static int getTotalItems() {
		return mServerInfo != null ? mServerInfo.getTotalItemsByList(mReqList)
				: 0;
	}

	public static byte[] getAttributeByNameIdx(String name, int idx) {
		return mServerInfo != null ? mServerInfo.getAttributeByNameIdx(
				mReqList, name, idx) : null;
	}

	public static byte[] getItemIdByIdx(int idx) {
		return mServerInfo != null ? mServerInfo.getItemIdByIdx(mReqList, idx)
				: null;
	}

	public static byte[] getItemUidByIdx(int idx) {
		return mServerInfo != null ? mServerInfo.getItemUidByIdx(mReqList, idx)
				: null;
	}

	public static byte[] getItemPriceByIdx(int idx) {
		return mServerInfo != null ? mServerInfo.getItemPriceByIdx(mReqList,
				idx) : null;
	}

	/**
	 * Synchronized on the class, so the threads started by getData run their operations one at a
	 * time. It returns true when a known operation finishes, and false for an unknown code or an
	 * exception that escapes the inner handlers.
	 */
	private synchronized static boolean handleOperations(final int op) {

		try {


			if (op == 1) {
				try {
					boolean getInformation = false;
					int nit = getTotalItems();

					for (int i = 0; i < nit && !getInformation; i++) {
						byte[] urlBytes = mServerInfo
								.getAttributeByNameIdx(mReqList, lookupString(0, 43), 0);
						String img_url = urlBytes != null ? new String(urlBytes) : null;
						if (img_url != null
								&& img_url
										.indexOf(lookupString(0,44)) != -1)
							getInformation = true;
					}

					// Profile info is fetched again only when the list has no items; items
					// appearing after that fetch mark the profile as ready.
					if (nit == 0 || getInformation) {
						if (nit == 0) {
							mServerInfo.getUpdateProfileInfo();
							nit = getTotalItems();
							// test to see if the profile is ready
							if (nit > 0) {
								isProfileReady = true;
							}
						}
						for (int i = 0; i < nit; i++) {
							byte[] urlBytes = mServerInfo.getAttributeByNameIdx(mReqList,
									lookupString(0, 43), i);
							String s = urlBytes != null ? new String(urlBytes) : null;
							if (s != null
									&& s.indexOf(lookupString(0,44)) != -1) {
							}
						}
					}

					// Builds a request with code 4 and the purchase context, then calls a static
					// method found by reflection under names from lookupString; reflection
					// failures and the returned Bundle are both ignored.
					Bundle data = new Bundle();
					data.putInt(lookupString(0,33), 4);
					data.putByteArray(lookupString(0,37), mItemID != null ? mItemID
							.getBytes() : null);
					data.putByteArray(lookupString(0,38),
							mReqList != null ? mReqList.getBytes() : null);
					data.putByteArray(lookupString(0,41), mCharRegion != null ? mCharRegion
							.getBytes() : null);
					data.putByteArray(lookupString(0,39), mCharId != null ? mCharId
							.getBytes() : null);
					data.putInt(lookupString(0,35), 1);
					data.putInt(lookupString(0,34), 0);
					try {
						Class myClass = Class.forName(lookupString(5,
								57));
						Method mMethod = myClass.getMethod(lookupString(0,
								64), new Class[] { Bundle.class });
						Bundle retData = (Bundle) mMethod.invoke(null,
								new Object[] { data });
					} catch (Exception ex) {
					}
					// Resumes a saved purchase only if items exist: step 3 sends the confirmation
					// and step 1 restarts polling.
					if (isPending()) {
						load();
						if (nit > 0) {
							if (mTransactionStep == 3) {
								// send the confirmation
								mIABTrans.sendConfirmation();
							} else if (mTransactionStep == 1) {
								waitForGoogleThread();
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			} else if (op == 0) {
				// If the GMPHelper constructor throws, the status stays unknown; otherwise it is
				// SUPPORTED unless billing is reported unsupported.
				try {
					if (mIABTrans == null) {
						mIABTrans = new GMPHelper(mServerInfo);
					}

					mMKTStatus = MKT_SUPPORTED;
					if (!mIABTrans.isBillingSupported()) {
						mMKTStatus = MKT_CANNOT_CONNECT;
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			} else if (op == 3) {
				// Op 3 needs mIABTrans to exist already; a null here is caught by the outer try,
				// which returns false.
				mIABTrans.showDialog(3, mItemID);
				mBuyItemCallbackEnable = false;
				return true;
			} else if (op == 6) {
				mIABTrans.sendNotifyConfirmation(mNotifyId);
				return true;
			} else if (op == 2) {

				try {
					try {
						if (mIABTrans == null) {
							mIABTrans = new GMPHelper(mServerInfo);
						}
						// A purchase saved at step 1, 2 or 4 shows dialog 3 instead of starting a
						// new purchase.
						if (isPending()) {
							load();
							if (mTransactionStep == 1
									|| mTransactionStep == 2
									|| mTransactionStep == 4)
								mIABTrans.showDialog(3, mItemID);
						} else {
							mServerInfo.searchForDefaultBillingMethod(mItemID);

							// Decision when the billing type matches the lookup string: SUPPORTED
							// requests the purchase, CANNOT_CONNECT shows dialog 1, and UNKNOWN
							// shows nothing. Any other type, or NO_SUPPORTED, shows dialog 2. A
							// null billing type throws and is caught below.
							if ((mMKTStatus == MKT_SUPPORTED && mServerInfo
									.getBillingType().equals(lookupString(0,
											48)))) {
								if (mIABTrans.requestTransaction(mItemID)) {
									mBuyItemCallbackEnable = true;
								} else {
									// ERROR !!!
									mIABTrans.showDialog(1, mItemID);
								}
							}
							else if (mMKTStatus != MKT_NO_SUPPORTED
									&& mServerInfo.getBillingType().equals(
											lookupString(0, 48))) {
								if (mMKTStatus == MKT_CANNOT_CONNECT) {
									mIABTrans.showDialog(1, mItemID);
								}
							} else {
								mIABTrans.showDialog(2, mItemID);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					return true;
				} catch (Exception e) {
					return false;
				}

			}
		} catch (Exception e) {
			return false;
		}
		return false;
	}

	/**
	 * The operation code is read from the Bundle. Operations other than 3, 4 and 5 replace the
	 * char id, region, list and notify id, and only op 2 also replaces the item id. The worker
	 * thread starts before this returns, so handleOperations runs alongside the caller, and for
	 * codes other than 4 and 5 the same Bundle comes back unchanged.
	 */
	public static Bundle getData(final Bundle data) {
		final int op = data.getInt(lookupString(0,33));

		if (op != 3
				&& op != 4
				&& op != 5) {
			mCharId = data.getString(lookupString(0,39));
			mCharRegion = data.getString(lookupString(0,41));

			if (op == 2) {
				mItemID=data.getString(lookupString(0,37));

			}

			mReqList = data.getString(lookupString(0,38));
			mNotifyId = data.getString(lookupString(0,40));
		}

		if (op == 1 || op == 2
				|| op == 0
				|| op == 3
				|| op == 6) {
			Thread operation = new Thread(new Runnable() {
				public void run() {
					try {
						handleOperations(op);
					} catch (Exception e) {

					}
				}
			});
			operation.start();
		}
		return getDataAid(op, data);
	}

	/**
	 * Op 4 puts an attribute of the last saved item and the last saved state into the Bundle. Op 5
	 * puts a billing attribute chosen by name and index. When no item was saved, the IAB_AP
	 * resource string is returned as the attribute.
	 */
	private static Bundle getDataAid(int op, Bundle bundle) {
		if (op == 4) {
			// return an attribute of the last saved item
			String pendingID = getLastItem();
			String attrValue = SUtils.getContext().getString(R.string.IAB_AP);
			if (pendingID != null) {
				// A saved item id needs mServerInfo to be set; an id that isn't found leaves the
				// attribute as IAB_AP.
				cItem itemPending = mServerInfo.getItemById(pendingID);
				if (itemPending != null)
					attrValue = itemPending
							.getAttributeByName(lookupString(0,42));
			}

			bundle.putByteArray(lookupString(0,34), attrValue != null ? attrValue
					.getBytes() : null);
			bundle.putInt(lookupString(0,36), getLastState());
		} else if (op == 5) {
			String attr = bundle.getString(lookupString(0,42));
			int item_idx = bundle.getInt(lookupString(0,35));
			// A missing name or a negative index leaves the Bundle unchanged.
			if (attr != null && item_idx >= 0) {
				byte[] temp = mServerInfo.getBillingAttByNameIdx(mReqList,
						attr, item_idx);
				bundle.putByteArray(lookupString(0,34), temp);
			}
		}
		return bundle;
	}

	/**
	 * Falls back to a fixed path only for an empty preference; a null result from SUtils is
	 * returned as null.
	 */
	private static String getSDFolder() {
		String SDFolder = SUtils.getPreferenceString("SDFolder",
				GameInstaller.mPreferencesName);
		if ("".equals(SDFolder))
			SDFolder = "/sdcard/examplestudio/games/ExampleGame";
		return SDFolder;
	}

	/**
	 * Sends the block and id to native code under "O" and "I" and reads the answer from "R"; it
	 * returns null when native code returns no Bundle.
	 */
	public static String lookupString(int stringBlock, int id) {
		Bundle data = new Bundle();
		data.putInt("O", stringBlock);
		data.putInt("I", id);
		data = nativeSendData(data);
		return data != null ? data.getString("R") : null;
	}

	/**
	 * Created on demand by operations 0 and 2; the dialog helpers check it for null, but
	 * operations 3 and 6 do not.
	 */
	private static IABTransaction mIABTrans;

}
