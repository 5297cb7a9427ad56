/*
 * Click listener attached to the PIN view's exit button.
 */
package sct.lockui.pin;

import android.view.View;

final class ExitClickListener implements View.OnClickListener {
  final PinEntryView pinView;
	
  ExitClickListener(PinEntryView view){
	this.pinView = view;
  }

  @Override
  public final void onClick(View v) {
	
  }
}
