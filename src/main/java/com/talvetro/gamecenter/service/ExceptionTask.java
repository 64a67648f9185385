/*
 * Runs when a download fails. It drops the task from downloadTasks, marks it stopped, cancels its
 * notification, reports the failure phase from the stored record and then deletes that record. If
 * a record with this id is still found afterwards, the service assigns it again.
 */
package com.talvetro.gamecenter.service;

import com.talvetro.gamecenter.service.SkynetDatabase.DownloadRecord;
import com.talvetro.lib.utils.LogUtil;

/**
 * 下载异常
 * 
 * 
 */
final class ExceptionTask implements Runnable {
    private final DownloadTask task;
    private SkynetService service;

    ExceptionTask(SkynetService service, DownloadTask task) {
        this.service = service;
        this.task = task;
    }

	@Override
	public final void run() {
		service.downloadTasks.remove(task.taskId+"");
		task.running=false;
		service.notificationManager.cancel((int) task.taskId);
		DownloadRecord record = SkynetDatabase.getDownloadById(task.taskId);
		if(record!=null){
			// Type 1 records report phase 3 and all others phase 4.
			int phase = record.type==1?3:
					4;
			service.reportStatistics(record.type,record.adId,phase, record.extras);
		}
		LogUtil.i("SkynetService", "onDownloadException-->" + task.taskId);
        SkynetDatabase.deleteDownloadById(task.taskId);
		service.downloadTasks.remove(task.taskId+"");
		final DownloadRecord record2 = SkynetDatabase.getDownloadById(task.taskId);
		if(record2!=null){
			service.assign(record2.id);
		}



	}
}
