/*
 * Static audio front end that the native engine drives by sound ID. Each sound ID indexes
 * mAudioType and the SoundInfo tables. Music and voice types go to the single players mMusic and
 * mVoice; sfx and engine types go to a GLSfxGroup chosen by type and internal group. Setup order
 * matters: init() comes first and sizes the per-sound arrays from the native sound count.
 * init(totalSfx, totalEngine) then builds the players, and each sound must be registered with its
 * type before it is loaded or played. Volumes passed in are scaled by the master volume and by the
 * volume of the sound's type.
 */
package com.solsatra.android.ANMP.GloftA6HP;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;

import java.util.Arrays;

public class     GLMediaPlayer {
public static int m_CurrentPosition=0;
public static boolean isVideoEnding =false;
public static boolean VideoLogoPlaying = false;
public static boolean m_bIsRecovering=false;
static long     mCurrentTime;
static long     mPreviousTime;
static int      mLoadingGroup;
static boolean  mLoadingBackground;
static int[]    mAudioType;
static boolean  mEnableSwapPools;

static public float mMasterVolume=1.0f;
/**
 * Indexed by sound type 0..5, the indexes of mAudioTypeString, not by sound ID.
 */
static public float[] mGameVolume;
static public float[] mInternalVolume;
static boolean m_bAudioSession=false;
static boolean m_bInit=false;

static public int[] mSoundDuration;	
static public int mSourceMAX;

public static int SwapmSfx = -1;
public static int SwapmEngine = -1;

static public long mSwapTimer = 0;
static long mSwapTime;

static String[] SOUND_GROUP_AP_MATCH= 
{"_turbo","impact","tire","pickup","hyper_speed","hit","nitro","_pass","offroad", "boost"};
static String[] SOUND_GROUP_MENU_MATCH= 
{};

static String[] mAudioTypeString={
    "SOUND_TYPE_UNKNOW",
    "SOUND_TYPE_MUSIC",
    "SOUND_TYPE_SFX",
    "SOUND_TYPE_VFX",
    "SOUND_TYPE_ENGINE",
    "OUTOFBOUNDS"
};

public static GLMusicSingle mVoice;
public static GLMusicSingle mMusic;
static GLSfxGroup[] mSfx;
static GLSfxGroup[] mEngine;


public     static final String DST_FILE_EXTENSION = ".ogg";

// Indexes of mAudioTypeString.
static final int SOUND_TYPE_MUSIC = 1;
static final int SOUND_TYPE_SFX = 2;
static final int SOUND_TYPE_VFX = 3;
static final int SOUND_TYPE_ENGINE = 4;
// The group numbers that SoundInfo.getInternalGroup gives: 0..5, and 0..2 for engine loops.
static final int SFX_GROUPS = 6;
static final int ENGINE_GROUPS = 3;

// Music and voice play through their own single players, every other type through the group
// of its type and internal group. A music handle is its sound ID.
static boolean isMusic(int soundID)
{
    // VFX counts as music here, so it never reaches a group and is played by mVoice.
    return mAudioType[soundID] == SOUND_TYPE_MUSIC || mAudioType[soundID] == SOUND_TYPE_VFX;
}

static GLMusicSingle music(int soundID)
{
    return mAudioType[soundID] == SOUND_TYPE_VFX ? mVoice : mMusic;
}

static GLSfxGroup group(int soundID)
{
    // Throws ArrayIndexOutOfBoundsException if the internal group is 6 or more for an sfx sound,
    // or 3 or more for an engine sound.
    return (mAudioType[soundID] == SOUND_TYPE_ENGINE ? mEngine : mSfx)[SoundInfo.mInternalSFXGroup[soundID]];
}

static GLSfxGroup[] groups()
{
    // Builds a new array on each call, sfx groups first and engine groups after. It needs
    // init(totalSfx, totalEngine) to have run, or mSfx is null.
    GLSfxGroup[] all = Arrays.copyOf(mSfx, mSfx.length + mEngine.length);
    System.arraycopy(mEngine, 0, all, mSfx.length, mEngine.length);
    return all;
}

static float volume(int soundID, float volume)
{
    // For example, volume 0.5 with master 0.8 and type volume 1.0 gives 0.4.
    return volume * mMasterVolume * mGameVolume[mAudioType[soundID]];
}

static GLSfxGroup newGroup(int soundType, int group, int maxStreams)
{
    GLSfxGroup sfxGroup = new GLSfxGroup(mSourceMAX, nativeGetTotalSoundsOfSameInstance(), maxStreams);
    sfxGroup.setGroups(soundType, group);
    sfxGroup.setSwapPool(mEnableSwapPools);
    return sfxGroup;
}

public static  void init()
{
    // nativeGetTotalSounds must come first because every per-sound array is sized by it. Type
    // volumes start at 1.0, so a type whose volume is never set plays unscaled.
    mSourceMAX = nativeGetTotalSounds();
    SoundInfo.init(mSourceMAX);
    mSoundDuration = SoundInfo.mDuration;
    mAudioType = new int[mSourceMAX];
    mGameVolume = new float[mAudioTypeString.length];
    Arrays.fill(mGameVolume, 1.0f);
    nativeInit();
}

public static void update()
{
    mPreviousTime = mCurrentTime;
    mCurrentTime = SystemClock.uptimeMillis();
}

public static  void setSwapTimer(boolean bSwap)
{
}

public static  void setEnableSwapPool(boolean enable)
{
    // Stored so that groups built later by newGroup get it too. Existing groups are updated only
    // once init(totalSfx, totalEngine) has created them.
    mEnableSwapPools = enable;
    if (mSfx != null)
        for (GLSfxGroup group : groups())
            group.setSwapPool(enable);
}

// Loads the sound type in mLoadingGroup, which the engine sets, on its own thread;
// mLoadingBackground tells when that has finished.
public static  void loadBackground()
{
    // Cleared before the thread starts, so polling isFinishBackground right after this call
    // returns false until loading ends.
    mLoadingBackground = false;
    new Thread(new Runnable() {
        public void run() {
            loadSoundGroup(mLoadingGroup, false);
            mLoadingBackground = true;
        }
    }, "LoadBackground").start();
}

public static  boolean isFinishBackground()
{
    return mLoadingBackground;
}

public static  void init(int totalSfx, int totalEngine)
{
    // totalSfx and totalEngine are the stream limits of each sfx group and each engine group.
    // update() then seeds mCurrentTime.
    mSfx = new GLSfxGroup[SFX_GROUPS];
    for (int i = 0; i < SFX_GROUPS; i++)
        mSfx[i] = newGroup(SOUND_TYPE_SFX, i, totalSfx);
    mEngine = new GLSfxGroup[ENGINE_GROUPS];
    for (int i = 0; i < ENGINE_GROUPS; i++)
        mEngine[i] = newGroup(SOUND_TYPE_ENGINE, i, totalEngine);
    mMusic = new GLMusicSingle();
    mVoice = new GLMusicSingle();
    update();
}
public static  void suspend() {
    for (GLSfxGroup group : groups())
        group.suspend();
    mMusic.suspend();
    mVoice.suspend();
}
public static  void reinit()
{
    for (GLSfxGroup group : groups())
        group.reinit();
}
/**
 * Returns 1 from the call to onRecoverAudio until recoverAudio has restored every player.
 */
public static  int isRecoveringAudio()
{
    return m_bIsRecovering ? 1 : 0 ;
}
public static  void onRecoverAudio()
{
    m_bIsRecovering = true;
}
public static  void recoverAudio()
{
    for (GLSfxGroup group : groups())
        group.restore();
    mMusic.restore();
    mVoice.restore();
    m_bIsRecovering = false;
}


public static int isMusicLoaded(int soundID)
{
    return music(soundID).isLoaded(soundID) ? 1 : 0;
}
public static int remplaceSound(int newSoundID)
{
   return SoundInfo.mRemplaceIndex[newSoundID];
}
public static void registerSoundFile(int soundID, String filename, int type)
{
    // The type must be stored before any load or play, since isMusic, music and group all route by
    // it.
    mAudioType[soundID] = type;
    SoundInfo.registerSounds(soundID, filename, -1);
}
public static void loadSoundGroup(int soundType, boolean unloadUnusedSound)
{
    // Skips music and sounds with no file. For soundType 2 with unloadUnusedSound true, every sfx
    // sound is loaded and every engine sound is unloaded, unless SoundInfo marks it to stay
    // loaded.
    for (int i = 0; i < mSourceMAX; i++)
    {
        if (isMusic(i) || SoundInfo.mSoundFile[i] == null)
            continue;
        if (mAudioType[i] == soundType)
            group(i).load(i);
        else if (unloadUnusedSound && !SoundInfo.mKeepLoaded[i])
            group(i).unload(i);
    }
}

public static synchronized void loadSoundAsync(int soundID)
{
    if (!isMusic(soundID))
        group(soundID).loadAsync(soundID);
}



public static  synchronized void loadMusic(int soundID)
{
    music(soundID).load(soundID);
}

public static void swapAllPools ()
{
    for (GLSfxGroup group : groups())
        group.swap();
}

public static void swapPool(int poolId)
{
    // poolId indexes the six sfx groups. Engine groups exist only for 0..2, so a higher poolId
    // swaps the sfx group alone.
    mSfx[poolId].swap();
    if (poolId < mEngine.length)
        mEngine[poolId].swap();
}

/**
 * The second argument is the volume, scaled by volume(), and a non-zero bukafui makes the sound
 * loop. The result is whatever the chosen player returns.
 */
public static int playSound(int soundID, float looping, int bukafui, float loopAt)
{
	if (isMusic(soundID))
		return music(soundID).play(soundID, volume(soundID, looping), bukafui != 0);
	return group(soundID).play(soundID, volume(soundID, looping), bukafui != 0);
}

/**
 * Loops when NumberOfLoops is non-zero. Returns the sound ID, not the player's result.
 */
public static int playMusic(int soundID, float looping, int NumberOfLoops){
music(soundID).play(soundID, volume(soundID, looping), NumberOfLoops != 0);
return soundID;
}
public static void pauseMusic(int soundEmitterHandle)
{
    music(soundEmitterHandle).suspend(soundEmitterHandle);
}
public static void resumeMusic(int soundEmitterHandle, float volume)
{
    // The scaled volume is applied before resuming, so the track comes back at the current level.
    music(soundEmitterHandle).setVolume(soundEmitterHandle, volume(soundEmitterHandle, volume));
    music(soundEmitterHandle).resume(soundEmitterHandle);
}

public static  void resumeAllMusic(float volume)
{
    // Affects mMusic only, never the voice player. With no sound ID to go by, it scales by the
    // music type's volume.
    mMusic.setVolume(volume * mMasterVolume * mGameVolume[SOUND_TYPE_MUSIC]);
    mMusic.resume();
}

public static  void pauseAllMusic()
{
    mMusic.suspend();
}
public static  int getEmitter(int ID)
{
	if (isMusic(ID))
		return music(ID).getEmitterReady(ID);
	return group(ID).getEmitterReady(ID);
}
/**
 * Background is the sound ID and Handle the emitter within its group; music ignores Handle.
 */
public static  void stopEmitter(int Handle, int Background)
{
    if (isMusic(Background))
        music(Background).stop(Background);
    else
        group(Background).stop(Background, Handle);
}

public static  void pauseEmitter(int Handle, int Background)
{
    if (isMusic(Background))
        music(Background).suspend(Background);
    else
        group(Background).pause(Background, Handle);
}

public static  void resumeEmitter(int Handle, int Background)
{
    if (isMusic(Background))
        music(Background).resume(Background);
    else
        group(Background).resume(Background, Handle);
}

public static  void stopMusic(int Handle)
{
    music(Handle).stop(Handle);
}

public static  void unloadMusic(int xHandle)
{
    music(xHandle).unload(xHandle);
}

public static  void setMasterVolume(float volume)
{
    mMasterVolume = volume;
}

public static  float getMasterVolume()
{
	return mMasterVolume;

}

public static  void setVolumeOneMusic(int Handle, float volume)
{
    music(Handle).setVolume(Handle, volume(Handle, volume));
}

/**
 * traffic is the sound ID and Handle the emitter; both are passed on in the order the emitter
 * methods expect.
 */
public static  void setEmitterParams(int traffic, int Handle, float volune, float pitch ) {
    setEmitterVolume(Handle, traffic, volune);
    setEmitterPitch(Handle, traffic, pitch);
}
public static void setEmitterVolume(int SoundEmitterHandle, int emitterSoundID, float volume)
{
    if (isMusic(emitterSoundID))
        music(emitterSoundID).setVolume(emitterSoundID, volume(emitterSoundID, volume));
    else
        group(emitterSoundID).setVolume(emitterSoundID, SoundEmitterHandle, volume(emitterSoundID, volume));
}

public static void setEmitterPitch(int SoundEmitterHandle, int emitterSoundID, float pitch)
{
    // Pitch applies only to group sounds; music and voice ignore it.
    if (!isMusic(emitterSoundID))
        group(emitterSoundID).setPitch(emitterSoundID, SoundEmitterHandle, pitch);
}

public static  void setVolumeMusic(float volume, int sfxEngine)
{
    // Changes only later volume() results. Sounds already playing keep their level until their
    // volume is set again.
    mGameVolume[sfxEngine] = volume;
}

public static  float getVolumeMusic(int sfxEngine)
{
    return mGameVolume[sfxEngine];
}

public static  void resetMusic(int SoundID)
{
    music(SoundID).rewind(SoundID);
}

public static  void setPitch(int itemProgress, int soundID, float pitch){
    if (!isMusic(soundID))
        group(soundID).setPitch(soundID, pitch);
}
public static void stopAllSounds()
{
    for (GLSfxGroup group : groups())
        group.stop();
}

public static int getNumberSimultaneousPlayers()
{
return 0;
}

/**
 * Stops the music player only; the voice player stops through stopVoice.
 */
public static void stopAllMusic()
{
    mMusic.stop();
}

public static  boolean isEmitterPlaying(int Handle, int sound)
{
    if (isMusic(sound))
        return music(sound).isPlaying(sound);
    return group(sound).isPlaying(sound, Handle);
}

public static  boolean isMediaPlaying(int id)
{
return music(id).isPlaying(id);
}
// The emitter's volume falls to silence in FADE_STEPS steps over fadeTime (ms, as mCurrentTime),
// on its own thread, and then the emitter stops.
static final int FADE_STEPS = 10;

public static  void decreaseEmitter(final int Handle, final int pseudoHandle, final float fadeTime)
{
    // The start level is read once and is already scaled, so the steps set fractions of it
    // directly instead of passing them through volume().
    final float volume = isMusic(pseudoHandle) ? music(pseudoHandle).mPlayer.mVolume : group(pseudoHandle).mSfx[pseudoHandle].mVolume[Handle];
    new Thread(new Runnable() {
        public void run() {
            try {
                // For a fadeTime of 1000, each step sleeps 100 ms and sets 0.9, 0.8 and so on down
                // to 0.0 of the start level; then the emitter is stopped. An exception ends the
                // fade with the emitter at its last step.
                for (int step = FADE_STEPS - 1; step >= 0; step--) {
                    Thread.sleep((long) (fadeTime / FADE_STEPS));
                    if (isMusic(pseudoHandle))
                        music(pseudoHandle).setVolume(pseudoHandle, volume * step / FADE_STEPS);
                    else
                        group(pseudoHandle).setVolume(pseudoHandle, Handle, volume * step / FADE_STEPS);
                }
                stopEmitter(Handle, pseudoHandle);
            }
            catch (Exception e) { }
        }
    }, "FadeEmitter").start();
}

public static native void    nativeInit();

public static native int    nativeGetTotalSounds();

public static void stopVoice()
{
    mVoice.stop();
}

public static native int     nativeGetTotalSoundsOfSameInstance();

public static native void    nativeSetStopOnMusic(int value);

public static  void destroy()
{
    // Groups are destroyed and both single players unloaded; init(totalSfx, totalEngine) has to
    // run again before further use.
    for (GLSfxGroup group : groups())
        group.destroy();
    mMusic.unload();
    mVoice.unload();
}
public static void setfxMusicRes(int InstanceID, int introResID, int loopResID)
{
}
public static String mMovieName=null;
static public void loadMovie(String movieName)
{
	try
	    {
		
		// Set before launching so that a failed launch can clear it in the catch.
		VideoLogoPlaying = true;
		// The movie is looked up under a fixed directory on external storage.
		mMovieName = "/sdcard/studio/games/GloftA6HP/"+movieName ;
 	     Intent tostart = new Intent(Intent.ACTION_VIEW);
	     tostart.setDataAndType(Uri.parse(mMovieName), "video/*");
	     tostart.setFlags(27262976);
             
	    GLGame.m_sInstance.startActivity(tostart);
	    }
		    catch(Exception e)
		    {
		    	VideoLogoPlaying = false;
		    	
		    }
	        
		    


}

}
