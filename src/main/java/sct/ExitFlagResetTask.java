/*
 * Clears the activity's exit flag so a later back press asks for confirmation again.
 */
package sct;

final class ExitFlagResetTask implements Runnable {
	final DrawerActivity activity;
	
	ExitFlagResetTask(DrawerActivity activity){
		this.activity = activity;
	}

	@Override
	public final void run() {
		this.activity.exitPending = false;
	}
}
