// Stand-in for an ads SDK helper class, under the name this code calls it. Only the uncalled sum
// helpers of game/EnumMappings use A0; what the SDK's A0 adds is not known, so it passes the value on.
package com.google.android.gms.internal.ads;

public class Rx {
    public static int A0(int value) {
        return value;
    }
}
