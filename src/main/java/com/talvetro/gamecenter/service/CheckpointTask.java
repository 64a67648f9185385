/*
 * Runnable wrapper that calls service.fetchCheckpoint, so the fetch can be queued or run directly.
 */
package com.talvetro.gamecenter.service;

final class CheckpointTask implements Runnable {
    private SkynetService service;

    CheckpointTask(SkynetService service) {
        this.service = service;
    }

	@Override
	public final void run() {
		service.fetchCheckpoint();
	}

}
