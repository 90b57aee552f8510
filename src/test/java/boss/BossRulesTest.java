package boss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import evvavex.spacebosses.Phone;
import game.BattleScreen;
import game.PoolPoint;
import game.Vessel;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import particles.Spark;
import util.LevelUtil;

/** The rules the bosses rest on. */
@RunWith(RobolectricTestRunner.class)
public class BossRulesTest {
    static BattleScene2 cepheusScene() {
        Fight fight = Fight.start(0);
        fight.playUntil(30, () -> fight.stage() instanceof BattleScene2, stage -> null);
        return (BattleScene2) fight.stage();
    }

    /** A hand goes across (eased), claps a ring between the hands, opens, and goes back. */
    @Test
    public void armClosesClapsOpensAndGoesBack() {
        BattleScene2 scene = cepheusScene();
        Arm arm = new Arm(711, scene, 1);
        arm.side = 1;
        arm.update(0.5f);
        assertEquals(380, arm.firstLimb.position.x, 0.01);
        assertEquals(760, arm.secondLimb.position.x, 0);
        int sparks = scene.sparks.size();
        arm.update(0.5f);
        assertEquals(720, arm.firstLimb.position.x, 0.01);
        assertEquals(2, arm.mode);
        assertEquals(sparks + 1, scene.sparks.size());
        Spark ring = (Spark) scene.sparks.get(sparks);
        assertEquals(740, ring.body.position.x, 0.01);
        assertEquals(711, ring.body.position.y, 0);
        arm.update(0.5f);
        assertEquals(-1, arm.mode);
        assertEquals(1, arm.direction);
        assertEquals(720, arm.firstLimb.position.x, 0.01);
        arm.update(1);
        assertEquals(40, arm.firstLimb.position.x, 0.01);
        assertEquals(1, arm.mode);
        assertEquals(0, arm.direction);

        Arm both = new Arm(355, scene, 2);
        both.side = 0;
        both.update(0.5f);
        assertEquals(360, both.firstLimb.position.x, 0.01);
        assertEquals(440, both.secondLimb.position.x, 0.01);
        assertEquals(400, ((Spark) scene.sparks.get(scene.sparks.size() - 1)).body.position.x, 0.01);
    }

    /** The ship against circles, segments, rings and polygons: swept from its last position. */
    @Test
    public void hitTestsSweepTheShipsStep() {
        BattleScene2 scene = cepheusScene();
        Vessel ship = scene.player;
        PoolPoint centre = new PoolPoint(400, 500);
        // a fast step across a circle hits although both ends are outside it
        move(ship, 300, 500, 500, 500);
        assertTrue(scene.intersectsCircle(centre, 20));
        move(ship, 300, 600, 500, 600);
        ship.depth = 1000;
        assertFalse(scene.intersectsCircle(centre, 20));
        assertEquals(80, ship.depth, 0.01);
        // segments: the step crosses one, or keeps its nearest gap
        assertTrue(scene.intersectsSegment(new PoolPoint(400, 550), new PoolPoint(400, 650), 2));
        assertFalse(scene.intersectsSegment(new PoolPoint(400, 700), new PoolPoint(450, 700), 20));
        assertEquals(80, ship.depth, 0.01);
        // a ring band hits inside it, or when the ship crossed the ring line since the last frame
        move(ship, 495, 500, 495, 500);
        assertTrue(scene.isHitByBeam(centre, 100, 20));
        move(ship, 450, 500, 520, 500);
        assertTrue(scene.isHitByBeam(centre, 100, 4));
        move(ship, 450, 500, 460, 500);
        assertFalse(scene.isHitByBeam(centre, 100, 4));
        // a square of half side 50 around (400, 500): inside, swept through an edge, outside
        PoolPoint[] square = {new PoolPoint(-50, -50), new PoolPoint(50, -50), new PoolPoint(50, 50), new PoolPoint(-50, 50)};
        move(ship, 410, 490, 410, 490);
        assertTrue(scene.collidesWithPolygon(square, centre));
        move(ship, 340, 500, 470, 500);
        assertTrue(scene.collidesWithPolygon(square, centre));
        move(ship, 300, 500, 330, 500);
        assertFalse(scene.collidesWithPolygon(square, centre));
        // the ship is put back where it was
        assertEquals(330, ship.position.x, 0);
        assertEquals(300, ship.prevPosition.x, 0);
    }

    static void move(Vessel ship, float fromX, float fromY, float toX, float toY) {
        ship.prevPosition.x = fromX;
        ship.prevPosition.y = fromY;
        ship.position.x = toX;
        ship.position.y = toY;
    }

    /**
     * The intro runs its phases for their durations (10, 5 and 3 s of stars, 2 s of silhouette and
     * of colouring) into the battle; the code switches on the ordinals of these phases.
     */
    @Test
    public void phasesRunInOrderForTheirDurations() {
        Fight fight = Fight.start(0);
        fight.playUntil(60, () -> fight.stage() != null && fight.stage().phase == GameMode.BATTLE,
                stage -> null);
        List<GameMode> intro = List.of(GameMode.STARS, GameMode.STARSSECOND, GameMode.STARSTHIRD,
                GameMode.GRADIENT, GameMode.SILHOUETTE, GameMode.COLOURING);
        assertEquals(intro, List.copyOf(fight.phaseFrames.keySet()).subList(0, 6));
        assertEquals(GameMode.BATTLE, BattleScreen.currentStage.phase);
        float[] seconds = {10, 5, 3, -1, 2, 2};
        for (int i = 0; i < intro.size(); i++) {
            if (seconds[i] > 0) {
                assertEquals(intro.get(i).name(), seconds[i] * 1000 / Phone.FRAME_MS, fight.phaseFrames.get(intro.get(i)), 1.5);
            }
        }
        // BattleScene.drawBoss switches on 6 to 9; the player's shots collide from BATTLE on
        assertEquals(6, GameMode.SILHOUETTE.ordinal());
        assertEquals(7, GameMode.COLOURING.ordinal());
        assertEquals(8, GameMode.BATTLE.ordinal());
        assertEquals(9, GameMode.OUTROWHITE.ordinal());
        // AquilaBoss.update switches on the ordinals 0 to 4
        assertEquals(List.of(AquilaPhase.CREATING, AquilaPhase.MOVING, AquilaPhase.CHARGING, AquilaPhase.LIGHTNING,
                AquilaPhase.STARTINGSTORM), List.of(AquilaPhase.values()));
    }

    /** Every name of the index helper turns a 1-based code into its 0-based case. */
    @Test
    public void levelUtilTurnsCodesIntoCases() {
        for (int code = 1; code <= 10; code++) {
            assertEquals(code - 1, LevelUtil.ordinal(code));
            assertEquals(code - 1, LevelUtil.ordinalOf(code));
            assertEquals(code - 1, LevelUtil.phaseKind(code));
            assertEquals(code - 1, LevelUtil.kind(code));
            assertEquals(code - 1, LevelUtil.sideOf(code));
        }
    }
}
