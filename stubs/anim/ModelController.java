// Stand-in for libGDX's AnimationController (com.badlogic.gdx.graphics.g3d.utils.AnimationController)
// as the bosses drive it, under the name this code calls it. It keeps the time of one running
// track of a model instance's animations; update(delta) moves it on by delta * speed, counts its
// passes down, and when it has run out leaves it at its end or starts the queued track. The bosses
// write the queue fields themselves. Blending (the transition times) and posing the nodes are
// drawing work and are not done: node transforms keep the model's values.
package anim;

import com.google.android.gms.internal.ads.Kb;

import nodes.NodeAnimation;

public class ModelController {
    /** The running track. progress and track are the same track under other callers' names. */
    public AnimationState current;
    public AnimationState progress;
    public AnimationState track;

    /** The queued track: the spec to play in place, or null for a fresh track. */
    public AnimationSpec next;
    public String nextName;
    public float nextTransitionTime;
    public float nextDuration;
    public int nextLoopCount;
    /** A track is queued: it starts once the running track has run out. */
    public boolean nextEnabled;
    /** The queued track starts at the next update without waiting for the running one. */
    public boolean switchPending;
    /** When 0 or more, the pass count the running track takes at the next update; -1 for none. */
    public int remainingLoops = -1;
    /** While false, update moves no time on: the caller sets the running track's time itself. */
    public boolean active = true;

    private final Kb target;

    public ModelController(Kb target) {
        this.target = target;
    }

    /** Plays the spec from its start, in place of the running track. */
    public void play(AnimationSpec spec) {
        release();
        begin(spec, spec.name, spec.duration, spec.loopCount);
    }

    /** The same call as play(spec). */
    public void setAnimation(AnimationSpec spec) {
        play(spec);
    }

    /** Plays the whole clip id loopCount times (negative for endless) from its start, at speed 1. */
    public void play(String id, int loopCount) {
        release();
        begin(new AnimationState(), id, 0.0f, loopCount);
    }

    /** The same call as play(id, loopCount). */
    public void setAnimation(String id, int loopCount) {
        play(id, loopCount);
    }

    public void update(float delta) {
        if (current != null && remainingLoops >= 0) {
            current.loopCount = remainingLoops;
            remainingLoops = -1;
        }
        if (switchPending || nextEnabled && (current == null || current.loopCount == 0)) {
            startQueued();
        }
        if (!active || current == null) {
            return;
        }
        float left = advance(current, delta);
        if (nextEnabled && current.loopCount == 0) {
            startQueued();
            advance(current, left);
        }
    }

    private void startQueued() {
        AnimationState queued = next != null ? next : new AnimationState();
        String name = nextName;
        float duration = nextDuration;
        int loopCount = nextLoopCount;
        next = null;
        nextName = null;
        nextEnabled = false;
        switchPending = false;
        release();
        begin(queued, name, duration, loopCount);
    }

    /** A spec that stops running gets its own values back. */
    private void release() {
        if (current instanceof AnimationSpec) {
            ((AnimationSpec) current).restore();
        }
    }

    /** Starts the track on the clip id: time 0, speed 1, one pass lasting duration (the clip if 0 or less). */
    private void begin(AnimationState state, String id, float duration, int loopCount) {
        NodeAnimation animation = find(id);
        state.animation = animation;
        state.time = 0.0f;
        state.speed = 1.0f;
        state.duration = duration > 0.0f ? duration : animation.duration;
        state.loopCount = loopCount;
        current = progress = track = state;
    }

    private NodeAnimation find(String id) {
        for (int index = 0; index < target.f.size; index++) {
            NodeAnimation animation = target.f.get(index);
            if (animation.name.equals(id)) {
                return animation;
            }
        }
        // An unknown id throws IllegalArgumentException here, whereas libGDX's AnimationController
        // throws GdxRuntimeException.
        throw new IllegalArgumentException("Unknown animation: " + id);
    }

    /**
     * Moves the track on by delta * speed. Each time it passes its end (or its start, going
     * backwards) one pass is counted; an endless track wraps round. When the last pass ends, time
     * stays at that end, loopCount becomes 0 and the seconds of delta left over are returned;
     * otherwise 0. A track that has already run out is left alone and gives back all of delta.
     */
    private static float advance(AnimationState state, float delta) {
        if (state.loopCount == 0) {
            return delta;
        }
        state.time += delta * state.speed;
        if (state.speed >= 0.0f) {
            while (state.time >= state.duration) {
                if (state.loopCount > 0 && --state.loopCount == 0) {
                    float over = state.time - state.duration;
                    state.time = state.duration;
                    return state.speed > 0.0f ? over / state.speed : 0.0f;
                }
                if (state.duration <= 0.0f) {
                    state.time = 0.0f;
                    break;
                }
                state.time -= state.duration;
            }
        } else {
            while (state.time <= 0.0f) {
                if (state.loopCount > 0 && --state.loopCount == 0) {
                    float over = -state.time;
                    state.time = 0.0f;
                    return over / -state.speed;
                }
                if (state.duration <= 0.0f) {
                    state.time = 0.0f;
                    break;
                }
                state.time += state.duration;
            }
        }
        return 0.0f;
    }
}
