/*
 * Names two transfer modes, synchronous and asynchronous, as plain constants.
 */
package com.cmcc.rd.aoi.protocol;

public enum TransMod {
	Sync, Async
}
