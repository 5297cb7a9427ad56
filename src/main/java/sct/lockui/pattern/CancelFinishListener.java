/*
 * Cancelling the lock dialog finishes its host activity, so backing out closes that screen instead
 * of only hiding the dialog.
 */
package sct.lockui.pattern;

import android.content.DialogInterface;

final class CancelFinishListener implements DialogInterface.OnCancelListener {
	
	final PatternLockDialog dialog;
	
	CancelFinishListener(PatternLockDialog dialog){
		this.dialog = dialog;
	}
	
	@Override
	public final void onCancel(DialogInterface dialog) {
		this.dialog.activity.finish();
	}
}
