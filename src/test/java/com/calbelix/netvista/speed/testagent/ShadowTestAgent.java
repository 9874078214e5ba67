package com.calbelix.netvista.speed.testagent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import standin.TestAgentStandIn;

/**
 * Binds TestAgent's native library to the Java stand-in agent under Robolectric: the native
 * start/stop run the stand-in. The static initializer runs as written; Robolectric turns its
 * System.loadLibrary calls into no-ops in the classes it instruments, as it does this one.
 */
@Implements(className = "com.calbelix.netvista.speed.testagent.TestAgent", isInAndroidSdk = false)
public class ShadowTestAgent {

	@Implementation
	protected int start(String configContent) {
		return TestAgentStandIn.start(configContent);
	}

	@Implementation
	protected boolean stop() {
		return TestAgentStandIn.stop();
	}
}
