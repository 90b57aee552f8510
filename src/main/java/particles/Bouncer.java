package particles;

/**
 * Adds only a cooldown field; update keeps the empty default.
 */
public final class Bouncer extends DrawObject {
  public float cooldown;

  public static final int TYPE = 0;
}
