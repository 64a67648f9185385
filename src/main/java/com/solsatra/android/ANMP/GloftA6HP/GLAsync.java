/*
 * Plays one sound at a time through AsyncPlayer, choosing either a packaged resource id or a file
 * path from SoundInfo by index. AsyncPlayer reports no progress, so play records a start time from
 * GLMediaPlayer.mCurrentTime and a state code. update must be called regularly to recompute
 * mbIsPlaying from elapsed time against SoundInfo.mDuration. Pause maps to stop, and resume
 * replays the last sound from its beginning. Loading, muting, volume and emitter calls are no-ops.
 */
package com.solsatra.android.ANMP.GloftA6HP;

import android.media.AsyncPlayer;
import android.media.AudioManager;
import android.net.Uri;

class GLAsync {
    AsyncPlayer mPlayer;

    /**
     * Only update sets this, so it keeps its old value until update runs after play or stop.
     */
    boolean mbIsPlaying;

    long mStartTime;

    int mSourceID;

    boolean mbIsLooping;

    int miState;

    public GLAsync() {
        mPlayer = new AsyncPlayer("");
    }

    public int play(int index, float vol, boolean loop) {
        // A positive resource id selects the packaged resource URI; otherwise the path in
        // mSoundFile is parsed instead.
        if (SoundInfo.mApkID[index] > 0) {
            mPlayer.play(GLGame.m_sInstance, Uri.parse("android.resource://com.solsatra.android.ANMP.GloftA6HP/" + SoundInfo.mApkID[index]), loop,
                    AudioManager.STREAM_MUSIC);
        } else {
            mPlayer.play(GLGame.m_sInstance, Uri.parse(SoundInfo.mSoundFile[index]), loop, AudioManager.STREAM_MUSIC);
        }

        mStartTime = GLMediaPlayer.mCurrentTime;
        mbIsLooping = loop;
        // 8 = started
        miState = 8;
        mSourceID = index;

        return 0;
    }

    public void stop() {
        // 16 = stopped
        miState = 16;
        mPlayer.stop();
    }

    public boolean isPlaying() {
        return mbIsPlaying;
    }

    public boolean isPlaying(int idex) {
        return mbIsPlaying;
    }

    public void update() {
        // Playing while started and either looping or still within the sound's duration
        mbIsPlaying =  (miState==8) && (mbIsLooping || (GLMediaPlayer.mCurrentTime-mStartTime<SoundInfo.mDuration[mSourceID]) );
    }

    public void resume(int index) {
        resume();
    }

    public void resume() {
        // Starts again from the beginning with the same source and looping flag, and resets the
        // start time.
        play(mSourceID, 0.0f, mbIsLooping);
    }

    public void pause() {
        stop();
    }

    public void pause(int index) {
        stop();
    }

    public void stop(int index) {
        stop();
    }

    public void suspend(int index) {
    }

    public void suspend() {
    }

    public void load() {
    }

    public void load(int index) {
    }

    public void loadAsync() {
    }

    public boolean isLoaded(int index) {
        return true;
    }

    public boolean isLoaded() {
        return true;
    }

    public int getEmitterReady() {
        return 0;
    }

    public int getEmitterReady(int index) {
        return 0;
    }

    public void mute() {
    }

    public void unmute() {
    }

    public void unload() {
        stop();
    }

    public void unload(int index) {
        unload();
    }

    public void setVolume(int index, float vol) {
    }

    public void setVolume(float vol) {
    }
}
