/*
 * Plays one sound effect either through the group's SoundPool (type 0, short) or through its own
 * GLMusic player (type 1, long). The type is picked in the constructor from SoundInfo tables
 * unless forced. Per-emitter state lives in parallel arrays of length 1, so every emitter index in
 * use is 0. load or loadAsync sets mSourceID, and play(float, boolean) picks a slot, stores its
 * volume and loop, then either plays or only loads. For short sounds, isPlaying is estimated from
 * the start time and duration against GLMediaPlayer.mCurrentTime.
 */
package com.solsatra.android.ANMP.GloftA6HP;

import android.media.SoundPool;

class GLSfx {
	int mSoundID;
	int mSourceID;

	int mType; // 0 - short, 1 - long
	int[] mLoop;
	int[] mDuration;
	long[] mStartTime;
	int[] mEmitter;
	int[] miState; // 1 - unloaded, 4 - loaded, 8 - playing, 16 - stopped, 32 - paused
	float[] mVolume;

	/**
	 * Slot counter for short sounds; with a single slot it stays 0.
	 */
	int mShortIDx;

	GLSfxGroup mSoundGroup;
	SoundPool mSoundPool;

	GLMusic[] mPlayer;

	/**
	 * Clock time of the last started play, used to skip quick replays of skippable sounds.
	 */
	long mLastPlayTime;

	public GLSfx(int SoundID, GLSfxGroup soundGroup, int maxEmitters,
			int forceType) {
		mSoundPool = null;
		mSoundGroup = null;
		mShortIDx = 0;
		mSoundGroup = soundGroup;
		mSoundPool = soundGroup.mSoundPool;

		mSoundID = SoundID;

		mEmitter = new int[1];
		mStartTime = new long[1];
		miState = new int[1];
		mLoop = new int[1];
		mVolume = new float[1];
		mDuration = new int[1];

		mEmitter[0] = -1;
		mStartTime[0] = 0;
		miState[0] = 1;
		mLoop[0] = 0;
		mVolume[0] = 1;
		mDuration[0] = 0;

		// A forceType other than -1 overrides the table choice. Otherwise force-short wins over
		// size, duration and force-long, so a 150000-byte sound is long unless it is flagged
		// force-short.
		if (forceType != -1) {
			mType = forceType;
		}

		else {
			if (SoundInfo.mForceShortSFX[mSoundID]) {
				mType = 0;
			}

			else if ((SoundInfo.mSize[mSoundID] > 102400) ||
					(SoundInfo.mDuration[mSoundID] > 3000)
					|| SoundInfo.mForceLongSFX[mSoundID]) {
				mType = 1;
			} else {
				mType = 0;
			}
		}

		mSourceID = -1;
	}

	public void setSoundPool(SoundPool soundPool) {
		mSoundPool = soundPool;
	}

	public void freeSoundpool() {
		mSoundPool = null;
	}

	public void load() {
		// Does nothing when already loaded; a long sound has no SoundPool id, so mSourceID 1 marks
		// it loaded.
		if (mSourceID == -1) {
			if (mType == 0) {
				// A positive apk ID loads from the app's resources; otherwise the path in
				// mSoundFile is used.
				if (SoundInfo.mApkID[mSoundID] > 0)
					mSourceID = mSoundPool.load(GLGame.m_sInstance,
							SoundInfo.mApkID[mSoundID], 1);
				else
					mSourceID = mSoundPool.load(SoundInfo.mSoundFile[mSoundID],
							1);
			} else {
				mPlayer = new GLMusic[1];
				mPlayer[0] = new GLMusic(mSoundID);
				mPlayer[0].load();
				mSourceID = 1;
			}

			miState[0] = 4;
		}
	}

