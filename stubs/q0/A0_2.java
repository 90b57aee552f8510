package q0;

import android.content.Context;

/** Stand-in for the ads SDK's background initialization task. */
public final class A0_2 implements Runnable {
    public final B0 manager;
    public final Context context;
    public final int kind;

    public A0_2(B0 manager, Context context, int kind) {
        this.manager = manager;
        this.context = context;
        this.kind = kind;
    }

    @Override
    public void run() {
        this.manager.o(this.context);
    }
}
