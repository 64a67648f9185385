/*
 * Manages a fixed array of GLSfx slots, one per sound index, and routes most per-index calls to
 * the live slot in mSfx. In swap mode it also keeps two backup pool and slot sets. swap() promotes
 * the standby set to live once GLMediaPlayer.mCurrentTime passes mNextSwapTime, and a background
 * thread then rebuilds the retired set, reloading what was loaded. suspend() stops that thread,
 * records which of this group's sounds were loaded and destroys everything; restore() rebuilds and
 * reloads them. The thread and callers share mCancelSwap, mIsSwapping and the two backup indices.
 */
package com.solsatra.android.ANMP.GloftA6HP;

import android.media.SoundPool;

class GLSfxGroup
{
    /**
     * Set by suspend() so the swap loops stop early and the index exchange is skipped; the rebuild
     * thread clears it when it ends.
     */
    boolean mCancelSwap;
    /**
     * Backup index holding the live set; reinit(), suspend() and restore() reach the live backup
     * entries through it.
     */
    int mCurrentIndex;
    int mGroup;
    /**
     * True while the rebuild thread runs; swap() does nothing while it is set.
     */
    boolean mIsSwapping;
    boolean mKeepLoaded;
    SoundPool mSoundPool;
    GLSfx[] mSfx;
    /**
     * Two-entry arrays used only in swap mode; entry 1 stays null until the first swap fills it
     * with the retired live set.
     */
    SoundPool[] mBackupSoundPool;
    GLSfx[][] mBackupSfx;
    int mSoundType;
    /**
     * Backup index promoted on the next swap(); mUnloadIndex is the other one and receives the
     * retired live set. Starting from 0 and 1, the first swap promotes 0 and retires into 1, and
     * after a full rebuild the thread exchanges them, so the next swap promotes 1 and retires into
     * 0.
     */
    int mSwapIndex;
    int mUnloadIndex;
    Thread mThread;
    long mSwapTime;
    /**
     * swap() acts only once GLMediaPlayer.mCurrentTime is past this; reinit() and every rebuild
     * set it 20000 ahead of the current time.
     */
    long mNextSwapTime;
    boolean mUseSwapPool;
    boolean mForceStop;
    int mForcedType;
    /**
     * Per-slot snapshot, taken in swap(), of which sounds are loaded in the newly live set; the
     * rebuild thread reloads exactly these into the rebuilt standby set.
     */
    boolean[] mLoadedSwap;
    /**
     * Per-slot record from suspend() of which of this group's sounds were loaded; restore()
     * reloads them and then clears every entry.
     */
    boolean[] mSuspendSound;
    int mMaxStreams;
    int mMaxSources;
    
    /**
     * destroy() finds nothing to release here because every pool and slot array is still null.
     * init() then runs with swap mode off and mForcedType at -1, so it builds one SoundPool and
     * mMaxSources GLSfx slots.
     */
    public GLSfxGroup(final int maxSources, final int maxNumberSameInstance, final int maxStreams) {
        this.mSwapIndex = 0;
        this.mUnloadIndex = 1;
        this.mCurrentIndex = 0;
        this.mKeepLoaded = false;
        this.mSoundPool = null;
        this.mIsSwapping = false;
        this.mCancelSwap = false;
        this.mMaxSources = maxSources;
        this.mMaxStreams = maxStreams;
        this.mSuspendSound = new boolean[maxSources];
        this.mLoadedSwap = new boolean[maxSources];
        this.mForcedType = -1;
        this.destroy();
        this.init();
        this.mUseSwapPool = false;
        this.mKeepLoaded = false;
        this.mForceStop = false;
    }
    
    /**
     * These two values decide group membership: reinit() and suspend() act only on index i where
     * GLMediaPlayer.mAudioType[i] equals mSoundType and SoundInfo.mInternalSFXGroup[i] equals
     * mGroup.
     */
    public void setGroups(final int soundType, final int group) {
        this.mSoundType = soundType;
        this.mGroup = group;
    }
    
    public void setKeepLoaded(final boolean keepLoaded) {
        this.mKeepLoaded = keepLoaded;
    }
    
    public void setForceStop(final boolean stop) {
        this.mForceStop = stop;
    }
    
