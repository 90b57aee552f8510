package receivers;

import android.content.BroadcastReceiver;

/** Stand-in for a Google Play services broadcast receiver base; no member of its own is called. */
public abstract class EventReceiver extends BroadcastReceiver {
}
