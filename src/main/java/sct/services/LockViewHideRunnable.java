/*
 * Posted to the service handler to hide the lock overlay, clear any drawn pattern, put back the
 * input prompt title and pause the ad view when there is one.
 */
package sct.services;

import android.view.View;

final class LockViewHideRunnable implements Runnable {

	final SystemServices service;

	LockViewHideRunnable(SystemServices service) {

		this.service = service;
	}

	@Override
	public final void run() {

		service.rootView.setVisibility(View.GONE);

		// Reset pattern state.
		service.patternView.clearPattern();

		service.showPasswordPrompt();

		if (service.adView != null) {
			service.adView.pause();
		}
	}
}
