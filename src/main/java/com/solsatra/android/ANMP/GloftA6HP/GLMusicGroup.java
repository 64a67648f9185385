/*
 * Holds one GLMusic per index, each built with its index as its sound ID, so a player index is a
 * sound ID. Only one track plays at a time, because play and playAsync stop every other player
 * first. In async mode load does nothing, leaving loading to loadAsync or to the first play. When
 * mKeepLoaded is set, unload does nothing, so players stay prepared.
 */
package com.solsatra.android.ANMP.GloftA6HP;

class GLMusicGroup {
int         mMaxSources;
GLMusic[]   mPlayer;
boolean     mAsyncMode;
boolean     mKeepLoaded;


public GLMusicGroup(int maxSources){
    mMaxSources= maxSources;
    mPlayer= new GLMusic[maxSources];
    for(int i=0;i<maxSources;++i)
        {mPlayer[i]= new GLMusic(i);}
    }
    
public void setKeepLoaded(boolean arg)
    {
    mKeepLoaded= arg;
    }

public void setAsyncMode(boolean arg)
    {
    mAsyncMode= arg;
    }

/**
 * Ignored in async mode; the track is then prepared by loadAsync or on its first play.
 */
public void load(int playerIndex)
    {
    if(!mAsyncMode)
        {
        mPlayer[playerIndex].load();
        }
    }

public void loadAsync(int playerIndex)
    {
    mPlayer[playerIndex].loadAsync();
    }

public void restore()
    {
    }

public void suspend()
    {
    }    

public void unload(int playerIndex)
    {
    if(!mKeepLoaded)
        {
        mPlayer[playerIndex].unload();
        }
    }

public boolean isLoaded(int playerIndex)
    {
    return mPlayer[playerIndex].isLoaded();
    }
    
public int getEmitterReady(int playerIndex)
    {
    return mPlayer[playerIndex].getEmitterReady();
    }


public void setVolume(int playerIndex, float volume)
    {mPlayer[playerIndex].setVolume(volume);}

    
public void setLoop(int playerIndex, boolean arg)
    {mPlayer[playerIndex].setLoop(arg);}
    
public int play(int playerIndex, float volume, boolean loop)
    {
        // Stopping the others only pauses them, so each keeps its prepared player and position.
        for(int i=0;i<mMaxSources;++i)
            {
            if(i!=playerIndex)
                {
                mPlayer[i].stop();
                }
            }
        return mPlayer[playerIndex].play(volume, loop);}

public int playAsync(int playerIndex, float volume, boolean loop)
    { 
        for(int i=0;i<mMaxSources;++i)
           {
           if(i!=playerIndex)
               {
               mPlayer[i].stop();
               }
           }
    return mPlayer[playerIndex].playAsync(volume, loop);
    }



public void pause(int playerIndex)
    {mPlayer[playerIndex].pause();}

public void stop(int playerIndex)
    {mPlayer[playerIndex].stop();}

public void suspend(int playerIndex)
    {mPlayer[playerIndex].suspend();}

public void resume(int playerIndex)
    {mPlayer[playerIndex].resume();}

public boolean isPlaying(int playerIndex)
    {return mPlayer[playerIndex].isPlaying();}
}
