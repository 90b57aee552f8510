/*
 * newSound and newMusic build every sound and track, and the asset manager reaches them through
 * the loaders set in the constructor. Tracks are kept in musics under its own lock, so pause,
 * resume and dispose can reach each one. Sounds share the one SoundPool and are paused and resumed
 * as a group with autoPause and autoResume. After dispose the pool is released and nothing here
 * may be used again.
 */
package app.backend;

import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import app.core.TaskException;

import assets.TaskManager;

import audio.MusicTrack;
import audio.Sound;

import backend.AssetFile;

import java.io.IOException;
import java.util.ArrayList;

/**
 * The audio side of the backend (libGDX's AndroidAudio): one SoundPool for every sound, a
 * MediaPlayer per track. It pauses with the app, remembering which tracks played, and resumes
 * them when the activity comes back.
 */
public final class Inventory {
    public final AndroidActivity app;
    public final SoundPool soundPool;
    public final AudioManager manager;
    /**
     * Every track made by newMusic until notifyMusicDisposed removes it; locked on the list
     * itself, since loaders and lifecycle calls may run on different threads.
     */
    public final ArrayList<MusicTrack> musics = new ArrayList<MusicTrack>();

    public Inventory(AndroidActivity app, LauncherConfig config) {
        this.app = app;
        AudioAttributes attributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();
        // No more than config.maxSimultaneousSounds streams (16 by default) play at once from the
        // shared pool.
        this.soundPool = new SoundPool.Builder().setAudioAttributes(attributes).setMaxStreams(config.maxSimultaneousSounds).build();
        // "audio" is Context.AUDIO_SERVICE.
        this.manager = (AudioManager) app.getSystemService("audio");
        // The volume keys then change the music volume.
        app.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // The asset manager builds sounds and tracks through this audio.
        TaskManager.setLoader(Sound.class, loader(false));
        TaskManager.setLoader(MusicTrack.class, loader(true));
    }

    /**
     * The asset manager's loader of tracks, or of sounds when not music.
     */
    public final TaskManager.Loader loader(final boolean music) {
        return new TaskManager.Loader() {
            @Override
            public Object load(AssetFile file, Object params) {
                // Only the path is used; params is ignored, so both kinds always load from the
                // app's assets.
                return music ? newMusic(file.path) : newSound(file.path);
            }

            @Override
            public void unload(Object asset) {
                if (music) {
                    ((MusicTrack) asset).dispose();
                } else {
                    ((Sound) asset).dispose();
                }
            }
        };
    }

    /**
     * Loads a sound from the app's assets, e.g. "Coin.ogg".
     */
    public final Sound newSound(String path) {
        try {
            // A missing or unreadable asset fails here with an IOException, which is rethrown as
            // TaskException with the path in the message.
            AssetFileDescriptor descriptor = this.app.getAssets().openFd(path);
            // SoundPool.load returns the sound's id at once and loads in the background, with
            // priority 1.
            Sound sound = new Sound(this.soundPool, this.manager, this.soundPool.load(descriptor, 1));
            descriptor.close();
            return sound;
        } catch (IOException e) {
            throw new TaskException("Error loading audio file: " + path + "\nNote: Internal audio files must be placed in the assets directory.", e);
        }
    }

    /**
     * Opens a track from the app's assets, prepared and stopped at its start.
     */
    public final MusicTrack newMusic(String path) {
        MediaPlayer mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build());
        try {
            AssetFileDescriptor descriptor = this.app.getAssets().openFd(path);
            mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            descriptor.close();
            // prepare is synchronous, so the calling thread waits until the track can play.
            mediaPlayer.prepare();
            MusicTrack music = new MusicTrack(this, mediaPlayer);
            synchronized (this.musics) {
                this.musics.add(music);
            }
            return music;
        } catch (Exception e) {
            throw new TaskException("Error loading audio file: " + path + "\nNote: Internal audio files must be placed in the assets directory.", e);
        }
    }

    /**
     * Called as a track is disposed, so later pauses and resumes no longer touch it. A track that
     * is not in the list leaves the list as it was.
     */
    public final void notifyMusicDisposed(MusicTrack music) {
        synchronized (this.musics) {
            this.musics.remove(music);
        }
    }

    /**
     * Pauses the playing tracks, marking them to come back, and every sound stream.
     */
    public final void pause() {
        synchronized (this.musics) {
            for (int i = 0; i < this.musics.size(); ++i) {
                MusicTrack music = this.musics.get(i);
                // wasPlaying is rewritten for every track, so a track the game had already stopped
                // is not restarted by the next resume.
                if (music.isPlaying()) {
                    music.pause();
                    music.wasPlaying = true;
                } else {
                    music.wasPlaying = false;
                }
            }
        }
        // autoPause pauses every active sound stream of the pool, and autoResume brings back only
        // those streams.
        this.soundPool.autoPause();
    }

    public final void resume() {
        synchronized (this.musics) {
            for (int i = 0; i < this.musics.size(); ++i) {
                MusicTrack music = this.musics.get(i);
                // Only tracks that pause() found playing are started again; tracks paused by the
                // game itself stay paused.
                if (music.wasPlaying) {
                    music.play();
                }
            }
        }
        this.soundPool.autoResume();
    }

    public final void dispose() {
        synchronized (this.musics) {
            // A copy is walked because disposing a track may remove it from musics through
            // notifyMusicDisposed, which would make the live list skip entries. That nested lock
            // is taken on the same thread, so it does not block.
            ArrayList<MusicTrack> copy = new ArrayList<MusicTrack>(this.musics);
            for (int i = 0; i < copy.size(); ++i) {
                copy.get(i).dispose();
            }
        }
        // Released after the tracks; after this the pool cannot load or play sounds.
        this.soundPool.release();
    }
}
