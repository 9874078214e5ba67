package com.calbelix.netvista.speed.common;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.PowerManager;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device as the agent sees it: network mode, APN proxy, addresses, memory and CPU, wake lock
 * and the agent's status-bar notification. One instance serves both variants; the application
 * initializes it once with its context.
 */
public class SystemManager {
	public static final String TAG = "MobileIq:SystemManager";
	/** Id of the agent's status-bar notification. */
	public static final int NOTIFY_ID = 3011;

	private static SystemManager systemManager = null;

	private Context context = null;
	private PowerManager.WakeLock wakeLock = null;
	private long lastCpuTotal = 0;
	private long lastCpuIdle = 0;

	public String apnHost = null;
	public int apnPort = 80;
	public boolean needGateway = false;

	protected SystemManager() {
	}

	public static synchronized SystemManager getInstance() {
		if (systemManager == null) {
			systemManager = new SystemManager();
		}
		return systemManager;
	}

	public boolean initialize(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		return true;
	}

	public boolean exit() {
		setWakeUpLock(true);
		return true;
	}

	private NetworkInfo getActiveNetworkInfo() {
		if (context == null) {
			return null;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	/**
	 * On a mobile network with an APN proxy (as cmwap's 10.0.0.172:80) requests go through it.
	 */
	@SuppressWarnings("deprecation")
	public boolean getApnGateway() {
		NetworkInfo info = getActiveNetworkInfo();
		String host = android.net.Proxy.getDefaultHost();
		needGateway = info != null && info.getType() == ConnectivityManager.TYPE_MOBILE
				&& host != null && host.length() > 0;
		if (needGateway) {
			apnHost = host;
			apnPort = android.net.Proxy.getDefaultPort() > 0 ? android.net.Proxy.getDefaultPort() : 80;
		}
		return needGateway;
	}

	public boolean getNeedApnInfo() {
		return needGateway;
	}

	/**
	 * "Disabled", "WiFi", or the mobile generation "2G", "3G" or "4G".
	 */
	public String getNetworkConnectionMode() {
		NetworkInfo info = getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return "Disabled";
		}
		if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
			return "WiFi";
		}
		switch (info.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return "2G";
		case TelephonyManager.NETWORK_TYPE_LTE:
			return "4G";
		default:
			return "3G";
		}
	}

	public boolean isConnectivity() {
		NetworkInfo info = getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Adds {name, ipAddresses} for each IPv4 address of the interfaces that are up, loopback last.
	 */
	public void getNetworkInfo(JSONArray networkInfo) {
		JSONArray loopback = new JSONArray();
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				if (!ni.isUp()) {
					continue;
				}
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					if (address instanceof Inet4Address) {
						JSONObject item = new JSONObject();
						item.put("name", ni.getName());
						item.put("ipAddresses", address.getHostAddress());
						(address.isLoopbackAddress() ? loopback : networkInfo).put(item);
					}
				}
			}
			for (int i = 0; i < loopback.length(); i++) {
				networkInfo.put(loopback.get(i));
			}
		} catch (SocketException e) {
			Log.e(TAG, e.getMessage());
		} catch (JSONException e) {
			Log.e(TAG, e.getMessage());
		}
	}

	/**
	 * The device status sent as "mobileAgentStatus": device, network and getStatus' ram and cpu.
	 */
	public JSONObject getSystemStatus() {
		JSONObject status = new JSONObject();
		try {
			status.put("deviceModel", Build.MODEL);
			status.put("osVersion", Build.VERSION.RELEASE);
			status.put("networkType", getNetworkConnectionMode());
			JSONArray networkInfo = new JSONArray();
			getNetworkInfo(networkInfo);
			if (networkInfo.length() > 0) {
				status.put("localIp", networkInfo.getJSONObject(0).getString("ipAddresses"));
			}
			status.put("osUpTime", getOsUpTime());
		} catch (JSONException e) {
			Log.e(TAG, e.getMessage());
		}
		getStatus(status);
		return status;
	}

	/**
	 * Fills ram{totalBytes, availableBytes, usedPercent} and cpu{usedPercent}; the CPU figure is
	 * the busy share of /proc/stat since the previous call (since boot on the first).
	 */
	public void getStatus(JSONObject status) {
		try {
			JSONObject ram = new JSONObject();
			if (context != null) {
				ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
				ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
				am.getMemoryInfo(memoryInfo);
				ram.put("totalBytes", memoryInfo.totalMem);
				ram.put("availableBytes", memoryInfo.availMem);
				ram.put("usedPercent", memoryInfo.totalMem > 0
						? (int) ((memoryInfo.totalMem - memoryInfo.availMem) * 100 / memoryInfo.totalMem) : 0);
			}
			status.put("ram", ram);
			JSONObject cpu = new JSONObject();
			cpu.put("usedPercent", getCpuUsedPercent());
			status.put("cpu", cpu);
		} catch (JSONException e) {
			Log.e(TAG, e.getMessage());
		}
	}

	private synchronized int getCpuUsedPercent() {
		int percent = 0;
		try {
			BufferedReader in = new BufferedReader(new FileReader("/proc/stat"));
			String[] fields = in.readLine().trim().split("\\s+");
			in.close();
			long total = 0;
			for (int i = 1; i < fields.length; i++) {
				total += Long.parseLong(fields[i]);
			}
			long idle = Long.parseLong(fields[4]);
			long dTotal = total - lastCpuTotal;
			if (dTotal > 0) {
				percent = (int) ((dTotal - (idle - lastCpuIdle)) * 100 / dTotal);
			}
			lastCpuTotal = total;
			lastCpuIdle = idle;
		} catch (Exception e) {
			Log.e(TAG, "read /proc/stat failed, " + e.getMessage());
		}
		return percent;
	}

	/**
	 * Runs the command in workDir (when that exists) and returns its standard output, "" on failure.
	 */
	public String cmdExeRun(String[] argv, String workDir) {
		StringBuilder result = new StringBuilder();
		try {
			ProcessBuilder builder = new ProcessBuilder(argv);
			if (workDir != null && new File(workDir).isDirectory()) {
				builder.directory(new File(workDir));
			}
			Process process = builder.start();
			InputStream in = process.getInputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0; ) {
				result.append(new String(buffer, 0, n));
			}
			in.close();
			process.waitFor();
		} catch (IOException e) {
			Log.e(TAG, "run " + argv[0] + " failed, " + e.getMessage());
		} catch (InterruptedException e) {
			Log.e(TAG, e.getMessage());
		}
		return result.toString();
	}

	/**
	 * Boot time in microseconds since the epoch.
	 */
	public long getOsUpTime() {
		return (System.currentTimeMillis() - SystemClock.elapsedRealtime()) * 1000;
	}

	/**
	 * false holds a partial wake lock (the agent keeps working while connected), true releases it.
	 */
	public synchronized void setWakeUpLock(boolean canSleep) {
		if (!canSleep) {
			if (wakeLock == null && context != null) {
				PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
				wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
				wakeLock.acquire();
			}
		} else if (wakeLock != null) {
			if (wakeLock.isHeld()) {
				wakeLock.release();
			}
			wakeLock = null;
		}
	}

	public void cancelNotify() {
		if (context != null) {
			NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			nm.cancel(NOTIFY_ID);
		}
	}
}
