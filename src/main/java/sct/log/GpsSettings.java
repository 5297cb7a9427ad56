package sct.log;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import sct.config.Constants;

/**
 * Hands work to other apps: a mail or share chooser, the store's page, the location settings.
 */
public class GpsSettings {

	public static void sendEmail(Context context, String to, String subject, String body,
			String chooserTitle) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_EMAIL, new String[] { to });
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, body);
		context.startActivity(Intent.createChooser(intent, chooserTitle));
	}

	public static void openMarket(Context context, String packageName) {
		context.startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse(Constants.STORE_URL + packageName)));
	}

	/**
	 * Opens the location settings. The new-task flag lets a service or an application context
	 * start it.
	 */
	public static void promptEnable(Context context) {
		Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
