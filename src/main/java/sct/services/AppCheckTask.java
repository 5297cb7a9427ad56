package sct.services;

import android.content.Context;
import android.util.Log;

import com.jaredrummler.android.processes.AndroidProcesses;
import com.jaredrummler.android.processes.models.AndroidAppProcess;

import java.util.List;
import java.util.TimerTask;

import sct.log.Preferences;

/**
 * Runs on the Timer thread every second. All view changes are posted through service.handler so
 * they run on the main thread.
 */
final class AppCheckTask extends TimerTask {

	final SystemServices service;

	AppCheckTask(SystemServices service) {

		super();
		this.service = service;
	}

	@Override
	public final void run() {
		Log.d("SystemServices", "TimerTaskAppRunning.");

		boolean isRunning = false;

		// Get cached list of locked apps.
		Context context = service;
		// A missing or empty list counts as no locked app running.
		List<String> appLocked = Preferences.getStringList(context,
				"pref_name_key", "list_app_locked_key");

		if (appLocked != null) {
			// Find apps in the cached list.
			if (appLocked.size() > 0) {
				// Get running apps.
				List<AndroidAppProcess> runningApps = AndroidProcesses
						.getRunningForegroundApps(context);

				for (String app : appLocked) {

					if (app != null) {
						for (AndroidAppProcess runningApp : runningApps) {
							String processName = runningApp.getPackageName();

							if (app.equals(processName)) {
								if (service.lastLockedApp != null
										&& !service.lastLockedApp.equals(app)) {
									// Require user enter pattern again.
									service.patternVerified = false;
								}

								service.lastLockedApp = app;
								Log.d("SystemServices", app + " has been launched");
								isRunning = true;
								break;
							}
						}
						// Stops at the first running locked app in the list, so two running together
						// don't swap lastLockedApp and reset the pattern on every tick.
						if (isRunning)
							break;
					}
				}
			}
		}

		if (isRunning == true && service.patternVerified == false) {
			// Show lock view, then check pattern.
			service.correctPattern = Preferences.getString(context,
					SystemServices.prefNamePattern, SystemServices.keyPattern);

			Log.d("SystemServices", "Show lock view.");
			service.handler.post(new LockViewShowRunnable(service));
			return;
		}

		// After an unlock, leaving every locked app only resets the flag, since the view is
		// already gone. The else branch posts a hide on every other tick.
		if (isRunning == false && service.patternVerified == true) {
			Log.d("SystemServices", "Exit all apps locked.");
			service.patternVerified = false;
		} else {
			Log.d("SystemServices", "Pattern correct.");

			// Hide lock view.
			service.handler.post(new LockViewHideRunnable(service));
		}
	}
}
