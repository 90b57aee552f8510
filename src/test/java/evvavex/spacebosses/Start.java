/*
 * Reads the script from the play property, runs each step on a new Phone and prints what the
 * screen shows at the start and after every step.
 */
package evvavex.spacebosses;

import android.view.KeyEvent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command: runs the launcher on the Robolectric host and plays the script given as
 * -Dplay (steps separated by ';'): frames N, seconds S, tap X Y, drag X1 Y1 X2 Y2, tilt X Y Z,
 * back, pause, resume, print. Without a script it starts, plays three seconds and prints.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void play() {
        String script = System.getProperty("play", "seconds 3; print");
        Phone phone = new Phone();
        System.out.println("started: " + phone.describe());
        for (String step : script.split(";")) {
            // Trimmed, then split on runs of whitespace, so "tap 400 1067" gives w[1] = 400 and
            // w[2] = 1067. A step with too few words throws ArrayIndexOutOfBoundsException.
            String[] w = step.trim().split("\\s+");
            switch (w[0]) {
                case "frames": phone.frames(Integer.parseInt(w[1])); break;
                case "seconds": phone.seconds(Float.parseFloat(w[1])); break;
                case "tap": phone.tap(f(w[1]), f(w[2])); break;
                // A drag always takes 10 moves.
                case "drag": phone.drag(f(w[1]), f(w[2]), f(w[3]), f(w[4]), 10); break;
                case "tilt": phone.tilt(f(w[1]), f(w[2]), f(w[3])); break;
                case "back": phone.key(KeyEvent.KEYCODE_BACK); break;
                case "pause": phone.pause(); break;
                case "resume": phone.resume(); break;
                case "print": break;
                // An empty step, such as one after a trailing ';', also lands here and stops the
                // run.
                default: throw new IllegalArgumentException("unknown step: " + step);
            }
            System.out.println(step.trim() + " -> " + phone.describe());
        }
    }

    static float f(String s) {
        return Float.parseFloat(s);
    }
}
