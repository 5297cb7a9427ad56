/*
 * On every show, resets the title to the input prompt and reloads the stored pattern from
 * preferences into dialog.password, which PatternCompleteHandler then compares against.
 */
package sct.lockui.pattern;

import android.content.DialogInterface;

import com.sct.applock.R;

import sct.log.Preferences;
import sct.services.SystemServices;

final class ShowListener implements DialogInterface.OnShowListener {
	
	final PatternLockDialog dialog;
	
	ShowListener(PatternLockDialog dialog){
		this.dialog = dialog;
	}
	
	@Override
	public final void onShow(DialogInterface dialog) {
		this.dialog.titleView.setText(this.dialog.activity.getString(R.string.st_lock_view_require_input_password));
		this.dialog.password = Preferences.getString(this.dialog.activity, SystemServices.prefNamePattern, SystemServices.keyPattern);
	}
}
