/*
 * Holds per-sprite motion, size and colour fields, plus static pool and spawn settings shared by
 * all sprites. The static block runs on first use of the class and reads App.adHelper, so that
 * helper must already be set up by then. It computes spawnDivisor from speedScale and restores
 * spriteIdList from a saved string stored under "spriteIDAL".
 */
package game;

import java.util.ArrayList;
import java.util.Arrays;

public final class GameSprite {

    public int frameCount;
    public float accelerationY;
    public float width;
    public float height;
    public float speedX;
    public float speedY;
    public float[] colorRgba;
    public PoolPoint sprite;

    public GameSprite() {
        this.sprite = new PoolPoint();
        this.colorRgba = new float[4];
    }

    // Leaves sprite and colorRgba unallocated.
    public GameSprite(int i) {}

    /**
     * Shared by all instances and final, so it is created once and never replaced.
     */
    public static final ArrayList pool;
    public static final float minScale;
    public static final float maxScale;
    public static int spawnDivisor;
    public static ArrayList spriteIdList;
    public static float speedScale;

    static {
        pool = new ArrayList();
        minScale = 0.1f;
        maxScale = 0.75f;
        GameSprite.speedScale = 120f;
        int maxInt = 10200;
        // 10200 / 120 = 85.0, cast to 85; with the values set here this is always 85.
        GameSprite.spawnDivisor = (int) (((float) maxInt) / GameSprite.speedScale);
        GameSprite.spriteIdList = new ArrayList();

        app.core.Encoder encoder = new app.core.Encoder();
        // When the saved value is empty, spriteIdList stays the new empty list made above.
        if(!App.adHelper.j("spriteIDAL").isEmpty()) {
            String saved = App.adHelper.j("spriteIDAL");
            Integer[] savedIds = (Integer[]) encoder.d(Integer[].class, saved);
            // Arrays.asList is fixed-size, so it is copied into an ArrayList that can grow.
            spriteIdList = new ArrayList(Arrays.asList(savedIds));
        }
    }
}
