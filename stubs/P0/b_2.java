// Stand-in for the ads SDK's AIDL stub of P0.a_2, under the name this code calls it.
package P0;

import android.os.IBinder;

public class b_2 {
    /** Stub.asInterface(binder): null for a null binder, else the interface over it. */
    public static a_2 K1(IBinder binder) {
        return binder == null ? null : new a_2(binder);
    }
}
