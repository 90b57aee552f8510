// Stand-in for the animation spec the bosses hand to their model controller: an animation id, the
// time to blend into it, the length of one pass (the whole clip if 0 or less) and the number of
// passes (negative for endless). A spec is played in place: while it plays it is the controller's
// running track, so the bosses can test `current == spec`; it gets its own values back when another
// track replaces it.
package anim;

public class AnimationSpec extends AnimationState {
    public final String name;
    public final float transitionTime;
    private final float startDuration;
    private final int startLoopCount;

    public AnimationSpec(String name, float transitionTime, float duration, int loopCount) {
        this.name = name;
        this.transitionTime = transitionTime;
        this.duration = startDuration = duration;
        this.loopCount = startLoopCount = loopCount;
    }

    /** Puts back the values the spec was made with. */
    void restore() {
        animation = null;
        time = 0.0f;
        speed = 1.0f;
        duration = startDuration;
        loopCount = startLoopCount;
    }
}
