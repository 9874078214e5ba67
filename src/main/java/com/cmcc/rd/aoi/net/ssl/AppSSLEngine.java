/*
 * Supplies the AoiSSLEngine base with a JKS key store instance, created anew on every getKeyStore
 * call.
 */
package com.cmcc.rd.aoi.net.ssl;

import java.security.KeyStore;
import java.security.KeyStoreException;

public class AppSSLEngine extends AoiSSLEngine implements ISSLEngine {

	private KeyStore ks;

	@Override
	public KeyStore getKeyStore() {
		try {
			ks = KeyStore.getInstance("JKS");
		} catch (KeyStoreException e) {

			e.printStackTrace();
		}
		return ks;
	}

}
