/*
 * Background service that owns a full-screen overlay window for locking apps and drives it from a
 * one-second timer. onCreate builds and hides the overlay, wires the pattern listeners and
 * registers ScreenReceiver; onStartCommand then starts or stops the AppCheckTask timer according
 * to the extra ScreenReceiver sends. The timer task and the handler-posted show and hide runnables
 * share the overlay views, correctPattern, patternVerified and lastLockedApp as package-private
 * fields. The service is also the location, geocode and weather callback: a fix is geocoded, the
 * address starts a weather refresh and is cached, and the weather result fills the overlay and is
 * saved for later shows.
 */
package sct.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.sct.applock.R;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import sct.bean.model.Address;
import sct.bean.model.Temperature;
import sct.bean.model.Weather;
import sct.config.Constants;
import sct.log.Logger;
import sct.log.Preferences;
import sct.lockui.pattern.PatternView;
import sct.receiver.ScreenReceiver;
import sct.weather.GeocodeCallback;
import sct.weather.GeocodeState;
import sct.weather.GeocodeTask;
import sct.weather.WeatherCallback;
import sct.weather.WeatherRefresher;

/**
 * Flow:
 * - Start service. Start timer, get list of apps running every 1000ms.
 * - If found installed apps which are registered: show lock view and refresh weather info.
 * - Pattern incorrect: show warning.
 * - Pattern correct: hide lock view (enable flag).
 * - Not found installed apps which are registered: hide lock view.
 */