    public void setForceType(final int type) {
        this.mForcedType = type;
    }
    
    /**
     * Stops and unloads live and backup slots from the highest index down, then releases the live
     * pool and both backup pools. Every step checks for null, so a second call releases nothing
     * more.
     */
    public void destroy() {
        if (this.mSfx != null) {
            for (int i = this.mMaxSources - 1; i >= 0; --i) {
                if (this.mSfx[i] != null) {
                    this.mSfx[i].stop();
                    this.mSfx[i].unload();
                    this.mSfx[i] = null;
                }
                if (this.mBackupSfx != null) {
                    if (this.mBackupSfx[0] != null && this.mBackupSfx[0][i] != null) {
                        this.mBackupSfx[0][i].stop();
                        this.mBackupSfx[0][i].unload();
                        this.mBackupSfx[0][i] = null;
                    }
                    if (this.mBackupSfx[1] != null && this.mBackupSfx[1][i] != null) {
                        this.mBackupSfx[1][i].stop();
                        this.mBackupSfx[1][i].unload();
                        this.mBackupSfx[1][i] = null;
                    }
                }
            }
            this.mSfx = null;
        }
        if (this.mSoundPool != null) {
            this.mSoundPool.release();
            this.mSoundPool = null;
        }
        if (this.mBackupSoundPool != null) {
            if (this.mBackupSoundPool[0] != null) {
                this.mBackupSoundPool[0].release();
                this.mBackupSoundPool[0] = null;
            }
            if (this.mBackupSoundPool[1] != null) {
                this.mBackupSoundPool[1].release();
                this.mBackupSoundPool[1] = null;
            }
            this.mBackupSoundPool = null;
        }
    }
    
