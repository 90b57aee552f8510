/*
 * Tests ConfirmDialogFragment shown through an Activity's FragmentManager. With a preset dialog it
 * shows that dialog and passes its cancel on to cancelListener; without one it builds a single
 * fallback AlertDialog. Robolectric builds the activity, executePendingTransactions makes show
 * take effect at once, and idling the main looper delivers the queued cancel.
 */
package app.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ConfirmDialogFragmentTest {
    @Test
    public void showsItsDialogAndPassesOnTheCancel() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ConfirmDialogFragment fragment = new ConfirmDialogFragment();
        // The fields are set directly before show, so they are in place when the fragment creates
        // its dialog.
        fragment.dialog = new AlertDialog.Builder(activity).setMessage("Retry?").create();
        int[] cancels = {0};
        fragment.cancelListener = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                cancels[0]++;
            }
        };
        fragment.show(activity.getFragmentManager(), "confirm");
        activity.getFragmentManager().executePendingTransactions();
        // getDialog returns the preset dialog, so the fragment showed that one instead of building
        // its own.
        assertSame(fragment.dialog, fragment.getDialog());
        assertTrue(fragment.dialog.isShowing());
        fragment.dialog.cancel();
        // Android delivers the cancel callback through the main looper, so the looper is idled
        // before counting.
        ShadowLooper.idleMainLooper();
        assertEquals(1, cancels[0]);
    }

    @Test
    public void withoutADialogItShowsOneFallback() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ConfirmDialogFragment fragment = new ConfirmDialogFragment();
        fragment.show(activity.getFragmentManager(), "confirm");
        activity.getFragmentManager().executePendingTransactions();
        // With no preset dialog, showsDialog ends up false, yet a fallback is still built and
        // shown.
        assertFalse(fragment.getShowsDialog());
        AlertDialog fallback = fragment.fallbackDialog;
        assertSame(fallback, fragment.getDialog());
        assertTrue(fallback.isShowing());
        // asked again, it hands back the same fallback
        assertSame(fallback, fragment.onCreateDialog(null));
        // with no listener a cancel is ignored
        fragment.onCancel(fallback);
    }
}
