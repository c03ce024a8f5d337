/*
 * Builds and posts status-bar notifications with an expanded big-text style and a tap action that
 * opens the given intent. The public methods resolve the summary string, call buildNotification,
 * optionally replace the large icon, and then pass the builder to postNotification.
 * postNotification adds flags and posts under notifyId. Posting again with the same id replaces
 * the earlier notification.
 */
package net.belnetro.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import org.json.JSONObject;

public final class NotificationHelper
{
	private static NotificationCompat.Builder buildNotification(int notifyId, String aTitle, String aMsg, String aSummery, int smallIcon, int largeIcon, NotificationOptions options, Intent toOpen)
	{
		final NotificationCompat.Builder nb = new NotificationCompat.Builder(AppContext.getContext());
		
		// With null options the builder's defaults are left untouched; otherwise each enabled
		// option adds the system default sound, lights or vibration, and all false sets no
		// defaults.
		if (options != null)
		{
			int flags = 0;
			if (options.sound)
				flags |= Notification.DEFAULT_SOUND;
			if (options.light)
				flags |= Notification.DEFAULT_LIGHTS;
			if (options.vibrate)
				flags |= Notification.DEFAULT_VIBRATE;
			
			nb.setDefaults(flags);
		}
		
		nb.setSmallIcon(smallIcon);
		// Null or empty title, message and summary are skipped rather than set.
		if (!TextUtils.isEmpty(aMsg))
			nb.setContentText(aMsg);
		if (!TextUtils.isEmpty(aTitle))
			nb.setContentTitle(aTitle);
		
		// A largeIcon of 0 means no large icon.
		if (largeIcon != 0)
			nb.setLargeIcon(BitmapFactory.decodeResource(AppContext.getContext().getResources(), largeIcon));
		
		// The notification id is the request code, and FLAG_UPDATE_CURRENT puts this intent's extras
		// into a PendingIntent that an earlier notification with the same id made.
		nb.setContentIntent(PendingIntent.getActivity(AppContext.getContext(), notifyId, toOpen, PendingIntent.FLAG_UPDATE_CURRENT));
		
		final NotificationCompat.BigTextStyle nbs = new NotificationCompat.BigTextStyle();
		if (!TextUtils.isEmpty(aTitle))
			nbs.setBigContentTitle(aTitle);
		if (!TextUtils.isEmpty(aSummery))
			nbs.setSummaryText(aSummery);
		if (!TextUtils.isEmpty(aMsg))
			nbs.bigText(aMsg);
		nb.setStyle(nbs);
		return nb;
	}
	
	private static void postNotification(int notifyId, NotificationCompat.Builder nb, boolean ongoing)
	{
		final Notification n = nb.build();
		
		if (ongoing) // ongoing notification stays on screen
			n.flags |= Notification.FLAG_ONGOING_EVENT;
		// Auto-cancel is always added, so tapping dismisses the notification whether or not it is
		// ongoing.
		n.flags |= Notification.FLAG_AUTO_CANCEL;
		
		NotificationManager nm = (NotificationManager) AppContext.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
		nm.notify(notifyId, n);
	}
	
	public static void showNotification(int notifyId, Intent toOpen, boolean ongoing, String aTitle, String aMsg, int aSummeryId, int smallIconId, int bigIconId, NotificationOptions options)
	{
		final String aSummery = AppContext.getString(aSummeryId);
		postNotification(notifyId, buildNotification(notifyId, aTitle, aMsg, aSummery, smallIconId, bigIconId, options, toOpen), ongoing);
	}
	
	public static void showNotificationWithImage(int notifyId, Intent toOpen, boolean ongoing, String aTitle, String aMsg, int aSummeryId, int smallIconId, String aImagePath, NotificationOptions options)
	{
		final String aSummery = AppContext.getString(aSummeryId);
		final NotificationCompat.Builder nb = buildNotification(notifyId, aTitle, aMsg, aSummery, smallIconId, 0, options, toOpen);
		
		// decodeFile returns null when the file can't be read, which leaves the notification
		// without a large icon.
		nb.setLargeIcon(BitmapFactory.decodeFile(aImagePath));
		
		postNotification(notifyId, nb, ongoing);
	}
	
	public static final class NotificationOptions
	{
		boolean	sound;
		boolean	light;
		boolean	vibrate;
		
		public NotificationOptions(JSONObject dic)
		{
			// Any failure, such as a missing key, a non-boolean value or a null dic, turns all
			// three options off, including ones already read; {"sound": true} alone gives no
			// sound.
			try
			{
				sound = dic.getBoolean("sound");
				light = dic.getBoolean("light");
				vibrate = dic.getBoolean("vibrate");
			}
			catch (final Exception e)
			{
				sound = false;
				light = false;
				vibrate = false;
			}
		}
	}
}
