/*
 * Turns screen broadcasts into start commands for SystemServices. Screen off sends
 * enable_service_extra 0 and screen on sends 1, which onStartCommand maps to stopping or starting
 * the app-check timer; user-present broadcasts arrive but do nothing.
 */
package sct.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import sct.services.SystemServices;

public class ScreenReceiver extends BroadcastReceiver {

	/**
	 * Rebuilt on every onReceive, so it only ever holds the most recent start intent.
	 */
	private Intent screenIntent;

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("ScreenReceiver", "onReceive event=" + intent.getAction());

		screenIntent = new Intent(context, SystemServices.class);

		if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
			// Stop check app running system service.
			screenIntent.putExtra("enable_service_extra", 0);
			context.startService(screenIntent);
		} else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
			// Start check app running system service.
			screenIntent.putExtra("enable_service_extra", 1);
			context.startService(screenIntent);
		} else if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
			// Not used.
		}
	}
}
