package com.calbelix.netvista.speed.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Debug;
import android.os.Looper;
import android.telephony.SmsManager;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

/**
 * The library calls that reach the device: location fixes, the traffic-query SMS, processes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceCallsTest {

	/** Memory of a process, which Robolectric's activity manager does not give. */
	@Implements(ActivityManager.class)
	public static class ProcessMemory extends ShadowActivityManager {
		@Implementation
		protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
			return new Debug.MemoryInfo[] { new Debug.MemoryInfo() };
		}
	}

	@Test
	@Config(shadows = ProcessMemory.class)
	public void locationSmsAndProcessesReachTheDevice() {
		Application app = RuntimeEnvironment.getApplication();
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		AgentLocationManager locations = AgentLocationManager.getInstance();
		locations.initialize(app);
		locations.enableLocation();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(39.9);
		fix.setLongitude(116.4);
		fix.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(locations.isLocationEnabled());
		assertEquals(39.9, locations.getLastFixLocation().getLatitude(), 1e-9);
		assertEquals(116.4, locations.getLastFixLocation().getLongitude(), 1e-9);
		locations.disableLocation();

		SmsUtils.getInstance().sendMeal(1);
		assertEquals("CXLL", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());

		ProcessManager processes = ProcessManager.gerInstance();
		processes.initialize(app);
		processes.getAppInfo();
		boolean found = false;
		for (AppInfo info : processes.appInfoList) {
			found |= info.getStrPackageName().equals(app.getPackageName());
		}
		assertTrue("this app holds INTERNET", found);

		// a running process of no installed application is listed, as a system process, in both copies
		ActivityManager.RunningAppProcessInfo daemon = new ActivityManager.RunningAppProcessInfo("netd", 77, null);
		daemon.uid = 1077;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(daemon));
		processes.getRunningProcessInfo();
		assertEquals("netd", processes.mProcessInfoList.get(0).getStrProgramName());
		assertTrue(processes.mProcessInfoList.get(0).getbSystem());
		com.calbelix.netvista.gdcmcc.common.ProcessManager gdcmcc = com.calbelix.netvista.gdcmcc.common.ProcessManager.getInstance();
		gdcmcc.initialize(app);
		assertEquals("netd", gdcmcc.getRunningProcessInfo().get(0).getStrProgramName());
	}
}
