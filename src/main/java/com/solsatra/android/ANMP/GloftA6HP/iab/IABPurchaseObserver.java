/*
 * Handles billing callbacks for a purchase flow whose state lives in static fields of
 * InAppBilling. Each callback records a transaction step with save and saveLastItem, and most
 * report to the game by building a Bundle and passing it to a static method found by reflection
 * through lookupString. Purchased items that use the default billing method go into a static queue
 * keyed by notify id. A worker thread drains that queue one entry at a time through
 * sendConfirmation, which notifies the server through XPlayer, with retries, on another thread.
 * mIsConfirmInProgress ties these threads together: while it is set, new purchases do not
 * overwrite the InAppBilling globals and the queue worker holds back its entries.
 */
package com.solsatra.android.ANMP.GloftA6HP.iab;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.solsatra.android.ANMP.GloftA6HP.GLGame;
import com.solsatra.android.ANMP.GloftA6HP.GLUtils.Device;
import com.solsatra.android.ANMP.GloftA6HP.GLUtils.SUtils;
import com.solsatra.android.ANMP.GloftA6HP.GLUtils.XPlayer;
import com.solsatra.android.ANMP.GloftA6HP.R;

import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;

class IABPurchaseObserver extends PurchaseObserver {
	private ServerInfo mServerInfo = null;
	private GMPHelper mGMPHpr = null;
	//Delay time before retrying the confirmation to the server
	private static final int DELAY_TIME_FOR_GL_RETRY = 5000;
	//Purchases waiting for confirmation, keyed by notify id
	private static Hashtable<String, PurchaseInfo> mPurchaseQueue = new Hashtable<String,PurchaseInfo>();
	/**
	 * Worker that drains mPurchaseQueue; it is replaced when a purchase arrives while the queue is
	 * empty.
	 */
	private static Thread mPurchaseThread = null;
	/**
	 * Set by the confirmation thread in sendConfirmation for the length of its server attempts,
	 * and read by onPurchaseStateChange, the queue worker and sendConfirmation itself.
	 */
	private boolean mIsConfirmInProgress = false;
	//Delay time before proceeding with another purchase in the confirmation queue
	private static final int DELAY_TIME_FOR_PENDING = 5000;
	
	public IABPurchaseObserver(Handler handler, ServerInfo serverInfo, GMPHelper GMPHpr) {
		super(handler);
		mServerInfo = serverInfo;
		mGMPHpr = GMPHpr;
	}

	@Override
	public void onBillingSupported(boolean supported) {
		// 0 means billing is supported and 1 means it is not; this method writes no other value to
		// mMKTStatus.
		if (supported) {
			InAppBilling.mMKTStatus = 0;
		} else {
			InAppBilling.mMKTStatus = 1;
		}
	}

