/*
 * Before each test, Robolectric builds MainActivity through its full start-up and idles the main
 * looper. The tests drive the toolbar, drawer and back key, and then check saved preferences,
 * toasts, intents the activity started and log output. Pictures is registered as a content
 * provider for the picture test, so the activity's image lookups get rows from it.
 */
package sct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.GravityCompat;
import android.view.KeyEvent;

import com.sct.applock.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import sct.config.Constants;
import sct.fragment.AllAppsFragment;
import sct.log.Preferences;
import sct.services.SystemServices;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private MainActivity activity;

	/** Answers a picked image's DATA column with a path made from the uri; "broken" has none. */
	public static class Pictures extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args,
				String order) {
			// A null cursor is how the test produces the "could not be read" path.
			if (uri.getLastPathSegment().equals("broken"))
				return null;
			MatrixCursor cursor = new MatrixCursor(projection);
			// MatrixCursor needs one value per projected column, so this single-value row assumes
			// the activity asks for exactly one column.
			cursor.addRow(new Object[] { "/sdcard/" + uri.getLastPathSegment() });
			return cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void launch() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Idling runs the work posted during start-up, so the fragment and the drawer contents
		// exist before any assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Intent nextStarted() {
		// Each call removes the intent it returns, so successive calls see successive started
		// activities.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void opensWithToolbarDrawerAndAppList() {
		assertEquals("Security", activity.toolbar.getTitle().toString());
		assertEquals(3, activity.toolbar.getMenu().size());
		assertEquals(3, activity.drawerList.getAdapter().getCount());
		assertEquals("Lock screen background", activity.menuItems.get(0).name);
		assertTrue(activity.getSupportFragmentManager()
				.findFragmentById(R.id.content_frame) instanceof AllAppsFragment);
	}

	@Test
	public void drawerPicksBackgroundPicture() {
		Robolectric.setupContentProvider(Pictures.class, "pictures");
		activity.drawerList.performItemClick(null, 0, 0);
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());

		// The path derived from beach.png is stored and shown in a toast.
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://pictures/beach.png")));
		assertEquals("/sdcard/beach.png", Preferences.getString(activity,
				SystemServices.prefNamePattern, SystemServices.keyGalleryImage));
		assertEquals("Background set: /sdcard/beach.png", ShadowToast.getTextOfLatestToast());

		// A cancelled pick only shows a toast.
		shadowOf(activity).receiveResult(pick, Activity.RESULT_CANCELED, null);
		assertEquals("No picture chosen", ShadowToast.getTextOfLatestToast());

		// An unreadable pick shows an error and opens a mail chooser, and the background saved
		// earlier stays in place.
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://pictures/broken")));
		assertEquals("The picture could not be read", ShadowToast.getTextOfLatestToast());
		// The started intent is a chooser, and the mail intent is wrapped in its EXTRA_INTENT.
		Intent mail = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("feedback@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("/sdcard/beach.png", Preferences.getString(activity,
				SystemServices.prefNamePattern, SystemServices.keyGalleryImage));
	}

	@Test
	public void drawerSwitchesTemperatureUnit() {
		// Drawer position 2 flips the saved unit from the default C to F. The entry's label then
		// names the unit the next tap switches to.
		activity.drawerList.performItemClick(null, 2, 0);
		assertEquals("F", Preferences.getString(activity, SystemServices.prefNamePattern,
				SystemServices.keyTemperatureType));
		assertEquals("Temperature unit set to F", ShadowToast.getTextOfLatestToast());
		assertEquals("Temperature unit: C", activity.menuItems.get(2).name);

		// Calling selectItem directly flips the unit back, so the toggle works both ways.
		activity.selectItem(2);
		assertEquals("C", Preferences.getString(activity, SystemServices.prefNamePattern,
				SystemServices.keyTemperatureType));
		assertEquals("Temperature unit: F", activity.menuItems.get(2).name);
	}

	@Test
	public void toolbarSharesUpdatesAndSendsFeedback() {
		// The share text must end with the store address followed by the app's own package.
		activity.toolbar.getMenu().performIdentifierAction(R.id.share_app, 0);
		Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)
				.endsWith(Constants.STORE_URL + "com.sct.applock"));

		activity.toolbar.getMenu().performIdentifierAction(R.id.update_app, 0);
		assertEquals(Uri.parse(Constants.STORE_URL + "com.sct.applock"), nextStarted().getData());

		activity.toolbar.getMenu().performIdentifierAction(R.id.feedback_app, 0);
		Intent feedback = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Feedback", feedback.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void backClosesDrawerThenNeedsTwoPressesInASecond() {
		// Passing false skips the animation, so drawerOpen updates at once.
		activity.drawerLayout.openDrawer(GravityCompat.START, false);
		assertTrue(activity.drawerOpen);
		// Back with the drawer open shows no exit toast; the test then closes the drawer itself.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertNull(ShadowToast.getTextOfLatestToast());
		activity.drawerLayout.closeDrawer(GravityCompat.START, false);
		assertFalse(activity.drawerOpen);

		activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
		// Letting 1001 ms pass expires the one-second window, so the next press counts as a first
		// press again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1001));
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertFalse(activity.isFinishing());
		// A second press inside the window finishes the activity.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void connectivityChangesReachTheReceiver() {
		activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		// ConnectivityReceiver logs under the activity's logTag, which this check expects to be
		// "DrawerActivity".
		assertTrue(ShadowLog.getLogsForTag("DrawerActivity").stream()
				.anyMatch(log -> log.msg.startsWith("Connectivity changed")));
	}
}
