/*
 * Receives each completed pattern from the lock view and compares its string with correctPattern,
 * which AppCheckTask loads just before posting the show. A match hides the overlay and sets
 * patternVerified, so later timer ticks stop showing it again. A mismatch keeps patternVerified
 * false and shows the invalid-pattern title.
 */
package sct.services;

import android.util.Log;
import android.view.View;

import com.sct.applock.R;

import sct.lockui.pattern.DisplayMode;
import sct.lockui.pattern.PatternCompleteListener;

final class PatternDetectedHandler implements PatternCompleteListener {

	final SystemServices service;

	PatternDetectedHandler(SystemServices service) {

		this.service = service;
	}

	@Override
	public final void onPatternComplete() {

		String answerPattern = service.patternView.getPatternString();
		Log.d("SystemServices", "onPatternComplete()");

		// If correctPattern is null because no pattern is stored, equals returns false and every
		// attempt counts as wrong.
		if (answerPattern.equals(service.correctPattern)) {
			// Update completion flag.
			service.patternView.setDisplayMode(DisplayMode.Correct);
			service.rootView.setVisibility(View.GONE);

			service.patternVerified = true;
			service.showPasswordPrompt();
		} else {
			service.patternView.setDisplayMode(DisplayMode.Wrong);
			service.patternVerified = false;

			service.titleTextView.setText(service
					.getString(R.string.st_lock_view_require_invalid_password));
		}
	}
}
