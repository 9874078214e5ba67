package com.calbelix.netvista.gdcmcc.common;

/**
 * The gdcmcc name of the one position fix class both variants share.
 */
public class MyLocation extends com.calbelix.netvista.speed.common.MyLocation {
	public MyLocation(double latitude, double longitude) {
		super(latitude, longitude);
	}
}
