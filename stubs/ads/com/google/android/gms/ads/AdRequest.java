/*
 * Stand-in for the ads SDK's ad request (com.google.android.gms.ads.AdRequest): an empty request
 * made by its Builder, as the app asks for one. No ad service is rebuilt or reached.
 */
package com.google.android.gms.ads;

public final class AdRequest {

	public static final class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
