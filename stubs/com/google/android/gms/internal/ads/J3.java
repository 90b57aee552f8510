package com.google.android.gms.internal.ads;

import android.content.BroadcastReceiver;

/** Stand-in for the ads SDK's broadcast receiver base; no member of its own is called. */
public abstract class J3 extends BroadcastReceiver {
}
