package com.calbelix.netvista.speed.common;

/**
 * One position fix in degrees, as AgentLocationManager keeps it.
 */
public class MyLocation {
	private double latitude;
	private double longitude;

	public MyLocation(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