	public void loadAsync() {
		if (mSourceID == -1) {
			if (mType == 0) {
				if (SoundInfo.mApkID[mSoundID] > 0)
					mSourceID = mSoundPool.load(GLGame.m_sInstance,
							SoundInfo.mApkID[mSoundID], 1);
				else
					mSourceID = mSoundPool.load(SoundInfo.mSoundFile[mSoundID],
							1);
			} else {
				mPlayer = new GLMusic[1];
				mPlayer[0] = new GLMusic(mSoundID);
				mPlayer[0].loadAsync();
				mSourceID = 1;
			}
			miState[0] = 4;
		}
	}

	public void unload() {
		if (mType == 1) {
			if (mPlayer != null) {
				if (mPlayer[0] != null) {
					mPlayer[0].unload();
				}
				mPlayer[0] = null;
				mPlayer = null;
			}
		} else {
			mSoundPool.unload(mSourceID);
		}
		// Reset so the next load or play reloads the sound.
		mSourceID = -1;
		miState[0] = 1;
		mLoop[0] = 0;
	}

	public boolean isLoaded() {
		return (mSourceID != -1);
	}

	public int getEmitterReady() {
		if (mType == 0) {
			mShortIDx++;
			// Modulo 1 keeps the index at 0, the only slot in the arrays.
			mShortIDx %= 1;
			return mShortIDx;
		} else {
			// A long sound gives -1 while its player reports not ready; with no player, slot 0 is
			// free.
			if (mPlayer != null && mPlayer[0].getEmitterReady() != 0)
				return -1;
			return 0;
		}
	}

	void play(int emitter) {
		// skippable sounds are ignored when replayed within 950 ms
		if ((mLoop[emitter] != 0)
				|| (!SoundInfo.mCanSkip[mSoundID])
				|| (GLMediaPlayer.mCurrentTime - mLastPlayTime >= 950L)) {
			if (mType == 0) {
				if (mSourceID == -1)
					load();

				miState[emitter] = 8;

				// SoundPool takes loop -1 as endless and 0 as a single play, which matches how the
				// public play sets mLoop; priority is 0 and rate 1.0.
				int emitter_id = mSoundPool.play(mSourceID, mVolume[emitter],
						mVolume[emitter], 0, mLoop[emitter], 1.0f);

				mEmitter[emitter] = emitter_id;

				// Kept so isPlaying can tell when a short sound has ended.
				mDuration[emitter] = SoundInfo.mDuration[mSoundID];

				mStartTime[emitter] = GLMediaPlayer.mCurrentTime;
				mLastPlayTime = mStartTime[emitter];
			} else {
				if (mPlayer == null)
					load();

				miState[emitter] = 8;
				mPlayer[emitter].play(mVolume[emitter],
						(mLoop[emitter] == -1) ? true : false);

				mEmitter[emitter] = emitter;

				mStartTime[emitter] = GLMediaPlayer.mCurrentTime;
				mLastPlayTime = mStartTime[emitter];
			}
		}
	}

	public int play(float volume, boolean loop) {
		int emitter = getEmitterReady();
		if (emitter > -1) {
			mVolume[emitter] = volume;
			mLoop[emitter] = loop ? -1 : 0;

			// A loaded sound plays now. An unloaded short sound is only loaded by playAsync and
			// not started. An unloaded long sound is loaded and then played.
			if (mSourceID != -1) {
				play(emitter);
			} else if (mType == 0) {
				playAsync(emitter);
			} else {
				if (SoundInfo.mApkID[mSoundID] > 0) { // play from resources
					if (mPlayer == null)
						load();
					play(emitter);
				} else {
					// Runs when mPlayer does not exist yet, so an asset-backed long sound
					// that is not loaded gets its player created and is started here.
					if (mPlayer == null) {
						load();
						mPlayer[emitter].playAsync(volume, loop);
						mStartTime[emitter] = GLMediaPlayer.mCurrentTime;
						mLastPlayTime = mStartTime[emitter];
					}
				}
			}
		}

		// Returns the slot used, or -1 when a long sound's player is busy.
		return emitter;
	}

