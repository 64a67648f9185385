/*
 * Bridges the game to the billing service: the constructor binds a BillingService to the
 * application context and registers an IABPurchaseObserver with ResponseHandler, after which
 * requestTransaction starts purchases. Status dialogs are built on the UI thread. Their OK button
 * sends a Bundle of item and character data to a method found by reflection, and their retry
 * button repeats the billing check and the purchase. SUtils must already hold a context when the
 * helper is created.
 */
package com.solsatra.android.ANMP.GloftA6HP.iab;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.os.Bundle;
import android.os.Handler;

import com.solsatra.android.ANMP.GloftA6HP.GLGame;
import com.solsatra.android.ANMP.GloftA6HP.GLUtils.SUtils;
import com.solsatra.android.ANMP.GloftA6HP.R;

import java.lang.reflect.Method;
import java.util.Locale;

public class GMPHelper extends IABTransaction {
	private BillingService mBillingService;
	private IABPurchaseObserver mIABPurchaseObserver;
	private Handler mHandler;
	
	// dialog identifiers
	public static final	int DIALOG_CANNOT_CONNECT_ID = 1;
	public static final	int DIALOG_BILLING_NOT_SUPPORTED_ID = 2;
	public static final	int DIALOG_WAITTING_CONFIRMATION = 3;
	public static final	int DIALOG_PURCHASE_SUCCESS = 4;
	public static final	int DIALOG_PURCHASE_FAIL = 5;
	
	/**
	 * Item id of the most recent requestTransaction call, which the dialog OK handler sends
	 * alongside the id passed to showDialog.
	 */
	private String mCurrentId = null;
	public GMPHelper(ServerInfo info){
		super(info);
		mHandler = new Handler();
		mIABPurchaseObserver = new IABPurchaseObserver(mHandler, info, this);	
		mBillingService = new BillingService();
		mBillingService.setContext(SUtils.getContext().getApplicationContext());
		ResponseHandler.register(mIABPurchaseObserver);
	}

	public boolean isBillingSupported() {
        return mBillingService.checkBillingSupported();
    }
	
	public void sendConfirmation(){
		mIABPurchaseObserver.sendConfirmation();		
	}
	
	public void sendNotifyConfirmation(String notifyId){
		mIABPurchaseObserver.sendNotifyConfirmation(notifyId);	
	}
	
