package sct;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import sct.log.Logger;

/**
 * Receives connectivity changes for the drawer activity and logs them under its tag.
 */
final class ConnectivityReceiver extends BroadcastReceiver {
	final DrawerActivity activity;

	ConnectivityReceiver(DrawerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		Logger.debug(activity.logTag, "Connectivity changed: " + intent.getAction());
	}
}
