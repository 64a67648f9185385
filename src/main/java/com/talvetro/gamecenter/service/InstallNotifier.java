/*
 * Keeps a saved list of downloaded package files whose apps are not installed yet, and shows
 * repeated install reminders for them on its own background thread. activate starts the thread,
 * builds a NotifyHandler on its looper and queues a load and then a check. The handler then runs
 * the add, notify, remove and quit requests as messages on that one thread, and those methods
 * share the items list. After each change the items are written to a private file, one per line.
 * The wait before each reminder is the base interval doubled for every reminder already shown.
 */
package com.talvetro.gamecenter.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.talvetro.gamecenter.config.ServerConfig;
import com.talvetro.lib.utils.FileUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public final class InstallNotifier extends HandlerThread {

	private static final String TAG = "InstallNotification";

	private static final int MSG_INIT = 1;
	private static final int MSG_CHECK = 2;
	private static final int MSG_ADD = 3;
	private static final int MSG_NOTIFY = 4;
	private static final int MSG_QUIT = 5;
	private static final int MSG_REMOVE = 6;

	/**
	 * Cap on the doubled wait, in milliseconds (15 days). With the one-day default base, waits of
	 * 1, 2, 4 and 8 days pass, while 16 days exceeds it.
	 */
	private static final long maxInterval = 1296000000;

	private static int defaultMaxTimes = 3;
	/**
	 * One day in milliseconds.
	 */
	private static long defaultInterval = 86400000;

	Handler handler;
	Context context;
	private static final String noteFileName = "install_note";
	final static String noteDir = Environment.getExternalStorageDirectory().getPath() + "/.skynet/ad/";
	ArrayList<NotificationItem> items;
	NotificationManager notificationManager;

	/**
	 * One reminder entry. serialize and parse map it to and from a line of six '|'-separated
	 * fields in a fixed order.
	 */
	static final class NotificationItem {

		// file path of the downloaded package
		String filePath;
		// target package name
		String packageName;
		// max notification times
		int maxNotifyTimes;
		// base interval in milliseconds, doubled after each notification
		long baseInterval;
		// last notify time in milliseconds
		long lastNotifyTime;
		// already notified times
		int notifyCount;

		final String serialize() {
			return new StringBuilder(String.valueOf(filePath)).append("|").append(packageName).append("|").append(maxNotifyTimes).append("|").append(baseInterval)
			.append("|").append(lastNotifyTime).append("|").append(notifyCount).toString();
		}

		@Override
		public final String toString() {
			return filePath;
		}

		/**
		 * The '|' is escaped because split takes a regex. Fewer than six fields throws
		 * ArrayIndexOutOfBoundsException, and a bad number throws NumberFormatException. loadItems
		 * catches both and skips that line.
		 */
		static NotificationItem parse(String str) {
			String[] vals = str.split("\\|");
			NotificationItem item = new NotificationItem();
			item.filePath = vals[0];
			item.packageName = vals[1];
			item.maxNotifyTimes = Integer.parseInt(vals[2]);
			item.baseInterval = Long.parseLong(vals[3]);
			item.lastNotifyTime = Long.parseLong(vals[4]);
			item.notifyCount = Integer.parseInt(vals[5]);
			return item;
		}

		private NotificationItem() { }
	}


	public InstallNotifier(Context context) {
		super(TAG);
		this.context = context;
	}

	/**
	 * start must run before getLooper, which blocks until the thread's looper exists. INIT is
	 * queued ahead of CHECK, so items are loaded before they are scheduled.
	 */
	public final synchronized void activate() {
		start();
		handler = new NotifyHandler(this, getLooper());
		handler.sendEmptyMessage(MSG_INIT);
		handler.sendEmptyMessage(MSG_CHECK);
	}

	void removeItem(NotificationItem item) {
		items.remove(item);
		saveItems();
	}

	/**
	 * Drops pending reminders first. Any other messages still queued are discarded when the looper
	 * quits.
	 */
	void quitThread() {
		handler.removeMessages(MSG_NOTIFY);
		getLooper().quit();
	}

	/**
	 * Posts QUIT rather than quitting directly, so messages queued earlier are handled first. If
	 * activate never ran, this does nothing.
	 */
	public final synchronized void destroy() {
		if (handler != null) {
			Message.obtain(handler, MSG_QUIT).sendToTarget();
		}
	}

	/**
	 * A missing or unreadable file is swallowed by the outer catch, which leaves items as an empty
	 * list, so items is never null after this runs.
	 */
	void loadItems() {
		File dir = context.getFilesDir();
		if (!dir.exists() && !dir.mkdirs()) {
			Log.w(TAG, "notification file directory can not be created");
		}

		items = new ArrayList<NotificationItem>();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(
					new FileInputStream(new File(dir, noteFileName)), "UTF-8"));

			String line;
			while ((line = reader.readLine()) != null) {
				try {
					Log.e(TAG, "line:"+line);
					items.add(NotificationItem.parse(line));
				} catch (Exception e) {
					if (ServerConfig.debugEnabled) {
						e.printStackTrace();
					}
					Log.e(TAG, "invalid string in " + noteFileName + ", line='" + line + "'");
				}
			}
			Log.e(TAG, "tmp:"+FileUtil.readText(new File(dir, noteFileName)));
		} catch (Exception e) {
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Removals are posted as MSG_REMOVE instead of done inline, because removing from items inside
	 * this for-each would throw ConcurrentModificationException.
	 */
	void scheduleItems() {
		for (NotificationItem item : items) {
			// no need to add, just check item status
			if (ServerConfig.debugEnabled) {
				Log.i(TAG, "found target file " + item.filePath);
			}

			if (item.notifyCount >= item.maxNotifyTimes) {
				if (ServerConfig.debugEnabled) {
					Log.i(TAG, "notified enough times, remove notification item");
				}

				Message.obtain(handler, MSG_REMOVE, item).sendToTarget();
				continue;
			}

			// calculate next notification interval
			long interval = (long) (item.baseInterval * Math.pow(2, item.notifyCount));
			if (ServerConfig.debugEnabled) {
				Log.i(TAG, "target interval is " + interval + " ms");
			}

			if (interval > maxInterval) {
				if (ServerConfig.debugEnabled) {
					Log.i(TAG, "exceeds max interval, remove notification item");
				}

				Message.obtain(handler, MSG_REMOVE, item).sendToTarget();
				continue;
			}

			// calculate the time elapsed since the last notification
			long remaining = System.currentTimeMillis() - item.lastNotifyTime;
			if (ServerConfig.debugEnabled) {
				Log.i(TAG, "but time has passed " + remaining + " ms since last notification");
			}

			if (interval > remaining) {
				Message msg = Message.obtain();
				msg.what = MSG_NOTIFY;
				msg.obj = item;
				handler.sendMessageDelayed(msg, interval - remaining);

				if (ServerConfig.debugEnabled) {
					Log.i(TAG, "the next notification will be shown in " + (interval - remaining) + " ms");
				}
			} else {
				Message msg = Message.obtain();
				msg.what = MSG_NOTIFY;
				msg.obj = item;
				handler.sendMessage(msg);

				if (ServerConfig.debugEnabled) {
					Log.i(TAG, "show this notification rightly");
				}
			}
		}
	}

	/**
	 * Appends the item and saves. The handler follows this with a CHECK, which schedules the new
	 * item.
	 */
	void addItem(NotificationItem item) {
		items.add(item);
		saveItems();
	}

	/**
	 * Rewrites the whole file, joining items with '\n' and no trailing newline. An empty list
	 * leaves an empty file.
	 */
	final void saveItems() {
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(new File(context.getFilesDir(), noteFileName));
			for (int i = 0, size = items.size(); i < size; i++) {
				NotificationItem item = items.get(i);
				Log.e(TAG, "saveFile:"+item.serialize());
				fos.write(item.serialize().getBytes());
				if (i != size - 1) {
					fos.write("\n".getBytes());
				}
			}
		} catch (Exception e) {
			if (ServerConfig.debugEnabled) {
				e.printStackTrace();
			}
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e) {}
			}
		}
	}

	/**
	 * If getPackageInfo succeeds, the package is installed and the item leaves the list. Only
	 * NameNotFoundException leads to a reminder.
	 */
	void notifyItem(NotificationItem item) {
		try {
			context.getPackageManager().getPackageInfo(item.packageName, 0);
			if (ServerConfig.debugEnabled) {
				Log.i(TAG, "found package " + item.packageName + " installed, stop notifying");
			}

			// installed
			items.remove(item);

		} catch (PackageManager.NameNotFoundException e) {
			if (notificationManager == null) {
				notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			}

			int icon = android.R.drawable.stat_sys_download_done;
			CharSequence tickerText = "您有未安装的游戏";
			long when = 0;
			Notification notification = new Notification(icon, tickerText, when);

			Log.e(TAG, "showNOtification:"+item.filePath);
			Uri uri = Uri.fromFile(new File(item.filePath));
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(uri, "application/vnd.android.package-archive");

			Context context = this.context;
			CharSequence contentTitle = "有未安装的游戏";
			CharSequence contentText = "您的设备上发现已下载完成，但仍未安装的游戏，点击安装";
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, 0);
			notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);

			notification.flags = Notification.FLAG_AUTO_CANCEL;

			Log.e(TAG, "notify");
			// The id comes from the package name's hash, so a later reminder for the same package
			// replaces the earlier one.
			notificationManager.notify(item.packageName.hashCode(), notification);

			// The count and time are updated and saved before the next wait is computed, so a
			// restart resumes from this reminder.
			item.notifyCount += 1;
			item.lastNotifyTime = System.currentTimeMillis();
			saveItems();

			// schedule the next notification
			Message msg = Message.obtain();
			msg.obj = item;
			msg.what = MSG_NOTIFY;
			// The next wait uses the updated count. After a third reminder the count is 3, giving
			// 8 days, under the cap, so it is scheduled; a count of 4 gives 16 days, and the item
			// is dropped.
			long interval = (long) (item.baseInterval * Math.pow(2, item.notifyCount));
			if (interval > maxInterval) {
				items.remove(item);
				saveItems();
			} else {
				handler.sendMessageDelayed(msg, interval);
			}
		}
	}

	/**
	 * Throws until activate has created the handler. The item is built on the caller's thread and
	 * passed to the worker through MSG_ADD. It takes the class defaults for its limit and base
	 * interval and starts its clock now, so its first reminder comes one base interval later.
	 */
	public final void enqueue(String filePath, String packageName, int maxTimes, long interval) {
		if (handler == null) {
			throw new IllegalStateException("active() has not been called");
		}

		Message msg = Message.obtain(handler, MSG_ADD);
		NotificationItem item = new NotificationItem();
		item.filePath = filePath;
		item.packageName = packageName;
		item.maxNotifyTimes = defaultMaxTimes;
		item.baseInterval = defaultInterval;
		item.lastNotifyTime = System.currentTimeMillis();
		msg.obj = item;
		msg.sendToTarget();
	}
}
