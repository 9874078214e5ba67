/*
 * Supplies the AoiSSLEngine base with a Bouncy Castle BKS key store instance, created anew on
 * every getKeyStore call.
 */
package com.cmcc.rd.aoi.net.ssl;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.Security;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class UsersSSLEngine extends AoiSSLEngine implements ISSLEngine {

	private KeyStore ks ;

	@Override
	public KeyStore getKeyStore() {
		try {
			ks = KeyStore.getInstance("BKS", new BouncyCastleProvider());
			// Also installs Bouncy Castle in the global provider list; addProvider skips a
			// provider whose name is already installed, so repeated calls do not add duplicates.
			Security.addProvider(new BouncyCastleProvider());
		} catch (KeyStoreException e) {

			e.printStackTrace();
		}
		return ks;
	}
	

}
