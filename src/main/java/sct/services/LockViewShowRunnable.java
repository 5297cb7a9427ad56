/*
 * Posted to the service handler to show the lock overlay when it is not already visible. It sets
 * the background from the stored gallery path or bg_2, makes the overlay visible and then fills
 * the weather area. With no cached location it either prompts to enable GPS or requests one
 * network location fix, whose result reaches SystemServices.onLocationChanged. With a cached
 * location it either starts a live weather refresh or redraws the icon and texts saved by the last
 * onWeather. Last, it resumes the ad view.
 */
package sct.services;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.os.Build;
import android.util.Log;
import android.view.View;

import com.bumptech.glide.Glide;
import com.sct.applock.R;

import java.io.File;
import java.io.IOException;

import sct.config.Constants;
import sct.log.GpsSettings;
import sct.log.Preferences;

final class LockViewShowRunnable implements Runnable {

	final SystemServices service;

	LockViewShowRunnable(SystemServices service) {

		this.service = service;
	}

	@Override
	public final void run() {
		// AppCheckTask posts this on every tick while a locked app runs unverified, so this guard
		// stops the background load and weather refresh from repeating each second while the
		// overlay is already up.
		if (service.rootView.getVisibility() != View.VISIBLE) {
			String galleryImage = Preferences.getString(service,
					SystemServices.prefNamePattern, SystemServices.keyGalleryImage);

			// If the stored gallery path can't be read (createFromPath gives null), the view falls
			// back to bg_2 and clears the stored path so it is not tried again.
			if (galleryImage != null) {
				try {
					File f = new File(galleryImage);
					String filePath = f.getAbsolutePath();
					Drawable bg = Drawable.createFromPath(filePath);
					if (bg == null)
						throw new IOException("Unreadable picture: " + filePath);

					service.backgroundImageView.setImageDrawable(bg);
				} catch (Exception e) {
					// Context.getDrawable(int) exists from Lollipop on; older releases go through
					// Resources instead.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
						service.backgroundImageView
								.setImageDrawable(service
										.getDrawable(R.drawable.bg_2));
					} else {
						service.backgroundImageView
								.setImageDrawable(service.getResources()
										.getDrawable(R.drawable.bg_2));
					}

					Preferences.putString(service,
							SystemServices.prefNamePattern,
							SystemServices.keyGalleryImage, null);
					e.printStackTrace();
				}
			} else {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					service.backgroundImageView
							.setImageDrawable(service.getDrawable(R.drawable.bg_2));
				} else {
					service.backgroundImageView
							.setImageDrawable(service.getResources()
									.getDrawable(R.drawable.bg_2));
				}
			}

			service.rootView.setVisibility(View.VISIBLE);

			// Refresh weather.
			String locationCache = Preferences.getString(service,
					SystemServices.prefNamePattern, SystemServices.keyCachedLocation);

			// Check gps.
			if (locationCache == null) {
				LocationManager manager = null;
				// Any exception from the location calls is printed, and the overlay stays shown
				// without new weather.
				try {
					manager = (LocationManager) service.getSystemService(Context.LOCATION_SERVICE);

					// Whether GPS is enabled decides between prompting and requesting; the request
					// itself goes to the network provider.
					if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
						Log.d("SystemServices",
								"getWeatherFromCurrentLocation() locationCache null and GPS not enable.");

						// Gps disabled.
						GpsSettings.promptEnable(
								service.getApplicationContext());
					} else {
						Log.d("SystemServices",
								"getWeatherFromCurrentLocation() locationCache null, GPS enabled.");
						// Refresh weather after one location fix; the request then ends.
						manager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER,
								service, null);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Log.d("SystemServices",
						"getWeatherFromCurrentLocation() locationCache="
								+ locationCache);

				if (Constants.LIVE_WEATHER) {
					String temperatureType = Preferences.getString(service,
							SystemServices.prefNamePattern,
							SystemServices.keyTemperatureType);
					Log.d("SystemServices", "retrieveTemperatureUnit() temperatureType= "
							+ temperatureType);

					// A null unit preference leaves weatherService.unit as it was; any stored
					// value other than "C" selects Fahrenheit, so "c" gives "F".
					if (temperatureType != null) {
						if (temperatureType.equals("C")) {
							service.weatherService.unit = "C";
						} else {
							service.weatherService.unit = "F";
						}
					}

					service.weatherService.refreshWeather(locationCache);
				} else {
					String iconId = null;
					if (service.iconNames != null) {
						try {
							String pos = Preferences.getString(service,
									SystemServices.prefNamePattern,
									SystemServices.keyIcon);

							// The stored value is the condition code that onWeather saved as text,
							// so "12" selects iconNames.get(12). A null or non-numeric value, or
							// an index outside 0..47, throws and leaves iconId null, so no image
							// loads.
							iconId = service.iconNames.get(Integer
									.valueOf(pos));
						} catch (Exception e) {
							e.printStackTrace();
						}

						if (iconId != null) {
							Glide.with(service)
									.load(Constants.BASE_URL
											+ iconId)
									.into(service.weatherIconView);
						}
					}

					// These texts come from the preferences written by SystemServices.onWeather,
					// so this branch redisplays the last fetched weather without refreshing it.
					String s = Preferences.getString(service,
							SystemServices.prefNamePattern, SystemServices.keyLabel);
					service.temperatureTextView.setText(s);

					s = Preferences.getString(service, SystemServices.prefNamePattern,
							SystemServices.keyDescription);
					service.conditionTextView.setText(s);

					s = Preferences.getString(service, SystemServices.prefNamePattern,
							SystemServices.keyLocal);
					service.locationTextView.setText(s);
				}
			}

			// Pairs with the pause in LockViewHideRunnable, so the ad only runs while the overlay
			// is shown.
			if (service.adView != null) {
				service.adView.resume();
			}
		}
	}
}
