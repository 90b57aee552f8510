// Stand-in for an ads SDK binder interface (an AIDL interface as Stub.asInterface returns it),
// under the name this code calls it. Only game/EnumMappings.readParcelInterface names it.
package P0;

import android.os.IBinder;
import android.os.IInterface;

public class a_2 implements IInterface {
    private final IBinder binder;

    public a_2(IBinder binder) {
        this.binder = binder;
    }

    @Override
    public IBinder asBinder() {
        return binder;
    }
}
