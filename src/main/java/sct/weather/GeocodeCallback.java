package sct.weather;

import sct.bean.model.Address;

/**
 * Told on the main thread how a geocoding request ended.
 */
public interface GeocodeCallback {

	public abstract void onGeocodeError(Exception exception);

	public abstract void onResult(Address address);
}
