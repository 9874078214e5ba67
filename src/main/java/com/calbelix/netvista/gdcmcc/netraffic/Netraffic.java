package com.calbelix.netvista.gdcmcc.netraffic;

import android.content.Context;
import android.util.Log;

import com.calbelix.netvista.gdcmcc.common.AppInfo;
import com.calbelix.netvista.gdcmcc.common.NetClientSession;
import com.calbelix.netvista.gdcmcc.common.ProcessManager;
import com.calbelix.netvista.gdcmcc.common.SystemManager;
import com.calbelix.netvista.gdcmcc.utils.FileOperation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Traffic monitor behind NetrafficService. A collect thread adds each app's received and sent
 * bytes (from /proc/uid_stat, against the readings kept in lastappinfo) to the record file, with
 * the network changes; the list of apps goes to allapplist. A report moves the record into
 * record.bak and posts everything in it to RESULT_SERVER_DOMAIN (traffic on WiFi only); what fails
 * stays in record.bak for the next report. Ping results on a network change are reported at once.
 */
public class Netraffic implements PingTest.onTestCallback {
	private static final String TAG = "Netraffic";

	/** Traffic result server; the setting netvista.server points it elsewhere. */
	public static String RESULT_SERVER_DOMAIN = "http://traffic.test.example";
	public static final String TRAFFIC_RESULT_PATH = "/reportTrafficResult";
	public static final String TEST_RESULT_PATH = "/reportWebTestResult";

	private static Netraffic mInstance = null;

	/** 2: a change to a mobile network starts a TCP ping. */
	public int mTriggerType = 2;
	public PingTest mPingTest = null;
	/** Milliseconds between two collects. */
	public long mCollectInterval = 60 * 1000;

	private Context mContext = null;
	private volatile boolean mRunning = false;
	private Thread mCollectThread = null;

	public static synchronized Netraffic getInstance() {
		if (mInstance == null) {
			mInstance = new Netraffic();
		}
		return mInstance;
	}

	public void setContext(Context context) {
		mContext = context;
		FileOperation.mContext = context;
		ProcessManager.getInstance().initialize(context);
	}

	public synchronized void startNetraffic() {
		if (mRunning) {
			return;
		}
		mPingTest = PingTest.getInstance();
		mPingTest.setCallbackListener(this);
		mRunning = true;
		mCollectThread = new Thread("NetrafficCollect") {
			@Override
			public void run() {
				while (mRunning) {
					collect();
					try {
						Thread.sleep(mCollectInterval);
					} catch (InterruptedException e) {
						break;
					}
				}
			}
		};
		mCollectThread.start();
	}

	public void stopNetraffic() {
		Thread thread;
		synchronized (this) {
			mRunning = false;
			thread = mCollectThread;
			mCollectThread = null;
		}
		if (mPingTest != null) {
			mPingTest.Stop();
		}
		if (thread != null) {
			thread.interrupt();
			try {
				thread.join(5000);
			} catch (InterruptedException e) {
				Log.e(TAG, e.getMessage());
			}
		}
	}

	public boolean isCanPingTest() {
		return mRunning && mContext != null;
	}

	/**
	 * Adds the bytes each app received and sent since the last collect to its totals in the
	 * record. A reading below the last one (a reboot) counts whole.
	 */
	public synchronized void collect() {
		ProcessManager pm = ProcessManager.getInstance();
		pm.getAppInfo();
		if (pm.appInfoList == null) {
			return;
		}
		try {
			JSONObject record = readRecord();
			JSONObject apps = record.getJSONObject("apps");
			JSONObject lastInfo = readObject(FileOperation.getLastAppInfoFileName());
			JSONArray allApps = new JSONArray();
			long now = System.currentTimeMillis();
			for (AppInfo app : pm.appInfoList) {
				String uid = String.valueOf(app.getuId());
				long rx = pm.getUidRxBytes(app.getuId());
				long tx = pm.getUidTxBytes(app.getuId());
				JSONObject last = lastInfo.optJSONObject(uid);
				long lastRx = last == null ? 0 : last.getLong("rBytes");
				long lastTx = last == null ? 0 : last.getLong("tBytes");
				JSONObject item = apps.optJSONObject(app.getStrPackageName());
				if (item == null) {
					item = new JSONObject();
					item.put("uid", app.getuId());
					item.put("appName", app.getStrApplicationName());
					item.put("rBytes", 0L);
					item.put("tBytes", 0L);
					apps.put(app.getStrPackageName(), item);
				}
				item.put("rBytes", item.getLong("rBytes") + (rx >= lastRx ? rx - lastRx : rx));
				item.put("tBytes", item.getLong("tBytes") + (tx >= lastTx ? tx - lastTx : tx));
				JSONObject reading = new JSONObject();
				reading.put("rBytes", rx);
				reading.put("tBytes", tx);
				lastInfo.put(uid, reading);
				JSONObject listItem = new JSONObject();
				listItem.put("uid", app.getuId());
				listItem.put("packageName", app.getStrPackageName());
				listItem.put("appName", app.getStrApplicationName());
				listItem.put("system", app.isbSystem());
				allApps.put(listItem);
			}
			record.put("endTime", now);
			FileOperation.writeBytes(FileOperation.getFileName(), record.toString().getBytes("UTF-8"));
			FileOperation.writeBytes(FileOperation.getLastAppInfoFileName(), lastInfo.toString().getBytes("UTF-8"));
			FileOperation.writeBytes(FileOperation.getAllAppListFileName(), allApps.toString().getBytes("UTF-8"));
		} catch (Exception e) {
			Log.e(TAG, "collect traffic failed, " + e.getMessage());
		}
	}

