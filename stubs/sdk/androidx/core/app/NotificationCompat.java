// Stand-in for androidx.core NotificationCompat: the builder calls made, over the platform builder.
package androidx.core.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;

public class NotificationCompat {
	public static final int PRIORITY_DEFAULT = 0;

	/**
	 * Only used as a parameter type; nothing in the project makes one.
	 */
	public static abstract class Style {
	}

	public static class Builder {
		private final Notification.Builder builder;
		// kept as given; no platform style is made from it
		public Style style;

		public Builder(Context context, String channelId) {
			builder = new Notification.Builder(context, channelId);
		}

		public Builder(Context context) {
			builder = new Notification.Builder(context);
		}

		public Builder setSmallIcon(int icon) {
			builder.setSmallIcon(icon);
			return this;
		}

		public Builder setContentTitle(CharSequence title) {
			builder.setContentTitle(title);
			return this;
		}

		public Builder setContentText(CharSequence text) {
			builder.setContentText(text);
			return this;
		}

		public Builder setContentIntent(PendingIntent intent) {
			builder.setContentIntent(intent);
			return this;
		}

		public Builder setPriority(int priority) {
			builder.setPriority(priority);
			return this;
		}

		public Builder setLargeIcon(Bitmap icon) {
			builder.setLargeIcon(icon);
			return this;
		}

		public Builder setStyle(Style style) {
			this.style = style;
			return this;
		}

		public Builder setTicker(CharSequence ticker) {
			builder.setTicker(ticker);
			return this;
		}

		public Notification build() {
			return builder.build();
		}
	}
}
