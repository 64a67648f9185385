package com.solsatra.android.ANMP.GloftA6HP;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.util.DataSource;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GLMediaPlayerTest {
    // Sound 607 is a menu sound (group 3, never skipped), 100 a skippable one (group 0).
    // Sound 0 is a long one, played by its own MediaPlayer. Sound 300 is an engine loop, 26 an
    // impact.
    static final int MENU = 607, SKIPPABLE = 100, TITLE = 620, DRIFT = 0, ENGINE = 300, IMPACT = 26;

    GLGame game;

    private StubServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        AppHost.useSdkServer(server);
        game = Robolectric.buildActivity(GLGame.class).setup().get();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + game.getPackageName() + "/" + R.raw.opening_sound),
                new ShadowMediaPlayer.MediaInfo(50, 0));
        SystemClock.sleep(1000);
        GLMediaPlayer.init();
        GLMediaPlayer.init(4, 4);
        GLMediaPlayer.registerSoundFile(MENU, "raw_000.ogg", GLMediaPlayer.SOUND_TYPE_SFX);
        GLMediaPlayer.registerSoundFile(SKIPPABLE, "raw_000.ogg", GLMediaPlayer.SOUND_TYPE_SFX);
        GLMediaPlayer.registerSoundFile(DRIFT, "opening_sound.ogg", GLMediaPlayer.SOUND_TYPE_SFX);
        GLMediaPlayer.registerSoundFile(TITLE, "opening_sound.ogg", GLMediaPlayer.SOUND_TYPE_MUSIC);
        GLMediaPlayer.loadSoundGroup(GLMediaPlayer.SOUND_TYPE_SFX, true);
    }

    ShadowSoundPool pool(int soundID) {
        return shadowOf(GLMediaPlayer.group(soundID).mSoundPool);
    }

    ShadowMediaPlayer music() {
        return shadowOf(GLMediaPlayer.mMusic.mPlayer.mPlayer);
    }

    @Test
    public void registersPlaysAndStopsASoundAndMusic() {
        int handle = GLMediaPlayer.playSound(MENU, 1f, 0, 0f);
        assertTrue(pool(MENU).wasResourcePlayed(R.raw.raw_000));
        assertTrue(GLMediaPlayer.isEmitterPlaying(handle, MENU));
        GLMediaPlayer.stopEmitter(handle, MENU);
        assertFalse(GLMediaPlayer.isEmitterPlaying(handle, MENU));

        int music = GLMediaPlayer.playMusic(TITLE, 1f, 1);
        assertEquals(R.raw.opening_sound, music().getSourceResId());
        assertTrue(GLMediaPlayer.isMediaPlaying(TITLE));
        GLMediaPlayer.stopMusic(music);
        assertFalse(GLMediaPlayer.isMediaPlaying(TITLE));
        assertFalse(music().isReallyPlaying());
    }

    @Test
    public void volumesScaleAndPausedSoundsResume() {
        GLMediaPlayer.setMasterVolume(0.5f);
        GLMediaPlayer.setVolumeMusic(0.5f, GLMediaPlayer.SOUND_TYPE_SFX);
        int handle = GLMediaPlayer.playSound(MENU, 1f, 1, 0f);
        ShadowSoundPool.Playback played = pool(MENU).getResourcePlaybacks(R.raw.raw_000).get(0);
        assertEquals(0.25f, played.leftVolume, 0f);
        assertEquals(-1, played.loop);
        GLMediaPlayer.pauseEmitter(handle, MENU);
        assertFalse(GLMediaPlayer.isEmitterPlaying(handle, MENU));
        GLMediaPlayer.resumeEmitter(handle, MENU);
        assertTrue(GLMediaPlayer.isEmitterPlaying(handle, MENU));
        handle = GLMediaPlayer.playSound(DRIFT, 1f, 1, 0f);
        GLMediaPlayer.pauseEmitter(handle, DRIFT);
        assertFalse(GLMediaPlayer.isEmitterPlaying(handle, DRIFT));
        GLMediaPlayer.resumeEmitter(handle, DRIFT);
        assertTrue(GLMediaPlayer.isEmitterPlaying(handle, DRIFT));
        assertTrue(shadowOf(GLMediaPlayer.group(DRIFT).mSfx[DRIFT].mPlayer[0].mPlayer).isReallyPlaying());

        int music = GLMediaPlayer.playMusic(TITLE, 1f, 1);
        assertEquals(0.5f, music().getLeftVolume(), 0f);
        GLMediaPlayer.pauseMusic(MENU);
        assertTrue(GLMediaPlayer.isMediaPlaying(TITLE));
        GLMediaPlayer.pauseMusic(music);
        assertFalse(music().isReallyPlaying());
        GLMediaPlayer.resumeMusic(music, 0.5f);
        assertTrue(music().isReallyPlaying());
        assertEquals(0.25f, music().getLeftVolume(), 0f);

        // suspended for the activity's pause, then recovered
        GLMediaPlayer.suspend();
        assertFalse(music().isReallyPlaying());
        GLMediaPlayer.onRecoverAudio();
        GLMediaPlayer.recoverAudio();
        assertTrue(music().isReallyPlaying());
        assertFalse(GLMediaPlayer.isRecoveringAudio() == 1);
    }

    @Test
    public void aSkippableSoundIsNotReplayedWithin950ms() {
        GLMediaPlayer.playSound(SKIPPABLE, 1f, 0, 0f);
        GLMediaPlayer.playSound(SKIPPABLE, 1f, 0, 0f);
        assertEquals(1, pool(SKIPPABLE).getResourcePlaybacks(R.raw.raw_000).size());
        SystemClock.sleep(950);
        GLMediaPlayer.update();
        GLMediaPlayer.playSound(SKIPPABLE, 1f, 0, 0f);
        assertEquals(2, pool(SKIPPABLE).getResourcePlaybacks(R.raw.raw_000).size());
        // its length, 50 ms from sounds.txt, ends it
        SystemClock.sleep(50);
        GLMediaPlayer.update();
        assertFalse(GLMediaPlayer.isEmitterPlaying(0, SKIPPABLE));
    }

    @Test
    public void resLoaderReadsSoundRawResources() throws Exception {
        GLResLoader.init();
        byte[] wav = new byte[444];
        game.getResources().openRawResource(R.raw.raw_000).read(wav);
        assertEquals(444, GLResLoader.getResourceLengthSoundRaw(0));
        assertArrayEquals(wav, GLResLoader.getSoundRaw(0));
        assertEquals("RIFF", new String(Arrays.copyOf(GLResLoader.getSoundRaw(0), 4), "US-ASCII"));
        assertEquals(444, GLResLoader.getRawResource(R.raw.opening_sound, game).length);
        // sound 2 has no resource
        assertEquals(0, GLResLoader.getResourceLengthSoundRaw(2));
        assertNull(GLResLoader.getSoundRaw(2));
    }

    @Test
    public void musicLoadsIntoItsPlayerWithoutPlaying() {
        assertEquals(0, GLMediaPlayer.isMusicLoaded(TITLE));
        GLMediaPlayer.loadMusic(TITLE);
        assertEquals(1, GLMediaPlayer.isMusicLoaded(TITLE));
        assertEquals(0, GLMediaPlayer.isMusicLoaded(2));
        assertEquals(R.raw.opening_sound, music().getSourceResId());
        assertFalse(GLMediaPlayer.isMediaPlaying(TITLE));
    }

    @Test
    public void resetMusicRewindsIt() {
        GLMediaPlayer.playMusic(TITLE, 1f, 1);
        MediaPlayer player = GLMediaPlayer.mMusic.mPlayer.mPlayer;
        SystemClock.sleep(30);
        assertEquals(30, player.getCurrentPosition());
        GLMediaPlayer.resetMusic(TITLE);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, player.getCurrentPosition());
        assertTrue(GLMediaPlayer.isMediaPlaying(TITLE));
    }

    @Test
    public void decreaseEmitterFadesALoopOutAndStopsIt() throws Exception {
        int handle = GLMediaPlayer.playSound(DRIFT, 1f, 1, 0f);
        GLMediaPlayer.decreaseEmitter(handle, DRIFT, 100f);
        AppHost.waitFor(() -> !GLMediaPlayer.isEmitterPlaying(handle, DRIFT));
        assertEquals(0f, shadowOf(GLMediaPlayer.group(DRIFT).mSfx[DRIFT].mPlayer[0].mPlayer).getLeftVolume(), 0f);
    }

    @Test
    public void loadBackgroundLoadsTheEnginesGroupAndTellsWhenDone() throws Exception {
        GLMediaPlayer.registerSoundFile(ENGINE, "raw_000.ogg", GLMediaPlayer.SOUND_TYPE_ENGINE);
        // the engine's group to load
        GLMediaPlayer.mLoadingGroup = GLMediaPlayer.SOUND_TYPE_ENGINE;
        GLMediaPlayer.loadBackground();
        AppHost.waitFor(GLMediaPlayer::isFinishBackground);
        assertTrue(GLMediaPlayer.group(ENGINE).isLoaded(ENGINE));
    }

    @Test
    public void aLongSoundFromAFilePlaysWhenItIsNotLoaded() {
        String path = game.getFilesDir() + "/drift.ogg";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(5000, 0));
        // the engine's group has not loaded it
        GLMediaPlayer.registerSoundFile(DRIFT, path, GLMediaPlayer.SOUND_TYPE_ENGINE);
        GLMediaPlayer.playSound(DRIFT, 1f, 0, 0f);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(GLMediaPlayer.group(DRIFT).mSfx[DRIFT].mPlayer[0].mPlayer).isReallyPlaying());
    }

    @Test
    public void aSoundOfTheTablePlaysForItsLength() {
        GLMediaPlayer.registerSoundFile(IMPACT, SoundInfo.AUDIO_FILENAME[IMPACT], GLMediaPlayer.SOUND_TYPE_SFX);
        GLMediaPlayer.loadSoundAsync(IMPACT);
        int handle = GLMediaPlayer.playSound(IMPACT, 1f, 0, 0f);
        assertTrue(GLMediaPlayer.isEmitterPlaying(handle, IMPACT));
    }
}
