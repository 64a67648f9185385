package com.solsatra.android.ANMP.GloftA6HP;

import android.content.Intent;
import android.net.Uri;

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


public static  void init()
{

}

public static void update()
{

}

public static  void setSwapTimer(boolean bSwap)
{
}

public static  void setEnableSwapPool(boolean enable)
{
    mEnableSwapPools = enable;
}

public static  void loadBackground()
{
}

public static  boolean isFinishBackground()
{
    return mLoadingBackground;
}

public static  void init(int totalSfx, int totalEngine)
{

}
public static  void suspend() {
}
public static  void reinit()
{

}
public static  int isRecoveringAudio()
{
    return m_bIsRecovering ? 1 : 0 ;
}
public static  void onRecoverAudio()
{

}
public static  void recoverAudio()
{
}


public static int isMusicLoaded(int soundID)
{
    return 1;
}
public static int remplaceSound(int newSoundID)
{

   return -1 ;
}
public static void registerSoundFile(int soundID, String filename, int type)
{

}
public static void loadSoundGroup(int soundType, boolean unloadUnusedSound)
{
}

public static synchronized void loadSoundAsync(int soundID)
{
}



public static  synchronized void loadMusic(int soundID)
{
}

public static void swapAllPools ()
{

}

public static void swapPool(int poolId)
{

}

public static int playSound(int soundID, float looping, int bukafui, float loopAt)
{
	return -1;
}

public static int playMusic(int soundID, float looping, int NumberOfLoops){
return -1;
}
public static void pauseMusic(int soundEmitterHandle)
{
}
public static void resumeMusic(int soundEmitterHandle, float volume)
{
}

public static  void resumeAllMusic(float volume)
{
}

public static  void pauseAllMusic()
{
}
public static  int getEmitter(int ID)
{
	return 0;
}
public static  void stopEmitter(int Handle, int Background)
{

}

public static  void pauseEmitter(int Handle, int Background)
{

}

public static  void resumeEmitter(int Handle, int Background)
{

}

public static  void stopMusic(int Handle)
{

}

public static  void unloadMusic(int xHandle)
{

}

public static  void setMasterVolume(float volume)
{
}

public static  float getMasterVolume()
{
	return mMasterVolume;

}

public static  void setVolumeOneMusic(int Handle, float volume)
{
}

public static  void setEmitterParams(int traffic, int Handle, float volune, float pitch ) {

}
public static void setEmitterVolume(int SoundEmitterHandle, int emitterSoundID, float volume)
{}

public static void setEmitterPitch(int SoundEmitterHandle, int emitterSoundID, float pitch)
{}

public static  void setVolumeMusic(float volume, int sfxEngine)
{
}

public static  float getVolumeMusic(int sfxEngine)
{
    return mGameVolume[sfxEngine];
}

public static  void resetMusic(int SoundID)
{

}

public static  void setPitch(int itemProgress, int soundID, float pitch){

}
public static void stopAllSounds()
{
}

public static int getNumberSimultaneousPlayers()
{
return 0;
}

public static void stopAllMusic()
{
}

public static  boolean isEmitterPlaying(int Handle, int sound)
{
    return false;
}

public static  boolean isMediaPlaying(int id)
{
return false;
}
public static  void decreaseEmitter(int Handle, int pseudoHandle, float fadeTime)
{

}

public static native void    nativeInit();

public static native int    nativeGetTotalSounds();

public static void stopVoice()
{

}

public static native int     nativeGetTotalSoundsOfSameInstance();

public static native void    nativeSetStopOnMusic(int value);

public static  void destroy()
{

}
public static void setfxMusicRes(int InstanceID, int introResID, int loopResID)
{
}
public static String mMovieName=null;
static public void loadMovie(String movieName)
{
	try
	    {
		
		VideoLogoPlaying = true;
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