	public boolean requestTransaction(String id) {
		mCurrentId = id;
		// The server's item UID, when present, is what gets purchased, while the caller's id is
		// still passed as the second argument. A null UID falls back to the id itself.
		String pid = mServerInfo.getItemUID();

		if(pid == null){
			pid = id;
		}

        return mBillingService.requestPurchase(pid, id);
    }
	
	
	public void showDialog(final int idx, final String id) {
		// Purchase failure is shown through the observer's static dialog with the
		// billing-not-supported id, rather than through the dialog built here.
		if(idx == DIALOG_PURCHASE_FAIL){
			IABPurchaseObserver.ShowDialog(DIALOG_BILLING_NOT_SUPPORTED_ID);
		}else {
			GLGame.getActivityContext().runOnUiThread(new Runnable(){
				public void run() {
					try {
						Dialog dialog = null;
						OnClickListener listener = new OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								try{
									Bundle params = new Bundle();
									params.putInt(InAppBilling.lookupString(0,33), 2);
									params.putByteArray(InAppBilling.lookupString(0,37), id != null ? id.getBytes() : null);
									params.putByteArray(InAppBilling.lookupString(0,38), mCurrentId != null ? mCurrentId.getBytes() : null);
									params.putByteArray(InAppBilling.lookupString(0,41), InAppBilling.mCharRegion != null ? InAppBilling.mCharRegion.getBytes() : null);
									params.putByteArray(InAppBilling.lookupString(0,39), InAppBilling.mCharId != null ? InAppBilling.mCharId.getBytes() : null);
									params.putInt(InAppBilling.lookupString(0,35), 1);
									// Waiting-for-confirmation dialogs send 3 under this key, and
									// the other dialogs send 2.
									params.putInt(InAppBilling.lookupString(0,34), (idx == DIALOG_WAITTING_CONFIRMATION) ? 3 : 2);

									// Class and method names come from lookupString. The static
									// call's result is not used, and any failure is swallowed.
									Class<?> myClass = Class.forName(InAppBilling.lookupString(5,57));

									Method mMethod = myClass.getMethod(InAppBilling.lookupString(0,64), Bundle.class);

									Bundle bndl = (Bundle) mMethod.invoke(null, params);
								} catch(Exception e){							
								}
							}
						};
						
						// DIALOG_PURCHASE_SUCCESS has no case, so it leaves dialog null and
						// nothing is shown.
						switch (idx) {	
						case DIALOG_CANNOT_CONNECT_ID:
							dialog = createDialog(R.string.cannot_connect_title,
									R.string.cannot_connect_message, listener, true);
							break;
						case DIALOG_BILLING_NOT_SUPPORTED_ID:
							dialog = createDialog(R.string.billing_not_supported_title,
									R.string.billing_not_supported_message, listener, true);
							break;
						case DIALOG_WAITTING_CONFIRMATION:
							dialog = createDialog(R.string.pending_transaction,
									R.string.waitting_confirm, listener, false);
							break;
						}
						
						if(dialog != null){
							dialog.setOwnerActivity((Activity)SUtils.getContext());
							dialog.show();
						}
					} catch (Exception e){}
				}
			});
		}
	}

	private Dialog createDialog(int titleId, int messageId, OnClickListener listener, boolean retry) {
		AlertDialog.Builder builder = new AlertDialog.Builder(SUtils.getContext());
		// Retry dialogs get a warning icon and a second button that restarts the purchase, while
		// the non-retry form has only OK. Both are non-cancelable, so a button must be pressed.
		if(retry){
			builder.setTitle(titleId)
			.setIcon(android.R.drawable.stat_sys_warning)
			.setMessage(messageId)
			.setCancelable(false)
			.setPositiveButton(android.R.string.ok, listener)
			.setNegativeButton(R.string.iab_retry, new OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					isBillingSupported();
					try{
						// This runs on the UI thread and blocks it for one second before
						// InAppBilling.mMKTStatus is read.
						Thread.sleep(1000);
					} catch (Exception e){}

					// Status 0 starts the purchase again, 1 shows the not-supported dialog, and
					// any other value shows the cannot-connect dialog. A failed request also falls
					// back to cannot-connect.
					if(InAppBilling.mMKTStatus != 0){
						if(InAppBilling.mMKTStatus == 1){
							showDialog(DIALOG_BILLING_NOT_SUPPORTED_ID,  InAppBilling.mItemID);
						}else{
							showDialog(DIALOG_CANNOT_CONNECT_ID,InAppBilling.mItemID);
						}
					}else{
						if(requestTransaction(InAppBilling.mItemID)){
							InAppBilling.mBuyItemCallbackEnable = true;
						}else{
							showDialog(DIALOG_CANNOT_CONNECT_ID,InAppBilling.mItemID);
						}
					}
				}
			});
		}else{
			builder.setTitle(titleId)
			.setIcon(android.R.drawable.ic_dialog_info)
			.setMessage(messageId)
			.setCancelable(false)
			.setPositiveButton(android.R.string.ok, listener);
		}
		return builder.create();
	}
	
	/**
	 * With a default locale of en_US, "item_%lang%_%region%" becomes "item_en_us". Strings with
	 * neither token are returned unchanged.
	 */
	private String replaceLanguageAndRegion(String str) {
        // Substitute language and or region if present in string
        if (str.contains("%lang%") || str.contains("%region%")) {
            Locale locale = Locale.getDefault();
            str = str.replace("%lang%", locale.getLanguage().toLowerCase());
            str = str.replace("%region%", locale.getCountry().toLowerCase());
        }
        return str;
    }
}
