// Stand-in for the engine's 3-D particle system (libGDX g3d ParticleSystem), under the name this code
// calls it. The code only declares a static of this type (GameRenderer.effectSystem) and never
// creates or calls it, so the class has no members.
package effects;

public class EffectSystem {
}