    /**
     * Runs only in swap mode, with no rebuild in progress and after mNextSwapTime. The live set
     * moves into backup entry mUnloadIndex and entry mSwapIndex becomes live before the old set's
     * sounds are stopped.
     */
    public void swap() {
        if (this.mUseSwapPool && !this.mIsSwapping && GLMediaPlayer.mCurrentTime > this.mNextSwapTime) {
            this.mBackupSfx[this.mUnloadIndex] = this.mSfx;
            this.mBackupSoundPool[this.mUnloadIndex] = this.mSoundPool;
            this.mSoundPool = this.mBackupSoundPool[this.mSwapIndex];
            this.mSfx = this.mBackupSfx[this.mSwapIndex];
            this.mCurrentIndex = this.mSwapIndex;
            // Records the load state of the promoted set and stops each retired sound; exceptions
            // are caught per slot, so one failing slot does not halt the rest.
            for (int i = this.mMaxSources - 1; i >= 0 && !this.mCancelSwap; --i) {
                try {
                    if (this.mSfx != null && this.mSfx[i] != null) {
                        this.mLoadedSwap[i] = this.mSfx[i].isLoaded();
                    }
                    if (this.mBackupSfx != null && this.mBackupSfx[this.mUnloadIndex] != null && this.mBackupSfx[this.mUnloadIndex][i] != null) {
                        this.mBackupSfx[this.mUnloadIndex][i].stop();
                    }
                }
                catch (Exception ex) {}
            }
            // Rebuild the retired pool in the background, reloading the sounds that were loaded
            this.mThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    GLSfxGroup.this.mIsSwapping = true;
                    try {
                        // The retired set is unloaded, its slots' pools freed and its SoundPool
                        // released before a fresh pool and slot array take its place.
                        if (GLSfxGroup.this.mBackupSfx[GLSfxGroup.this.mUnloadIndex] != null) {
                            for (int i = GLSfxGroup.this.mMaxSources - 1; i >= 0 && !GLSfxGroup.this.mCancelSwap; --i) {
                                if (GLSfxGroup.this.mBackupSfx[GLSfxGroup.this.mUnloadIndex] != null && GLSfxGroup.this.mBackupSfx[GLSfxGroup.this.mUnloadIndex][i] != null) {
                                    try {
                                        GLSfxGroup.this.mBackupSfx[GLSfxGroup.this.mUnloadIndex][i].unload();
                                        GLSfxGroup.this.mBackupSfx[GLSfxGroup.this.mUnloadIndex][i].freeSoundpool();
                                        GLSfxGroup.this.mBackupSfx[GLSfxGroup.this.mUnloadIndex][i] = null;
                                    }
                                    catch (Exception ex) {}
                                }
                            }
                            GLSfxGroup.this.mBackupSfx[GLSfxGroup.this.mUnloadIndex] = null;
                            GLSfxGroup.this.mBackupSoundPool[GLSfxGroup.this.mUnloadIndex].release();
                            GLSfxGroup.this.mBackupSoundPool[GLSfxGroup.this.mUnloadIndex] = null;
                        }
                        GLSfxGroup.this.mBackupSoundPool[GLSfxGroup.this.mUnloadIndex] = new SoundPool(GLSfxGroup.this.mMaxStreams, 3, 0);
                        GLSfxGroup.this.mBackupSfx[GLSfxGroup.this.mUnloadIndex] = new GLSfx[GLSfxGroup.this.mMaxSources];
                        // Recreates every slot but loads only those flagged in mLoadedSwap,
                        // waiting 500 ms after each load; with 8 flagged sounds the rebuild takes
                        // at least 4 seconds.
                        for (int i2 = GLSfxGroup.this.mMaxSources - 1; i2 >= 0 && !GLSfxGroup.this.mCancelSwap; --i2) {
                            try {
                                GLSfxGroup.this.mBackupSfx[GLSfxGroup.this.mUnloadIndex][i2] = new GLSfx(i2, GLSfxGroup.this, 1, GLSfxGroup.this.mForcedType);
                                GLSfxGroup.this.mBackupSfx[GLSfxGroup.this.mUnloadIndex][i2].setSoundPool(GLSfxGroup.this.mBackupSoundPool[GLSfxGroup.this.mUnloadIndex]);
                                if (GLSfxGroup.this.mLoadedSwap[i2]) {
                                    GLSfxGroup.this.mBackupSfx[GLSfxGroup.this.mUnloadIndex][i2].load();
                                    Thread.sleep(500L);
                                    Thread.yield();
                                }
                            }
                            catch (Exception ex2) {}
                        }
                        // The indices are exchanged only after an uncancelled rebuild, so the
                        // freshly rebuilt entry is the one promoted next.
                        if (!GLSfxGroup.this.mCancelSwap) {
                            final int unloadIndex = GLSfxGroup.this.mUnloadIndex;
                            GLSfxGroup.this.mUnloadIndex = GLSfxGroup.this.mSwapIndex;
                            GLSfxGroup.this.mSwapIndex = unloadIndex;
                        }
                    }
                    catch (Exception ex3) {}
                    // Whether the rebuild finished, was cancelled or threw, the next swap is
                    // pushed 20000 past the current time and both flags are cleared.
                    System.gc();
                    GLSfxGroup.this.mNextSwapTime = GLMediaPlayer.mCurrentTime + 20000L;
                    GLSfxGroup.this.mCancelSwap = false;
                    GLSfxGroup.this.mIsSwapping = false;
                }
            }, "SwapSoundPool");
            // If the cancel flag is already up, the thread is not started and mNextSwapTime is set
            // to the current time, so a later swap() call can try again.
            if (!this.mCancelSwap) {
                this.mThread.setPriority(5);
                this.mThread.start();
            }
            else {
                this.mNextSwapTime = GLMediaPlayer.mCurrentTime;
                this.mCancelSwap = false;
                this.mIsSwapping = false;
            }
        }
    }
    
    /**
     * With forced type 1 the group gets no SoundPool of its own and swap mode is turned off;
     * otherwise one pool is created. Only backup entry 0 is built here, and entry 1 is filled by
     * the first swap().
     */
    public void init() {
        if (this.mForcedType == 1) {
            this.mUseSwapPool = false;
            this.mSoundPool = null;
        }
        else {
            this.mSoundPool = new SoundPool(this.mMaxStreams, 3, 0);
        }
        this.mSfx = new GLSfx[this.mMaxSources];
        if (this.mUseSwapPool) {
            this.mBackupSoundPool = new SoundPool[2];
            this.mBackupSoundPool[0] = new SoundPool(this.mMaxStreams, 3, 0);
            this.mBackupSfx = new GLSfx[2][];
            this.mBackupSfx[0] = new GLSfx[this.mMaxSources];
        }
        for (int i = this.mMaxSources - 1; i >= 0; --i) {
            this.mSfx[i] = new GLSfx(i, this, 1, this.mForcedType);
            if (this.mUseSwapPool) {
                this.mBackupSfx[0][i] = new GLSfx(i, this, 1, this.mForcedType);
                this.mBackupSfx[0][i].setSoundPool(this.mBackupSoundPool[0]);
            }
        }
    }
    
    public void setSwapTime(final long time) {
        this.mSwapTime = time;
    }
    
    /**
     * Turning swap mode on builds backup entry 0 only when no backup arrays exist, so repeated
     * calls keep the current sets.
     */
    public void setSwapPool(final boolean swap) {
        this.mUseSwapPool = swap;
        if (this.mUseSwapPool) {
            if (this.mBackupSoundPool == null) {
                this.mBackupSoundPool = new SoundPool[2];
                this.mBackupSoundPool[0] = new SoundPool(this.mMaxStreams, 3, 0);
                this.mBackupSfx = new GLSfx[2][];
                this.mBackupSfx[0] = new GLSfx[this.mMaxSources];
                for (int i = this.mMaxSources - 1; i >= 0; --i) {
                    this.mBackupSfx[0][i] = new GLSfx(i, this, 1, this.mForcedType);
                    this.mBackupSfx[0][i].setSoundPool(this.mBackupSoundPool[0]);
                }
            }
        }
        else if (this.mBackupSoundPool != null) {
            // Turning the swap pool off tears down only the standby backup slot, and only when it
            // is not the live pool. The other backup slot is dropped without release().
            if (this.mBackupSfx[this.mSwapIndex] != this.mSfx) {
                for (int i = this.mMaxSources - 1; i >= 0; --i) {
                    if (this.mBackupSfx[this.mSwapIndex][i] != null) {
                        this.mBackupSfx[this.mSwapIndex][i].unload();
                    }
                    this.mBackupSfx[this.mSwapIndex][i] = null;
                }
                this.mBackupSfx[this.mSwapIndex] = null;
                this.mBackupSoundPool[this.mSwapIndex].release();
            }
            this.mBackupSfx = null;
            this.mBackupSoundPool = null;
        }
    }
    
    /**
     * Rebuilds pools and slots and resets the indices to their starting values. If mKeepLoaded is
     * set, it then loads each of this group's sounds into the live set and, in swap mode, into
     * backup entry 0, skipping any load that throws.
     */
    public void reinit() {
        this.destroy();
        this.init();
        this.mSwapIndex = 0;
        this.mCurrentIndex = 0;
        this.mUnloadIndex = 1;
        for (int i = 0; i < this.mMaxSources; ++i) {
            if (this.mKeepLoaded) {
                if (GLMediaPlayer.mAudioType[i] == this.mSoundType && SoundInfo.mInternalSFXGroup[i] == this.mGroup) {
                    try {
                        this.mSfx[i].load();
                        if (this.mUseSwapPool) {
                            this.mBackupSfx[this.mCurrentIndex][i].load();
                        }
                    }
                    catch (Exception ex) {}
                }
            }
        }
        this.mNextSwapTime = GLMediaPlayer.mCurrentTime + 20000L;
    }
    
    /**
     * Cancels and joins any running rebuild thread first, so it has stopped before destroy()
     * releases the pools.
     */
    public void suspend() {
        int statics = 0;
        if (this.mThread != null && this.mThread.isAlive()) {
            this.mCancelSwap = true;
            try {
                this.mThread.join();
            }
            catch (Exception ex) {}
            this.mCancelSwap = false;
        }
        this.mThread = null;
        try {
            // A single exception ends the whole loop and leaves the later mSuspendSound entries
            // unchanged; slots outside this group are marked as not loaded.
            for (int i = 0; i < this.mMaxSources; ++i) {
                if (GLMediaPlayer.mAudioType[i] == this.mSoundType && SoundInfo.mInternalSFXGroup[i] == this.mGroup) {
                    this.mSuspendSound[i] = this.mSfx[i].isLoaded();
                    this.mSfx[i].unload();
                    if (this.mUseSwapPool) {
                        this.mBackupSfx[this.mCurrentIndex][i].unload();
                    }
                    if (this.mSuspendSound[i]) {
                        ++statics;
                    }
                }
                else {
                    this.mSuspendSound[i] = false;
                }
            }
        }
        catch (Exception ex2) {}
        // The indices return to their starting values so that restore(), which calls init(),
        // begins from backup entry 0.
        this.mSwapIndex = 0;
        this.mCurrentIndex = 0;
        this.mUnloadIndex = 1;
        this.destroy();
    }
    
    /**
     * Re-creates pools and slots, then reloads each slot marked by suspend().
     * GLMediaPlayer.m_bIsRecovering is checked before every slot and stops the reloading once
     * false, yet all marks are cleared afterwards either way.
     */
    public void restore() {
        this.init();
        int statics = 0;
        for (int i = 0; i < this.mMaxSources; ++i) {
            if (!GLMediaPlayer.m_bIsRecovering) {
                break;
            }
            if (this.mSuspendSound[i]) {
                this.mSfx[i].load();
                if (this.mUseSwapPool) {
                    this.mBackupSfx[this.mCurrentIndex][i].load();
                }
                ++statics;
            }
        }
        for (int j = this.mMaxSources - 1; j >= 0; --j) {
            this.mSuspendSound[j] = false;
        }
    }
    
    public void upateSwapTime() {
    }
    
    public void update() {
    }
    
    /**
     * The live slot loads synchronously and the standby slot at mSwapIndex asynchronously, so the
     * sound is also present after the next swap.
     */
    public void load(final int index) {
        this.mSfx[index].load();
        if (this.mUseSwapPool) {
            this.mBackupSfx[this.mSwapIndex][index].loadAsync();
        }
    }
    
    public void loadAsync(final int index) {
        this.mSfx[index].loadAsync();
        if (this.mUseSwapPool) {
            this.mBackupSfx[this.mSwapIndex][index].loadAsync();
        }
    }
    
    /**
     * Unloads the sound from both the live and the standby slot, keeping the two sets in step.
     */
    public void unload(final int index) {
        this.mSfx[index].unload();
        if (this.mUseSwapPool) {
            this.mBackupSfx[this.mSwapIndex][index].unload();
        }
    }
    
    /**
     * Reports only the live set; backup slots are not consulted.
     */
    public boolean isLoaded(final int index) {
        return this.mSfx[index].isLoaded();
    }
    
    public int getEmitterReady(final int index) {
        return this.mSfx[index].getEmitterReady();
    }
    
    /**
     * With force-stop on, every slot in the group is stopped before this sound starts; the result
     * is whatever GLSfx.play returns.
     */
    public int play(final int index, final float volume, final boolean loop) {
        if (this.mForceStop) {
            this.stop();
        }
        return this.mSfx[index].play(volume, loop);
    }
    
    public void pause(final int index) {
        this.mSfx[index].pause();
    }
    
    public void pause(final int index, final int emitterID) {
        this.mSfx[index].pause(emitterID);
    }
    
    /**
     * Stops each live slot; backup slots are left as they are.
     */
    public void stop() {
        for (int i = this.mMaxSources - 1; i >= 0; --i) {
            this.mSfx[i].stop();
        }
    }
    
    public void stop(final int index) {
        this.mSfx[index].stop();
    }
    
    public void stop(final int index, final int emitter) {
        this.mSfx[index].stop(emitter);
    }
    
    public void setVolume(final int index, final int emitter, final float volume) {
        this.mSfx[index].setVolume(emitter, volume);
    }
    
    public void setVolume(final int index, final float volume) {
        this.mSfx[index].setVolume(volume);
    }
    
    public void resume(final int index, final int emitterID) {
        this.mSfx[index].resume(emitterID);
    }
    
    public void resume(final int index) {
        this.mSfx[index].resume();
    }
    
    public boolean isPlaying(final int index) {
        return this.mSfx[index].isPlaying();
    }
    
    public boolean isPlaying(final int index, final int emitterID) {
        return this.mSfx[index].isPlaying(emitterID);
    }
    
    public void setPitch(final int index, final int emitterID, final float pitch) {
        this.mSfx[index].setPitch(emitterID, pitch);
    }
    
    public void setPitch(final int index, final float pitch) {
        this.mSfx[index].setPitch(pitch);
    }
}
