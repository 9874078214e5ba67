/*
 * Declares init from a password and key store path, plus getters for server and client
 * SSLContexts.
 */
package com.cmcc.rd.aoi.net.ssl;

import javax.net.ssl.SSLContext;

public interface ISSLEngine {

	public SSLContext getServerContext();

	public SSLContext getClientContext();

	public void init(String password, String path);
}
