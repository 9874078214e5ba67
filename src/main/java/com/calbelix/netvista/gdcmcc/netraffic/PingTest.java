package com.calbelix.netvista.gdcmcc.netraffic;

import android.util.Log;

import com.calbelix.netvista.gdcmcc.common.SystemManager;
import com.calbelix.netvista.gdcmcc.utils.Utils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PingTest {
	private static final String TAG = PingTest.class.getSimpleName();
	private static final boolean ISDEBUG = false;
	/**
	 * Logs only when ISDEBUG is true, so with the current constant these calls do nothing.
	 */
	private static void debug(String msg) {
		if(ISDEBUG) {
			Log.d(TAG, msg);
		}
	}
	public static final String DEFAULT_DESTURL = "http://www.baidu.com";

	public static final int DEFAULT_PORT = 80;

	/**
	 * Created on the first getInstance call; every later call returns this same object.
	 */
	private static PingTest mInstance = null;

	private onTestCallback mCallback;

	// 单个包超时和包间隔以微秒为单位
	public long mPacketTimeout = 1000 * 1000;
	/**
	 * Divided by 1000 before Thread.sleep, so the default gap between connects is 100 ms.
	 */
	public long mPacketSpacingTime = 100 * 1000;
	/**
	 * Compared after multiplying by 1000 against getTimeTicks differences, so the budget counts in
	 * tick units from begintime.
	 */
	public long mTestTimeout = 10000 * 1000;
	public int mPacketCount = 5;
	public String mDestUrl = System.getProperty("netvista.ping.url", DEFAULT_DESTURL);
	/**
	 * Integer.getInteger falls back to 80 when the property is missing or not a valid integer.
	 */
	public int mDestPort = Integer.getInteger("netvista.ping.port", 80);

	/**
	 * Set by Stop() and cleared by doPingSocketTest; the worker checks it before each destination
	 * and each connect attempt.
	 */
	public boolean mStop = false;

	public interface onTestCallback {
		public void onReportTestResult(JSONArray jResult);
	}

	//单例模式
	public static PingTest getInstance() {
		if (mInstance == null) {
			mInstance = new PingTest();
		}
		return mInstance;
	}

	/**
	 * 设置回调监听
	 * 
	 * @param callback
	 */
	public void setCallbackListener(onTestCallback callback) {
		mCallback = callback;
	}

	/**
	 * 停止测试
	 * 
	 */
	public void Stop() {
		mStop = true;
	}

	/**
	 * Returns without starting a thread, and without calling the callback, when ping tests are
	 * disabled or there is no connectivity.
	 */
	public void doPingSocketTest(List<TestHolder> mtest) {
		Log.v(TAG, "************doPingSocketTest`start************");
		if (Netraffic.getInstance().isCanPingTest() == false) {
			return;
		}
		// Cleared before the task starts so that an earlier Stop() does not cancel this run.
		mStop = false;
		boolean state = SystemManager.getInstance().isConnectivity();
		if (!state) {
			Log.e(TAG, "no network,ping test come back");
			return;
		}
		new TestTask(mtest).start();
		Log.v(TAG, "************doPingSocketTest`end************");
	}

	class TestTask extends Thread {
		public List<TestHolder> mList;

		public TestTask(List<TestHolder> list) {
			mList = list;
		}

		@Override
		public synchronized void run() {
			JSONArray jResultArray = new JSONArray();
			// A null or empty list skips the loop, so the callback still receives an empty array.
			if (mList != null && mList.size() > 0) {
				int nSize = mList.size();
				for (int i = 0; i < nSize; i++) {
					// Stopping here ends the run early; destinations not yet reached get no entry
					// in the array.
					if (mStop == true)
						break;
					PingResult result = new PingResult();
					try {
						TestHolder mecho = mList.get(i);
						String mDest_url = mecho.desturl;
						int mDest_port = mecho.port;
						// Any string containing "http" or "https" is parsed as a URL down to its
						// host; anything else is used as a host name unchanged.
						if (mDest_url.indexOf("https") >= 0) {
							URL url = new URL(mDest_url);
							mDest_url = url.getHost();
						} else if (mDest_url.indexOf("http") >= 0) {
							URL url = new URL(mDest_url);
							mDest_url = url.getHost();
						}
						// A port of zero or less is derived from the original URL string by
						// Utils.getPort.
						if (mDest_port <= 0) {
							Utils net = Utils.getInstance();
							mDest_port = net.getPort(mecho.desturl);
						}
						result.destName = mDest_url;
						result.port = mDest_port;
						debug(String.format("url:%s,and host:%s", mecho.desturl, result.destName));
						Utils net = Utils.getInstance();
						// begintime is taken before DNS resolution, so the overall test budget
						// includes the lookup.
						long begintime = net.getTimeTicks();
						InetAddress addr;
						// An UnknownHostException here skips all connects, and the finally block
						// still emits a result with zero packets sent.
						addr = InetAddress.getByName(mDest_url);
						result.resolveTime = net.getTimeTicks() - begintime;
						result.hostIpv4 = addr.getHostAddress();
						result.destUrl = addr.getHostAddress();
						debug(String.format(Locale.CHINA, "IP address:%s,and resolveTime:%d", addr.getHostAddress(),
								result.resolveTime));
						long currentdelay = 0;
						long lastdelay = 0;
						Log.v(TAG, "************TestTask Thread running************");
						for (int j = 0; j < mPacketCount && !mStop; j++) {
							if (j != 0) {
								// Ends the attempts once the next connect would start past the
								// test budget.
								if (net.getTimeTicks() + mPacketSpacingTime - begintime > mTestTimeout * 1000) {
									Log.d(TAG, " the time out");
									break;
								}
								try {
									Thread.sleep((mPacketSpacingTime / 1000));
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
							long beginconntime = net.getTimeTicks();
							Socket socket = null;
							socket = new Socket();
							SocketAddress socketAddress = null;
							// Counted before connecting, so failed attempts add to both sent and
							// lost.
							result.sendPackets = result.sendPackets + 1;
							int isConnect = -1;
							try {
								// Passing the host name makes InetSocketAddress resolve it again,
								// apart from the timed lookup above.
								socketAddress = new InetSocketAddress(mDest_url, mDest_port);
								socket.connect(socketAddress, (int) (mPacketTimeout / 1000));
								isConnect = 0;
							} catch (Exception e) {
								isConnect = -1;
								result.lossPackets = result.lossPackets + 1;
								e.printStackTrace();
							} finally {
								try {
									socket.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}

							if (isConnect == 0) {
								result.bSuccess = true;
								// Measured after the socket is closed, so each delay includes the
								// close.
								currentdelay = net.getTimeTicks() - beginconntime;
								// A totalDelay of zero marks the first successful sample, which
								// seeds both min and max.
								if (result.totalDelay == 0) {
									result.minDelay = currentdelay;
									result.maxDelay = currentdelay;
								} else {
									if (result.maxDelay < currentdelay) {
										result.maxDelay = currentdelay;
									}
									if (result.minDelay > currentdelay) {
										result.minDelay = currentdelay;
									}
								}
								result.totalDelay += currentdelay;
								result.delay.add(currentdelay);

								// Jitter is the gap between consecutive successful delays;
								// failures are skipped. For example, delays 30, 50, 45 give
								// jitters 20 and 5, so total 25, min 5, max 20 and avg 12 by
								// integer division.
								if (lastdelay != 0) {
									long currentjitter = 0;
									if (lastdelay > currentdelay) {
										currentjitter = lastdelay - currentdelay;
									} else {
										currentjitter = currentdelay - lastdelay;
									}
									if (result.totalJitter == 0) {
										result.maxJitter = currentjitter;
										result.minJitter = currentjitter;
									} else {
										if (result.maxJitter < currentjitter) {
											result.maxJitter = currentjitter;
										}
										if (result.minJitter > currentjitter) {
											result.minJitter = currentjitter;
										}
									}
									result.totalJitter += currentjitter;
									result.jitter.add(currentjitter);
								}
								lastdelay = currentdelay;
							}
						}
						// nSendCount is the number of successful connects.
						int nSendCount = result.sendPackets - result.lossPackets;
						// For example, 1 lost out of 5 sent gives 20.0.
						result.lossPercent = result.sendPackets > 0
								? (result.lossPackets * 100.0 / result.sendPackets) : 0;
						// -1 marks that no connect succeeded.
						result.avgDelay = nSendCount > 0 ? result.totalDelay / nSendCount : -1;
						// Math.max keeps a single success, which has no jitter sample, from
						// dividing by zero; avgJitter is then 0.
						result.avgJitter = nSendCount > 0 ? result.totalJitter / Math.max(1, result.jitter.size()) : -1;
						// Sums squared deviations and then takes the population standard
						// deviation. For jitters 20 and 5 with avg 12: 64 + 49 = 113, 113 / 2 =
						// 56.5, and sqrt truncates to 7.
						for (int j = 0; j < result.jitter.size(); j++) {
							result.stdJitter += (result.jitter.get(j) - result.avgJitter)
									* (result.jitter.get(j) - result.avgJitter);
						}
						if (result.jitter.size() > 0)
							result.stdJitter = (long) Math.sqrt((double)result.stdJitter / result.jitter.size());

						for (int j = 0; j < result.delay.size(); j++) {
							result.stdDelay += (result.delay.get(j) - result.avgDelay)
									* (result.delay.get(j) - result.avgDelay);
						}
						if (result.delay.size() > 0)
							result.stdDelay = (long) Math.sqrt((double)result.stdDelay / result.delay.size());

					} catch (MalformedURLException e) {
						e.printStackTrace();
					} catch (UnknownHostException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						// Runs even after an exception, so every destination reached adds exactly
						// one object.
						jResultArray.put(result.getResult());
					}
				}
			}
			// The callback runs on the worker thread, not the caller's.
			if (mCallback != null) {
				mCallback.onReportTestResult(jResultArray);
			}
		}
	};

	/**
	 * Non-static inner class, so instances need an enclosing PingTest, as in pingTest.new
	 * TestHolder().
	 */
	public class TestHolder {
		public String desturl;
		public int port;
	}

	/**
	 * Holds the running counters and derived statistics for one destination.
	 */
	class PingResult {
		public String destName = "";
		public String destUrl = "";
		// 端口号
		public int port = DEFAULT_PORT;
		// 测试是否成功
		public boolean bSuccess = false;
		// 测试包的个数
		public int sendPackets = 0;
		// 丢包数
		public int lossPackets = 0;
		// 丢包率
		public double lossPercent = 0;
		// 总的延时
		public long totalDelay = 0;
		// 最大延时
		public long maxDelay = 0;
		// 最小延时
		public long minDelay = 0;
		// 延时平均值
		public long avgDelay = 0;
		// 延时标准差
		public long stdDelay = 0;

		/**
		 * Each successful connect duration, in getTimeTicks units, used for stdDelay.
		 */
		public List<Long> delay = new ArrayList<>();

		// 总的抖动
		public long totalJitter = 0;
		// 最大抖动
		public long maxJitter = 0;
		// 最小抖动
		public long minJitter = 0;
		// 抖动平均值
		public long avgJitter = 0;
		// 抖动标准差
		public long stdJitter = 0;

		/**
		 * One absolute difference per pair of consecutive successful delays.
		 */
		public List<Long> jitter = new ArrayList<>();
		// 测试的IP地址
		public String hostIpv4 = "";
		// 解析一次的时延
		public long resolveTime = 0;

		// 获取该类的json对象
		public JSONObject getResult() {
			// testType 38, sessionId 0 and errorCode 0 are written whatever the outcome; bSuccess
			// and port are not written. On a JSONException, the fields already added are still
			// returned.
			JSONObject jObj = new JSONObject();
			try {
				jObj.put("testType", 38);
				jObj.put("destName", destName);
				jObj.put("destIp", destUrl);
				jObj.put("sessionId", 0);
				jObj.put("errorCode", 0);
				JSONObject jResult = new JSONObject();
				jResult.put("sendPackets", sendPackets);
				jResult.put("lossPackets", lossPackets);
				jResult.put("lossPercent", lossPercent);

				jResult.put("maxDelay", maxDelay);
				jResult.put("minDelay", minDelay);
				jResult.put("stdDelay", stdDelay);
				jResult.put("avgDelay", avgDelay);

				jResult.put("maxJitter", maxJitter);
				jResult.put("minJitter", minJitter);
				jResult.put("stdJitter", stdJitter);
				jResult.put("avgJitter", avgJitter);

				jResult.put("hostIpv4", hostIpv4);
				jResult.put("resolveTime", resolveTime);
				jObj.put("result", jResult);
				
                jObj.put("mobileAgentStatus", SystemManager.getInstance().getSystemStatus());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Log.d(TAG, TAG + "result:" + jObj.toString());
			return jObj;
		}

	}

}
