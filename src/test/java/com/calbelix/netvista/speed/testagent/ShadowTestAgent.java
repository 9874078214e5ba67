package com.calbelix.netvista.speed.testagent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import standin.TestAgentStandIn;

/**
 * Binds TestAgent's native library to the Java stand-in agent under Robolectric: the static
 * initializer loads no library, and the native start/stop run the stand-in.
 */
@Implements(className = "com.calbelix.netvista.speed.testagent.TestAgent", isInAndroidSdk = false)
public class ShadowTestAgent {

	@Implementation
	protected static void __staticInitializer__() {
	}

	@Implementation
	protected int start(String configContent) {
		return TestAgentStandIn.start(configContent);
	}

	@Implementation
	protected boolean stop() {
		return TestAgentStandIn.stop();
	}
}
