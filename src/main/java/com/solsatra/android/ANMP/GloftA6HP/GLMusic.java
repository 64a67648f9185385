/*
 * Wraps one Android MediaPlayer for one sound ID and tracks its lifecycle in miState. Each state
 * value is a single bit, so one mask can test several states. When SoundInfo.mApkID is positive
 * the sound comes from an APK resource, created already prepared. Otherwise it comes from
 * SoundInfo.mSoundFile, prepared in place or in the background. A play request that arrives during
 * preparation is remembered in mbPlayOnReady and carried out by onPrepared, with the stored volume
 * and looping. Exceptions from MediaPlayer calls are caught and dropped, so callers see failure
 * only through miState.
 */
package com.solsatra.android.ANMP.GloftA6HP;

import android.media.MediaPlayer;

class GLMusic implements MediaPlayer.OnCompletionListener,
                                MediaPlayer.OnPreparedListener,
                                MediaPlayer.OnErrorListener 
{
//States: 1 unloaded, 2 loading, 4 loaded, 8 playing, 16 stopped, 32 paused, 64 completed, 128 suspended.
int     miState=       1;    
float   mVolume;
boolean mbIsLooping=    false;
int     mSoundID;
boolean mbUnloadOnComplete;
boolean mbPlayOnReady;

MediaPlayer mPlayer;

public GLMusic(int soundID)
    {
    mSoundID=           soundID;
    mbUnloadOnComplete= false;
    mbPlayOnReady=      false;
    }
    

    public void setSound(int soundID) {
        this.mSoundID = soundID;
    }
    public void setUnloadOnComplete(boolean arg)
        {mbUnloadOnComplete= arg;}
        
    //Initialize mediaplayer in async mode.
    public void loadAsync()
        {
        // Does nothing unless unloaded, so a repeated load never creates a second player.
        if(miState==1)
            {
            try
                {
                // MediaPlayer.create returns a prepared player, so the state goes straight to 4. A
                // file source stays at 2 until onPrepared.
                if(SoundInfo.mApkID[mSoundID]>0)
                    {
                    mPlayer= MediaPlayer.create(GLGame.m_sInstance, SoundInfo.mApkID[mSoundID]);
                    if(mPlayer!=null)
                        miState= 4;
                    }
                else
                    {
                    miState= 2;

                    mPlayer= new MediaPlayer();

                    mPlayer.setDataSource(SoundInfo.mSoundFile[mSoundID]);
                    
                    mPlayer.setOnPreparedListener(this);
                    mPlayer.prepareAsync();
                    }
                mPlayer.setOnCompletionListener(this);
                mPlayer.setOnErrorListener(this);
                }
            catch (Exception e)
                {
                }
            }
        }

    @Override
    public void onPrepared(MediaPlayer arg0)
        {
        // A play request made during loading starts the track here, with the volume and looping
        // that play stored.
        if(mbPlayOnReady)
            {
            try
                {
                arg0.setVolume(mVolume, mVolume);
                arg0.setLooping(mbIsLooping);
                arg0.start();
                miState= 8;
                }
            catch (Exception e)
                {
                }
            mbPlayOnReady= false;
            }
        else
            {
            miState= 4;
            }
        }

    @Override
    public void onCompletion(MediaPlayer arg0)
        {
        miState= 64;
        
        if(mbUnloadOnComplete)
            {
            unload();
            }
        }

    @Override
    public boolean onError (MediaPlayer arg0, int what, int extra)
        {
        // After reset the player must be prepared again, so the state returns to 1 and the next
        // load or play builds a new player. Returning true marks the error handled, so
        // onCompletion is not called for it.
        arg0.reset();
        miState= 1;
        mbPlayOnReady= false;
        return true;
        }   
    
    //Initialize mediaplayer in normal mode.
    public void load()
        {
        if(miState==1)
            {
            try
                {
                if(SoundInfo.mApkID[mSoundID]>0)
                    {
                    mPlayer= MediaPlayer.create(GLGame.m_sInstance, SoundInfo.mApkID[mSoundID]);
                    if(mPlayer!=null)
                        miState= 4;
                    }
                else
                    {
                    miState= 2;

                    mPlayer= new MediaPlayer();

                    mPlayer.setDataSource(SoundInfo.mSoundFile[mSoundID]);
                    mPlayer.setOnPreparedListener(this);
                    mPlayer.prepare();
                    }
                mPlayer.setOnCompletionListener(this);
                mPlayer.setOnErrorListener(this);
                }
            catch (Exception e)
                {
                }
            }
        }

     public void unload()
        {
        if(mPlayer!=null)
            {
            mPlayer.release();
            mPlayer= null;
            }
        mbPlayOnReady= false;
        miState= 1;
        }

    public boolean isLoaded()
        {return 1 != miState;} //Any state, loading or loaded, equals loaded.

    public int getEmitterReady()
        {
        // 0x55 covers unloaded, loaded, stopped and completed, which return 0. Loading, playing,
        // paused and suspended return -1.
        return ((miState&0x55)!=0) ? 0 : -1;
        }

    public void setVolume(float volume)
        {
        if(mPlayer!=null)
            {
            // The volume is stored only while a player exists, so a value set while unloaded is
            // not kept.
            mVolume= volume;

            try
                {
                mPlayer.setVolume(volume, volume);
                }
            catch (Exception e)
                {
                }
            }
        }

    public void setLoop(boolean loop)
        {
        if (mPlayer != null)
            {
            mbIsLooping = loop;
            
            try
                {
                mPlayer.setLooping(loop);
                }
            catch (Exception e) {
                }
            }
        }

    public void rewind()
        {
        if(mPlayer!=null)
            {
            try
                {
                mPlayer.seekTo(0);
                }
            catch (Exception e)
                {
                }
            }
        }

    public int playAsync(float volume, boolean loop)
        {
        if(miState!=1)
            {
            return play(volume, loop);
            }
        else
            {
            // Marked loading first. The APK branch starts at once and becomes playing; the file
            // branch plays when onPrepared sees mbPlayOnReady.
            miState= 2;

            mVolume= volume;
            mbIsLooping= loop;

            try
                {
                if(SoundInfo.mApkID[mSoundID]>0)
                    {
                    mPlayer= MediaPlayer.create(GLGame.m_sInstance, SoundInfo.mApkID[mSoundID]);
                    mPlayer.setVolume(mVolume, mVolume);
                    mPlayer.setLooping(mbIsLooping);
                    mPlayer.start();

                    miState= 8;
                    }
                else
                    {
                    mPlayer= new MediaPlayer();
                    mPlayer.setDataSource(SoundInfo.mSoundFile[mSoundID]);
                    mPlayer.setOnPreparedListener(this);
                    mPlayer.prepareAsync();

                    mbPlayOnReady= true;
                    }
                mPlayer.setOnCompletionListener(this);
                mPlayer.setOnErrorListener(this);
                }
            catch (Exception e)
                {
                }
            }

        return 0;
        }

    public int play(float volume, boolean loop)
        {
        if(miState==1)
            {
            playAsync(volume, loop);
            }
        else
            {
            mVolume= volume;
            mbIsLooping= loop;

            // While still preparing, only the request is flagged, and onPrepared starts the track.
            if(miState==2)
                {
                mbPlayOnReady= true;
                }
            else if (miState!=8)
                {
                // Loaded, stopped, paused, completed and suspended players start here. stop() only
                // pauses the player, so start() continues from the same position; starting from
                // the beginning needs rewind().
                mPlayer.setVolume(volume, volume);
                mPlayer.setLooping(loop);
                mPlayer.start();

                miState= 8;
                }
            }

        return 0;
        }

    public int play()
        {
        // Needs an existing player. resume calls this only from state 128, which is reached only
        // from playing.
        mPlayer.setVolume(mVolume, mVolume);
        mPlayer.setLooping(mbIsLooping);

        if(miState!=8)
            {
            mPlayer.start();
            miState= 8;
            }

        return 0;
        }

    public void pause()
        {
        if(miState==8)
            {
            mPlayer.pause();
            miState= 32;
            }

        // Clearing the flag keeps a track that is still preparing from starting when it becomes
        // ready.
        mbPlayOnReady= false;
        }

    public void stop()
        {
        // 0xec covers loaded, playing, paused, completed and suspended. Unloaded and loading keep
        // their state, though a pending play is still cancelled.
        if((miState&0xec)!=0)
            {
            if(miState==8)
                {
                mPlayer.pause();
                }
            miState= 16;
            }

        mbPlayOnReady= false;
        }

    public void suspend()
        {
        if(miState==8)
            {
            pause();
            // Replaces the 32 that pause() set, so resume() restarts only tracks suspended here
            // and leaves tracks paused on purpose alone.
            miState= 128;
            }
        }

    public void resume()
        {
        if(miState==128)
            {
            play();
            }
        }

    public boolean isPlaying()
        {
        boolean retval= false;

        try
            {
            // A track still preparing with a pending play counts as playing, so callers do not
            // start it twice.
            if(mPlayer!=null && ((miState&8)!=0 || ((miState&2) != 0 && mbPlayOnReady)))
                {
                retval= true;
                }
            else if(mPlayer!=null && mPlayer.isPlaying())
                {
                retval= true;
                }
            }
        catch (Exception e)
            {
            }
        
        return retval;
        }
}//</GLMusic>
