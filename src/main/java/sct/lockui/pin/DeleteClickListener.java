/*
 * Backspace for the PIN entry, ignored while busy or when no digit is typed.
 */
package sct.lockui.pin;

import android.view.View;

final class DeleteClickListener implements View.OnClickListener {
	
	final PinEntryView pinView;
	
 DeleteClickListener(PinEntryView view){
	this.pinView = view;
 }
  
 @Override
 public final void onClick(View v) {
	if (!pinView.busy) {
		if (pinView.input.length() > 0) {
			pinView.input = pinView.input.substring(0,
					pinView.input.length() - 1);
			// The new length is the removed digit's box index: "123" becomes "12" and box 2 is
			// blanked.
			pinView.pinBoxes[pinView.input.length()].setText("");
		}
	}
  }
}
