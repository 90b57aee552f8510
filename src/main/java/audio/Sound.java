/*
 * Each play asks the shared SoundPool for a new stream of one loaded sample and puts the stream id
 * at the front of streamIds. Once eight ids are held, the oldest is dropped. stop walks that list,
 * and dispose unloads the sample from the pool.
 */
package audio;

import android.media.AudioManager;
import android.media.SoundPool;

import java.util.ArrayList;

/**
 * A short sound loaded into the audio's SoundPool (libGDX's AndroidSound). Each play starts a new
 * stream; the last eight are remembered so stop can end them. player and pool are the same
 * SoundPool, shared by every sound, so autoPause and autoResume on it reach them all.
 */
public final class Sound {
    public final SoundPool player;
    public final SoundPool pool;
    public final AudioManager manager;
    public final int soundId;
    /**
     * Newest first: index 0 holds the latest stream and index 7 the oldest.
     */
    public final ArrayList<Integer> streamIds = new ArrayList<Integer>(8);

    public Sound(SoundPool pool, AudioManager manager, int soundId) {
        this.player = pool;
        this.pool = pool;
        this.manager = manager;
        this.soundId = soundId;
    }

    /**
     * Plays once at the volume, 0 to 1, on both sides; returns the stream id, or -1 when the pool
     * gave none.
     */
    public final long play(float volume) {
        return play(volume, 1.0f);
    }

    /**
     * Plays once at the volume and pitch; a pitch of 2 plays twice as fast, an octave up.
     */
    public final long play(float volume, float pitch) {
        // Removing index 7 before adding at index 0 keeps the list at most eight long, so the
        // ninth play forgets the first stream's id.
        if (this.streamIds.size() == 8) {
            this.streamIds.remove(7);
        }
        // Plays at priority 1 with no loop (0), with the same volume on the left and right.
        int streamId = this.pool.play(this.soundId, volume, volume, 1, 0, pitch);
        // SoundPool returns 0 when it could not start a stream, so no id is added for this play.
        if (streamId == 0) {
            return -1L;
        }
        this.streamIds.add(0, streamId);
        return streamId;
    }

    public final long playPitched(float volume, float pitch) {
        return play(volume, pitch);
    }

    public final long playAtPitch(float volume, float pitch) {
        return play(volume, pitch);
    }

    public final long playWithRate(float volume, float pitch) {
        return play(volume, pitch);
    }

    /**
     * The same call as play(volume).
     */
    public final long setVolume(float volume) {
        return play(volume);
    }

    /**
     * Stops every stream this sound still remembers.
     */
    public final void stop() {
        for (int i = 0; i < this.streamIds.size(); ++i) {
            // Ids are not removed after stopping, so a later stop sends them again.
            this.pool.stop(this.streamIds.get(i));
        }
    }

    public final void reset() {
        stop();
    }

    public final void dispose() {
        this.pool.unload(this.soundId);
    }
}
