/*
 * Background task that waits about two seconds and then, on the UI thread, empties the status
 * line, all four PIN boxes and the typed input. It also clears busy, which DeleteClickListener
 * checks.
 */
package sct.lockui.pin;

import android.os.AsyncTask;

final class ClearPinTask extends AsyncTask {
	
	final PinEntryView pinView;
		
	ClearPinTask(PinEntryView view){
		super();
		this.pinView = view;
	}

	private static String simulateDelay() {
		for (int i = 0; i < 2; i++) {
			try {
				// Two one-second sleeps; an interrupt cuts short only the current sleep, and the
				// loop continues.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		return "Executed";
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		return simulateDelay();
	}

	@Override
	protected final void onPostExecute(Object result) {
		pinView.statusView.setText("");
		pinView.pinBoxes[0].setText("");
		pinView.pinBoxes[1].setText("");
		pinView.pinBoxes[2].setText("");
		pinView.pinBoxes[3].setText("");
		pinView.input = "";
		pinView.busy = false;
	}

	@Override
	protected final void onPreExecute() {
	}

	@Override
	protected final void onProgressUpdate(Object[] values) {
	}
}
