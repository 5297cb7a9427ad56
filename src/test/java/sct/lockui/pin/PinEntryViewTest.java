/*
 * Tests the PIN keypad view on its own by clicking its digit and delete buttons: a fourth digit
 * triggers a check, a wrong PIN keeps the view busy until it clears itself, and key presses while
 * busy are ignored.
 */
package sct.lockui.pin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sct.applock.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sct.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class PinEntryViewTest {
	private static final int[] DIGITS = { R.id.button0, R.id.button1, R.id.button2, R.id.button3,
			R.id.button4, R.id.button5, R.id.button6, R.id.button7, R.id.button8, R.id.button9 };
	private PinEntryView view;

	@Before
	public void create() {
		view = new PinEntryView(RuntimeEnvironment.getApplication());
	}

	private void press(String keys) {
		for (char key : keys.toCharArray())
			view.findViewById(key == '<' ? R.id.buttonDeleteBack : DIGITS[key - '0']).performClick();
	}

	private String boxes() {
		StringBuilder shown = new StringBuilder();
		for (int i = 0; i < 4; i++)
			shown.append(view.pinBoxes[i].getText());
		return shown.toString();
	}

	@Test
	public void fourDigitsAreComparedThenClearedAfterTwoSeconds() {
		// The delete removes the 2, leaving input "138" in three boxes.
		press("12<38");
		assertEquals("138", boxes());
		assertEquals("138", view.input);
		// The fourth digit starts the check, and "1388" is wrong.
		press("8");
		assertEquals("Wrong PIN", view.statusView.getText().toString());
		assertTrue(view.busy);
		TestSupport.waitUntil(() -> !view.busy);
		// Once the view is no longer busy, the boxes, input and status are all empty again.
		assertEquals("", boxes() + view.input + view.statusView.getText());

		press("8888");
		assertEquals("Correct PIN", view.statusView.getText().toString());
	}

	@Test
	public void keysAreIgnoredWhileBusy() {
		// After "8888" the view is busy, so the 5 and the delete are dropped and the boxes stay
		// "8888".
		press("88885<");
		assertEquals("8888", boxes());
		assertEquals("Correct PIN", view.statusView.getText().toString());
		TestSupport.waitUntil(() -> !view.busy);
		press("5");
		assertEquals("5", view.input);
		assertFalse(view.busy);
	}
}