	@Override
	public synchronized void onPurchaseStateChange(Consts.PurchaseState purchaseState, String itemId,
			int quantity, String orderId, long purchaseTime,
			String developerPayload, String notifyId) {
		/**
		 * Without a payload, the item id is resolved from the UID
		 * once the profile is ready.
		 */
		if (developerPayload == null) {
			if (InAppBilling.isProfileReady) {
				// If the profile is not ready, the payload stays null and the branches below work
				// with a null item id.
				developerPayload = mServerInfo.getItemIdByUID(itemId);
			}
		}
		
		if (purchaseState == Consts.PurchaseState.PURCHASED) {
			// While a confirmation runs, the globals still describe the purchase being confirmed,
			// so they are overwritten only when none is in progress.
			if (!mIsConfirmInProgress) {
				InAppBilling.load();
				InAppBilling.mOrderID = orderId;
				InAppBilling.mNotifyId = notifyId;
				InAppBilling.mItemID = developerPayload;
			}
			
			// There are three outcomes. Items using the default billing method are queued for
			// server confirmation, and items missing from the loaded list are acknowledged at
			// once. Otherwise a request still at step 1 moves to step 3 without any confirmation.
			if ((mServerInfo != null) && 
					(mServerInfo.searchForDefaultBillingMethod(developerPayload))) {
				addToPurchasedQueue(new PurchaseInfo(notifyId, developerPayload, orderId));
			} else if (InAppBilling.isProfileReady && mServerInfo.getItemById(developerPayload) == null) {
				// Item is not in the local list: confirm the notification directly.
				sendNotifyConfirmation(notifyId);
			} else {		
				if (InAppBilling.mTransactionStep == 1) {
					InAppBilling.save(3);
					InAppBilling.saveLastItem(3);
				}
			}
		} else if (purchaseState == Consts.PurchaseState.CANCELED) {
			InAppBilling.saveLastItem(6);
			InAppBilling.clear();
			sendNotifyConfirmation(notifyId);
			
			// The report is built from the InAppBilling globals after clear() has run; a null
			// string is stored as a null byte array.
			Bundle b = new Bundle();
			// ACTION_TYPE: Inapp_Action
			b.putInt(InAppBilling.lookupString(0, 33), 2);
			// ID element: We need this for get ID, others for UI
			b.putByteArray(InAppBilling.lookupString(0, 37), (InAppBilling.mItemID != null ? InAppBilling.mItemID.getBytes() : null));
			b.putByteArray(InAppBilling.lookupString(0, 38), (InAppBilling.mReqList != null ? InAppBilling.mReqList.getBytes() : null));
			b.putByteArray(InAppBilling.lookupString(0, 41), (InAppBilling.mCharRegion != null) ? InAppBilling.mCharRegion.getBytes() : null);
			b.putByteArray(InAppBilling.lookupString(0, 39), (InAppBilling.mCharId != null) ? InAppBilling.mCharId.getBytes() : null);
			b.putInt(InAppBilling.lookupString(0, 35), 0);
			b.putInt(InAppBilling.lookupString(0, 34), 2);
			// The target class and its static Bundle method are looked up by name on every call.
			// The returned Bundle is ignored, and any failure, such as a missing class, is
			// swallowed.
			try {
				Class c = Class.forName(InAppBilling.lookupString(5, 57));
				Method m = c
						.getMethod(InAppBilling.lookupString(0, 64),
								new Class[] { Bundle.class });
				Bundle bb = (Bundle) m.invoke(null, new Object[] { b });
			} catch (Exception e) {}
		}
	}

