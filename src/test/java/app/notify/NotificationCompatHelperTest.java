/*
 * Tests NotificationCompatHelper's static wrappers over Android's notification, broadcast and job
 * APIs, using Robolectric's application context. The first test runs in order: channels are looked
 * up before and after they are created on the NotificationManager, a builder for the offline
 * channel is set up and built, a receiver is registered and sent one broadcast, and a sticky
 * intent is read before and after it is broadcast. The second test sets constraints on a
 * JobInfo.Builder and reads them back from the built JobInfo.
 */
package app.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import org.robolectric.RuntimeEnvironment;
import com.google.android.gms.internal.ads.J3;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class NotificationCompatHelperTest {
    @Test
    public void channelsBuildersReceiversAndStickyIntents() {
        Context context = RuntimeEnvironment.getApplication();
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        // Before the channel is created, the lookup returns null rather than throwing.
        assertNull(NotificationCompatHelper.getAvailabilityChannel(manager));
        // Only the display name is passed in; the lookup takes just the manager, so the channel id
        // is fixed inside the helper.
        manager.createNotificationChannel(NotificationCompatHelper.createAvailabilityChannel("Availability"));
        NotificationChannel availability = NotificationCompatHelper.getAvailabilityChannel(manager);
        assertEquals(NotificationManager.IMPORTANCE_HIGH, availability.getImportance());
        NotificationChannel offline = NotificationCompatHelper.createOfflineChannel();
        // The badge setting is applied before the channel is created, so the created channel
        // carries it.
        NotificationCompatHelper.disableBadge(offline);
        manager.createNotificationChannel(offline);
        assertEquals(NotificationManager.IMPORTANCE_LOW, NotificationCompatHelper.getOfflineChannel(manager).getImportance());
        assertFalse(NotificationCompatHelper.getOfflineChannel(manager).canShowBadge());

        // This id is the offline channel's id, as the built notification's channel id confirms.
        Notification.Builder builder = NotificationCompatHelper.createBuilder(context, "offline_notification_channel");
        NotificationCompatHelper.setBadgeIconNone(builder);
        NotificationCompatHelper.setGroupAlertBehaviorAll(builder);
        // clearShortcutId returns the builder, so its result can go straight to clearTimeout;
        // clearSettingsText returns it too, ready to build.
        NotificationCompatHelper.clearTimeout(NotificationCompatHelper.clearShortcutId(builder));
        Notification notification = NotificationCompatHelper.clearSettingsText(builder).build();
        assertEquals("offline_notification_channel", notification.getChannelId());
        assertEquals(Notification.BADGE_ICON_NONE, notification.getBadgeIconType());
        assertEquals(Notification.GROUP_ALERT_ALL, notification.getGroupAlertBehavior());

        List<String> received = new ArrayList<>();
        J3 receiver = new J3() {
            @Override
            public void onReceive(Context c, Intent intent) {
                received.add(intent.getAction());
            }
        };
        // The broadcast below is limited to the app's own package, so it reaches a receiver
        // registered as not exported.
        NotificationCompatHelper.registerReceiverUnexported(context, receiver, new IntentFilter("game.PING"));
        context.sendBroadcast(new Intent("game.PING").setPackage(context.getPackageName()));
        // Delivery goes through the main looper, so the looper is idled before counting.
        ShadowLooper.idleMainLooper();
        assertEquals(1, received.size());

        IntentFilter battery = new IntentFilter("game.STICKY");
        // getStickyIntent gives null while no sticky broadcast matches the filter, and the last
        // sticky intent once one has been sent.
        assertNull(NotificationCompatHelper.getStickyIntent(context, battery));
        context.sendStickyBroadcast(new Intent("game.STICKY").putExtra("level", 40));
        assertEquals(40, NotificationCompatHelper.getStickyIntent(context, battery).getIntExtra("level", 0));
    }

    @Test
    public void jobConstraintsAreSetOnTheBuilder() {
        android.app.job.JobInfo.Builder builder = new android.app.job.JobInfo.Builder(1,
                new android.content.ComponentName("evvavex.spacebosses", "Job"));
        NotificationCompatHelper.setRequiresBatteryNotLow(builder, true);
        NotificationCompatHelper.setRequiresStorageNotLow(builder, true);
        android.app.job.JobInfo job = builder.build();
        assertTrue(job.isRequireBatteryNotLow());
        assertTrue(job.isRequireStorageNotLow());
    }
}