public class SystemServices extends Service implements LocationListener,
		GeocodeCallback, WeatherCallback {

	private final String TAG = "SystemServices";
	private WindowManager windowManager;
	FrameLayout rootView;
	ImageView backgroundImageView;
	PatternView patternView;
	TextView titleTextView;
	ImageView weatherIconView;
	TextView temperatureTextView;
	TextView conditionTextView;
	TextView locationTextView;
	/**
	 * Loaded from keyPattern by AppCheckTask before each show and compared by
	 * PatternDetectedHandler; it stays null until the first show.
	 */
	String correctPattern = null;
	/**
	 * Written from both the timer thread (AppCheckTask) and the main thread
	 * (PatternDetectedHandler). It becomes true after a correct pattern and goes back to false
	 * when a different locked app comes to the foreground or when no locked app is running.
	 */
	boolean patternVerified = false;
	/**
	 * Created in onCreate on the main thread, so runnables the timer thread posts to it run where
	 * the views may be touched.
	 */
	Handler handler;
	private Timer checkTimer;
	private TimerTask checkTask;
	private LayoutInflater layoutInflater;
	WeatherRefresher weatherService;
	private GeocodeState geocoder;
	private final int timerDelayMs = 1000;
	/**
	 * Package of the last locked app seen in the foreground; when a different locked app appears,
	 * patternVerified is reset.
	 */
	String lastLockedApp = null;
	private final int retryDelayMs = 1000;
	AdView adView;
	private BroadcastReceiver screenReceiver;
	/**
	 * Preference file shared by every key below. The key strings are what is stored, so changing
	 * one makes the values saved under the old key unreadable.
	 */
	public static String prefNamePattern = "sct_applock_pref_name_pattern";
	public static String keyPattern = "sct_applock_key_pattern";
	public static String keyIcon = "sct_applock_key_icon";
	public static String keyLabel = "sct_applock_key_label";
	public static String keyDescription = "sct_applock_key_desciption";
	public static String keyLocal = "sct_applock_key_local";
	public static String keyTemperatureType = "sct_applock_key_temperature_type";
	public static String keyGalleryImage = "sct_applock_key_galerry_image";
	public static String keyCachedLocation = "cached_location";
	private final int timerPeriodMs = 1000;
	/**
	 * Icon file names indexed by weather condition code, 48 entries for codes 0..47; each is
	 * appended to Constants.BASE_URL to load the image.
	 */
	ArrayList<String> iconNames;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d(TAG, "Service create.");

		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		layoutInflater = (LayoutInflater) getSystemService(Service.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent because windowManager attaches it later as a window of its own.
		rootView = (FrameLayout) layoutInflater.inflate(R.layout.service_view,
				null);
		backgroundImageView = (ImageView) rootView
				.findViewById(R.id.backgroundImageView);
		patternView = (PatternView) rootView.findViewById(R.id.patternView);
		titleTextView = (TextView) rootView
				.findViewById(R.id.service_title_patternView);
		weatherIconView = (ImageView) rootView
				.findViewById(R.id.weatherIconImageView);
		temperatureTextView = (TextView) rootView
				.findViewById(R.id.temperatureTextView);
		conditionTextView = (TextView) rootView
				.findViewById(R.id.conditionTextView);
		locationTextView = (TextView) rootView
				.findViewById(R.id.locationTextView);
		adView = (AdView) rootView.findViewById(R.id.adView);

		weatherService = new WeatherRefresher(this);
		geocoder = new GeocodeState(this);

		handler = new Handler();

		// Configure lock screen
		showPasswordPrompt();

		iconNames = new ArrayList<String>();
		iconNames.add("icon_0_zpsu2scv8tn.png");
		iconNames.add("icon_1_zpslts9sbos.png");
		iconNames.add("icon_2_zps0nlrhujo.png");
		iconNames.add("icon_3_zpshhxl7thy.png");
		iconNames.add("icon_4_zpsrnwf9pik.png");
		iconNames.add("icon_5_zpsouz5xhsh.png");
		iconNames.add("icon_6_zpsnwouqtxy.png");
		iconNames.add("icon_7_zpsasow0hhq.png");
		iconNames.add("icon_8_zpsoi5f0sno.png");
		iconNames.add("icon_9_zpsbpjviqyb.png");
		iconNames.add("icon_10_zpsz9mdtpxk.png");
		iconNames.add("icon_11_zpswbh3c9pt.png");
		iconNames.add("icon_12_zpsi9u85fbx.png");
		iconNames.add("icon_13_zpsm7pdhi9j.png");
		iconNames.add("icon_14_zpsgplybbtm.png");
		iconNames.add("icon_15_zpsgokopuhg.png");
		iconNames.add("icon_16_zpstoab4ldi.png");
		iconNames.add("icon_17_zpsexix8q87.png");
		iconNames.add("icon_18_zpskmue50vj.png");
		iconNames.add("icon_19_zpscgyvf8c0.png");
		iconNames.add("icon_20_zpsb6wxapey.png");
		iconNames.add("icon_21_zpskmdxijg5.png");
		iconNames.add("icon_22_zps5f3bx7u7.png");
		iconNames.add("icon_23_zps11mhb82f.png");
		iconNames.add("icon_24_zps5snkgvxg.png");
		iconNames.add("icon_25_zpsifjrkl98.png");
		iconNames.add("icon_26_zps0qvus8sx.png");
		iconNames.add("icon_27_zps2huqr0xl.png");
		iconNames.add("icon_28_zpshefax3wt.png");
		iconNames.add("icon_29_zps9mlrb2t3.png");
		iconNames.add("icon_30_zps27e5a5l3.png");
		iconNames.add("icon_31_zpszvbgmuf0.png");
		iconNames.add("icon_32_zpso4jpkmze.png");
		iconNames.add("icon_33_zpslonpsv3y.png");
		iconNames.add("icon_34_zpsarkb4hie.png");
		iconNames.add("icon_35_zpssbiaat8l.png");
		iconNames.add("icon_36_zpssfcwe9ym.png");
		iconNames.add("icon_37_zpsxxhxob5i.png");
		iconNames.add("icon_38_zps859e07bf.png");
		iconNames.add("icon_39_zps6jg6qxna.png");
		iconNames.add("icon_40_zpsrybpjyi5.png");
		iconNames.add("icon_41_zpsairu8rz5.png");
		iconNames.add("icon_42_zpsxflbelil.png");
		iconNames.add("icon_43_zpsxyji1q9o.png");
		iconNames.add("icon_44_zps6hgjqidd.png");
		iconNames.add("icon_45_zpsoe5k139n.png");
		iconNames.add("icon_46_zps1kf4xxc1.png");
		iconNames.add("icon_47_zpsmzrpoufk.png");

		// Both listeners get this service so they can reach the shared views and flags.
		patternView.setOnPatternStartListener(new PatternStartHandler(this));

		patternView
				.setOnPatternDetectedListener(new PatternDetectedHandler(this));

		// Set up screen.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
				PixelFormat.TRANSLUCENT);
		params.gravity = Gravity.CENTER;

		// Attached once here and removed in onDestroy. The TYPE_SYSTEM_ALERT window is drawn over
		// other apps, and FLAG_NOT_FOCUSABLE keeps key input away from it.
		windowManager.addView(rootView, params);
		// Hidden until LockViewShowRunnable makes it visible.
		rootView.setVisibility(View.GONE);

		// Create screen receiver.
		Logger.debug(TAG, "Weather initialScreenReceiver()");
		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
		intentFilter.addAction(Intent.ACTION_USER_PRESENT);
		screenReceiver = new ScreenReceiver();
		// Screen on and off broadcasts only reach receivers registered in code, hence registration
		// here; onDestroy unregisters it.
		registerReceiver(screenReceiver, intentFilter);

		AdRequest request = new AdRequest.Builder().build();
		adView.loadAd(request);
	}

	/**
	 * Shows the prompt asking the user to enter the pattern.
	 */
	final void showPasswordPrompt() {
		titleTextView.setText(this
				.getString(R.string.st_lock_view_require_input_password));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d(TAG, "onStartCommand()");

		if (intent != null) {
			// Gives -1 when the extra is missing, as with the start from BootCompletedReceiver;
			// that case neither starts nor stops the timer.
			int enable = intent.getIntExtra("enable_service_extra", -1);

			if (enable == 1) {
				// Start timer.
				startAppCheckTimer();
				Log.d(TAG, "Start timer.");
			} else if (enable == 0) {
				stopAppCheckTimer();
				Log.d(TAG, "Stop timer.");
			}
		} else {
			// A null intent means the system restarted this sticky service, so checking resumes
			// right away.
			Log.d(TAG, "Start timer intent is null.");
			startAppCheckTimer();
		}

		// START_STICKY has the system recreate the service after it is killed, passing the null
		// intent handled above.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		Log.d(TAG, "Stop service.");
		// Stopping the timer first keeps AppCheckTask from posting to views that are about to be
		// removed.
		stopAppCheckTimer();

		if (screenReceiver != null) {
			unregisterReceiver(screenReceiver);
		}

		if (adView != null) {
			adView.destroy();
		}

		// Pairs with addView and with the lock view's location request.
		windowManager.removeView(rootView);
		((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);

		super.onDestroy();
	}

	private void startAppCheckTimer() {
		Log.d(TAG, "startCheckAppLaunching() mTimer=" + checkTimer);

		// Cancels any running timer first, so repeated screen-on commands never leave two timers
		// checking at once.
		if (checkTimer != null) {
			checkTimer.cancel();
			checkTask.cancel();
		}

		checkTimer = new Timer();
		checkTask = new AppCheckTask(this);
		// First run right away with delay 0, then every 1000 ms at a fixed rate; a delayed run is
		// followed by quick catch-up runs.
		checkTimer.scheduleAtFixedRate(checkTask, 0, timerPeriodMs);
	}

	private void stopAppCheckTimer() {
		// A cancelled TimerTask cannot be scheduled again, so start always makes new ones. Nulling
		// the fields makes a second stop do nothing.
		if (checkTimer != null) {
			checkTimer.cancel();
			checkTask.cancel();

			checkTimer = null;
			checkTask = null;
		}
	}

	@Override
	public void onGeocodeError(Exception exception) {
		// Only a toast is shown; no location is cached, so the next show requests a new fix.
		Logger.debug(TAG, "Weather geocodeFailure() exception= " + exception);
		Toast.makeText(this,
				this.getString(R.string.temperature_service_false),
				Toast.LENGTH_LONG).show();
	}

	@Override
	public void onResult(Address address) {
		Log.d(TAG, "Weather geocodeSuccess() location=" + address.address);
		// Caching the address makes later shows skip the location request and refresh weather for
		// it directly.
		if (weatherService != null) {
			weatherService.refreshWeather(address.address);
			Preferences.putString(this, prefNamePattern, keyCachedLocation,
					address.address);
		}
	}

	@Override
	public void onError(Exception exception) {
		// Weather failure only shows a toast; the overlay keeps whatever texts it had.
		Logger.debug(TAG, "Weather serviceFailure() exception= " + exception);

		Toast.makeText(this,
				this.getString(R.string.temperature_service_false),
				Toast.LENGTH_LONG).show();
	}

	@Override
	public void onWeather(Weather weather) {
		Log.d(TAG, "Weather serviceSuccess()");

		// weatherIconView is set in onCreate, so this check passes once the service has been
		// created.
		if (weatherIconView != null) {
			Temperature current = weather.condition.temperature;
			String iconId = null;
			if (iconNames != null) {
				try {
					// The condition code indexes iconNames and is saved as text for
					// LockViewShowRunnable, so code 12 picks the thirteenth entry and is stored as
					// "12". A code outside 0..47 throws before the save, leaving keyIcon and the
					// icon unchanged.
					iconId = iconNames.get(current.code);
					Preferences.putString(this, prefNamePattern, keyIcon, String.valueOf(current.code));
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (iconId != null) {
					Glide.with(this)
							.load(Constants.BASE_URL + iconId)
							.into(weatherIconView);
				}
			}

			// Each text is shown and also saved, so a show without live weather can display it
			// again.
			String s = this.getString(R.string.temperature_output,
					current.temp, weather.city.address);
			temperatureTextView.setText(s);
			Preferences.putString(this, prefNamePattern, keyLabel, s);

			s = current.text;
			conditionTextView.setText(s);
			Preferences.putString(this, prefNamePattern, keyDescription, s);

			s = weather.description;
			locationTextView.setText(s);
			Preferences.putString(this, prefNamePattern, keyLocal, s);
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		Log.d("GMapsGeocodingService",
				"Weather refreshLocation() location=" + location.getLatitude()
						+ "," + location.getLongitude());

		// Hands the fix to GeocodeTask with the geocoder state that was built with this service as
		// its callback.
		new GeocodeTask(geocoder).execute(location);
	}

	/**
	 * Provider status changes are ignored; only the single location fix is used.
	 */
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
