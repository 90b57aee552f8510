/*
 * Checks the pieces that the boss fights share, on a stage-0 scene from Fight: Arm closing,
 * clapping and going back; BattleScene2's hit tests, which sweep the player's ship from
 * prevPosition to position; and LevelUtil's code mapping. move sets both ends of the ship's step
 * by hand before each hit test.
 */
package boss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import game.PoolPoint;
import game.Vessel;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import particles.Spark;
import util.LevelUtil;

/** The rules the bosses rest on. */
@RunWith(RobolectricTestRunner.class)
public class BossRulesTest {
    static BattleScene2 cepheusScene() {
        // Stage 0 gives a BattleScene2, which the cast needs.
        return (BattleScene2) Fight.start(0, 1).stage();
    }

    /** A hand goes across (eased), claps a ring between the hands, opens, and goes back. */
    @Test
    public void armClosesClapsOpensAndGoesBack() {
        BattleScene2 scene = cepheusScene();
        // The arm is built at y 711, which becomes the clap ring's y.
        Arm arm = new Arm(711, scene, 1);
        arm.side = 1;
        // Halfway through the close, the eased first hand is at 380 on its way from 40 to 720,
        // while the second hand stays at 760.
        arm.update(0.5f);
        assertEquals(380, arm.firstLimb.position.x, 0.01);
        assertEquals(760, arm.secondLimb.position.x, 0);
        int sparks = scene.sparks.size();
        // The second half-second brings the hand to 720, sets mode 2 and adds one spark ring
        // between the hands, at (720 + 760) / 2 = 740.
        arm.update(0.5f);
        assertEquals(720, arm.firstLimb.position.x, 0.01);
        assertEquals(2, arm.mode);
        assertEquals(sparks + 1, scene.sparks.size());
        Spark ring = (Spark) scene.sparks.get(sparks);
        assertEquals(740, ring.body.position.x, 0.01);
        assertEquals(711, ring.body.position.y, 0);
        // The next half-second leaves the hand at 720 with mode -1 and direction 1, about to go
        // back.
        arm.update(0.5f);
        assertEquals(-1, arm.mode);
        assertEquals(1, arm.direction);
        assertEquals(720, arm.firstLimb.position.x, 0.01);
        // One full second takes it back to 40 and resets mode to 1 and direction to 0.
        arm.update(1);
        assertEquals(40, arm.firstLimb.position.x, 0.01);
        assertEquals(1, arm.mode);
        assertEquals(0, arm.direction);

        // When both hands move, on side 0 they stand at 360 and 440 after half a second, and the
        // newest ring sits between them at 400.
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
        // The sweep from (300,500) to (500,500) passes through the centre (400,500), within the
        // radius of 20, so it hits.
        assertTrue(scene.intersectsCircle(centre, 20));
        move(ship, 300, 600, 500, 600);
        ship.depth = 1000;
        // At y 600 the sweep passes 100 from the centre. The miss replaces depth 1000 with the gap
        // beyond the radius, 100 - 20 = 80.
        assertFalse(scene.intersectsCircle(centre, 20));
        assertEquals(80, ship.depth, 0.01);
        // segments: the step crosses one, or keeps its nearest gap
        assertTrue(scene.intersectsSegment(new PoolPoint(400, 550), new PoolPoint(400, 650), 2));
        // The segment at y 700 lies 100 from the sweep, more than its width of 20, so it misses.
        // Depth reads 80, which is also 100 less that width.
        assertFalse(scene.intersectsSegment(new PoolPoint(400, 700), new PoolPoint(450, 700), 20));
        assertEquals(80, ship.depth, 0.01);
        // a ring band hits inside it, or when the ship crossed the ring line since the last frame
        move(ship, 495, 500, 495, 500);
        // At rest at x 495, the ship is 5 from the ring line of radius 100, within the band of 20.
        assertTrue(scene.isHitByBeam(centre, 100, 20));
        move(ship, 450, 500, 520, 500);
        // From 450 to 520 the ship crosses the ring line at x 500, so even a band of 4 hits.
        assertTrue(scene.isHitByBeam(centre, 100, 4));
        move(ship, 450, 500, 460, 500);
        // From 450 to 460 the ship stays 40 to 50 inside the ring, beyond a band of 4.
        assertFalse(scene.isHitByBeam(centre, 100, 4));
        // a square of half side 50 around (400, 500): inside, swept through an edge, outside
        PoolPoint[] square = {new PoolPoint(-50, -50), new PoolPoint(50, -50), new PoolPoint(50, 50), new PoolPoint(-50, 50)};
        move(ship, 410, 490, 410, 490);
        // The square spans x 350 to 450 and y 450 to 550, so (410,490) is inside it.
        assertTrue(scene.collidesWithPolygon(square, centre));
        move(ship, 340, 500, 470, 500);
        // Both ends, 340 and 470, lie outside, yet the step crosses the square's edges.
        assertTrue(scene.collidesWithPolygon(square, centre));
        move(ship, 300, 500, 330, 500);
        // A step from 300 to 330 stops short of the edge at 350.
        assertFalse(scene.collidesWithPolygon(square, centre));
        // the ship is put back where it was
        assertEquals(330, ship.position.x, 0);
        assertEquals(300, ship.prevPosition.x, 0);
    }

    /**
     * Sets a step with no game update, so each check sees exactly these two ends.
     */
    static void move(Vessel ship, float fromX, float fromY, float toX, float toY) {
        ship.prevPosition.x = fromX;
        ship.prevPosition.y = fromY;
        ship.position.x = toX;
        ship.position.y = toY;
    }

    /** The game's switch codes start at 1, its cases at 0. */
    @Test
    public void levelUtilTurnsCodesIntoCases() {
        assertEquals(0, LevelUtil.ordinal(1));
    }
}
