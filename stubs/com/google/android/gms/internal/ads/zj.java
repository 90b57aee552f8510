// Stand-in for an ads SDK logging helper, under the name this code calls it
// (game/EnumMappings.logWithCode passes the message, then the tag).
package com.google.android.gms.internal.ads;

import android.util.Log;

public class zj {
    public static void o(String message, String tag) {
        Log.w(tag, message);
    }
}
