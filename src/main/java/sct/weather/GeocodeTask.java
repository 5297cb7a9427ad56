/*
 * The task is executed with one Location. doInBackground builds the query, fetches it through
 * HttpJson and picks the place name. Any failure is stored in the shared GeocodeState and the
 * method returns null. onPostExecute then runs on the main thread and chooses between onResult and
 * onGeocodeError, so error is only read when no address came back.
 */
package sct.weather;

import android.location.Location;
import android.os.AsyncTask;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;

import sct.bean.model.Address;
import sct.config.Constants;

/**
 * Asks the geocoding service which place a location is in: the locality of the first result, or
 * its formatted address when it names none.
 */
public final class GeocodeTask extends AsyncTask<Location, Void, Address> {
	final GeocodeState state;

	public GeocodeTask(GeocodeState state) {
		this.state = state;
	}

	@Override
	protected final Address doInBackground(Location... locations) {
		try {
			// Only the first location is used. An empty call throws inside the try and ends in
			// onGeocodeError.
			JSONObject answer = HttpJson.get(Constants.GEOCODE_URL + "?latlng="
					+ locations[0].getLatitude() + "," + locations[0].getLongitude());
			// Any status other than "OK", including one for no results, becomes an IOException.
			if (!"OK".equals(answer.optString("status")))
				throw new IOException("geocoding status " + answer.optString("status"));
			JSONObject result = answer.getJSONArray("results").getJSONObject(0);
			Address address = new Address();
			address.address = result.getString("formatted_address");
			JSONArray components = result.optJSONArray("address_components");
			for (int i = 0; components != null && i < components.length(); i++) {
				JSONObject component = components.getJSONObject(i);
				// The type is found by searching the array's JSON text for the quoted word. The
				// loop does not stop at a match, so if several components are localities, the last
				// one wins.
				if (component.getJSONArray("types").toString().contains("\"locality\""))
					address.address = component.getString("long_name");
			}
			return address;
		} catch (Exception e) {
			state.error = e;
			return null;
		}
	}

	@Override
	protected final void onPostExecute(Address address) {
		if (address != null)
			state.callback.onResult(address);
		else
			state.callback.onGeocodeError(state.error);
	}
}