	void playAsync(int emitter) {
		if (miState[emitter] != 8) {
			load();
		}
	}

	/**
	 * Acts on slot 0 only; a long sound with no player keeps its state.
	 */
	public void pause() {
		if (mType == 0) {
			mSoundPool.pause(mEmitter[0]);
			miState[0] = 32;
		} else {
			if (mPlayer != null) {
				mPlayer[0].pause();
				miState[0] = 32;
			}
		}
	}

	public void pause(int emitter) {
		if (mType == 0)
			mSoundPool.pause(mEmitter[emitter]);
		else {
			// suspended, because GLMusic.resume only restarts a suspended player
			if (mPlayer != null)
				mPlayer[emitter].suspend();
		}
		// The state becomes paused even when there is no player.
		miState[emitter] = 32;
	}

	public void stop() {
		if (mType == 0) {
			mSoundPool.stop(mEmitter[0]);
			miState[0] = 16;
			mLoop[0] = 0;
			mStartTime[0] = 0;
		}
		else {
			if (mPlayer != null) {
				mPlayer[0].stop();
				miState[0] = 16;
				mLoop[0] = 0;
				mStartTime[0] = 0;
			}
		}
	}

	public void stop(int emitter) {
		if (mType == 0)
			mSoundPool.stop(mEmitter[emitter]);
		else {
			if (mPlayer != null)
				mPlayer[emitter].stop();
		}
		miState[emitter] = 16;
		mLoop[emitter] = 0;
		mStartTime[emitter] = 0;
	}

	public void setVolume(int emitter, float volume) {
		if (mType == 0)
			mSoundPool.setVolume(mEmitter[emitter], volume, volume);
		else {
			if (mPlayer != null)
				mPlayer[emitter].setVolume(volume);
		}
		mVolume[emitter] = volume;
	}

	public void setVolume(float volume) {
		if (mType == 0) {
			mSoundPool.setVolume(mEmitter[0], volume, volume);
			mVolume[0] = volume;
		}
		else {
			if( mPlayer != null ) {
				mPlayer[0].setVolume(volume);
				mVolume[0] = volume;
			}
		}
	}

	public void suspend() {
	}

	public void resume() {
	}

	public void resume(int emitter) {
		if (mType == 0)
			mSoundPool.resume(mEmitter[emitter]);
		else {
			if (mPlayer != null)
				mPlayer[emitter].resume();
		}
		miState[emitter] = 8;
	}

	public boolean isPlaying() {
		if (mType == 1) {
			if (mPlayer != null)
				return mPlayer[0].isPlaying();
			return false;
		}
		if (miState[0] != 8)
			return false;
		// A short sound counts as playing while it loops or until its duration has passed; started
		// at 1000 with duration 500, it reports true until the clock reaches 1500.
		if ((mLoop[0] != 0)
				|| (GLMediaPlayer.mCurrentTime - mStartTime[0] < mDuration[0]))
			return true;
		return false;
	}

	public boolean isPlaying(int emitter) {
		if (mType == 1) {
			if (mPlayer != null) {
				return mPlayer[emitter].isPlaying();
			}
			return false;
		}
		if (miState[emitter] == 8
				&& ((mLoop[emitter] != 0) || (GLMediaPlayer.mCurrentTime
						- mStartTime[emitter] < mDuration[emitter])))
			return true;
		return false;
	}

	public void update() {

	}

	public void setPitch(float f)
	{
		if( mType == 0 ) 
			mSoundPool.setRate(mEmitter[0], f); 
	}
	
	public void setPitch(int emmiterID, float f)
	{
		if( mType == 0 ) {
			mSoundPool.setRate(mEmitter[emmiterID], f); 
			// Duration scales inversely with rate, so a 1000 ms sound at rate 2.0 counts as 500
			// ms.
			mDuration[emmiterID] = (int)(SoundInfo.mDuration[mSoundID] / f);
		}
	}
}
