package com.torbelor.android;

import java.security.Permission;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** For tests of the app's exits: System.exit throws instead and its status is recorded. */
@SuppressWarnings("removal")
public class NoExit extends SecurityManager {

	public final List<Integer> exits = new CopyOnWriteArrayList<Integer>();

	public static NoExit install() {
		NoExit noExit = new NoExit();
		System.setSecurityManager(noExit);
		return noExit;
	}

	public void uninstall() {
		if (System.getSecurityManager() == this) {
			System.setSecurityManager(null);
		}
	}

	@Override
	public void checkPermission(Permission perm) {
	}

	@Override
	public void checkExit(int status) {
		exits.add(status);
		throw new SecurityException("exit " + status);
	}
}
