package q0;

import android.os.RemoteException;

/** Stand-in for the ads SDK's interstitial client: {@code x0} sets the content callback. */
public final class J_2 {
    public s_2 listener;

    public void x0(s_2 listener) throws RemoteException {
        this.listener = listener;
    }
}
