/*
 * Checks a finished pattern as a string against the dialog's stored password. A match dismisses
 * the dialog; otherwise the view switches to Wrong mode and the title reports an invalid password.
 */
package sct.lockui.pattern;

import com.sct.applock.R;

final class PatternCompleteHandler implements PatternCompleteListener {
	
	final PatternLockDialog dialog;
	
	PatternCompleteHandler(PatternLockDialog dialog){
		this.dialog = dialog;
	}
	
	@Override
	public final void onPatternComplete() {
		String pt = dialog.patternView.getPatternString();
		if(dialog.password.equals(pt)) {
			dialog.dismiss();
		}else{
			dialog.patternView.setDisplayMode(DisplayMode.Wrong);
			dialog.titleView.setText(dialog.activity.getString(R.string.st_lock_view_require_invalid_password));
		}
	}
}
