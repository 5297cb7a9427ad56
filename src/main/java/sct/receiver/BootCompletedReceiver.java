/*
 * Starts SystemServices whenever this receiver gets a broadcast. The start intent carries no
 * enable extra, so onStartCommand reads -1 and neither starts nor stops the timer; only onCreate
 * runs if the service is new.
 */
package sct.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import sct.services.SystemServices;

public class BootCompletedReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("BootCompletedReceiver", "onReceive event=" + intent.getAction());

		// Any failure to start the service is printed and otherwise ignored, so the broadcast
		// itself never fails.
		try {
			Intent serviceIntent = new Intent(context, SystemServices.class);
			context.startService(serviceIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
