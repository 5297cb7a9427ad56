/*
 * Runs SystemServices with two locked apps and the pattern "036" stored, and checks the lock
 * overlay it keeps in rootView. Each test starts locked apps as real processes through run() and
 * ends them to change what the app check sees; all of them are destroyed after the test. tick()
 * runs one AppCheckTask pass directly and then idles the main looper, while start(1) and start(0)
 * turn the service's own timer on and off through onStartCommand.
 */
package sct.services;

import static android.content.Context.WINDOW_SERVICE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.ads.AdView;
import com.sct.applock.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import sct.TestSupport;
import sct.config.Constants;
import sct.log.Preferences;

@RunWith(RobolectricTestRunner.class)
public class LockServiceTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final ArrayList<Process> processes = new ArrayList<>();
	private ServiceController<SystemServices> controller;
	private SystemServices service;

	@Before
	public void lockTwoApps() {
		// With live weather off, showing the lock view uses saved weather strings instead of
		// fetching new ones.
		Constants.LIVE_WEATHER = false;
		TestSupport.installApp("org.locked.one", "One");
		TestSupport.installApp("org.locked.two", "Two");
		Preferences.putStringList(app, "pref_name_key", "list_app_locked_key",
				new ArrayList<>(Arrays.asList("org.locked.one", "org.locked.two")));
		Preferences.putString(app, SystemServices.prefNamePattern, SystemServices.keyPattern, "036");
		// A cached place is stored so that showing the lock does not ask for a location.
		Preferences.putString(app, SystemServices.prefNamePattern, SystemServices.keyCachedLocation,
				"Here");
		// Only create() runs here; each test sends its own start commands.
		controller = Robolectric.buildService(SystemServices.class).create();
		service = controller.get();
	}

	@After
	public void stop() {
		// Processes are ended before the service; controller is null when the test already
		// destroyed the service itself.
		processes.forEach(Process::destroy);
		if (controller != null)
			controller.destroy();
	}

	private Process run(String packageName) throws Exception {
		Process process = TestSupport.runApp(packageName);
		processes.add(process);
		return process;
	}

	private boolean shown() {
		return service.rootView.getVisibility() == View.VISIBLE;
	}

	/** One tick of the app check, with what it posts run on the main looper. */
	private void tick() {
		// The check runs on the test thread, so its outcome is known before the next assertion.
		new AppCheckTask(service).run();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets more than one timer tick pass, then runs what they posted. */
	private void settle() throws InterruptedException {
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Sends a system broadcast and gives the service start it led to. */
	private Intent broadcast(String action) {
		app.sendBroadcast(new Intent(action));
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(app).getNextStartedService();
	}

	private void start(int enable) {
		// startCommand(0, 1) sends no flags with start id 1; later calls in a test pass 2 and 3 as
		// new start ids.
		controller.withIntent(new Intent(app, SystemServices.class)
				.putExtra("enable_service_extra", enable)).startCommand(0, 1);
	}

	@Test
	public void coversALockedAppUntilTheRightPattern() throws Exception {
		AdView ad = service.rootView.findViewById(R.id.adView);
		// The banner is loaded when the service is created, before any lock is shown.
		assertEquals("loaded", ad.state);
		run("org.locked.one");
		start(1);
		// With the timer on and org.locked.one running, the overlay appears and resumes the
		// banner; with no gallery picture stored, the background is bg_2.
		TestSupport.waitUntil(this::shown);
		assertEquals("resumed", ad.state);
		assertEquals(R.drawable.bg_2,
				shadowOf(service.backgroundImageView.getDrawable()).getCreatedFromResId());

		// With the timer stopped, only drawing changes the overlay from here on.
		start(0);
		settle();
		// "012" does not match "036", so the overlay stays up with the error title.
		TestSupport.draw(service.patternView, 0, 1, 2);
		assertTrue(shown());
		assertEquals("Wrong pattern, try again", service.titleTextView.getText().toString());
		TestSupport.draw(service.patternView, 0, 3, 6);
		assertFalse(shown());
		assertEquals("Draw your pattern to unlock", service.titleTextView.getText().toString());
		// Once verified, a tick for the same app keeps the overlay hidden.
		tick();
		assertFalse(shown());

		// The overlay was added to the window manager when the service was created and goes away
		// on destroy; setting controller to null stops stop() from destroying the service twice.
		ShadowWindowManagerImpl windows = Shadow.extract(service.getSystemService(WINDOW_SERVICE));
		assertTrue(windows.getViews().contains(service.rootView));
		controller.destroy();
		controller = null;
		assertEquals("destroyed", ad.state);
		assertFalse(windows.getViews().contains(service.rootView));
	}

	@Test
	public void anotherLockedAppAsksAgainAndLeavingResets() throws Exception {
		Process one = run("org.locked.one");
		tick();
		// Marks the pattern as passed and hides the overlay without drawing.
		service.patternVerified = true;
		service.rootView.setVisibility(View.GONE);
		tick();
		assertFalse(shown());

		one.destroy();
		// waitFor makes sure org.locked.one is gone before the tick, so only org.locked.two is
		// found running.
		one.waitFor();
		run("org.locked.two");
		tick();
		// Unlocking one locked app does not cover another: org.locked.two shows the overlay again
		// and is recorded as lastLockedApp.
		assertTrue(shown());
		assertEquals("org.locked.two", service.lastLockedApp);

		run("org.locked.one");
		tick();
		assertTrue(shown());
		service.patternVerified = true;
		service.rootView.setVisibility(View.GONE);
		tick();
		tick();
		assertFalse(shown());

		service.patternVerified = true;
		// With no locked app running, the tick clears patternVerified so the next locked app asks
		// again, and the banner ends paused.
		processes.forEach(Process::destroy);
		for (Process process : processes)
			process.waitFor();
		tick();
		assertFalse(service.patternVerified);
		tick();
		assertFalse(shown());
		assertEquals("paused", ((AdView) service.rootView.findViewById(R.id.adView)).state);
	}

	@Test
	public void storedPictureIsTheBackgroundAndAnUnreadableOneIsForgotten() throws Exception {
		// A real 4 by 4 PNG on disk decodes, so the background is not bg_2 and the stored path is
		// kept.
		File picture = File.createTempFile("picture", ".png");
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100,
				new FileOutputStream(picture));
		Preferences.putString(app, SystemServices.prefNamePattern, SystemServices.keyGalleryImage,
				picture.getPath());
		run("org.locked.one");
		tick();
		assertTrue(shown());
		assertNotEquals(R.drawable.bg_2,
				shadowOf(service.backgroundImageView.getDrawable()).getCreatedFromResId());
		assertEquals(picture.getPath(), Preferences.getString(app, SystemServices.prefNamePattern,
				SystemServices.keyGalleryImage));

		// A path to no file fails to decode; the next show falls back to bg_2 and removes the
		// stored path.
		Preferences.putString(app, SystemServices.prefNamePattern, SystemServices.keyGalleryImage,
				"/nowhere/picture.png");
		// The overlay is hidden first so the next tick shows it again and reloads the background.
		new LockViewHideRunnable(service).run();
		tick();
		assertEquals(R.drawable.bg_2,
				shadowOf(service.backgroundImageView.getDrawable()).getCreatedFromResId());
		assertNull(Preferences.getString(app, SystemServices.prefNamePattern,
				SystemServices.keyGalleryImage));
	}

	@Test
	public void screenOffStopsTheCheckAndScreenOnRestartsIt() throws Exception {
		run("org.locked.one");
		// The screen-off receiver asks the service to stop its check by sending flag 0.
		Intent off = broadcast(Intent.ACTION_SCREEN_OFF);
		assertEquals(0, off.getIntExtra("enable_service_extra", -1));
		start(1);
		TestSupport.waitUntil(this::shown);
		// The running service is given that same intent, which stops its timer, so the overlay
		// stays hidden across the ticks that follow.
		controller.withIntent(off).startCommand(0, 2);
		settle();
		new LockViewHideRunnable(service).run();
		settle();
		assertFalse(shown());

		// Screen on restarts the timer, which shows the overlay again while the locked app is
		// running.
		controller.withIntent(broadcast(Intent.ACTION_SCREEN_ON)).startCommand(0, 3);
		TestSupport.waitUntil(this::shown);
	}

	@Test
	public void bootStartsTheServiceWithoutChangingTheCheck() throws Exception {
		run("org.locked.one");
		// Boot starts SystemServices but does not turn the timer on: after the wait the overlay is
		// still hidden even though a locked app is running.
		Intent boot = broadcast(Intent.ACTION_BOOT_COMPLETED);
		assertEquals(SystemServices.class.getName(), boot.getComponent().getClassName());
		controller.withIntent(boot).startCommand(0, 1);
		settle();
		assertFalse(shown());
	}
}
