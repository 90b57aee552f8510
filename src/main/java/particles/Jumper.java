/*
 * Each update call appends a new FireworkData at the body's current position to the current stage
 * player's waves.
 */
package particles;

import game.BattleScreen;
import game.FireworkData;
import game.PoolPoint;

public final class Jumper extends DrawObject {
  @Override
  public final void update() {
    BattleScreen.currentStage.player.waves.add(
        new FireworkData(new PoolPoint(body.position.x, body.position.y)));
  }

  public float jumpTimer;

  public static final int TYPE = 0;
}
