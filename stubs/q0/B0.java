package q0;

import android.content.Context;

import java.util.ArrayList;

/**
 * Stand-in for the ads SDK's mobile-ads settings manager, a singleton: locks {@code a} and
 * {@code d}, flags {@code b} (initializing) and {@code c} (initialized), the waiting listeners
 * {@code e}, the settings client {@code f} and the request configuration {@code g}.
 */
public final class B0 {
    public static B0 instance;
    public final Object a = new Object();
    public boolean b;
    public boolean c;
    public final Object d = new Object();
    public final Object e = new ArrayList();
    public final Object f = new a0_2();
    public final Object g = new k0.m_2();
    public Context context;

    public static B0 f() {
        synchronized (B0.class) {
            if (instance == null) {
                instance = new B0();
            }
            return instance;
        }
    }

    /** Binds the manager to the app's context. */
    public void a(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Initialization is complete: the waiting listeners are released. */
    public void d() {
        synchronized (this.a) {
            ((ArrayList) this.e).clear();
        }
    }

    /** Initializes the SDK; there is no service to reach, so it completes at once. */
    public void o(Context context) {
        synchronized (this.a) {
            this.b = false;
            this.c = true;
        }
        d();
    }
}
