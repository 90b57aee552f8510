package particles;

import game.FireworkBurst;
import game.GameScreen;
import game.PoolPoint;

public final class Jumper extends DrawObject {
  /**
   * Each update adds a new firework burst at the body's current position.
   */
  @Override
  public final void update() {
    GameScreen.instance.world.bursts.add(
        new FireworkBurst(new PoolPoint(body.position.x, body.position.y)));
  }

  public float power;

  public static final int TYPE = 0;
}
