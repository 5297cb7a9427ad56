package sct.weather;

import sct.bean.model.Weather;

/**
 * Told on the main thread how a weather request ended.
 */
public interface WeatherCallback {

	public abstract void onError(Exception exception);

	public abstract void onWeather(Weather weather);
}
