/*
 * Checks the weather part of the lock view against StandInServer's local HTTP server, which
 * computes each answer from the request, so the results are fixed for a given place. Setup points
 * the app's service addresses at that server and turns live weather on. Each test shows the lock
 * view through LockViewShowRunnable, waits for the text views to fill in, and then reads the
 * values saved in the pattern preferences.
 */
package sct.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import sct.TestSupport;
import sct.config.Constants;
import sct.log.Preferences;
import sct.stubs.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class WeatherTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private StandInServer server;
	private ServiceController<SystemServices> controller;
	private SystemServices service;

	@Before
	public void start() throws Exception {
		server = StandInServer.start();
		// Constants fields are static and other tests change them, so the flag is set again before
		// every test.
		Constants.LIVE_WEATHER = true;
		controller = Robolectric.buildService(SystemServices.class).create();
		service = controller.get();
	}

	@After
	public void stop() {
		server.stop();
	}

	private String saved(String key) {
		return Preferences.getString(app, SystemServices.prefNamePattern, key);
	}

	private void save(String key, String value) {
		Preferences.putString(app, SystemServices.prefNamePattern, key, value);
	}

	/** Shows the lock view and waits for the weather to reach the place line. */
	private void showAndWait() {
		// The place line is cleared first so the wait below only sees the new result.
		service.locationTextView.setText("");
		new LockViewHideRunnable(service).run();
		new LockViewShowRunnable(service).run();
		TestSupport.waitUntil(() -> service.locationTextView.getText().length() > 0);
	}

	@Test
	public void noCachedPlaceAsksForGpsThenLocatesAndCachesTheWeather() {
		LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// With GPS off and no cached place, showing the lock opens the location settings screen.
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		new LockViewShowRunnable(service).run();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS,
				shadowOf(app).getNextStartedActivity().getAction());

		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		new LockViewHideRunnable(service).run();
		new LockViewShowRunnable(service).run();
		// 48.85 rounds to 49 and -2.35 to 2 with W for the negative sign, so the server names the
		// place "Town 49N 2W".
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(48.85);
		here.setLongitude(-2.35);
		shadowOf(locations).simulateLocation(here);
		TestSupport.waitUntil(() -> service.locationTextView.getText().length() > 0);

		assertEquals("Town 49N 2W", saved(SystemServices.keyCachedLocation));
		assertEquals("Conditions for Town 49N 2W", service.locationTextView.getText().toString());
		String temperature = service.temperatureTextView.getText().toString();
		// The temperature line is the degrees, a degree sign and the place name.
		assertTrue(temperature, temperature.matches("-?\\d+° Town 49N 2W"));
		assertEquals(temperature, saved(SystemServices.keyLabel));
		assertEquals(service.conditionTextView.getText().toString(),
				saved(SystemServices.keyDescription));
		assertEquals("Conditions for Town 49N 2W", saved(SystemServices.keyLocal));
		int code = Integer.parseInt(saved(SystemServices.keyIcon));
		// Condition codes fall in 0 to 47, the range the server produces from hash % 48.
		assertTrue(code >= 0 && code < 48);
		// The location listener is removed once a fix has arrived.
		assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());

		// Removing the cached place makes the next show register for location again, and
		// destroying the service removes that pending listener.
		save(SystemServices.keyCachedLocation, null);
		new LockViewHideRunnable(service).run();
		new LockViewShowRunnable(service).run();
		assertEquals(1, shadowOf(locations).getLocationUpdateListeners().size());
		controller.destroy();
		assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());
	}

	private int temperature() {
		return Integer.parseInt(service.temperatureTextView.getText().toString().split("°")[0]);
	}

	@Test
	public void cachedPlaceRefreshesLiveInTheStoredUnit() {
		// With a cached place the location step is skipped and the weather query names "Lyon".
		save(SystemServices.keyCachedLocation, "Lyon");
		save(SystemServices.keyTemperatureType, "F");
		showAndWait();
		assertEquals("F", service.weatherService.unit);
		int fahrenheit = temperature();
		save(SystemServices.keyTemperatureType, "C");
		showAndWait();
		// The server derives one Celsius value from the place and converts it for 'f', so the
		// Fahrenheit reading equals round(C * 9/5 + 32); e.g. 20 °C gives 68 °F.
		assertEquals(Math.round(temperature() * 9 / 5f + 32), fahrenheit);
		assertEquals("Conditions for Lyon", service.locationTextView.getText().toString());
	}

	@Test
	public void liveRefreshOffShowsTheSavedStrings() {
		// With live weather off, the show copies the saved strings straight into the views and
		// makes no request.
		Constants.LIVE_WEATHER = false;
		save(SystemServices.keyCachedLocation, "Lyon");
		save(SystemServices.keyLabel, "21° Lyon");
		save(SystemServices.keyDescription, "Cloudy");
		save(SystemServices.keyLocal, "Conditions for Lyon");
		new LockViewShowRunnable(service).run();
		assertEquals("21° Lyon", service.temperatureTextView.getText().toString());
		assertEquals("Cloudy", service.conditionTextView.getText().toString());
		assertEquals("Conditions for Lyon", service.locationTextView.getText().toString());
	}

	@Test
	public void failuresSayTheWeatherIsNotAvailable() {
		// No server context matches "/missing", so the server answers 404 and the geocode step
		// fails.
		Constants.GEOCODE_URL = server.url + "/missing";
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		// Calling onLocationChanged directly starts the geocode-then-weather path without going
		// through the location manager.
		service.onLocationChanged(here);
		TestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Weather is not available", ShadowToast.getTextOfLatestToast());

		ShadowToast.reset();
		save(SystemServices.keyCachedLocation, "Nowhere");
		// With a cached place only the weather request is made; its failure shows the same toast
		// and leaves the place line empty.
		Constants.WEATHER_URL = server.url + "/missing";
		new LockViewShowRunnable(service).run();
		TestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Weather is not available", ShadowToast.getTextOfLatestToast());
		assertEquals("", service.locationTextView.getText().toString());
	}
}
