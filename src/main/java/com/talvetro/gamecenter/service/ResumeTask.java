/*
 * Reports a resumed download from the stored record: phase 2 for type 1 records and 3 otherwise.
 * When no record exists for the task id, it only logs, and it changes neither downloadTasks nor
 * the running flag.
 */
package com.talvetro.gamecenter.service;

import com.talvetro.lib.utils.LogUtil;

/**
 * 恢复下载
 * 
 * 
 */
final class ResumeTask implements Runnable {
    private final DownloadTask task;
    private SkynetService service;

    ResumeTask(SkynetService service, DownloadTask task) {
        this.service = service;
        this.task = task;
    }

	@Override
	public final void run() {

		SkynetDatabase.DownloadRecord record = SkynetDatabase.getDownloadById(task.taskId);
        if(record!=null){
            int phase = record.type==1?2:
                    3;
            service.reportStatistics(record.type,record.adId, phase, record.extras);
        }else{
			LogUtil.d("SkynetService", "没有未下载的!");
		}
	}

}
