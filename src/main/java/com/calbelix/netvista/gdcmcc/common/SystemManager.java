package com.calbelix.netvista.gdcmcc.common;

/**
 * The gdcmcc name of the one SystemManager both variants share: getInstance() returns the same
 * instance the application initializes.
 */
public class SystemManager extends com.calbelix.netvista.speed.common.SystemManager {
	private SystemManager() {
	}
}
