/*
 * Static one-line wrappers over Android notification, channel, job-scheduling and
 * receiver-registration calls. The Notification.Builder helpers that return a value hand back the
 * builder they receive, so they chain; setGroupAlertBehaviorAll and the JobInfo.Builder and
 * NotificationChannel setters return nothing. Every receiver registration here passes
 * RECEIVER_NOT_EXPORTED, whatever the method is called. Channel creation and lookup are paired by
 * shared string IDs, so a channel from a create method is found by its get method only after it
 * has been created on a NotificationManager.
 */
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
        // Registers as not exported, like registerReceiverUnexported and registerReceiverFlagged;
        // the three differ only in name.
        context.registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
    }

    public static Notification.Builder clearShortcutId(Notification.Builder builder) {
        return builder.setShortcutId(null);
    }

	/**
	 * Only this app and the system can deliver to the receiver.
	 */
	public static void registerReceiverUnexported(Context context, J3 broadcastReceiver, IntentFilter intentFilter) {
		context.registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
	}

    public static Notification.Builder clearTimeout(Notification.Builder builder) {
        return builder.setTimeoutAfter(0);
    }

    public static Notification.Builder setBadgeIconNone(Notification.Builder builder) {
        return builder.setBadgeIconType(Notification.BADGE_ICON_NONE);
    }

    /**
     * The channel ID ties each notification built from this builder to that channel's importance
     * and sound settings.
     */
    public static Notification.Builder createBuilder(Context context, String channelId) {
        return new Notification.Builder(context, channelId);
    }

    /**
     * Notifications on this channel make no sound. Its ID
     * matches the one getOfflineChannel looks up.
     */
    public static NotificationChannel createOfflineChannel() {
        return new NotificationChannel("offline_notification_channel", "AdMob Offline Notifications", NotificationManager.IMPORTANCE_LOW);
    }

    /**
     * Returns null while no channel with this ID has been created on the manager.
     */
    public static NotificationChannel getAvailabilityChannel(NotificationManager notificationManager) {
        return notificationManager.getNotificationChannel("com.google.android.gms.availability");
    }

    /**
     * Uses the same ID that getAvailabilityChannel looks up.
     */
    public static NotificationChannel createAvailabilityChannel(String name) {
        return new NotificationChannel("com.google.android.gms.availability", name, NotificationManager.IMPORTANCE_HIGH);
    }

    /**
     * A null receiver registers nothing; the call just returns the current sticky broadcast
     * matching the filter, or null if there is none.
     */
    public static Intent getStickyIntent(Context context, IntentFilter intentFilter) {
        return context.registerReceiver(null, intentFilter, Context.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Every notification in the group alerts.
     */
    public static void setGroupAlertBehaviorAll(Notification.Builder builder) {
        builder.setGroupAlertBehavior(Notification.GROUP_ALERT_ALL);
    }

    public static void disableBadge(NotificationChannel notificationChannel) {
        notificationChannel.setShowBadge(false);
    }

    /**
     * With required true the scheduler runs the job only while the battery is not low; false drops
     * that constraint.
     */
    public static void setRequiresBatteryNotLow(JobInfo.Builder builder, boolean required) {
        builder.setRequiresBatteryNotLow(required);
    }

    public static void registerReceiverFlagged(Context context, J3 broadcastReceiver, IntentFilter intentFilter) {
        context.registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
    }

    public static void registerBroadcastReceiver(Context context, EventReceiver broadcastReceiver, IntentFilter intentFilter) {
        context.registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
    }

	public static Notification.Builder clearSettingsText(Notification.Builder builder) {
        return builder.setSettingsText(null);
    }

    public static NotificationChannel getOfflineChannel(NotificationManager notificationManager) {
        return notificationManager.getNotificationChannel("offline_notification_channel");
    }

    /**
     * Same pattern as the battery constraint, for low free storage.
     */
    public static void setRequiresStorageNotLow(JobInfo.Builder builder, boolean required) {
        builder.setRequiresStorageNotLow(required);
    }
}