	public synchronized void addNetStateChangedItem(String netType) {
		try {
			JSONObject record = readRecord();
			JSONObject item = new JSONObject();
			item.put("time", System.currentTimeMillis());
			item.put("netType", netType);
			record.getJSONArray("netStates").put(item);
			FileOperation.writeBytes(FileOperation.getFileName(), record.toString().getBytes("UTF-8"));
		} catch (Exception e) {
			Log.e(TAG, "add net state failed, " + e.getMessage());
		}
	}

	public void startReportResultThread() {
		new Thread("NetrafficReport") {
			@Override
			public void run() {
				reportResult();
			}
		}.start();
	}

	/**
	 * Ping results are backed up with the record and reported at once.
	 */
	@Override
	public void onReportTestResult(JSONArray jResult) {
		synchronized (this) {
			try {
				JSONObject bak = readBackup();
				for (int i = 0; i < jResult.length(); i++) {
					bak.getJSONArray("tests").put(jResult.get(i));
				}
				FileOperation.writeBakFileBytes(bak.toString().getBytes("UTF-8"));
			} catch (Exception e) {
				Log.e(TAG, "back up test result failed, " + e.getMessage());
			}
		}
		reportResult();
	}

	/**
	 * Posts each backed-up test result and, on WiFi only, moves the record into record.bak and
	 * posts the traffic records too; what the server does not take stays in record.bak. Returns the
	 * number posted.
	 */
	public synchronized int reportResult() {
		int posted = 0;
		try {
			boolean onWifi = "WiFi".equals(SystemManager.getInstance().getNetworkConnectionMode());
			JSONObject bak = readBackup();
			JSONObject record = readRecord();
			if (onWifi && (record.getJSONObject("apps").length() > 0 || record.getJSONArray("netStates").length() > 0)) {
				bak.getJSONArray("traffic").put(record);
				FileOperation.writeBakFileBytes(bak.toString().getBytes("UTF-8"));
				FileOperation.delFile();
			}
			String server = System.getProperty("netvista.server", RESULT_SERVER_DOMAIN);
			JSONObject left = newBackup();
			String[] kinds = {"traffic", "tests"};
			String[] paths = {TRAFFIC_RESULT_PATH, TEST_RESULT_PATH};
			for (int k = 0; k < kinds.length; k++) {
				JSONArray items = bak.getJSONArray(kinds[k]);
				for (int i = 0; i < items.length(); i++) {
					JSONObject item = items.getJSONObject(i);
					if (k == 0 && onWifi) {
						item.put("mobileAgentStatus", SystemManager.getInstance().getSystemStatus());
					}
					JSONObject[] result = new JSONObject[1];
					if ((k != 0 || onWifi) && NetClientSession.httpPostJson(server + paths[k], item, result)) {
						posted++;
					} else {
						left.getJSONArray(kinds[k]).put(item);
					}
				}
			}
			FileOperation.writeBakFileBytes(left.toString().getBytes("UTF-8"));
		} catch (Exception e) {
			Log.e(TAG, "report result failed, " + e.getMessage());
		}
		return posted;
	}

	private JSONObject readObject(String fileName) {
		String text = FileOperation.readString(fileName);
		try {
			if (text != null && text.length() > 0) {
				return new JSONObject(text);
			}
		} catch (JSONException e) {
			Log.e(TAG, fileName + " is not JSON, " + e.getMessage());
		}
		return new JSONObject();
	}

	private JSONObject readRecord() throws JSONException {
		JSONObject record = readObject(FileOperation.getFileName());
		if (!record.has("apps")) {
			record.put("beginTime", System.currentTimeMillis());
			record.put("apps", new JSONObject());
			record.put("netStates", new JSONArray());
		}
		return record;
	}

	private JSONObject newBackup() throws JSONException {
		JSONObject bak = new JSONObject();
		bak.put("traffic", new JSONArray());
		bak.put("tests", new JSONArray());
		return bak;
	}

	private JSONObject readBackup() throws JSONException {
		JSONObject bak = readObject(FileOperation.mBakFileName);
		return bak.has("traffic") ? bak : newBackup();
	}
}
