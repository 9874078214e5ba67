package com.cmcc.rd.aoi.net.ssl;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * SSL contexts built from one keystore, which serves as both key store and trust store. The
 * subclass gives the keystore type.
 */
public abstract class AoiSSLEngine {

	private SSLContext serverContext;
	private SSLContext clientContext;

	public abstract KeyStore getKeyStore();

	public SSLContext getServerContext() {
		return serverContext;
	}

	public SSLContext getClientContext() {
		return clientContext;
	}

	/**
	 * Loads the keystore from the file at path, or from the class path when there is no such
	 * file, and builds the server and client contexts from it.
	 */
	public void init(String password, String path) {
		try (InputStream in = open(path)) {
			KeyStore ks = getKeyStore();
			ks.load(in, password.toCharArray());

			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, password.toCharArray());
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init(ks);

			serverContext = SSLContext.getInstance("TLS");
			serverContext.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
			clientContext = SSLContext.getInstance("TLS");
			clientContext.init(null, tmf.getTrustManagers(), null);
		} catch (Exception e) {
			throw new IllegalStateException("can't load keystore " + path, e);
		}
	}

	private InputStream open(String path) throws FileNotFoundException {
		if (new java.io.File(path).isFile()) {
			return new FileInputStream(path);
		}
		InputStream in = getClass().getClassLoader().getResourceAsStream(path);
		if (in == null) {
			throw new FileNotFoundException(path);
		}
		return in;
	}
}
