package sct.weather;

import android.os.AsyncTask;

import org.json.JSONObject;

import java.net.URLEncoder;

import sct.bean.model.Address;
import sct.bean.model.Condition;
import sct.bean.model.Temperature;
import sct.bean.model.Weather;
import sct.config.Constants;

/**
 * Asks the weather service for a place's current condition in the set unit, off the main thread,
 * and reports the Weather or the failure to the callback on the main thread.
 */
public final class WeatherRefresher {
	final WeatherCallback callback;
	/** "C" or "F". */
	public String unit = "C";

	public WeatherRefresher(WeatherCallback callback) {
		this.callback = callback;
	}

	public void refreshWeather(String place) {
		new WeatherTask(this, place, unit).execute();
	}

	static Weather query(String place, String unit) throws Exception {
		String yql = "select * from weather.forecast where woeid in (select woeid from "
				+ "geo.places(1) where text=\"" + place + "\") and u='" + unit.toLowerCase() + "'";
		JSONObject channel = HttpJson.get(Constants.WEATHER_URL + "?format=json&q="
				+ URLEncoder.encode(yql, "UTF-8")).getJSONObject("query")
				.getJSONObject("results").getJSONObject("channel");
		JSONObject current = channel.getJSONObject("item").getJSONObject("condition");
		Weather weather = new Weather();
		weather.description = channel.getString("title");
		weather.city = new Address();
		weather.city.address = channel.getJSONObject("location").getString("city");
		weather.condition = new Condition();
		weather.condition.temperature = new Temperature();
		weather.condition.temperature.code = current.getInt("code");
		weather.condition.temperature.temp = current.getInt("temp");
		weather.condition.temperature.text = current.getString("text");
		return weather;
	}

	/**
	 * One request; its result is a Weather or the Exception that ended it.
	 */
	static final class WeatherTask extends AsyncTask<Void, Void, Object> {
		final WeatherRefresher refresher;
		final String place;
		final String unit;

		WeatherTask(WeatherRefresher refresher, String place, String unit) {
			this.refresher = refresher;
			this.place = place;
			this.unit = unit;
		}

		@Override
		protected final Object doInBackground(Void... params) {
			try {
				return query(place, unit);
			} catch (Exception e) {
				return e;
			}
		}

		@Override
		protected final void onPostExecute(Object result) {
			if (result instanceof Weather)
				refresher.callback.onWeather((Weather) result);
			else
				refresher.callback.onError((Exception) result);
		}
	}
}
