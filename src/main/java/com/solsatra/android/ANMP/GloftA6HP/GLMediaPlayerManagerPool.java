/*
 * Keeps one glMediaPlayerPool of four streams per resource ID and forwards play and stop calls to
 * it by ID. PlaySound and StopSound ignore IDs that have no pool.
 */
package com.solsatra.android.ANMP.GloftA6HP;

import android.content.Context;

import java.util.HashMap;

public class GLMediaPlayerManagerPool {
    private final HashMap<Integer, glMediaPlayerPool> mPools;

    private final int MaxStreams= 4;
    private final Context    mContext;
	

    
    public GLMediaPlayerManagerPool(Context context) {
    	mPools = new HashMap <Integer, glMediaPlayerPool> ();
        mContext = context;
    }

	/**
	 * Adding the same ID twice replaces the map entry; the earlier pool is not disposed here.
	 */
	public void add(int resourceID) {    	
    	glMediaPlayerPool pool = new glMediaPlayerPool(mContext, resourceID, MaxStreams);
    	mPools.put(resourceID, pool);
	}


    public glMediaPlayerPool get(int id) {
    	return mPools.get(id);
    }
    public void PlaySound(int SoundID, float Volume)
    {
    	glMediaPlayerPool sSound;
    	sSound = get(SoundID);
    	
    	if(sSound != null)
    		sSound.play(Volume);
    }
    
    public void StopAllSounds()
    {
        for(glMediaPlayerPool pool : mPools.values()) {
            pool.stop();
        }
    }
    
    public void StopSound(int SoundID)
    {
    	glMediaPlayerPool sSound;
    	sSound = get(SoundID);
    	
    	if(sSound != null)
    		sSound.stop();
    }
    
    
    /**
     * Every pool is disposed before the map is cleared. System.gc() only requests a collection.
     */
    public void free(){
         for(glMediaPlayerPool pool : mPools.values())
         {
        	pool.dispose();
         }

        mPools.clear();

        System.gc();
    }
}
