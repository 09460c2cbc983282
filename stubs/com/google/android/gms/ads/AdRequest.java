/*
 * Stand-in for the ad service's request: an ad service is not rebuilt here. The builder takes the
 * test devices that MainScreen names and the request carries nothing.
 */
package com.google.android.gms.ads;

public class AdRequest {
	public static final String DEVICE_ID_EMULATOR = "EMULATOR";

	public static class Builder {
		/**
		 * The library's builder records each test device.
		 */
		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
