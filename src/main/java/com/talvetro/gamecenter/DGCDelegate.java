package com.talvetro.gamecenter;

import com.talvetro.gamecenter.resource.Player;

import java.util.HashMap;

/**
 * The game's callbacks from the SDK, given to DGC.initialize. Each does nothing unless the game
 * overrides it.
 */
public abstract class DGCDelegate {

	public void onUserLoggedIn(Player player) {
	}

	public void onUserLoggedIn() {
	}

	public void onLicenseChecked(boolean legal) {
	}

	public void onLicenseCheckFailed(String message) {
	}

	/** The game's stored properties, or null when they could not be fetched. */
	public void onGamePropertyFetched(HashMap<String, String> properties) {
	}

	public void onGamePropertySetFinish(boolean success) {
	}

	public void onSinaStatusUpdated() {
	}

	public void onSinaStatusUpdateFailed(String status) {
	}

	public interface StoreGameDocumentListener {
		void storeGameDocumentCallBack(boolean success, String message);
	}

	public interface DownloadGameDocumentListener {
		void downloadGameDocumentCallBack(boolean success, byte[] data);
	}
}
