package sct.lockui.pin;

import android.view.View;
import android.widget.TextView;

import com.sct.applock.R;

/**
 * Serves the ten digit buttons, each telling its digit by its own text. The fourth digit is
 * compared with the PIN and the entry is cleared two seconds later.
 */
final class DigitClickListener implements View.OnClickListener {

	final PinEntryView pinView;

	DigitClickListener(PinEntryView view) {
		this.pinView = view;
	}

	@Override
	public final void onClick(View v) {
		// Ignored while busy, so no digit lands between the result and the clear.
		if (!pinView.busy) {
			String digit = ((TextView) v).getText().toString();
			pinView.pinBoxes[pinView.input.length()].setText(digit);
			pinView.input += digit;
			if (pinView.input.length() == pinView.pinLength) {
				pinView.statusView.setText(pinView.input.equals(pinView.correctPin)
						? R.string.str_pin_correct : R.string.str_pin_wrong);
				pinView.busy = true;
				new ClearPinTask(pinView).execute();
			}
		}
	}
}
