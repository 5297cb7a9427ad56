/*
 * Covers the pattern lock end to end: the first-run PatternDialog that stores a new pattern, the
 * PatternLockDialog shown on later runs and on each resume, changing the pattern from the drawer,
 * and PatternView and CellGrid on their own. Activity tests idle the main looper after setup so
 * that dialogs posted there are showing before ShadowDialog.getLatestDialog() is read. A pattern
 * is a string of cell indices in drawing order, e.g. cells 0, 1, 2, 5 store "0125".
 */
package sct.lockui.pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.ListView;

import com.sct.applock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import sct.MainActivity;
import sct.TestSupport;
import sct.lockui.pattern.cells.CellGrid;
import sct.log.Preferences;
import sct.services.SystemServices;

@RunWith(RobolectricTestRunner.class)
public class PatternLockTest {

	private static String storedPattern() {
		return Preferences.getString(RuntimeEnvironment.getApplication(),
				SystemServices.prefNamePattern, SystemServices.keyPattern);
	}

	private static void storePattern(String pattern) {
		Preferences.putString(RuntimeEnvironment.getApplication(), SystemServices.prefNamePattern,
				SystemServices.keyPattern, pattern);
	}

	private static ActivityController<MainActivity> launchWithStoredPattern() {
		// With a pattern stored before setup, the activity shows the lock dialog instead of the
		// first-run one.
		storePattern("0125");
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class)
				.setup();
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	private static PatternView patternView(android.app.Dialog dialog) {
		return dialog.findViewById(R.id.dialog_patternView);
	}

	@Test
	public void firstRunSetsThePatternThenLoadsTheApps() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// With nothing stored, the latest dialog is the one that sets a new pattern.
		PatternDialog dialog = (PatternDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());

		// Drawing saves the pattern and dismisses the dialog; only after that does the app list
		// load and the service start with flag 1.
		TestSupport.draw(patternView(dialog), 0, 1, 2, 5);
		assertEquals("0125", storedPattern());
		assertFalse(dialog.isShowing());
		ListView apps = activity.findViewById(R.id.lv_all_apps);
		TestSupport.waitUntil(() -> apps.getAdapter() != null);
		Intent service = shadowOf(activity).getNextStartedService();
		assertEquals(1, service.getIntExtra("enable_service_extra", -1));
	}

	@Test
	public void laterRunsAskForTheStoredPattern() {
		ActivityController<MainActivity> controller = launchWithStoredPattern();
		PatternLockDialog dialog = (PatternLockDialog) ShadowDialog.getLatestDialog();
		assertEquals("Draw your pattern to unlock", dialog.titleView.getText().toString());

		// 0, 3, 6 gives "036", which differs from the stored "0125", so the dialog stays up and
		// shows the error title.
		TestSupport.draw(dialog.patternView, 0, 3, 6);
		assertTrue(dialog.isShowing());
		assertEquals("Wrong pattern, try again", dialog.titleView.getText().toString());
		// The wrong path stays on screen for a while: after 900 ms it still reads "036", and by
		// 1100 ms in total it is cleared, so the clearing delay falls between those two times.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
		assertEquals("036", dialog.patternView.getPatternString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals("", dialog.patternView.getPatternString());
		// The cleared view accepts a new attempt, and the right pattern dismisses the dialog.
		TestSupport.draw(dialog.patternView, 0, 1, 2, 5);
		assertFalse(dialog.isShowing());

		// Pausing and resuming shows the same dialog instance again, so the lock is asked on every
		// return.
		controller.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(dialog.isShowing());
		// Cancelling the lock instead of unlocking finishes the activity.
		dialog.cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(controller.get().isFinishing());
	}

	@Test
	public void drawerChangesThePattern() {
		ActivityController<MainActivity> controller = launchWithStoredPattern();
		PatternLockDialog lock = (PatternLockDialog) ShadowDialog.getLatestDialog();
		TestSupport.draw(lock.patternView, 0, 1, 2, 5);

		ListView drawer = controller.get().findViewById(R.id.left_drawer);
		// Drawer position 1 opens the change-pattern dialog.
		drawer.performItemClick(null, 1, 0);
		shadowOf(Looper.getMainLooper()).idle();
		PatternDialog change = (PatternDialog) ShadowDialog.getLatestDialog();
		// The new pattern overwrites "0125" in storage as soon as it is drawn.
		TestSupport.draw(patternView(change), 6, 7, 8);
		assertEquals("678", storedPattern());
		assertFalse(change.isShowing());

		controller.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		// On the next resume the old pattern no longer unlocks and only "678" does, so the lock
		// compares against the newly stored value.
		TestSupport.draw(lock.patternView, 0, 1, 2, 5);
		assertTrue(lock.isShowing());
		TestSupport.draw(lock.patternView, 6, 7, 8);
		assertFalse(lock.isShowing());
	}

	private static PatternView laidOutView() {
		PatternView view = new PatternView(RuntimeEnvironment.getApplication());
		// The view needs a size before touch coordinates can map onto its cells.
		view.layout(0, 0, 300, 300);
		return view;
	}

	@Test
	public void aPathVisitsEachCellOnceAndReportsOnLift() {
		PatternView view = laidOutView();
		int[] completed = { 0 };
		view.setOnPatternDetectedListener(() -> completed[0]++);
		// The path 4, 0, 4, 8, 0 revisits cells 4 and 0; the repeats are dropped, leaving "408",
		// and the listener fires once, when the finger lifts.
		TestSupport.draw(view, 4, 0, 4, 8, 0);
		assertEquals("408", view.getPatternString());
		assertEquals(1, completed[0]);

		view.clearPattern();
		assertEquals("", view.getPatternString());
		// A single cell counts as a complete pattern.
		TestSupport.draw(view, 4);
		assertEquals("4", view.getPatternString());
	}

	@Test
	public void savedStateKeepsPatternAndModeThroughAParcel() {
		PatternView view = laidOutView();
		TestSupport.draw(view, 3, 4, 1);
		view.setDisplayMode(DisplayMode.Animate);
		Parcel parcel = Parcel.obtain();
		// Writing the state to a parcel and reading it back through CREATOR tests the parcel
		// format, not just the object in memory.
		view.onSaveInstanceState().writeToParcel(parcel, 0);
		// The parcel must be rewound to position 0 before it can read what was just written.
		parcel.setDataPosition(0);
		Parcelable state = PatternView.SavedState.CREATOR.createFromParcel(parcel);

		PatternView restored = laidOutView();
		restored.onRestoreInstanceState(state);
		assertEquals("341", restored.getPatternString());
		// The display mode is carried as its enum ordinal.
		assertEquals(DisplayMode.Animate.ordinal(), ((PatternView.SavedState) state).displayMode);
		// Drawing on the restored view starts a new path instead of extending "341".
		TestSupport.draw(restored, 3, 0);
		assertEquals("30", restored.getPatternString());
	}

	@Test
	public void gridTakesZeroAndRejectsNegatives() {
		// A 1 by 1 grid is allowed, and its only cell is at row 0.
		assertEquals(0, new CellGrid(1, 1).getCell(0, 0).row);
		try {
			// A negative dimension throws IllegalArgumentException; fail() runs only if it does
			// not.
			new CellGrid(3, -1);
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}
}
