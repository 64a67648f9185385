/*
 * Posts download progress as a TYPE_PROCESS notification while the task runs, and cancels the
 * notification once it has stopped. The event carries the task id, clamped progress, package,
 * record time and a display name cut from the file path.
 */
package com.talvetro.gamecenter.service;

import android.app.NotificationManager;
import android.content.Context;

import com.talvetro.gamecenter.bean.GameEvent;
import com.talvetro.lib.utils.LogUtil;

/**
 * 下载进度任务
 * 更新通知栏内容
 * 
 */
final class ProgressTask implements Runnable {
    private final DownloadTask task;
    private final int progress;
    private SkynetService service;

    ProgressTask(SkynetService service, int progress, DownloadTask task) {
        this.service = service;
        this.progress = progress;
        this.task = task;
    }

	@Override
	public final void run() {
		int pr= progress;
		// Negative progress shows as 0; values above 100 pass unchanged.
		if(pr<0)pr=0;
		LogUtil.i("SkynetService", "onDownloadChange-->" + task.taskId+"-->"+pr);
		if(task.running){
			GameEvent item=new GameEvent();
			item.event="TYPE_PROCESS";
			item.fileName=task.record.path;
			item.timeMillis=task.taskId;
			item.progress=pr;
			item.packageName=task.record.packageName;
			final String fullPath = task.record.path;
			item.duration=task.record.time;
			// Same name cut as in CompleteTask; the path must contain .apk after its last slash.
			item.msg = fullPath.substring(fullPath.lastIndexOf("/") + 1, fullPath.lastIndexOf(".apk"));
            service.showNotification(item);
		}else{
			// Fetched on demand so that the cancel below does not run on a null manager.
			if (service.notificationManager == null) {
                service.notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
			}
            service.notificationManager.cancel((int) task.record.id);
		}
		
	}

}
