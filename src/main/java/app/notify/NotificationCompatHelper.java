package app.notify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.google.android.gms.internal.ads.J3;

import receivers.EventReceiver;

public abstract class NotificationCompatHelper {
    public static void registerReceiverExported(Context context, J3 broadcastReceiver, IntentFilter intentFilter) {
        context.registerReceiver(broadcastReceiver, intentFilter, 4);
    }

    public static Notification.Builder clearShortcutId(Notification.Builder builder) {
        return builder.setShortcutId(null);
    }

	/**
	 * Flag 4 is Context.RECEIVER_NOT_EXPORTED: only this app and the system can deliver to the
	 * receiver.
	 */
	public static void registerReceiverUnexported(Context context, J3 broadcastReceiver, IntentFilter intentFilter) {
		context.registerReceiver(broadcastReceiver, intentFilter, 4);
	}

    public static Notification.Builder clearTimeout(Notification.Builder builder) {
        return builder.setTimeoutAfter(0);
    }

    /**
     * Badge icon type 0 is Notification.BADGE_ICON_NONE.
     */
    public static Notification.Builder setBadgeIconNone(Notification.Builder builder) {
        return builder.setBadgeIconType(0);
    }

    public static Notification.Builder createBuilder(Context context, String channelId) {
        return new Notification.Builder(context, channelId);
    }

    /**
     * Importance 2 is IMPORTANCE_LOW, so notifications on this channel make no sound. Its ID
     * matches the one getOfflineChannel looks up.
     */
    public static NotificationChannel createOfflineChannel() {
        return new NotificationChannel("offline_notification_channel", "AdMob Offline Notifications", 2);
    }

    /**
     * Returns null until a channel with this ID has been created on the manager.
     */
    public static NotificationChannel getAvailabilityChannel(NotificationManager notificationManager) {
        return notificationManager.getNotificationChannel("com.google.android.gms.availability");
    }

    /**
     * Importance 4 is IMPORTANCE_HIGH. It uses the same ID that getAvailabilityChannel looks up.
     */
    public static NotificationChannel createAvailabilityChannel(String name) {
        return new NotificationChannel("com.google.android.gms.availability", name, 4);
    }

    /**
     * A null receiver registers nothing and returns the current sticky broadcast matching the
     * filter, or null if none.
     */
    public static Intent getStickyIntent(Context context, IntentFilter intentFilter) {
        return context.registerReceiver(null, intentFilter, 4);
    }

    /**
     * Behavior 0 is Notification.GROUP_ALERT_ALL: every notification in the group alerts.
     */
    public static void setGroupAlertBehaviorAll(Notification.Builder builder) {
        builder.setGroupAlertBehavior(0);
    }

    public static void disableBadge(NotificationChannel notificationChannel) {
        notificationChannel.setShowBadge(false);
    }

    public static void setRequiresBatteryNotLow(JobInfo.Builder builder, boolean required) {
        builder.setRequiresBatteryNotLow(required);
    }

    public static void registerReceiverFlagged(Context context, J3 broadcastReceiver, IntentFilter intentFilter) {
        context.registerReceiver(broadcastReceiver, intentFilter, 4);
    }

    public static void registerBroadcastReceiver(Context context, EventReceiver broadcastReceiver, IntentFilter intentFilter) {
        context.registerReceiver(broadcastReceiver, intentFilter, 4);
    }

	public static Notification.Builder clearSettingsText(Notification.Builder builder) {
        return builder.setSettingsText(null);
    }

    public static NotificationChannel getOfflineChannel(NotificationManager notificationManager) {
        return notificationManager.getNotificationChannel("offline_notification_channel");
    }

    public static void setRequiresStorageNotLow(JobInfo.Builder builder, boolean required) {
        builder.setRequiresStorageNotLow(required);
    }
}
