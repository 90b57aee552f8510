/*
 * Builds the layout of one firework burst: each instance picks a random shape id from a stored
 * list of unlocked ids and fills `particles` with Markers, each holding a direction angle and a
 * length measured from the burst origin. Shapes come either from hand-listed angle/length pairs or
 * from chains of four-point curve segments sampled by addCurvePoints. Many shapes are then
 * completed by appending mirrored or rotated copies of the markers already built. The static block
 * loads the unlocked ids once and sets up the scratch point arrays that every construction reuses,
 * so each segment's controlPoints must be set before it is sampled. After the shape is built, the
 * constructor sets the start and end colours and gives each marker a random angle, so `angles`
 * matches `particles` in length.
 */
package game;

import android.graphics.Color;

import app.core.Encoder;
import boss.BattleScene;
import geom.Point2;
import particles.Marker;
import curves.GlContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class FireworkData {
    /**
     * Curve evaluator shared by every instance. addCurvePoints prepares it with the current
     * controlPoints and then samples it, so it only ever holds the segment most recently prepared.
     */
    public static final GlContext bezier;
    /**
     * Number of slots in samplePoints. addCurvePoints writes sample i into slot i, so no segment
     * may ask for more than 37 points; the largest count used here is 20.
     */
    public static final int pointCount;
    public static final Point2[] samplePoints;
    /**
     * Scratch control points for one segment. The constructor overwrites all four before each
     * segment, and mirrorX, scaleAndShift and the y-flip loops edit them in place, so their
     * contents depend on the calls that came just before.
     */
    public static final Point2[] controlPoints;
    /**
     * Shape ids the constructor may choose from. An id outside 0 to 15 matches no case, which
     * leaves the burst with an empty particles list and a zero-length angles array.
     */
    public static ArrayList unlockedForms;

    public PoolPoint owner;
    public long createdAt;

    public ArrayList particles;
    /**
     * One random value from 0 to 359 per particle. It is filled after the shape is complete, so
     * index i pairs with particles.get(i).
     */
    public int[] angles;

    public float startX;
    public float startY;
    public float radius;
    public float trailLength;
    /**
     * RGBA with each channel from 0 to 1. Together with endColor it is filled at the end of the
     * constructor.
     */
    public float[] startColor;
    public float[] endColor;
    public boolean done;

    static {
        // Scratch state is built once when the class loads, so constructions allocate no curve
        // points of their own.
        bezier = new GlContext(15);
        pointCount = 37;
        samplePoints = new Point2[pointCount];
        controlPoints = new Point2[4];
        // Every sample slot gets its own Point2 up front, so the curve can be sampled into these
        // slots without allocating during construction.
        for(int i=0;i<pointCount;i++){
            samplePoints[i] = new Point2(0,0);
        }
        for(int i=0;i<4;i++){
            controlPoints[i] = new Point2();
        }
        unlockedForms = new ArrayList();
        Encoder encoder = new Encoder();
        // Loads the unlocked ids from the stored string. When nothing is stored, only form 0 can
        // be chosen. If the stored array decodes to zero ids, the list ends up empty and the first
        // construction fails in Random.nextInt(0), which throws IllegalArgumentException.
        if(!App.adHelper.getString("unlockedFireworkForms").isEmpty()) {
            // Arrays.asList returns a fixed-size view, so the ids are copied into an ArrayList
            // that can grow.
            List<Integer> list = Arrays.asList((Integer[]) encoder.decode(Integer[].class,App.adHelper.getString("unlockedFireworkForms")));
            unlockedForms = new ArrayList(list);
        }
        else {
            unlockedForms = new ArrayList();
            unlockedForms.add(0);
        }
    }

    /**
     * Builds one burst for originator. The Markers receive the originator as their first argument,
     * and every Marker is created with the same 0, 12, 0, 0 arguments; only the angle and the
     * length change from one Marker to the next.
     */
    public FireworkData(PoolPoint originator) {
        owner = originator;
        particles = new ArrayList();

        // generate fireworks forms
        startX = 0f;
        startY = 0f;
        // Gives 12 × 1.25 = 15.
        radius = 12*1.25f;
        trailLength = 12;
        startColor = new float[4];
        endColor = new float[4];

        // pick a random unlocked form
        int rand = (Integer) unlockedForms.get(BattleScene.random.nextInt(unlockedForms.size()));
        switch(rand) {
            case 0:
                // Six rings of eight markers 45° apart. Odd rings are turned 22.5° so that they
                // fall between the even rings, and ring k has length 33.33 × (k+1). For example,
                // ring 1 sits at 22.5°, 67.5° and so on with length 66.67, and ring 5 reaches 200.
                for(int circles = 0; circles < 6; circles++) {
                    for(int i = 0; i < 8; i++) {
                        particles.add(Marker.obtain(owner,0f,12f,0f,0f,(float) Math.toRadians((45f * i) + ((circles%2==1) ? 22.5f : 0)),33.333332f*(circles+1)));
                    }
                }
                break;
            case 1:
                // Half outline: 14 markers at indices 0 to 13, running from 90° down to -90°.
                particles.add(Marker.obtain(owner,0f,12f,0f,0f,(float) Math.toRadians(90.0),159.3f));
                particles.add(Marker.obtain(owner,0f,12f,0f,0f,(float) Math.toRadians(78.37),124.92f));
                particles.add(Marker.obtain(owner,0f,12f,0f,0f,(float) Math.toRadians(57.38),106.92f));
                particles.add(Marker.obtain(owner,0f,12f,0f,0f,(float) Math.toRadians(30.96),115.38f));
                particles.add(Marker.obtain(owner,0f,12f,0f,0f,(float) Math.toRadians(10.89),142.92f));
                particles.add(Marker.obtain(owner,0f,12f,0f,0f,(float) Math.toRadians(-2.92),176.57999f));
                particles.add(Marker.obtain(owner,0f,12f,0f,0f,(float) Math.toRadians(-19.09),198.18f));
                particles.add(Marker.obtain(owner,0f,12f,0f,0f,(float) Math.toRadians(-31.54),213.29999f));
                particles.add(Marker.obtain(owner,0f,12f,0f,0f,(float) Math.toRadians(-41.59),214.2f));
                particles.add(Marker.obtain(owner,0f,12f,0f,0f,(float) Math.toRadians(-53.13),216.0f));
                particles.add(Marker.obtain(owner,0f,12f,0f,0f,(float) Math.toRadians(-63.9),200.52f));
                particles.add(Marker.obtain(owner,0f,12f,0f,0f,(float) Math.toRadians(-74.8),171.54001f));
                particles.add(Marker.obtain(owner,0f,12f,0f,0f,(float) Math.toRadians(-83.91),135.72f));
                particles.add(Marker.obtain(owner,0f,12f,0f,0f,(float) Math.toRadians(-90.0),99.0f));

                // Mirrors indices 12 down to 1 across the vertical axis. The angle -π/2 - a - π/2
                // = -π - a keeps sin and negates cos. Index 1 at 78.37° becomes -258.37°, the same
                // direction as 101.63°. Indices 0 and 13 lie on the axis and are not copied.
                // Walking downward keeps the angles decreasing, so indices 0 to 25 form one
                // continuous outline.
                for(int i = 12; i > 0; i--) {
                    Marker p = (Marker) particles.get(i);
                    particles.add(Marker.obtain(owner,0f,12f,0f,0f,(float) (-(Math.PI/2)-p.angle + -Math.PI/2),p.length));
                }

                // Adds a marker halfway between each pair of neighbours 0–1 through 24–25,
                // averaging both angle and length. Only indices up to 25 are read, so the
                // midpoints being appended after them are never read in turn. After this step the
                // list holds 51 markers.
                for(int i = 0; i < 25; i++) {
                    particles.add(Marker.obtain(owner,0f,12f,0f,0f,(float) (((Marker)particles.get(i)).angle + ((Marker)particles.get(i + 1)).angle)*0.5f,(((Marker)particles.get(i)).length + ((Marker)particles.get(i + 1)).length)*0.5f));
                }

                // Closes the outline between index 25 and index 0. Adding 2π to index 0 puts it
                // next to index 25 on the number line: (90° + 360° - 258.37°) / 2 = 95.8°, with
                // length (159.3 + 124.92) / 2 = 142.11. The form ends with 52 markers.
                particles.add(Marker.obtain(owner,0f,12f,0f,0f,(float) (((Marker) particles.get(0)).angle + 2 * Math.PI + ((Marker) particles.get(25)).angle)*0.5f,((((Marker) particles.get(0)).length + ((Marker) particles.get(25)).length))*0.5f));

                break;
            case 2:
                // Same construction as form 1, with 16 listed markers at indices 0 to 15.
                particles.add(Marker.obtain(owner,0f,12f,0f,0f,(float) Math.toRadians(90.0),75.600006f));
                particles.add(Marker.obtain(owner,0f,12f,0f,0f,(float) Math.toRadians(68.61),112.536f));
                particles.add(Marker.obtain(owner,0f,12f,0f,0f,(float) Math.toRadians(59.66),153.90001f));
                particles.add(Marker.obtain(owner,0f,12f,0f,0f,(float) Math.toRadians(53.93),201.74402f));
                particles.add(Marker.obtain(owner,0f,12f,0f,0f,(float) Math.toRadians(48.4),154.54802f));
                particles.add(Marker.obtain(owner,0f,12f,0f,0f,(float) Math.toRadians(39.17),112.86001f));
                particles.add(Marker.obtain(owner,0f,12f,0f,0f,(float) Math.toRadians(17.4),75.816f));
                particles.add(Marker.obtain(owner,0f,12f,0f,0f,(float) Math.toRadians(-3.3),112.536f));
                particles.add(Marker.obtain(owner,0f,12f,0f,0f,(float) Math.toRadians(-12.18),153.576f));
                particles.add(Marker.obtain(owner,0f,12f,0f,0f,(float) Math.toRadians(-18.14),201.20401f));
                particles.add(Marker.obtain(owner,0f,12f,0f,0f,(float) Math.toRadians(-23.51),154.332f));
                particles.add(Marker.obtain(owner,0f,12f,0f,0f,(float) Math.toRadians(-32.47),112.644005f));
                particles.add(Marker.obtain(owner,0f,12f,0f,0f,(float) Math.toRadians(-54.27),75.816f));
                particles.add(Marker.obtain(owner,0f,12f,0f,0f,(float) Math.toRadians(-75.56),112.644005f));
                particles.add(Marker.obtain(owner,0f,12f,0f,0f,(float) Math.toRadians(-84.33),153.036f));
                particles.add(Marker.obtain(owner,0f,12f,0f,0f,(float) Math.toRadians(-90.0),200.88f));

                // Mirrors indices 14 down to 1 into indices 16 to 29, leaving out the two markers
                // that lie on the axis.
                for(int i = 14; i > 0; i--) {
                    Marker p = (Marker) particles.get(i);
                    particles.add(Marker.obtain(owner,0f,12f,0f,0f,(float) (-(Math.PI/2)-p.angle + -Math.PI/2),p.length));
                }

                // Midpoints of neighbours 0–1 through 28–29. Together with the closing marker,
                // which joins 29 and 0 across the 2π wrap, the form has 60 markers.
                for(int i = 0; i < 29; i++) {
                    particles.add(Marker.obtain(owner,0f,12f,0f,0f,(float) (((Marker)particles.get(i)).angle + ((Marker)particles.get(i + 1)).angle)*0.5f,(((Marker)particles.get(i)).length + ((Marker)particles.get(i + 1)).length)*0.5f));
                }

                particles.add(Marker.obtain(owner,0f,12f,0f,0f,(float) (((Marker) particles.get(0)).angle + 2 * Math.PI + ((Marker) particles.get(29)).angle)*0.5f,((((Marker) particles.get(0)).length + ((Marker) particles.get(29)).length))*0.5f));

                break;
            case 3:
                // Nine base markers at indices 0 to 8 that describe one tip of the shape.
                particles.add(Marker.obtain(owner,0f,12f,0f,0f,(float) Math.toRadians(90.0),41.1f));
                particles.add(Marker.obtain(owner,0f,12f,0f,0f,(float) Math.toRadians(79.99),70.965996f));
                particles.add(Marker.obtain(owner,0f,12f,0f,0f,(float) Math.toRadians(65.61),112.75101f));
                particles.add(Marker.obtain(owner,0f,12f,0f,0f,(float) Math.toRadians(53.81),139.192f));
                particles.add(Marker.obtain(owner,0f,12f,0f,0f,(float) Math.toRadians(40.55),174.94899f));
                particles.add(Marker.obtain(owner,0f,12f,0f,0f,(float) Math.toRadians(27.66),191.8f));
                particles.add(Marker.obtain(owner,0f,12f,0f,0f,(float) Math.toRadians(13.85),200.29399f));
                particles.add(Marker.obtain(owner,0f,12f,0f,0f,(float) Math.toRadians(1.96),200.15701f));
                particles.add(Marker.obtain(owner,0f,12f,0f,0f,(float) Math.toRadians(-9.46),191.663f));

                // Repeats the nine base markers at rotations of 60° × tips, giving six-fold
                // symmetry; for example, the base marker at 90° lands at 210° when tips is 2.
                // Because tips starts at 0, the first pass copies the base at the same angles, so
                // each base direction ends up with two markers. The total is 9 + 54 = 63.
                for(int tips = 0; tips < 6; tips++) {
                    for(int i = 0; i < 9; i++) {
                        Marker p = (Marker) particles.get(i);
                        particles.add(Marker.obtain(owner,0f,12f,0f,0f,(float) Math.toRadians(60.0) * tips + p.angle,p.length));
                    }
                }
                break;
            case 4:
                // 43 listed markers at indices 0 to 42. The first four lie on the vertical axis,
                // and the others trace one half of the shape.
                particles.add(Marker.obtain(owner,0f,12f,0f,0f,(float)Math.toRadians(90.0),56.0f));
                particles.add(Marker.obtain(owner,0f,12f,0f,0f,(float)Math.toRadians(90.0),102.0f));
                particles.add(Marker.obtain(owner,0f,12f,0f,0f,(float)Math.toRadians(90.0),147.0f));
                particles.add(Marker.obtain(owner,0f,12f,0f,0f,(float)Math.toRadians(-90.0),147.0f));
                particles.add(Marker.obtain(owner,0f,12f,0f,0f,(float)Math.toRadians(75.17),105.5f));
                particles.add(Marker.obtain(owner,0f,12f,0f,0f,(float)Math.toRadians(61.19),114.1f));
                particles.add(Marker.obtain(owner,0f,12f,0f,0f,(float)Math.toRadians(50.77),126.5f));
                particles.add(Marker.obtain(owner,0f,12f,0f,0f,(float)Math.toRadians(39.81),148.4f));
                particles.add(Marker.obtain(owner,0f,12f,0f,0f,(float)Math.toRadians(33.02),167.0f));
                particles.add(Marker.obtain(owner,0f,12f,0f,0f,(float)Math.toRadians(28.36),185.2f));
                particles.add(Marker.obtain(owner,0f,12f,0f,0f,(float)Math.toRadians(23.45),206.0f));
                particles.add(Marker.obtain(owner,0f,12f,0f,0f,(float)Math.toRadians(19.23),227.7f));
                particles.add(Marker.obtain(owner,0f,12f,0f,0f,(float)Math.toRadians(15.28),246.7f));
                particles.add(Marker.obtain(owner,0f,12f,0f,0f,(float)Math.toRadians(11.99),264.8f));
                particles.add(Marker.obtain(owner,0f,12f,0f,0f,(float)Math.toRadians(7.84),278.6f));
                particles.add(Marker.obtain(owner,0f,12f,0f,0f,(float)Math.toRadians(2.71),275.3f));
                particles.add(Marker.obtain(owner,0f,12f,0f,0f,(float)Math.toRadians(-0.9),256.0f));
                particles.add(Marker.obtain(owner,0f,12f,0f,0f,(float)Math.toRadians(-3.42),234.4f));
                particles.add(Marker.obtain(owner,0f,12f,0f,0f,(float)Math.toRadians(-6.25),211.3f));
                particles.add(Marker.obtain(owner,0f,12f,0f,0f,(float)Math.toRadians(-9.26),186.4f));
                particles.add(Marker.obtain(owner,0f,12f,0f,0f,(float)Math.toRadians(-11.78),166.5f));
                particles.add(Marker.obtain(owner,0f,12f,0f,0f,(float)Math.toRadians(64.65),63.1f));
                particles.add(Marker.obtain(owner,0f,12f,0f,0f,(float)Math.toRadians(42.47),80.0f));
                particles.add(Marker.obtain(owner,0f,12f,0f,0f,(float)Math.toRadians(29.33),102.1f));
                particles.add(Marker.obtain(owner,0f,12f,0f,0f,(float)Math.toRadians(21.2),124.4f));
                particles.add(Marker.obtain(owner,0f,12f,0f,0f,(float)Math.toRadians(15.36),147.3f));
                particles.add(Marker.obtain(owner,0f,12f,0f,0f,(float)Math.toRadians(9.57),168.3f));
                particles.add(Marker.obtain(owner,0f,12f,0f,0f,(float)Math.toRadians(3.86),178.4f));
                particles.add(Marker.obtain(owner,0f,12f,0f,0f,(float)Math.toRadians(1.7),168.1f));
                particles.add(Marker.obtain(owner,0f,12f,0f,0f,(float)Math.toRadians(79.07),147.7f));
                particles.add(Marker.obtain(owner,0f,12f,0f,0f,(float)Math.toRadians(67.91),148.9f));
                particles.add(Marker.obtain(owner,0f,12f,0f,0f,(float)Math.toRadians(58.9),147.1f));
                particles.add(Marker.obtain(owner,0f,12f,0f,0f,(float)Math.toRadians(48.4),147.3f));
                particles.add(Marker.obtain(owner,0f,12f,0f,0f,(float)Math.toRadians(7.8),147.3f));
                particles.add(Marker.obtain(owner,0f,12f,0f,0f,(float)Math.toRadians(-1.93),147.3f));
                particles.add(Marker.obtain(owner,0f,12f,0f,0f,(float)Math.toRadians(-12.07),147.3f));
                particles.add(Marker.obtain(owner,0f,12f,0f,0f,(float)Math.toRadians(-22.23),147.3f));
                particles.add(Marker.obtain(owner,0f,12f,0f,0f,(float)Math.toRadians(-32.62),147.3f));
                particles.add(Marker.obtain(owner,0f,12f,0f,0f,(float)Math.toRadians(-42.53),147.3f));
                particles.add(Marker.obtain(owner,0f,12f,0f,0f,(float)Math.toRadians(-52.98),147.3f));
                particles.add(Marker.obtain(owner,0f,12f,0f,0f,(float)Math.toRadians(-62.26),147.3f));
                particles.add(Marker.obtain(owner,0f,12f,0f,0f,(float)Math.toRadians(-73.52),147.3f));
                particles.add(Marker.obtain(owner,0f,12f,0f,0f,(float)Math.toRadians(-82.2),147.3f));

                // The four axis markers are shortened to 83% and turned 45°, so they end up on the
                // 135° and -45° line, which serves as the new axis of symmetry.
                for(int i = 0; i < 4; i++) {
                    Marker p = (Marker) particles.get(i);
                    p.length *= 0.83;
                    p.angle += Math.PI / 4;
                }

                // For each off-axis marker the length is shrunk first, so the mirror copy gets the
                // shortened length. The mirror is computed before the original is turned, so both
                // sit symmetrically about 135°. For example, 75.17° with length 105.5 gives length
                // 87.565, a mirror at -210.17° (the same direction as 149.83°) and an original
                // moved to 120.17°. Reading stops at index 42, before the appended copies, so the
                // form ends with 82 markers.
                for(int i = 4; i < 43; i++) {
                            Marker p = (Marker) particles.get(i);
                            p.length *= 0.83;
                            particles.add(Marker.obtain(owner, 0f, 12f, 0f, 0f, (float) (-(Math.PI / 2) - p.angle + -Math.PI / 2 + Math.PI / 4), p.length));
                            p.angle += Math.PI / 4;
                        }

                break;
            case 5:
                // 34 listed markers. The first two lie on the vertical axis, and indices 2 to 33
                // trace one half.
                particles.add(Marker.obtain(owner,0f,12f,0f,0f,(float) Math.toRadians(90.0),170.0f));
                particles.add(Marker.obtain(owner,0f,12f,0f,0f,(float) Math.toRadians(-90.0),171.0f));
                particles.add(Marker.obtain(owner,0f,12f,0f,0f,(float) Math.toRadians(81.31),158.8f));
                particles.add(Marker.obtain(owner,0f,12f,0f,0f,(float) Math.toRadians(72.69),144.5f));
                particles.add(Marker.obtain(owner,0f,12f,0f,0f,(float) Math.toRadians(63.82),133.7f));
                particles.add(Marker.obtain(owner,0f,12f,0f,0f,(float) Math.toRadians(52.49),124.8f));
                particles.add(Marker.obtain(owner,0f,12f,0f,0f,(float) Math.toRadians(40.29),120.6f));
                particles.add(Marker.obtain(owner,0f,12f,0f,0f,(float) Math.toRadians(28.53),117.2f));
                particles.add(Marker.obtain(owner,0f,12f,0f,0f,(float) Math.toRadians(16.28),117.7f));
                particles.add(Marker.obtain(owner,0f,12f,0f,0f,(float) Math.toRadians(2.84),121.1f));
                particles.add(Marker.obtain(owner,0f,12f,0f,0f,(float) Math.toRadians(-8.19),126.3f));
                particles.add(Marker.obtain(owner,0f,12f,0f,0f,(float) Math.toRadians(-19.23),136.6f));
                particles.add(Marker.obtain(owner,0f,12f,0f,0f,(float) Math.toRadians(-28.67),145.9f));
                particles.add(Marker.obtain(owner,0f,12f,0f,0f,(float) Math.toRadians(-39.42),152.8f));
                particles.add(Marker.obtain(owner,0f,12f,0f,0f,(float) Math.toRadians(-48.34),158.0f));
                particles.add(Marker.obtain(owner,0f,12f,0f,0f,(float) Math.toRadians(-57.29),162.8f));
                particles.add(Marker.obtain(owner,0f,12f,0f,0f,(float) Math.toRadians(-66.35),167.0f));
                particles.add(Marker.obtain(owner,0f,12f,0f,0f,(float) Math.toRadians(-75.22),168.6f));
                particles.add(Marker.obtain(owner,0f,12f,0f,0f,(float) Math.toRadians(-82.58),170.4f));
                particles.add(Marker.obtain(owner,0f,12f,0f,0f,(float) Math.toRadians(68.75),57.9f));
                particles.add(Marker.obtain(owner,0f,12f,0f,0f,(float) Math.toRadians(52.05),63.4f));
                particles.add(Marker.obtain(owner,0f,12f,0f,0f,(float) Math.toRadians(35.06),69.6f));
                particles.add(Marker.obtain(owner,0f,12f,0f,0f,(float) Math.toRadians(18.9),77.2f));
                particles.add(Marker.obtain(owner,0f,12f,0f,0f,(float) Math.toRadians(5.97),86.5f));
                particles.add(Marker.obtain(owner,0f,12f,0f,0f,(float) Math.toRadians(-5.25),98.4f));
                particles.add(Marker.obtain(owner,0f,12f,0f,0f,(float) Math.toRadians(-15.58),108.0f));
                particles.add(Marker.obtain(owner,0f,12f,0f,0f,(float) Math.toRadians(-26.34),112.7f));
                particles.add(Marker.obtain(owner,0f,12f,0f,0f,(float) Math.toRadians(-37.08),107.8f));
                particles.add(Marker.obtain(owner,0f,12f,0f,0f,(float) Math.toRadians(-40.05),90.1f));
                particles.add(Marker.obtain(owner,0f,12f,0f,0f,(float) Math.toRadians(-38.02),69.8f));
                particles.add(Marker.obtain(owner,0f,12f,0f,0f,(float) Math.toRadians(-29.6),50.6f));
                particles.add(Marker.obtain(owner,0f,12f,0f,0f,(float) Math.toRadians(-8.13),35.4f));
                particles.add(Marker.obtain(owner,0f,12f,0f,0f,(float) Math.toRadians(30.96),29.2f));
                particles.add(Marker.obtain(owner,0f,12f,0f,0f,(float) Math.toRadians(62.78),39.4f));


                // The axis markers are only stretched by 1.17, because mirroring them across the
                // vertical axis would give the same directions again.
                for(int i = 0; i < 2; i++) {
                    Marker p = (Marker) particles.get(i);
                    p.length *= 1.17;
                }

                // Each off-axis marker is stretched before it is mirrored, so both copies share
                // the new length. For example, 81.31° with length 158.8 becomes length 185.80,
                // with a mirror at -261.31°, the same direction as 98.69°. The form ends with 34 +
                // 32 = 66 markers.
                for(int i = 2; i < 34; i++) {
                    Marker p = (Marker) particles.get(i);
                    p.length *= 1.17;
                    particles.add(Marker.obtain(owner, 0f, 12f, 0f, 0f, (float) (-(Math.PI / 2) - p.angle + -Math.PI / 2), p.length));
                }
                break;
            case 6:
                // The first four segments join end to end, and the fourth ends where the first
                // starts, so they form a closed loop. Each uses 7 points with the end left out,
                // which gives 6 markers per segment, because the next segment's first sample
                // supplies that point.
                controlPoints[0].set(-42.68f,184.48f); controlPoints[1].set(-75.26f,184.47f); controlPoints[2].set(-108.93f,154.80f); controlPoints[3].set(-108.93f,118.23f);
                bezier.prepare(controlPoints);
                addCurvePoints(particles,originator,controlPoints,7,true,false);

                controlPoints[0].set(-108.93f,118.23f); controlPoints[1].set(-108.93f,81.65f); controlPoints[2].set(-79.26f,51.98f); controlPoints[3].set(-42.68f,51.98f);
                bezier.prepare(controlPoints);
                addCurvePoints(particles,originator,controlPoints,7,true,false);

                controlPoints[0].set(-42.68f,51.98f); controlPoints[1].set(6.1f,51.98f); controlPoints[2].set(23.56f,81.65f); controlPoints[3].set(23.56f,118.23f);
                bezier.prepare(controlPoints);
                addCurvePoints(particles,originator,controlPoints,7,true,false);

                controlPoints[0].set(23.56f,118.23f); controlPoints[1].set(23.56f,154.80f); controlPoints[2].set(-6.10f,184.47f); controlPoints[3].set(-42.68f,184.48f);
                bezier.prepare(controlPoints);
                addCurvePoints(particles,originator,controlPoints,7,true,false);

                // A long segment from the loop's right edge down to y = -184.78. It gives 19
                // markers.
                controlPoints[0].set(23.56f,118.23f); controlPoints[1].set(23.56f,81.65f); controlPoints[2].set(23.56f,-166.69f); controlPoints[3].set(23.56f,-184.78f);
                bezier.prepare(controlPoints);
                addCurvePoints(particles,originator,controlPoints,20,true,false);

                controlPoints[0].set(23.27f,-172.79f); controlPoints[1].set(51.46f,-117.59f); controlPoints[2].set(99.07f,-92.73f); controlPoints[3].set(111.59f,-76.03f);
                bezier.prepare(controlPoints);
                addCurvePoints(particles,originator,controlPoints,7,true,false);

                controlPoints[0].set(111.59f,-76.03f); controlPoints[1].set(126.95f,-55.54f); controlPoints[2].set(114.25f,-52.00f); controlPoints[3].set(101.631f,-30.08f);
                bezier.prepare(controlPoints);
                // Only this last segment keeps its end point, because nothing follows to supply
                // it. The form has 24 + 19 + 6 + 5 = 54 markers.
                addCurvePoints(particles,originator,controlPoints,5,true,true);

                break;
            case 7:
                // One continuous path of eight segments, each starting where the previous one
                // ends. Every segment except the last leaves out its end point, which gives 6 + 6
                // + 13 + 13 + 19 + 19 + 9 + 5 = 90 markers.
                controlPoints[0].set(-18.45f,64.29f); controlPoints[1].set(-55.38f,41.78f); controlPoints[2].set(-24.18f,-11f); controlPoints[3].set(13.99f,-10.35f);
                bezier.prepare(controlPoints);
                addCurvePoints(particles,originator,controlPoints,7,true,false);

                controlPoints[0].set(13.99f,-10.35f); controlPoints[1].set(54.15f,-9.66f); controlPoints[2].set(82.6f,14.62f); controlPoints[3].set(82.6f,51.19f);
                bezier.prepare(controlPoints);
                addCurvePoints(particles,originator,controlPoints,7,true,false);

                controlPoints[0].set(82.6f,51.19f); controlPoints[1].set(82.6f,136.73f); controlPoints[2].set(-63.83f,133.94f); controlPoints[3].set(-86.35f,64.55f);
                bezier.prepare(controlPoints);
                addCurvePoints(particles,originator,controlPoints,14,true,false);

                controlPoints[0].set(-86.35f,64.55f); controlPoints[1].set(-99.63f,23.67f); controlPoints[2].set(-71.84f,-30.44f); controlPoints[3].set(-15.98f,-63.53f);
                bezier.prepare(controlPoints);
                addCurvePoints(particles,originator,controlPoints,14,true,false);

                controlPoints[0].set(-15.98f,-63.53f); controlPoints[1].set(112.89f,-145.62f); controlPoints[2].set(38.22f,-252.87f); controlPoints[3].set(-0.48f,-181.79f);
                bezier.prepare(controlPoints);
                addCurvePoints(particles,originator,controlPoints,20,true,false);

                controlPoints[0].set(-0.48f,-181.79f); controlPoints[1].set(-28.7f,-129.93f); controlPoints[2].set(58.29f,128.41f); controlPoints[3].set(30.87f,180.85f);
                bezier.prepare(controlPoints);
                addCurvePoints(particles,originator,controlPoints,20,true,false);

                controlPoints[0].set(30.87f,180.85f); controlPoints[1].set(3.45f,233.28f); controlPoints[2].set(-79.02f,202.79f); controlPoints[3].set(-51.32f,167.96f);
                bezier.prepare(controlPoints);
                addCurvePoints(particles,originator,controlPoints,10,true,false);

                controlPoints[0].set(-51.32f,167.96f); controlPoints[1].set(-39.41f,152.99f); controlPoints[2].set(-13f,169.68f); controlPoints[3].set(-32.74f,185.82f);
                bezier.prepare(controlPoints);
                addCurvePoints(particles,originator,controlPoints,5,true,true);

                break;
            case 8:
                // A path from (-197.15, 0) round to (-45.13, 0) in four segments, giving 19 + 9 +
                // 9 + 11 = 48 markers, all on one side of the horizontal axis.
                controlPoints[0].set(-197.15f,0f); controlPoints[1].set(-197.15f,-108.85f); controlPoints[2].set(-108.85f,-197.15f); controlPoints[3].set(0f,-197.15f);
                bezier.prepare(controlPoints);
                addCurvePoints(particles,originator,controlPoints,20,true,false);

                controlPoints[0].set(0f,-197.15f); controlPoints[1].set(54.43f,-197.15f); controlPoints[2].set(82.96f,-183.36f); controlPoints[3].set(124.64f,-154.91f);
                bezier.prepare(controlPoints);
                addCurvePoints(particles,originator,controlPoints,10,true,false);

                controlPoints[0].set(124.64f,-154.91f); controlPoints[1].set(145.47f,-140.68f); controlPoints[2].set(91.74f,-173.51f); controlPoints[3].set(27.66f,-128.48f);
                bezier.prepare(controlPoints);
                addCurvePoints(particles,originator,controlPoints,10,true,false);

                controlPoints[0].set(27.66f,-128.48f); controlPoints[1].set(-36.43f,-83.46f); controlPoints[2].set(-45.13f,-27.21f); controlPoints[3].set(-45.13f,0f);
                bezier.prepare(controlPoints);
                addCurvePoints(particles,originator,controlPoints,11,true,true);

                // Negating each angle reflects the path across the horizontal axis, which doubles
                // the form to 96 markers. The loop starts at the old last index, so the copies it
                // appends are never copied again.
                for(int i = particles.size()-1; i>-1;i--) {
                    particles.add(Marker.obtain(originator,0f,12f,0f,0f,-((Marker)particles.get(i)).angle,((Marker)particles.get(i)).length));
                }
                break;
            case 9:
                // A quarter arc of radius 108.43 from (-108.43, 0) to (0, -108.43). With 6 points
                // and the end left out, it gives 5 markers.
                controlPoints[0].set(-108.43f,0f); controlPoints[1].set(-108.43f,-59.87f); controlPoints[2].set(-59.87f,-108.43f); controlPoints[3].set(0f,-108.43f);
                bezier.prepare(controlPoints);
                addCurvePoints(particles,originator,controlPoints,6,true,false);

                // Adds copies of each arc marker turned by 90°, 180° and 270°, which closes the
                // ring with 20 markers.
                for(int i = particles.size() - 1; i > -1; i--) {
                    particles.add(Marker.obtain(originator,0f,12f,0f,0f,(float) (((Marker)particles.get(i)).angle+Math.PI/2),((Marker)particles.get(i)).length));
                    particles.add(Marker.obtain(originator,0f,12f,0f,0f,(float) (((Marker)particles.get(i)).angle+Math.PI),((Marker)particles.get(i)).length));
                    particles.add(Marker.obtain(originator,0f,12f,0f,0f,(float) (((Marker)particles.get(i)).angle+3*Math.PI/2),((Marker)particles.get(i)).length));
                }

                // Marks where the second shape begins, so that the eight-fold copy below rotates
                // only the markers added after the ring.
                int innerStart = particles.size();
                controlPoints[0].set(-49.34f,-96.08f); controlPoints[1].set(-58.7f,-140.13f); controlPoints[2].set(-0.97f,-136.00f); controlPoints[3].set(-1.55f,-166.64f);
                bezier.prepare(controlPoints);
                // Four short segments of 3 points each with their ends left out, giving 2 markers
                // per segment and 8 in all.
                addCurvePoints(particles,originator,controlPoints,3,true,false);

                controlPoints[0].set(-1.55f,-166.64f); controlPoints[1].set(-2.15f,-198.10f); controlPoints[2].set(-24.37f,-207.14f); controlPoints[3].set(-19.04f,-208.70f);
                bezier.prepare(controlPoints);
                addCurvePoints(particles,originator,controlPoints,3,true,false);

                controlPoints[0].set(-19.04f,-208.70f); controlPoints[1].set(-13.71f,-210.26f); controlPoints[2].set(15.81f,-198.48f); controlPoints[3].set(31.38f,-169.88f);
                bezier.prepare(controlPoints);
                addCurvePoints(particles,originator,controlPoints,3,true,false);

                controlPoints[0].set(31.38f,-169.88f); controlPoints[1].set(42.34f,-149.74f); controlPoints[2].set(50.56f,-113.93f); controlPoints[3].set(31.93f,-104.06f);
                bezier.prepare(controlPoints);
                addCurvePoints(particles,originator,controlPoints,3,true,false);

                // Each inner marker is copied at seven further 45° steps, giving eight-fold
                // symmetry: 8 + 56 markers on top of the 20 in the ring, 84 in total.
                for(int i = particles.size() - 1; i >= innerStart; i--) {
                    for(int j = 1; j < 8; j++) {
                        particles.add(Marker.obtain(originator,0f,12f,0f,0f,(float) ((Math.PI/4*j)+((Marker)particles.get(i)).angle),((Marker)particles.get(i)).length));
                    }
                }

                break;
            case 10:
                controlPoints[0].set(0,0); controlPoints[1].set(7.14f,-7.75f); controlPoints[2].set(32.97f,-31.22f); controlPoints[3].set(46.20f,-51.29f);
                bezier.prepare(controlPoints);
                // With 3 points and both ends left out, only the middle sample at t = 0.5 is
                // added, so the sample at the origin itself is skipped.
                addCurvePoints(particles, originator,controlPoints,3,false,false);

                controlPoints[0].set(46.20f,-51.29f); controlPoints[1].set(58.19f,-69.48f); controlPoints[2].set(74.67f,-86.11f); controlPoints[3].set(76.66f,-103.44f);
                bezier.prepare(controlPoints);
                // Each of these segments gives 2 markers, which brings the first arm to 9.
                addCurvePoints(particles, originator,controlPoints,3,true,false);

                controlPoints[0].set(76.66f,-103.44f); controlPoints[1].set(78.66f,-120.78f); controlPoints[2].set(71.14f,-134.64f); controlPoints[3].set(61.71f,-139.74f);
                bezier.prepare(controlPoints);
                addCurvePoints(particles, originator,controlPoints,3,true,false);

                controlPoints[0].set(61.71f,-139.74f); controlPoints[1].set(52.48f,-144.74f); controlPoints[2].set(44.76f,-148.48f); controlPoints[3].set(28.35f,-144.68f);
                bezier.prepare(controlPoints);
                addCurvePoints(particles, originator,controlPoints,3,true,false);

                controlPoints[0].set(28.35f,-144.68f); controlPoints[1].set(11.93f,-140.87f); controlPoints[2].set(0.85f,-130.37f); controlPoints[3].set(0f,-130.39f);
                bezier.prepare(controlPoints);
                addCurvePoints(particles, originator,controlPoints,3,true,false);

                    // Mirrors the arm across the vertical axis, which gives 18 markers.
                    for (int i = particles.size() - 1; i >= 0; i--) {
                        Marker p = (Marker) particles.get(i);
                        particles.add(Marker.obtain(originator, 0f, 12f, 0f, 0f, (float) (-(Math.PI / 2) - p.angle + -Math.PI / 2), p.length));
                    }

                    // Copies every marker at 90°, 180° and 270°, giving 18 + 54 = 72. The two
                    // segments after this loop are added afterwards and so are not rotated; they
                    // contribute 4 markers each, for 80 in total.
                    for(int i = particles.size()-1; i>=0; i--) {
                        for(int j=1;j<4;j++) {
                            particles.add(Marker.obtain(originator, 0f, 12f, 0f, 0f, (float) ((2*Math.PI/4*j) + ((Marker)particles.get(i)).angle),((Marker)particles.get(i)).length));
                        }
                    }
                    controlPoints[0].set(0f,0f); controlPoints[1].set(79.05f,26.45f); controlPoints[2].set(126.40f,103.17f); controlPoints[3].set(113.25f,161.08f);
                    bezier.prepare(controlPoints);
                    addCurvePoints(particles, originator,controlPoints,5,true,false);

                    controlPoints[0].set(113.25f,161.08f); controlPoints[1].set(105.15f,196.71f); controlPoints[2].set(58.98f,254.32f); controlPoints[3].set(-2.74f,253.64f);
                    bezier.prepare(controlPoints);
                    addCurvePoints(particles, originator,controlPoints,5,true,false);

                break;
            case 11: // spiral
                // The random start turns the whole spiral. Marker 0 has length 0, so it sits at
                // the burst origin.
                int startAngle = BattleScene.random.nextInt(360);
                for(int i=0;i<86;i++) {
                    // Each marker is 11° further round and 2.6 longer. Marker 85 is at 935° + startAngle,
                    // about 2.6 turns, with length 221.
                    particles.add(Marker.obtain(originator,0f,12f,0f,0f,(float) Math.toRadians((11*i)+startAngle),i*2.6f));
                }
                break;
            case 12:
                // A zero-length centre marker. It is copied along with everything else by the two
                // mirror loops below, so the form ends with four markers at the centre.
                particles.add(Marker.obtain(originator,0f,12f,0f,0f,0,0));
                controlPoints[0].set(0,0); controlPoints[1].set(23.74f,58.99f); controlPoints[2].set(59.01f,108.99f); controlPoints[3].set(112.41f,107.47f);
                bezier.prepare(controlPoints);
                // The first curve starts at (0, 0). Leaving out that sample avoids a second marker
                // at the centre, and leaving out the end avoids repeating the next curve's start.
                // Together the two curves give 7 + 9 = 16 markers.
                addCurvePoints(particles,originator,controlPoints,9,false,false);

                controlPoints[0].set(112.41f,107.47f); controlPoints[1].set(145.26f,106.53f); controlPoints[2].set(195.67f,80.56f); controlPoints[3].set(195.67f,0f);
                bezier.prepare(controlPoints);
                addCurvePoints(particles,originator,controlPoints,9,true,true);

                // Mirror across the vertical axis, which brings the count to 34.
                for(int i = particles.size()-1; i>=0; i--) {
                    particles.add(Marker.obtain(originator,0f,12f,0f,0f,(float) (-(Math.PI/2)-((Marker)particles.get(i)).angle + -Math.PI/2),((Marker)particles.get(i)).length));
                }
                // Mirror across the horizontal axis by negating each angle, which brings the count
                // to 68.
                for(int i = particles.size()-1; i>=0; i--) {
                    particles.add(Marker.obtain(originator,0f,12f,0f,0f,-((Marker)particles.get(i)).angle, ((Marker) particles.get(i)).length));
                }
                break;
            case 13:
                // Corner curves are written in design units. scaleAndShift must run before any
                // mirroring, because mirrorX and the y-flip reflect about the shifted centre
                // (-118.59, 87.59). For example, (50, 0) becomes (-39.94, 87.59).
                controlPoints[0].set(50.00f,0); controlPoints[1].set(45.67f,0); controlPoints[2].set(15.93f,-12.07f); controlPoints[3].set(14f,-14f);
                scaleAndShift(controlPoints);
                bezier.prepare(controlPoints);
                addCurvePoints(particles,originator,controlPoints,3,true,true);

                // Left-right copy: after the shift, (-39.94, 87.59) becomes (-197.24, 87.59).
                mirrorX(controlPoints);
                bezier.prepare(controlPoints);
                addCurvePoints(particles,originator,controlPoints,3,true,true);
                // Reflects about y = 87.59, using y' = 175.18 - y. The points are still x-mirrored
                // at this stage, so this copy is flipped on both axes.
                for(Point2 p:controlPoints) p.y = 87.59f-p.y+87.59f;
                bezier.prepare(controlPoints);
                addCurvePoints(particles,originator,controlPoints,3,true,true);
                // Undoes the x mirror, which leaves only the vertical flip. The four corner copies
                // therefore come out in the order: original, left-right, both axes, top-bottom.
                mirrorX(controlPoints);
                bezier.prepare(controlPoints);
                addCurvePoints(particles,originator,controlPoints,3,true,true);


                // Repeats the same four-way copy for the second corner curve. The eight corner
                // curves have 3 samples each with both ends kept, giving 24 markers.
                controlPoints[0].set(14f,-14f); controlPoints[1].set(12.07f,-15.93f); controlPoints[2].set(0f,-45.67f); controlPoints[3].set(0f,-50f);
                scaleAndShift(controlPoints);
                bezier.prepare(controlPoints);
                addCurvePoints(particles,originator,controlPoints,3,true,true);

                mirrorX(controlPoints);
                bezier.prepare(controlPoints);
                addCurvePoints(particles,originator,controlPoints,3,true,true);

                for(Point2 p:controlPoints) p.y = 87.59f-p.y+87.59f;
                bezier.prepare(controlPoints);
                addCurvePoints(particles,originator,controlPoints,3,true,true);

                mirrorX(controlPoints);
                bezier.prepare(controlPoints);
                addCurvePoints(particles,originator,controlPoints,3,true,true);


                // One loop out from (14, -14) and back to it. The shared point is already produced
                // by the corner curves, so both the first and last segments leave it out. The loop
                // gives 11 + 3 + 3 + 12 = 29 markers, for 53 in total.
                controlPoints[0].set(14f,-14f); controlPoints[1].set(20.13f,-18.61f); controlPoints[2].set(192.22f,-96.25f); controlPoints[3].set(196.88f,-98.95f);
                scaleAndShift(controlPoints);
                bezier.prepare(controlPoints);
                addCurvePoints(particles,originator,controlPoints,13,false,false);

                controlPoints[0].set(196.88f,-98.95f); controlPoints[1].set(199.21f,-100.3f); controlPoints[2].set(160.24f,-111.1f); controlPoints[3].set(159.22f,-112.69f);
                scaleAndShift(controlPoints);
                bezier.prepare(controlPoints);
                addCurvePoints(particles,originator,controlPoints,4,true,false);

                controlPoints[0].set(159.22f,-112.69f); controlPoints[1].set(158.19f,-114.27f); controlPoints[2].set(164.54f,-159.23f); controlPoints[3].set(163.00f,-158.03f);
                scaleAndShift(controlPoints);
                bezier.prepare(controlPoints);
                addCurvePoints(particles,originator,controlPoints,4,true,false);

                controlPoints[0].set(163.00f,-158.03f); controlPoints[1].set(168.08f,-162.00f); controlPoints[2].set(20.13f,-18.61f); controlPoints[3].set(14f,-14f);
                scaleAndShift(controlPoints);
                bezier.prepare(controlPoints);
                addCurvePoints(particles,originator,controlPoints,13,true,false);

                break;
            case 14:
                controlPoints[0].set(0, 130.66f); controlPoints[1].set(44.73f, 156.54f); controlPoints[2].set(21.25f, 143.01f); controlPoints[3].set(55.97f,163.16f);
                bezier.prepare(controlPoints);
                // Leaves out the start and keeps the end, which gives 2 markers.
                addCurvePoints(particles,originator,controlPoints,3,false, true);
                    // Mirror across the vertical axis, which gives 4 markers.
                    for(int i = particles.size() - 1; i >= 0; i--) {
                        particles.add(Marker.obtain(originator,0f,12f,0f,0f,(float) (-(Math.PI/2)-((Marker)particles.get(i)).angle + -Math.PI/2),((Marker)particles.get(i)).length));
                    }
                controlPoints[0].set(0,0); controlPoints[1].set(0,61.62f); controlPoints[2].set(0,133.46f); controlPoints[3].set(0,200.19f);
                bezier.prepare(controlPoints);
                // A straight line up the vertical axis. Skipping the sample at (0, 0) gives 8
                // markers with the same angle and growing lengths, bringing the count to 12.
                addCurvePoints(particles,originator,controlPoints,9,false, true);
                    // Copies all 12 markers at 60° steps, giving six-fold symmetry with 12 + 60 =
                    // 72 markers.
                    for(int circles = particles.size()-1; circles > -1; circles--) {
                        particles.add(Marker.obtain(originator,0f,12f,0f,0f,(float) (((Marker)particles.get(circles)).angle+Math.PI/3),((Marker)particles.get(circles)).length));
                        particles.add(Marker.obtain(originator,0f,12f,0f,0f,(float) (((Marker)particles.get(circles)).angle+2*Math.PI/3),((Marker)particles.get(circles)).length));
                        particles.add(Marker.obtain(originator,0f,12f,0f,0f,(float) (((Marker)particles.get(circles)).angle+Math.PI),((Marker)particles.get(circles)).length));
                        particles.add(Marker.obtain(originator,0f,12f,0f,0f,(float) (((Marker)particles.get(circles)).angle+4*Math.PI/3),((Marker)particles.get(circles)).length));
                        particles.add(Marker.obtain(originator,0f,12f,0f,0f,(float) (((Marker)particles.get(circles)).angle+5*Math.PI/3),((Marker)particles.get(circles)).length));
                    }

                    // A zero-length centre marker is added after the rotation, so it appears only
                    // once.
                    particles.add(Marker.obtain(originator,0f,12f,0f,0f,0,0));
                break;
            case 15:
                controlPoints[0].set(0,200.52f); controlPoints[1].set(89.9f,172.55f); controlPoints[2].set(83.02f,-174.69f); controlPoints[3].set(0,-200.52f);
                bezier.prepare(controlPoints);
                // A curve from (0, 200.52) round to (0, -200.52) with both ends kept, giving 18
                // markers. Its two end samples lie on the vertical axis, so their mirrors below
                // point the same way as the originals.
                addCurvePoints(particles,originator,controlPoints,18,true,true);
                    // Mirror across the vertical axis, which gives 36 markers.
                    for(int i = particles.size()-1; i>=0; i--) {
                        particles.add(Marker.obtain(originator,0f,12f,0f,0f,(float) (-(Math.PI/2)-((Marker)particles.get(i)).angle + -Math.PI/2),((Marker)particles.get(i)).length));
                    }
                    // Adds copies at 120° and 240°, giving three-fold symmetry with 36 + 72 = 108
                    // markers.
                    for(int circles = particles.size()-1; circles > -1; circles--) {
                        particles.add(Marker.obtain(originator,0f,12f,0f,0f,(float) (((Marker)particles.get(circles)).angle+2*Math.PI/3),((Marker)particles.get(circles)).length));
                        particles.add(Marker.obtain(originator,0f,12f,0f,0f,(float) (((Marker)particles.get(circles)).angle+4*Math.PI/3),((Marker)particles.get(circles)).length));
                    }
                    // Three short markers of length 25 at 120°, 240° and 360°, for 111 in total.
                    particles.add(Marker.obtain(originator,0f,12f,0f,0f,(float) (2*Math.PI/3),25));
                    particles.add(Marker.obtain(originator,0f,12f,0f,0f,(float)(4*Math.PI/3),25));
                    particles.add(Marker.obtain(originator,0f,12f,0f,0f,(float)(6*Math.PI/3),25));
                break;
        }

        // A random hue from 0 to 359.
        int rr = BattleScene.random.nextInt(360);
        // HSVToColor packs a colour into an int, Color.red, green and blue each extract a channel
        // from 0 to 255, and dividing by 255 scales each channel to the 0 to 1 range.
        int color = Color.HSVToColor(new float[]{rr,100f,100f});
        startColor[0] = Color.red(color) / 255f;
        startColor[1] = Color.green(color) / 255f;
        startColor[2] = Color.blue(color) / 255f;
        startColor[3] = 1f;
        // complementary hue
        rr += 180;
        // Wraps the shifted hue back into range. For example, 200 + 180 = 380 becomes 20.
        if(rr > 360) rr = rr - 360;
        color = Color.HSVToColor(new float[]{rr,100f,100f});
        endColor[0] = Color.red(color) / 255f;
        endColor[1] = Color.green(color) / 255f;
        endColor[2] = Color.blue(color) / 255f;
        endColor[3] = 1f;

        // When this branch runs, it replaces the RGB of both colours with the Vessel fill and
        // stroke values. The alpha channels keep the 1 set above.
        if(BattleScene.random.nextInt(1)==0) {
            startColor[0] = Vessel.fillColor[0];
            startColor[1] = Vessel.fillColor[1];
            startColor[2] = Vessel.fillColor[2];
            endColor[0] = Vessel.strokeColor[0];
            endColor[1] = Vessel.strokeColor[1];
            endColor[2] = Vessel.strokeColor[2];
        }

        // Sized after the shape is complete, because the switch appends all markers before this
        // point.
        angles = new int[particles.size()];
        for(int i = 0;i<particles.size();i++) {
            angles[i] = BattleScene.random.nextInt(360);
        }
    }

    /**
     * Reflects each point about the vertical line x = -118.59, the centre that scaleAndShift moves
     * to, using x' = -237.18 - x. Applying it twice restores the original points.
     */
    public static void mirrorX(Point2[] points) {
        for(Point2 p:points) p.x = (-118.59f-p.x)+-118.59f;
    }
    /**
     * Scales design coordinates by 1.573 and moves the design origin to (-118.59, 87.59). For
     * example, (14, -14) becomes (-96.57, 65.57). Applying it twice compounds the change, so it
     * must run once on each freshly set group of points.
     */
    public static void scaleAndShift(Point2[] points) {
        for(Point2 p:points) { p.x = (1.573f*p.x)+-118.59f; p.y = (1.573f*p.y)+87.59f; }
    }

    // samples the prepared curve and adds one particle per sample point, aimed from the origin
    public static void addCurvePoints(ArrayList particles, PoolPoint originator, Point2[] controlPoints, int points, boolean includeFirst, boolean includeLast) {
        // Prepares the curve itself from controlPoints, so the result depends only on the four
        // points passed in.
        bezier.prepare(controlPoints);
        // Sample i lies at t = i / (points - 1). For example, with 7 points, the start kept and
        // the end left out, i runs from 0 to 5 and t from 0 to 5/6, so 6 markers are added and t =
        // 1 is left to the next segment. With 3 points and neither end kept, only t = 0.5 is
        // added. points must be at least 2 and at most 37.
        for(int i = (includeFirst==true) ? 0 : 1;i<((includeLast==true) ? points : points-1);i++) {
            bezier.interpolate(samplePoints[i],(float)i/(float)(points-1));
            // The marker's angle and length are computed from the origin (0, 0) to the sample
            // point, so a curve's position relative to (0, 0) sets where its markers point.
            particles.add(Marker.obtain(originator, 0, 12, 0, 0, (float)Geometry.angle(0,0,samplePoints[i].x,samplePoints[i].y), Geometry.inverseDistance(0,0,samplePoints[i].x,samplePoints[i].y)));
        }
    }

    /**
     * An empty instance: owner, particles, angles and both colour arrays stay null, so it has no
     * shape until its fields are set by other code.
     */
    public FireworkData() {}
}
