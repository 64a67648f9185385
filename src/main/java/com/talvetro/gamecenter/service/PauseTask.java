/*
 * Runs when a download is paused. It removes the task from downloadTasks and marks it stopped, so
 * ProgressTask cancels its notification instead of updating it. It then reports phase 3 for type 1
 * records and 4 otherwise; the record is not deleted here.
 */
package com.talvetro.gamecenter.service;

import com.talvetro.lib.utils.LogUtil;

/**
 * 暂时下载
 * 
 * 
 */
final class PauseTask implements Runnable {
    private final DownloadTask task;
    private SkynetService service;

    PauseTask(SkynetService service, DownloadTask task) {
        this.service = service;
        this.task = task;
    }

	@Override
	public final void run() {
		service.downloadTasks.remove(task.taskId+"");
		task.running=false;
		LogUtil.i("SkynetService", "onDownloadPause-->" + task.taskId);
		SkynetDatabase.DownloadRecord record = SkynetDatabase.getDownloadByIdAndStatus2(task.taskId);
		if(record!=null){
			int phase = record.type==1?3:
					4;
			service.reportStatistics(record.type,record.adId, phase, record.extras);
		}
	}
}
