package sct.weather;

/**
 * One geocoding client: the callback its tasks report to, and the failure of the last task.
 */
public final class GeocodeState {
	final GeocodeCallback callback;
	Exception error;

	public GeocodeState(GeocodeCallback callback) {
		this.callback = callback;
	}
}
