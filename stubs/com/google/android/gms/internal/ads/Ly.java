// Stand-in for an ads SDK type, under the name this code calls it; game/EnumMappings only checks
// that a value of it is null.
package com.google.android.gms.internal.ads;

public class Ly {
}