	@Override
	public void onRequestPurchaseResponse(BillingService.RequestPurchase request,
			Consts.ResponseCode responseCode) {
		// A null or empty character id becomes "0" before any report Bundle reads it.
		if (InAppBilling.mCharId == null || InAppBilling.mCharId.length() == 0) {
			InAppBilling.mCharId = "0";
		}
		if (responseCode == Consts.ResponseCode.RESULT_OK) {
			// Step 1 marks a request that was accepted but not yet resolved by a purchase state
			// change.
			InAppBilling.save(1);
			InAppBilling.saveNoGoogleReponse();
			InAppBilling.saveLastItem(1);
			
			// After 5 s, if nothing has moved the step off 1 (the PURCHASED branch can set it to
			// 3), the buy callback is disabled, dialog 3 is shown and a report ending in 3 is
			// sent.
			new Thread(new Runnable() {
				public void run() {
					try {
						Thread.sleep(5000);
					} catch (Exception e) {
					}
					// No purchase state change received within the delay
					if (InAppBilling.mTransactionStep == 1) {
						InAppBilling.mBuyItemCallbackEnable = false;
						// ACTION_REQUEST: Inapp_Action.
						Bundle b = new Bundle();
						b.putInt(InAppBilling.lookupString(0, 33),
								2);
						b.putByteArray(
								InAppBilling.lookupString(0, 37),
								(InAppBilling.mItemID != null ? InAppBilling.mItemID.getBytes() : null));
						b.putByteArray(
								InAppBilling.lookupString(0, 38),
								(InAppBilling.mReqList != null ? InAppBilling.mReqList.getBytes() : null));
						b.putByteArray(
								InAppBilling.lookupString(0, 41),
								(InAppBilling.mCharRegion != null) ? InAppBilling.mCharRegion
										.getBytes() : null);
						b.putByteArray(
								InAppBilling.lookupString(0, 39),
								(InAppBilling.mCharId != null) ? InAppBilling.mCharId.getBytes()
										: null);
						b.putInt(InAppBilling.lookupString(0, 35),
								0);
						b.putInt(InAppBilling.lookupString(0, 34),
								3);
						mGMPHpr.showDialog(3, InAppBilling.mItemID);
						try {
							Class c = Class
									.forName(InAppBilling.lookupString(5, 57));
							Method m = c
									.getMethod(InAppBilling
											.lookupString(0, 64),
											new Class[] { Bundle.class });
							Bundle bb = (Bundle) m.invoke(null, new Object[] { b });
						} catch (Exception e) {}
					}
				}
			}).start();
		} else if (responseCode == Consts.ResponseCode.RESULT_USER_CANCELED) {
			// On a user cancel the report is built before clear() runs, it ends with 0 and 1, and
			// the last item is recorded as 7.
			Bundle bb2 = new Bundle();
			// ACTION_TYPE: Inapp_Action
			bb2.putInt(InAppBilling.lookupString(0, 33),
					2);
			// ID element: We need this for get ID, others for UI
			bb2.putByteArray(InAppBilling.lookupString(0, 37),
					(InAppBilling.mItemID != null ? InAppBilling.mItemID.getBytes() : null));
			bb2.putByteArray(InAppBilling.lookupString(0, 38),
					(InAppBilling.mReqList != null ? InAppBilling.mReqList.getBytes() : null));
			bb2.putByteArray(InAppBilling.lookupString(0, 41),
					(InAppBilling.mCharRegion != null) ? InAppBilling.mCharRegion.getBytes()
							: null);
			bb2.putByteArray(InAppBilling.lookupString(0, 39),
					(InAppBilling.mCharId != null) ? InAppBilling.mCharId.getBytes() : null);
			bb2.putInt(InAppBilling.lookupString(0, 35), 0);
			bb2.putInt(InAppBilling.lookupString(0, 34), 1);
			InAppBilling.saveLastItem(7);
			InAppBilling.clear();
			try {
				Class c2 = Class.forName(InAppBilling.lookupString(5, 57));
				Method m2 = c2
						.getMethod(InAppBilling.lookupString(0, 64),
								new Class[] { Bundle.class });
				Bundle bb3 = (Bundle) m2.invoke(null, new Object[] { bb2 });
			} catch (Exception e) {}
			
		} else {
			// Any other response code is reported with 2 and 2 as the final ints; after that the
			// last item becomes 6 and the globals are cleared.
			Bundle bb2 = new Bundle();
			// ACTION_TYPE
			bb2.putInt(InAppBilling.lookupString(0, 33),
					2);

			// ID element: We need this for get ID, others for UI
			bb2.putByteArray(InAppBilling.lookupString(0, 37),
					(InAppBilling.mItemID != null ? InAppBilling.mItemID.getBytes() : null));
			bb2.putByteArray(InAppBilling.lookupString(0, 38),
					(InAppBilling.mReqList != null ? InAppBilling.mReqList.getBytes() : null));
			bb2.putByteArray(InAppBilling.lookupString(0, 41),
					(InAppBilling.mCharRegion != null) ? InAppBilling.mCharRegion.getBytes()
							: null);
			bb2.putByteArray(InAppBilling.lookupString(0, 39),
					(InAppBilling.mCharId != null) ? InAppBilling.mCharId.getBytes() : null);
			bb2.putInt(InAppBilling.lookupString(0, 35), 2);
			bb2.putInt(InAppBilling.lookupString(0, 34), 2);
			try {
				Class c2 = Class.forName(InAppBilling.lookupString(5, 57));
				Method m2 = c2
						.getMethod(InAppBilling.lookupString(0, 64),
								new Class[] { Bundle.class });
				Bundle bb3 = (Bundle) m2.invoke(null, new Object[] { bb2 });
			} catch (Exception e) {}
			
			InAppBilling.saveLastItem(6);
			InAppBilling.clear();
		}
	}

