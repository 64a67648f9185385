/*
 * Runs when a download finishes. It caches the stored DownloadRecord by package name for
 * PackageAddedReceiver, reports the completed phase and may schedule a completion check. It then
 * deletes the record and, while the task is running, replaces its progress notification with the
 * system installer for the APK.
 */
package com.talvetro.gamecenter.service;

import android.content.Intent;
import android.net.Uri;

import com.talvetro.gamecenter.bean.GameEvent;
import com.talvetro.gamecenter.service.SkynetDatabase.DownloadRecord;
import com.talvetro.lib.utils.LogUtil;

import java.io.File;

/**
 * 下载完成
 * 
 */
final class CompleteTask implements Runnable {
    private final DownloadTask task;
    private SkynetService service;

    CompleteTask(SkynetService service, DownloadTask task) {
        this.service = service;
        this.task = task;
    }

	@Override
	public final void run() {

		final DownloadRecord cache = SkynetDatabase.getDownloadById(task.taskId);
        if(cache!=null){
            service.cachedItems.put(cache.packageName, cache);
			// Type 1 records report phase 4 and all others phase 5, one step above the
			// ExceptionTask values.
			int phase = cache.type==1?4:
					5;
			service.reportStatistics(cache.type,cache.adId, phase, cache.extras);
			if(SkynetService.config.allowCheckDownloadCompleted){
				LogUtil.e("SkynetService","storepath:"+task.record.path);
				service.scheduler.enqueue(task.record.path, cache.packageName, 3, 86400000L);
			}
        }
		SkynetDatabase.deleteDownloadById(task.taskId);
		LogUtil.i("SkynetService", "onDownloadComplete-->" + task.taskId);
		if(task.running){
			GameEvent item=new GameEvent();
			item.event="TYPE_INSTALL";
			item.timeMillis=task.record.id;
			item.fileName=task.record.path;
			if (task.running) {
				final String fullPath = task.record.path;
				// Display name is the file name without its directory or .apk, e.g.
				// /sdcard/dl/Puzzle.apk gives Puzzle; the path must contain .apk or substring
				// throws.
				final String str = fullPath.substring(fullPath.lastIndexOf("/") + 1, fullPath.lastIndexOf(".apk"));
				item.msg = str + service.resourceManager.getString("DOWNLOAD_COMPLETE_AND_INSTALL");
			} else {
				item.msg =  service.resourceManager.getString("SERVICE_NEW_GAME_MSG");
			}
			// Cleared before the cancel so that later ProgressTask runs for this task cancel the
			// notification instead of reposting it.
			task.running=false;
			service.notificationManager.cancel((int)task.record.id);
			final Uri uri = Uri.fromFile(new File(item.fileName));
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(uri, "application/vnd.android.package-archive");
			service.startActivity(intent);

		}
		service.downloadTasks.remove(task.taskId+"");
		final DownloadRecord record = SkynetDatabase.getDownloadById(task.taskId);
		if(record!=null){
			service.assign(record.id);
		}

	}
}
