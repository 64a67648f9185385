package com.talvetro.gamecenter.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Dispatches InstallNotifier's message codes on its thread. The numbers must match
 * InstallNotifier's MSG_ constants.
 */
final class NotifyHandler extends Handler {

	private InstallNotifier owner;

	NotifyHandler(InstallNotifier owner, Looper looper) {
		super(looper);
		this.owner = owner;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch(msg.what) {
		case 1: // init: load saved items
			owner.loadItems();
			break;
		case 2: // check: schedule pending notifications
			owner.scheduleItems();
			break;
		case 3: // add a new item
			owner.addItem((InstallNotifier.NotificationItem) msg.obj);
			// Rescheduling after an add runs over all items again, so items that already have a
			// pending notify get a second one queued.
			sendEmptyMessage(2);
			break;
		case 4: // show a notification
			owner.notifyItem((InstallNotifier.NotificationItem) msg.obj);
			break;
		case 5: // quit the thread
			owner.quitThread();
			break;
		case 6: // remove an item
			owner.removeItem((InstallNotifier.NotificationItem) msg.obj);
			break;
		}

	}

}
