package com.solsatra.android.ANMP.GloftA6HP;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.VideoView;

/**
 * Plays the intro video once, then returns to the game.
 */
public class MyVideoView extends Activity implements MediaPlayer.OnCompletionListener, View.OnClickListener
{
    static final String VIDEO_COMPLETED = "VideoCompleted";
    static final int SEEK_STEP = 5000;

    private VideoView mVideo;

    /** 0 until the intro has been played to its end or skipped once. */
    public static int isVideoCompleted()
    {
        return GLGame.m_sInstance.getSharedPreferences("GLGamePrefs", 0).getInt(VIDEO_COMPLETED, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videoview);
        mVideo = (VideoView) findViewById(R.id.surface_view);
        mVideo.setOnCompletionListener(this);
        int[] buttons = {R.id.play, R.id.pause, R.id.stop, R.id.skip, R.id.forward, R.id.backward};
        for (int id : buttons)
            findViewById(id).setOnClickListener(this);
        mVideo.setVideoPath(getIntent().getStringExtra("video_name"));
        mVideo.start();
    }

    public void onClick(View v)
    {
        int id = v.getId();
        if (id == R.id.play)
            mVideo.start();
        else if (id == R.id.pause)
            mVideo.pause();
        else if (id == R.id.forward)
            mVideo.seekTo(mVideo.getCurrentPosition() + SEEK_STEP);
        else if (id == R.id.backward)
            mVideo.seekTo(Math.max(0, mVideo.getCurrentPosition() - SEEK_STEP));
        else
            onCompletion(null);
    }

    public void onCompletion(MediaPlayer mp)
    {
        mVideo.stopPlayback();
        getSharedPreferences("GLGamePrefs", 0).edit().putInt(VIDEO_COMPLETED, 1).commit();
        startActivity(new Intent(this, GLGame.class));
        finish();
    }
}
