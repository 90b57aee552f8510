// Stand-in for libGDX's AnimationController.AnimationDesc
// (com.badlogic.gdx.graphics.g3d.utils.AnimationController.AnimationDesc), under the name this code
// calls it: one running animation track. time runs from 0 to duration at speed (backwards when
// speed is negative); loopCount is the number of passes left, negative for endless, and 0 once the
// track has run out (time then stays at its end: duration going forwards, 0 going backwards).
package anim;

import nodes.NodeAnimation;

/**
 * Has no listener or offset field, unlike libGDX's AnimationDesc.
 */
public class AnimationState {
    public NodeAnimation animation;
    public float time;
    public float speed = 1.0f;
    public float duration;
    public int loopCount;
}
