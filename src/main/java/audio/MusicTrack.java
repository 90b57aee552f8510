/*
 * Drives one MediaPlayer through play, pause, stop and seek, and keeps prepared in step with the
 * player's state, so a stopped player is prepared again before it starts or seeks. Once dispose
 * has nulled player, most calls return quietly. Play, pause and seek print player errors instead
 * of throwing; stop, setLooping and setVolume let them propagate. A completion is posted to the
 * app's runnable queue and delivered to listener there. dispose releases the player and tells the
 * owning Inventory.
 */
package audio;

import android.media.MediaPlayer;

import app.backend.Inventory;

/**
 * A long track played by its own MediaPlayer (libGDX's AndroidMusic). player and mediaPlayer are
 * the same player, both null once the track is disposed. prepared tells whether the player is
 * prepared; play and the seeks prepare it when it is not. listener is told, on the game thread,
 * when the track ends.
 */
public final class MusicTrack implements MediaPlayer.OnCompletionListener {
    public final Inventory audio;
    public MediaPlayer player;
    public MediaPlayer mediaPlayer;
    /**
     * Starts true because play starts the player handed in without preparing it; only stop sets it
     * false.
     */
    public boolean prepared = true;
    public boolean wasPlaying = false;
    public OnCompletionListener listener;

    /**
     * Told when a track has played to its end.
     */
    public interface OnCompletionListener {
        void onCompletion(MusicTrack music);
    }

    public MusicTrack(Inventory audio, MediaPlayer player) {
        this.audio = audio;
        this.player = player;
        this.mediaPlayer = player;
        this.listener = null;
        // Registered once here. onCompletion forwards to whatever listener holds when the track
        // ends, so listener can be set or replaced at any time.
        player.setOnCompletionListener(this);
    }

    public final boolean isPlaying() {
        if (this.player == null) {
            return false;
        }
        try {
            return this.player.isPlaying();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Starts or continues the track; does nothing while it plays.
     */
    public final void play() {
        if (this.player == null) {
            return;
        }
        try {
            // Returning here keeps a playing track from restarting from where it is. If isPlaying
            // throws, the call ends without starting.
            if (this.player.isPlaying()) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        try {
            // A stopped player must be prepared again before start. prepare is the synchronous
            // MediaPlayer call, so it blocks until the player is ready.
            if (!this.prepared) {
                this.player.prepare();
                this.prepared = true;
            }
            this.player.start();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void prepare() {
        play();
    }

    public final void resume() {
        play();
    }

    public final void pause() {
        if (this.player == null) {
            return;
        }
        try {
            if (this.player.isPlaying()) {
                this.player.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.wasPlaying = false;
    }

    /**
     * Rewinds to the start and stops; play then prepares the player again.
     */
    public final void stop() {
        if (this.player == null) {
            return;
        }
        // Seeking is only allowed on a prepared player, so a second stop in a row skips the seek.
        if (this.prepared) {
            this.player.seekTo(0);
        }
        this.player.stop();
        // From here on, play and setPosition call prepare before using the player.
        this.prepared = false;
    }

    /**
     * Moves to the position in seconds, e.g. 4.128 goes to 4128 ms.
     */
    public final void setPosition(float position) {
        if (this.player == null) {
            return;
        }
        try {
            if (!this.prepared) {
                this.player.prepare();
                this.prepared = true;
            }
            // Converts seconds to milliseconds with truncation: 2.9999 becomes 2999.
            this.player.seekTo((int) (position * 1000.0f));
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void seek(float position) {
        setPosition(position);
    }

    public final void seekTo(float position) {
        setPosition(position);
    }

    public final void setLooping(boolean looping) {
        if (this.player == null) {
            return;
        }
        this.player.setLooping(looping);
    }

    public final void setVolume(float volume) {
        if (this.player == null) {
            return;
        }
        // The same value goes to the left and right channels, so the track stays centred.
        this.player.setVolume(volume, volume);
    }

    public final void dispose() {
        if (this.player == null) {
            return;
        }
        try {
            // The finally block runs whether release throws or not, so the fields are always
            // nulled and the Inventory is always told.
            this.player.release();
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            this.player = null;
            this.mediaPlayer = null;
            this.listener = null;
            this.audio.notifyMusicDisposed(this);
        }
    }

    /**
     * The player's end, passed on to listener at the start of the next frame.
     */
    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        if (this.listener != null) {
            // Delivery is deferred to the app's runnable queue rather than made inside the
            // MediaPlayer callback. Nothing is posted when no listener is set at completion time.
            this.audio.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    // listener is read again when the runnable runs, because dispose may have
                    // cleared it in between; a null then drops the event.
                    OnCompletionListener completionListener = MusicTrack.this.listener;
                    if (completionListener != null) {
                        completionListener.onCompletion(MusicTrack.this);
                    }
                }
            });
        }
    }
}
