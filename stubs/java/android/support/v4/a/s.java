package android.support.v4.a;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

/**
 * Stand-in for the obfuscated NotificationCompat: d is the real Builder and c the real
 * BigTextStyle, under the short names the code uses.
 */
public class s {

    /** NotificationCompat.Builder. The fields g, d, j and z are applied when a() builds. */
    public static class d extends NotificationCompat.Builder {

        /** Large icon. */
        public Bitmap g;
        /** Content intent. */
        public PendingIntent d;
        /** Priority. */
        public int j;
        /** Lock-screen visibility. */
        public int z;

        public d(Context context) {
            super(context);
        }

        /** setSmallIcon */
        public d a(int icon) {
            setSmallIcon(icon);
            return this;
        }

        /** setContentTitle */
        public d a(CharSequence title) {
            setContentTitle(title);
            return this;
        }

        /** setContentText */
        public d b(CharSequence text) {
            setContentText(text);
            return this;
        }

        /** setDefaults */
        public d b(int defaults) {
            setDefaults(defaults);
            return this;
        }

        /** setContent */
        public d a(RemoteViews views) {
            setContent(views);
            return this;
        }

        /** setStyle */
        public d a(c style) {
            setStyle(style);
            return this;
        }

        /** Sets a notification flag: ongoing (2), only alert once (8), auto cancel (16). */
        public d c(int flag) {
            if ((flag & Notification.FLAG_ONGOING_EVENT) != 0)
                setOngoing(true);
            if ((flag & Notification.FLAG_ONLY_ALERT_ONCE) != 0)
                setOnlyAlertOnce(true);
            if ((flag & Notification.FLAG_AUTO_CANCEL) != 0)
                setAutoCancel(true);
            return this;
        }

        /** build */
        public Notification a() {
            setLargeIcon(g);
            setContentIntent(d);
            setPriority(j);
            setVisibility(z);
            return build();
        }
    }

    /** NotificationCompat.BigTextStyle. */
    public static class c extends NotificationCompat.BigTextStyle {

        /** setBigContentTitle */
        public c a(CharSequence title) {
            setBigContentTitle(title);
            return this;
        }

        /** setSummaryText */
        public c b(CharSequence text) {
            setSummaryText(text);
            return this;
        }

        /** bigText */
        public c c(CharSequence text) {
            bigText(text);
            return this;
        }
    }
}
