/*
 * Holds one GLMusic player (created with -1) and remembers in mSoundID which sound it currently
 * carries. Most methods that take a SoundID act only when it matches, so requests for any other
 * sound are ignored. play and load first unload the previous sound, then set the new one and copy
 * the unload-on-complete flag. setUnloadOnComplete must therefore be called before them to take
 * effect. unload sets mSoundID to -1, so later ID checks fail until the next load or play.
 */
package com.solsatra.android.ANMP.GloftA6HP;

class GLMusicSingle {
	GLMusic mPlayer = new GLMusic(-1);
	int mSoundID;

	int miState;
	boolean mLoop;
	boolean mbIsLooping;

	boolean mUnloadOnComplete = false;

	/**
	 * Volume from the last play call; unmute restores this value, not one set later through
	 * setVolume.
	 */
	float mVolume;

	public GLMusicSingle() {
	}

	/**
	 * Readies the sound as play does, without starting it.
	 */
	public void load(int SoundID) {
		mPlayer.unload();
		mPlayer.setSound(SoundID);
		mPlayer.setUnloadOnComplete(mUnloadOnComplete);
		mSoundID = SoundID;
		mPlayer.load();
	}

	public void restore() {
		mPlayer.resume();
	}

	public void suspend() {
		mPlayer.suspend();
	}

	public void unload() {
		mPlayer.unload();
		mSoundID = -1;
	}

	/**
	 * Ignored unless SoundID is the sound held, so a request meant for an earlier sound cannot
	 * drop the current one.
	 */
	public void unload(int SoundID) {
		if (mSoundID == SoundID) {
			mPlayer.unload();
			mSoundID = -1;
		}
	}

	public boolean isLoaded(int SoundID) {
		return mSoundID == SoundID && mPlayer.isLoaded();
	}

	/**
	 * Returns -1 while SoundID is playing here and 0 otherwise, including when a different sound
	 * is held.
	 */
	public int getEmitterReady(int SoundID) {
		return isPlaying(SoundID) ? -1 : 0;
	}

	public void setVolume(float volume) {
		mPlayer.setVolume(volume);
	}

	public void setVolume(int SoundID, float volume) {
		if( mSoundID == SoundID ) {
			mPlayer.setVolume(volume);
		}
	}
	
	public void setLoop(int SoundID, boolean loop) {
		if( mSoundID == SoundID ) {
			mPlayer.setLoop(loop);
		}
	}

	/**
	 * Takes effect at the next load or play, which copy it into the player; stop also reads it
	 * directly.
	 */
	public void setUnloadOnComplete(boolean state) {
		mUnloadOnComplete = state;
	}
	
	public int play(int SoundID, float volume, boolean loop) {
		mPlayer.unload();
		mPlayer.setSound(SoundID);
		mPlayer.setUnloadOnComplete(mUnloadOnComplete);
		mSoundID = SoundID;
		mLoop = loop;
		mVolume = volume;
		return mPlayer.playAsync(volume, loop);
	}

	public void mute() {
		mPlayer.setVolume(0);
	}

	public void unmute() {
		mPlayer.setVolume(mVolume);
	}

	public void pause() {
		mPlayer.pause();
	}

	public void pause(int SoundID) {
		if (mSoundID == SoundID)
			mPlayer.pause();
	}

	/**
	 * With unload-on-complete set, the player is unloaded before it is stopped.
	 */
	public void stop() {
		if( mUnloadOnComplete )
			mPlayer.unload();
		mPlayer.stop();		
	}

	public void stop(int SoundID) {
		if (mSoundID == SoundID ) {
			if( mUnloadOnComplete )
				mPlayer.unload();
			mPlayer.stop();
		}
	}

	public void suspend(int SoundID) {
		if (mSoundID == SoundID)
			mPlayer.suspend();
	}

	public void resume() {
		mPlayer.resume();
	}

	public void resume(int SoundID) {
		if (mSoundID == SoundID)
			mPlayer.resume();
	}

	public void rewind(int SoundID) {
		if (mSoundID == SoundID)
			mPlayer.rewind();
	}

	public boolean isPlaying(int SoundID) {
		return mSoundID == SoundID && mPlayer.isPlaying();
	}
}
