package q0;

import com.google.android.gms.internal.ads.Z5;

/** Stand-in for the ads SDK's flag registry: {@code d.c.a(flag)} reads a flag's value. */
public final class r_2 {
    public static final r_2 d = new r_2();
    public final Flags c = new Flags();

    public static final class Flags {
        public Object a(Z5 flag) {
            return flag.value;
        }

        public Object bool(Z5 flag) {
            return a(flag);
        }
    }
}
