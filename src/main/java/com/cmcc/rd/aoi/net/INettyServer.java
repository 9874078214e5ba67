/*
 * Lifecycle contract with start and stop, implemented in this package by AbstractNettyServer.
 */
package com.cmcc.rd.aoi.net;

public interface INettyServer {

	void start();

	void stop();

}
