package com.torbelor.android.util;

import de.greenrobot.event.EventBus;

/**
 * The app's event buses. Subscribers get posts in their public onEvent(T) of the posted type.
 */
public class EventCache {

	/** String[] {name, value} of server parameters (10019). */
	public static final EventBus eventGeneral = new EventBus();

	/** HttpServiceRes replies and TiaoLogin events. */
	public static final EventBus eventHttpRes = new EventBus();

	/** Download progress of the market rows (Market_Adapter.ViewHolder). */
	public static final EventBus eventProgress = new EventBus();

	/** App chosen in the market (ThemeAppInfo). */
	public static final EventBus eventAppInfo = new EventBus();

	/** Download state of an app, from its detail screen to the lists. */
	public static final EventBus eventDown = new EventBus();

	/** Package chosen in the flow-up grid. */
	public static final EventBus command = new EventBus();

	/** Login state: "0" logged in, "1" logged out. */
	public static final EventBus userMsg = new EventBus();
}
