/*
 * Wraps a caller-supplied AlertDialog in a DialogFragment: the public fields are set from outside,
 * onCreateDialog returns whichever dialog is present, and onCancel passes cancellation to the
 * optional listener.
 */
package app.notify;

import util.Equality;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

public class ConfirmDialogFragment extends DialogFragment {
    public AlertDialog dialog;
    public AlertDialog fallbackDialog;
    public DialogInterface.OnCancelListener cancelListener;

    public ConfirmDialogFragment() {}

    public ConfirmDialogFragment(int i) {}

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        // Does not call the superclass, so with no listener assigned a cancel has no effect here.
        DialogInterface.OnCancelListener onCancelListener = ConfirmDialogFragment.this.cancelListener;
        if (onCancelListener != null) onCancelListener.onCancel(dialogInterface);
    }

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        AlertDialog alertDialog = this.dialog;
        if (alertDialog == null) {
            // No dialog supplied: suppress showing and hand back an empty placeholder dialog
            setShowsDialog(false);
            // Built only once, on the first call without a dialog, and reused on every later call.
            if (this.fallbackDialog == null) {
                Activity activity = getActivity();
                Equality.checkNotNull(activity);
                this.fallbackDialog = new AlertDialog.Builder(activity).create();
            }
            alertDialog = this.fallbackDialog;
        }
        return alertDialog;
    }
}