	@Override
	public void onRestoreTransactionsResponse(BillingService.RestoreTransactions request,
			Consts.ResponseCode responseCode) {
		// No action is taken for any response code.
		if (responseCode == Consts.ResponseCode.RESULT_OK) {}
	}
	
	public synchronized void addToPurchasedQueue(PurchaseInfo purchase) {
		// This is checked before the put, because an empty queue means the previous worker has
		// left its loop or is leaving it, so a fresh worker is started.
		boolean needANewThread = mPurchaseQueue.isEmpty();
		// Because entries are keyed by notify id, a repeated notification replaces the queued
		// entry instead of adding a second one.
		mPurchaseQueue.put(purchase.getNofifyID(), purchase);
		if (mPurchaseThread == null || needANewThread) {
			mPurchaseThread = null;
			mPurchaseThread = new Thread(new Runnable() {
				public void run() {
					while (true) {
						if (mPurchaseQueue.isEmpty()) {
							// No more item pending for confirmation
							break;
						}
						
						// Each pass dispatches at most one entry, and only while no confirmation
						// is running; Hashtable key order, not arrival order, decides which entry
						// goes next.
						if (!mIsConfirmInProgress) {
							Enumeration<String> list = mPurchaseQueue.keys();
							String key = list.nextElement();
							PurchaseInfo pinfo = mPurchaseQueue.get(key);
							InAppBilling.mNotifyId = pinfo.getNofifyID();
							InAppBilling.mItemID = pinfo.getItemID();
							InAppBilling.mOrderID = pinfo.getOrderID();
							sendConfirmation();
							// The entry is removed as soon as sendConfirmation returns, while the
							// server call continues on its own thread.
							mPurchaseQueue.remove(key);
						}
						
						// Passes are spaced by DELAY_TIME_FOR_PENDING, so a new entry can start at
						// most once every 5 s.
						try {
							Thread.sleep(DELAY_TIME_FOR_PENDING);
						} catch (Exception e) {}
					}
				}
			});

			mPurchaseThread.start();
		}
	}
	
