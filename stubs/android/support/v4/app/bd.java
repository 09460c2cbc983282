/*
 * Stand-in for the support library's obfuscated notification builder "bd" that Notify uses; each
 * call is handed on to android.app.Notification.Builder.
 */
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;

public class bd {
	private final Notification.Builder builder;

	public bd(Context context) {
		builder = new Notification.Builder(context);
	}

	// small icon
	public bd a(int icon) {
		builder.setSmallIcon(icon);
		return this;
	}

	// content intent
	public bd a(PendingIntent intent) {
		builder.setContentIntent(intent);
		return this;
	}

	// large icon
	public bd a(Bitmap icon) {
		builder.setLargeIcon(icon);
		return this;
	}

	// title
	public bd a(CharSequence title) {
		builder.setContentTitle(title);
		return this;
	}

	// text
	public bd b(CharSequence text) {
		builder.setContentText(text);
		return this;
	}

	// ticker
	public bd c(CharSequence ticker) {
		builder.setTicker(ticker);
		return this;
	}

	// auto-cancel
	public bd a(boolean autoCancel) {
		builder.setAutoCancel(autoCancel);
		return this;
	}

	// build
	public Notification a() {
		return builder.build();
	}
}
