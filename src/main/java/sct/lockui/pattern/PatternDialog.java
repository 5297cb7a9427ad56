/*
 * Shows a PatternView in a dialog with no title and turns a finished drawing into the saved
 * pattern. onCreate inflates the layout, sets the title and registers the dialog as the view's
 * completion listener. PatternView calls onPatternComplete only when a drawing ends with at least
 * one dot. The pattern string then replaces any earlier one under keyPattern in the SystemServices
 * pattern preferences, and the optional fragment listener runs after that.
 */
package sct.lockui.pattern;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Window;
import android.widget.TextView;

import com.sct.applock.R;

import sct.log.Preferences;
import sct.services.SystemServices;

/**
 * Sets the pattern: the pattern drawn is stored as the app's password, the listener (if any) is
 * told, and the dialog closes.
 */
public final class PatternDialog extends Dialog implements PatternCompleteListener {

	Activity activity;
	TextView titleView;
	PatternView patternView;
	private PatternCorrectedListener listener;

	public PatternDialog(Activity activity) {
		super(activity, android.R.style.Theme_Holo_Light_NoActionBar);
		this.activity = activity;
	}

	/**
	 * The bound lets one argument serve as both the activity source and the listener. The fragment
	 * must already be attached, so that getActivity() returns an activity for the other
	 * constructor.
	 */
	public <F extends Fragment & PatternCorrectedListener> PatternDialog(F fragment) {
		this(fragment.getActivity());
		this.listener = fragment;
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.dialog_pattern_lock_view);
		patternView = (PatternView) findViewById(R.id.dialog_patternView);
		titleView = (TextView) findViewById(R.id.dialog_title_patternView);
		titleView.setText(activity.getString(R.string.st_pattern_set));
		// Registration comes after findViewById, so until onCreate has run no drawing can reach
		// onPatternComplete.
		patternView.setOnPatternDetectedListener(this);
	}

	@Override
	public final void onPatternComplete() {
		Preferences.putString(activity, SystemServices.prefNamePattern,
				SystemServices.keyPattern, patternView.getPatternString());
		// The view is cleared before the listener runs and before the dialog is dismissed, so no
		// drawn dots stay on the view after it has been saved.
		patternView.clearPattern();
		if (listener != null)
			listener.onPatternCorrected();
		dismiss();
	}
}