	public synchronized void sendConfirmation() {
		// Does nothing while a confirmation runs; otherwise the step passes through 3 to 4, each
		// saved both as the current step and as the last item.
		if (!mIsConfirmInProgress) {
			InAppBilling.save(3);
			InAppBilling.saveLastItem(3);
			
			InAppBilling.save(4);
			InAppBilling.saveLastItem(4);
			
			// Unlike the other reports, this one carries the notify id and ends with 0.
			Bundle b = new Bundle();
			// ACTION_REQUEST or ACTION_TYPE
			b.putInt(InAppBilling.lookupString(0, 33),
					2);
			// REQ element
			b.putByteArray(InAppBilling.lookupString(0, 37),
					(InAppBilling.mItemID != null ? InAppBilling.mItemID.getBytes() : null));
			b.putByteArray(InAppBilling.lookupString(0, 38),
					(InAppBilling.mReqList != null ? InAppBilling.mReqList.getBytes() : null));
			b.putByteArray(InAppBilling.lookupString(0, 41),
					(InAppBilling.mCharRegion != null) ? InAppBilling.mCharRegion.getBytes()
							: null);
			b.putByteArray(InAppBilling.lookupString(0, 39),
					(InAppBilling.mCharId != null) ? InAppBilling.mCharId.getBytes() : null);
			b.putByteArray(
					InAppBilling.lookupString(0, 40),
					(InAppBilling.mNotifyId != null ? InAppBilling.mNotifyId.getBytes()
							: null));
			b.putInt(InAppBilling.lookupString(0, 35),
					0);
			b.putInt(InAppBilling.lookupString(0, 34), 0);
			try {
				Class c = Class.forName(InAppBilling.lookupString(5, 57));
				Method m = c
						.getMethod(InAppBilling.lookupString(0, 64),
								new Class[] { Bundle.class });
				Bundle bb = (Bundle) m.invoke(null, new Object[] { b });
			} catch (Exception e) {}
			
			
			new Thread(new Runnable() {
				public void run() {
					mIsConfirmInProgress = true;
					boolean getSuccess = false;
					//number of retry after delay 
					int count = 3;

					try {
						do {
							try {
								XPlayer player = new XPlayer(new Device(mServerInfo));
								XPlayer.setGGIUID(
										InAppBilling.lookupString(6, 0),
										InAppBilling.lookupString(7, 1));
								player.sendIABNotification(0,
										InAppBilling.lookupString(0, 65),
										InAppBilling.mOrderID);
								long time = 0L;
								// Polls every 50 ms, with no upper bound, until the player reports
								// that the notification was handled.
								while (!player.handleIABNotification()) {
									try {
										Thread.sleep(50L);
									} catch (Exception e) {}
									if (System.currentTimeMillis() - time > 1500l) {
										time = System.currentTimeMillis();
									}
								}
								// Error codes 0 and 13 both count as success and stop the retries.
								if (XPlayer.getLastErrorCode() == 0
										|| XPlayer.getLastErrorCode() == 13) {
									getSuccess = true;
									mIsConfirmInProgress = false;
								}
							} catch (Exception e) {}
							
							try {
								// Wait before the next attempt
								Thread.sleep(DELAY_TIME_FOR_GL_RETRY);
							} catch (Exception e) {}
						} while (getSuccess != true && --count >= 0);
						
						// Cleared once the attempts end, whether or not one succeeded, after the 5
						// s wait that follows every attempt including a successful one; this lets
						// the queue worker dispatch its next entry.
						mIsConfirmInProgress = false;
					} catch (Exception e) {}
				}
			}).start();
		}
		
	}
	
	public void sendNotifyConfirmation(String notifyId) {
		String[] aNotifyID = new String[1];
		// A null notify id is sent as an empty string inside a one-element array.
		aNotifyID[0] = (notifyId == null ? "" : notifyId);
		Intent confirmPurchase = new Intent(
				InAppBilling.lookupString(0, 1));
		confirmPurchase.setClass(SUtils.getContext(),
				BillingService.class);
		confirmPurchase.putExtra(
				InAppBilling.lookupString(0, 7),
				aNotifyID);
		// The last item becomes 5 and the globals are cleared right after the service is started,
		// whatever the service then does.
		SUtils.getContext().startService(confirmPurchase);
		InAppBilling.saveLastItem(5);
		InAppBilling.clear();
	}
	
	/**
	 * Runs on the game activity's UI thread; result 0 shows the success text, 2 shows the failure
	 * text, and any other value shows a dialog with no message.
	 */
	public static void ShowDialog(final int result) {
		GLGame.getActivityContext().runOnUiThread(new Runnable() {
			public void run() {
				String msg = null;

				if (result == 0) {
					msg = SUtils.getContext().getString(R.string.purchase_success);
				} else if (result == 2) {
					msg = SUtils.getContext().getString(R.string.purchase_unsuccess);
				}

				AlertDialog.Builder builder = new AlertDialog.Builder(
						SUtils.getContext());
				builder.setTitle(R.string.app_name)
						.setIcon(android.R.drawable.ic_dialog_info)
						.setMessage(msg).setCancelable(false)
						.setPositiveButton(android.R.string.ok, null);
				Dialog dlg = builder.create();
				if (dlg != null) {
					// The cast requires SUtils.getContext() to be an Activity; if it is not, a
					// ClassCastException is thrown on the UI thread.
					dlg.setOwnerActivity((Activity) SUtils.getContext());
					dlg.show();
				}
			}
		});
	}
}
