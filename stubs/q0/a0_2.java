package q0;

import android.os.RemoteException;

import com.google.android.gms.internal.ads.fk;
import com.google.android.gms.internal.ads.g9;

/** Stand-in for the ads SDK's settings client: it takes the initialization listener and the adapter registry. */
public final class a0_2 {
    public fk initListener;
    public g9 adapters;

    public void z1(fk listener) throws RemoteException {
        this.initListener = listener;
    }

    public void S1(g9 adapters) throws RemoteException {
        this.adapters = adapters;
    }
}
