/*
 * Keeps one shared session with a reporting server over JSON-over-HTTP: it probes the network,
 * loads the client's configuration, picks a forwarding server, logs a user in and uploads test
 * results, feedback and usage records. Each long job runs on its own worker thread whose name
 * tells run() which routine to call, and progress goes back through the INetClientNotify callbacks
 * as step/error codes. Every request goes through httpPostJson or httpGetJson against the base
 * address in forwardServer, which selectForwardServer replaces with the chosen server's serverUrl.
 * Server lists, config objects and login results live in public fields that the worker threads
 * write and callers read afterwards.
 */
package com.calbelix.netvista.gdcmcc.common;

import android.util.Log;

import com.calbelix.netvista.gdcmcc.utils.MessageDigestUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves as the Runnable for every worker thread and as a no-op notify target; the
 * name given to each Thread is what selects its job in run().
 */
public class NetClientSession implements Runnable,INetClientNotify {
	
	/**
	 * Server-selection modes; a value received from the server overwrites selectServerMethod
	 * unless it is already SELECT_SERVER_SETTINGS.
	 */
	public static final int SELECT_SERVER_AUTO = 0;
	public static final int SELECT_SERVER_MANUAL = 1;
	public static final int SELECT_SERVER_SETTINGS = 2;
	
	/**
	 * The netvista.server system property, when set, wins over this default and over any address
	 * passed to setForwardServer; getForwardServerList always sends its /hello here.
	 */
	public static String DEFAULT_SERVER = System.getProperty("netvista.server", "http://apidata.example");
	public static final String INET_CENTER_SERVER = "http://apidata.example";
	/**
	 * Replaced by the "serverPort" value each time loadForwardConfig succeeds.
	 */
	public static int testAgentServerPort = 3011;

    /**
     * Thread names that run() compares with equals(); each start method uses one of them, so a
     * thread carrying any other name does nothing.
     */
    private static final String CHECK_NETWORK_ID = "THREAD_CHECK_NETWORK";
    public  static final String CHECK_LAST_VERSION = "THREAD_CHECK_LAST_VERSION";
	private static final String SELECT_FORWARD_SERVER_ID = "SELECT_FORWARD_SERVER_ID";
	public 	static final String USER_LOGIN_USERNAME_ID = "THREAD_USER_LOGIN_USERNAME";
	public 	static final String USER_LOGIN_IMSI_ID = "THREAD_USER_LOGIN_IMSI";
	public 	static final String SPEED_TEST_REPORT_ID = "THREAD_SPEED_TEST_REPORT_ID";
	
	public static final String TAG = "MobileIq:NetClientSession";
	
	/**
	 * Created on the first getInstance() call and kept for the life of the process.
	 */
	public static NetClientSession netclientSessionInstance = null;
	/**
	 * Filled by appSetupStatistic with the id the server returns, set to -1 when that call fails,
	 * and required to be above zero by moduleRunStatistic.
	 */
	public static int sourceId = 0;
	/**
	 * Cleared to empty by checkNewVersion.
	 */
	public static String newVersionDownloadUrl = "";
	
	public boolean isConnected;
	public String bestInterface;
	public String deployRole;
	public String forwardServerHost;
	public InetAddress localIp = null; 
	
	public String vpnServer;
	/**
	 * Base address that getForwardUrl prefixes to every request path; starts as DEFAULT_SERVER and
	 * is replaced by the serverUrl of the entry selectForwardServer picks.
	 */
	public String forwardServer;
	/**
	 * Stays "NULL" until a login thread finishes, then holds that thread's name constant whether
	 * the login succeeded or not.
	 */
	public String currentLoginType = "NULL";

	/**
	 * Passed from startSelectForwardServer to the worker thread, which calls selectForwardServer
	 * with it.
	 */
	private int forwardServerId = 0;
	/**
	 * Second mode/list pair, filled by loadForwardServer; automatic selection (serverId <= 0)
	 * reads its first entry.
	 */
	private int selectServerMethod2 = SELECT_SERVER_AUTO;
	public JSONArray jsonForwardServersSorted2 = new JSONArray();
	
	/**
	 * Filled by getForwardServerList; manual selection by id searches this list.
	 */
	private int selectServerMethod = SELECT_SERVER_AUTO;
	public JSONArray jsonForwardServersSorted = new JSONArray();
	/**
	 * The entry picked last by selectForwardServer; getServerName reads its "name".
	 */
	public JSONObject jsonForwardServer = new JSONObject();
	public JSONObject jsonVpnServer = new JSONObject();
	/**
	 * jsonClient, jsonReferences and jsonConfig are replaced by the "client", "referenceAgents"
	 * and "mobileIq" parts of a successful loadForwardConfig reply.
	 */
	public JSONObject jsonClient = new JSONObject();
	public JSONArray jsonReferences = new JSONArray();
	public JSONObject jsonConfig = new JSONObject();
	
	/**
	 * Diagnosis limits and targets seeded by resetData; nothing in this class reads them back.
	 */
	public JSONObject jsonDiagnosis = new JSONObject();
	
	/**
	 * notify receives check, config and report progress; loginNotify receives login results and
	 * must be set before a login thread runs.
	 */
	public INetClientNotify notify = null;
	public INetClientNotify loginNotify = null;
	public long clientId = 0;
	
	public Thread threadCheck = null;
	public Thread threadCheckVersion = null;
	public Thread threadSelectForwardServer = null;
	public Thread threadMobileBaseInfo = null;
	private boolean isChecking = false;
	/**
	 * Arguments copied by startCommitTestReport so the report thread can pass them to
	 * reportTestResult.
	 */
	int mErrorCode;
	JSONObject mSpeedTestValue;
	
	private Thread threadRegister = null;
	public  String userName = null;
	public  String password = null;
	public  String imsiInfo = null;
	public  String serialNumber = null;
	/**
	 * True only after a name login finds a non-empty webDeviceId.
	 */
	public  boolean isHasLogin;
	/**
	 * Set by destroy and exit; the /hello handlers check it after the reply arrives and, when set,
	 * return true without changing state or notifying.
	 */
	private boolean isStop;
	
	public long lifeTime = 0;
	public long remainTime = 0;
	public long validDate = 0;
	public String sessionId = null;
	public String nickName = null;
	/**
	 * Default 40*1000*1000 = 40,000,000; createSession replaces it with the server's
	 * heartbeatInterval times one million.
	 */
	public long sessionHeatbeatInterval = 0;
	public String webDeviceId = null;
	
	public int mobileIqWorkMode = 0;
	public long mobileIqTestInterval;
	public long mobileIqTestSmsReportThreshold;
	public long mobileIqTestSmsReportCount;
	/**
	 * 120*60*1000000 = 7,200,000,000 and 15*60*1000000 = 900,000,000; resetData uses the same
	 * products as defaults for the test interval and SMS threshold.
	 */
	public static final long POWERSAVING_MODE_SLEEP_INTERVAL = 120*60*1000000L;
	public static final long SMS_REPORT_THROSHHOLD = 15*60*1000000L;
	public static final long SMS_REPORT_COUNT = 5;
	
	public static final int MOBILE_IQ_WORK_MODE_POWERSAVING = 0;
	public static final int MOBILE_IQ_WORK_MODE_ENGINEER = 1;
	
	public int errorCode;
	
	/**
	 * Private so that instances come only from getInstance().
	 */
	private NetClientSession() {
		resetData();
	}

	/**
	 * Puts every thread reference, flag, timer and login field back to its default and seeds
	 * jsonDiagnosis; always returns true.
	 */
	private boolean resetData() {
		notify = null;
		threadCheck = null;
		threadRegister = null;
		threadCheckVersion = null;
		threadSelectForwardServer = null;
        
        isConnected = false;
        // Reads DEFAULT_SERVER as it stands now, so a property set before the first getInstance()
        // call takes effect.
        forwardServer = DEFAULT_SERVER;
        deployRole = "";
		
        isStop = false;
        sessionHeatbeatInterval = 40*1000*1000;
        
        isHasLogin = false;
        lifeTime = 0;
        remainTime = 0;
        validDate = 0;
		
        errorCode = 0;
        
        mobileIqTestInterval = 120*60*1000000L;
        mobileIqTestSmsReportThreshold = 15*60*1000000L;
        mobileIqWorkMode = MOBILE_IQ_WORK_MODE_POWERSAVING;
        mobileIqTestSmsReportCount = SMS_REPORT_COUNT;
        
        // A JSONException here is only logged, leaving jsonDiagnosis with whatever keys were
        // already stored.
        try {
        	JSONArray operatorIps = new JSONArray();
        	operatorIps.put("203.0.113.1");
        	jsonDiagnosis.put("operatorIps", operatorIps);
        	JSONArray internetIps = new JSONArray();
        	internetIps.put("203.0.113.2");
        	jsonDiagnosis.put("internetIps", internetIps);
        	
        	JSONArray webSites = new JSONArray();
        	webSites.put("http://203.0.113.2");
        	webSites.put("http://203.0.113.3");
        	jsonDiagnosis.put("internetWebSites", webSites);
        	// 5000*1000 = 5,000,000, on the same scale as the 1000*1000 = 1,000,000 used for
        	// spacing and packet timeouts below.
        	jsonDiagnosis.put("internetWebSitesTimeout", 5000*1000L);

			jsonDiagnosis.put("memoryThreshold", 1000);
			jsonDiagnosis.put("cpuThreshold", 90);
			jsonDiagnosis.put("lossPercentThreshold", 90);
			jsonDiagnosis.put("packetCount", 3);
        	jsonDiagnosis.put("spacingTime", 1000*1000L);
        	jsonDiagnosis.put("packetTimeout", 1000*1000L);
        	
        	JSONArray dnsDomainNames = new JSONArray();
        	dnsDomainNames.put("www.baidu.com");
        	jsonDiagnosis.put("dnsDomainNames", dnsDomainNames);
			jsonDiagnosis.put("dnsPacketCount", 3);
			jsonDiagnosis.put("dnsSpacingTime", 1000*1000L);
			jsonDiagnosis.put("dnsPacketTimeout", 1000*1000L);
        	
        } catch (JSONException e) {
			Log.e(TAG, e.getMessage());
		}
        
		return true;
	}
	
	/**
	 * Creates the instance on the first call, when netclientSessionInstance is still null, and
	 * returns that same object afterwards.
	 */
	public static NetClientSession getInstance() {
		if (netclientSessionInstance == null) {
			netclientSessionInstance = new NetClientSession();
		}
		return netclientSessionInstance;
	}
	
	/**
	 * Only calls SystemManager's getApnGateway() and always returns true.
	 */
	public boolean initialize() {
    	// 强制获取代理
    	SystemManager.getInstance().getApnGateway();
		
        return true;
	}
	
	/**
	 * The system property overrides serverAddr, so with netvista.server set the argument is
	 * ignored; DEFAULT_SERVER changes too, which also moves where getForwardServerList sends
	 * /hello.
	 */
	public void setForwardServer(String serverAddr) {
		DEFAULT_SERVER = System.getProperty("netvista.server", serverAddr);
		forwardServer = DEFAULT_SERVER;
		
		// On a malformed address only the error is logged and forwardServerHost keeps its previous
		// value.
		try {
			URL url = new URL(forwardServer);
			forwardServerHost = url.getHost();
		} catch (MalformedURLException e) {
			Log.e(TAG, e.getMessage());
		}
	}

	public void setSelectServerMethod(int method) {
		selectServerMethod = method;
	}
	
	/**
	 * Flags the stop and interrupts every job thread except the checks it cannot see; it does not
	 * wait, unlike exit().
	 */
	public boolean destroy() {
		isStop = true;
		if (threadCheck != null) {
			threadCheck.interrupt();
		}
		if (threadRegister != null) {
			threadRegister.interrupt();
		}

		if (threadCheckVersion != null) {
			threadCheckVersion.interrupt();
		}
		if (threadSelectForwardServer != null) {
			threadSelectForwardServer.interrupt();
		}
		if (threadSpeedTestReport != null) {
			threadSpeedTestReport.interrupt();
		}
		
		return true;
	}
	
	/**
	 * Flags the stop and then joins each job thread in turn; if the calling thread is interrupted,
	 * the remaining joins are skipped and only a log line is left.
	 */
	public boolean exit() {
		isStop = true;
		try {
	        if (threadCheck != null) {
	        	threadCheck.join();
	        }
	        if ( threadRegister != null) {
		        threadRegister.join();
	        }
	        if (threadCheckVersion != null) {
	        	threadCheckVersion.join();
			}
	        if (threadSelectForwardServer != null) {
	        	threadSelectForwardServer.join();
	        }
			if (threadSpeedTestReport != null) {
				threadSpeedTestReport.join();
			}

	    } catch (InterruptedException e) {
	        Log.e(TAG, e.getMessage());
        }
		
		return true;
	}
	
	/**
	 * Allows one network check at a time: a finished thread reference is dropped and replaced,
	 * while a live one makes the call return false without touching notify.
	 */
	public boolean startCheck(INetClientNotify notify) {
		if (threadCheck != null) {
			if (!threadCheck.isAlive()) {
				threadCheck = null;
			} else {
				return false;
			}
		}

		isChecking = true;
	        this.notify = notify;
	        threadCheck = new Thread(this, CHECK_NETWORK_ID);
	        threadCheck.start();	
	        
	        return true;
	}
	
	/**
	 * Same one-at-a-time rule as startCheck; serverId is stored for the worker, which calls
	 * selectForwardServer(serverId).
	 */
	public boolean startSelectForwardServer(int serverId) {
		if (threadSelectForwardServer != null) {
			if (!threadSelectForwardServer.isAlive()) {
				threadSelectForwardServer = null;
			} else {
				return false;
			}
		}

		isChecking = true;
	        forwardServerId = serverId;
	        threadSelectForwardServer = new Thread(this, SELECT_FORWARD_SERVER_ID);
	        threadSelectForwardServer.start();	        
		
	        return true;
	}
	
	/**
	 * Same one-at-a-time rule; the worker only runs checkNewVersion.
	 */
	public boolean startCheckVersion() {
		if (threadCheckVersion != null) {
			if (!threadCheckVersion.isAlive()) {
				threadCheckVersion = null;
			} else {
				return false;
			}
		}
		
		isChecking = true;
		threadCheckVersion = new Thread(this, CHECK_LAST_VERSION);
		threadCheckVersion.start();	        
		
		return true;
	}

	/**
	 * Entry point for every job thread: the current thread's name picks the routine, and each
	 * thread runs one routine and then ends.
	 */
	@Override
	public void run() {
		String threadName = Thread.currentThread().getName();
		if (threadName.equals(CHECK_NETWORK_ID)) {
			checkActivityConnection();			
			isChecking = false;
		} else if (threadName.equals(CHECK_LAST_VERSION)) {
			checkNewVersion();
			isChecking = false;
		}else if (threadName.equals(SELECT_FORWARD_SERVER_ID)) {
			selectForwardServer(forwardServerId);
			isChecking = false;
		} else if (threadName.equals(USER_LOGIN_USERNAME_ID)) {
			userLoginByName();
			// Set after the login routine returns, so callers polling this field see it change
			// only once the attempt is over.
			currentLoginType = USER_LOGIN_USERNAME_ID;
		} else if (threadName.equals(USER_LOGIN_IMSI_ID)) {
			userLoginByImsi();
			currentLoginType = USER_LOGIN_IMSI_ID;
		} else if (threadName.equals(SPEED_TEST_REPORT_ID)) {
			reportTestResult(mErrorCode, mSpeedTestValue);
		}
	}

	/**
	 * Covers only the network-check, version-check and server-selection threads; login and report
	 * threads are not counted.
	 */
	public boolean isAlive() {
		Thread check = threadCheck;
		Thread checkVersion = threadCheckVersion;
		Thread selectServer = threadSelectForwardServer;
		return (check != null && check.isAlive())
				|| (checkVersion != null && checkVersion.isAlive())
				|| (selectServer != null && selectServer.isAlive());
	}
	
	/**
	 * GETs sUrl and writes the parsed JSON reply into jsonObjResult[0]; returns true only for HTTP
	 * 200 with a body whose "errorCode" is present and not above zero. On transport or HTTP
	 * failure the slot gets a fresh {"result": ...} object; with a server errorCode above zero the
	 * reply itself gets "result":"error" added.
	 */
	public static boolean httpGetJson(String sUrl, JSONObject[] jsonObjResult) {
		String sError = "";
		String sResult = "";
		String sHttpResultContent = null;
		
		HttpGet httpGet = new HttpGet(sUrl);
		HttpClient httpClient = new DefaultHttpClient();
		
		// Both the connect and read timeouts are 10,000 ms.
		httpClient.getParams().setIntParameter(HttpConnectionParams.SO_TIMEOUT, 10000);
		httpClient.getParams().setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 10000);
		
        // 需要代理上网？
    	if (SystemManager.getInstance().getNeedApnInfo()) {
	    	// The proxy host and port come from SystemManager whenever it reports that APN
	    	// information is needed.
	    	String proxyHost =SystemManager.getInstance().apnHost;
	    	int proxyPort = SystemManager.getInstance().apnPort;
	    	
	    	HttpHost proxy = new HttpHost(proxyHost,proxyPort);
			httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
    	}
		
		try {
			HttpResponse httpResponse = httpClient.execute(httpGet);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				sHttpResultContent = EntityUtils.toString(httpResponse.getEntity());
			} else {
				sError = String.format("%s failed, reply code(%d)", sUrl, httpResponse.getStatusLine().getStatusCode());
				sResult = "Http Error";
			}
		} catch(org.apache.http.client.ClientProtocolException e) {
			sError = e.getMessage();
			sResult = "networkException";
		} catch(java.io.IOException e) {
			sError = e.getMessage();
			sResult = "networkException";
		}
		
		// The body has already been read into a String, so the connection manager can be shut down
		// before parsing.
		httpClient.getConnectionManager().shutdown();
		// Example: a 404 reply leaves sError as "<url> failed, reply code(404)", so the caller
		// receives {"result":"Http Error"} and false.
		if (!sError.equals("")) {
			jsonObjResult[0] = new JSONObject();
			Log.e(TAG, sError);
			try {
				jsonObjResult[0].put("result", sResult);
			} catch (JSONException e3) {
				Log.e(TAG, e3.getMessage());
			}catch(java.lang.NullPointerException e4)
			{
				e4.printStackTrace();
			}
			
			return false;
		}
		try {
			if (sHttpResultContent != null) {
				jsonObjResult[0] = new JSONObject(sHttpResultContent);
			}
			
			// A reply without "errorCode" throws JSONException here, which is logged and turns the
			// call into false.
			int nErrorCode = jsonObjResult[0].getInt("errorCode");
			if (nErrorCode > 0) {
				sError = String.format("Lang.Error.%d", nErrorCode);
				sResult = "error";
				sError = String.format("Http get(%s)  failed, reply code(%d)", sUrl, nErrorCode);
				jsonObjResult[0].put("result", sResult);
				return false;
			}
			
			return true;
		} 
		catch (JSONException e) 
		{
			Log.e(TAG, e.getMessage());
		}
		catch(java.lang.NullPointerException ns)
		{
			ns.printStackTrace();
		}
		
		return false;
	}

	/**
	 * POSTs jsonInput as a UTF-8 application/json body and fills jsonObjResult[0] the same way
	 * httpGetJson does: a reply with "result":"Error " added for a server errorCode above zero, or
	 * a new {"result": ...} object for HTTP and network failures. Returns true only for HTTP 200
	 * with errorCode present and not above zero.
	 */
	public static boolean httpPostJson(String sUrl, JSONObject jsonInput, JSONObject[] jsonObjResult) {
		String sError = "";
		String sResult = "";
		String sHttpResultContent = null;
		HttpResponse httpResponse;
		
		HttpPost httpPost = new HttpPost(sUrl);
		HttpClient httpClient = new DefaultHttpClient();
		httpPost.setHeader("Content-Type", "application/json");
		
		httpClient.getParams().setIntParameter(HttpConnectionParams.SO_TIMEOUT, 10000);
		httpClient.getParams().setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 10000);
		
        // 需要代理上网？
    	if (SystemManager.getInstance().getNeedApnInfo()) {
    		String proxyHost = SystemManager.getInstance().apnHost;
    		int proxyPort = SystemManager.getInstance().apnPort;
    		
    		HttpHost proxy = new HttpHost(proxyHost, proxyPort);
			httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
    	}
		
		StringEntity se;
		
		try {
			// Serializing jsonInput before sending; if encoding fails the client is shut down and
			// false is returned with jsonObjResult[0] left untouched.
			se = new StringEntity(jsonInput.toString(), "application/json", "UTF-8");
		} catch (UnsupportedEncodingException e2) {
			Log.e(TAG, e2.getMessage());
			httpClient.getConnectionManager().shutdown();
			return false;
		}
		
		httpPost.setEntity(se);

		try {
			httpResponse = httpClient.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				sHttpResultContent = EntityUtils.toString(httpResponse.getEntity());
			} else {
				sError = String.format("Http post(%s) failed, reply code(%d)", sUrl, httpResponse.getStatusLine().getStatusCode());
				sResult = String.format("Lang.HttpError.%d", httpResponse.getStatusLine().getStatusCode());
				sResult = "Http Error";
			}
		} catch(org.apache.http.client.ClientProtocolException e) {
			sError = e.getMessage();
			sResult = "networkException";
		} catch(java.io.IOException e) {
			sError = e.getMessage();
			sResult = "networkException";
		} catch (IllegalArgumentException ie) {
			sError = ie.getMessage();
			sResult = "networkException";
		}
		
		httpClient.getConnectionManager().shutdown();
		// Exception messages can be null, so a null sError also counts as an error and leads to
		// the else branch, not to parsing.
		if (sError == null || sError.equals("")) {
			try {
				if (sHttpResultContent != null) {
					jsonObjResult[0] = new JSONObject(sHttpResultContent);
				}
				
				// As in httpGetJson, a missing "errorCode" makes this throw and the method return
				// false.
				int nErrorCode = jsonObjResult[0].getInt("errorCode");
				if (nErrorCode > 0) {
					sError = String.format("Lang.Error.%d", nErrorCode);
					sResult = "Error ";
					sError = String.format("Http get(%s)  failed, reply code(%d)", sUrl, nErrorCode);
					
					jsonObjResult[0].put("result", sResult);
					return false;
				}
				
				return true;
			} catch (JSONException e) {
				Log.e(TAG, e.getMessage());
			}catch(java.lang.NullPointerException ns)
			{
				ns.printStackTrace();
			}
		} else {
			// The failure object holds only "result", so callers such as createSession read that
			// key to fill their message.
			jsonObjResult[0] = new JSONObject();
			
			try {
				jsonObjResult[0].put("result", sResult);
			} catch (JSONException e) {
				Log.e(TAG, e.getMessage());
			}catch(java.lang.NullPointerException ns)
			{
				ns.printStackTrace();
			}
		}
		
		return false;
	}

	/**
	 * No-op callback so the session itself satisfies INetClientNotify.
	 */
	@Override
	public void onNetClient(int step, int errorId, String info) {
	}
	
	/**
	 * Sleeps briefly, then reports step 0 with error 1 if SystemManager sees no connectivity;
	 * otherwise records the first interface's address in localIp and continues with
	 * testNetworkConnectivity. Returns false only on the no-connectivity path.
	 */
	public boolean checkActivityConnection() {
        // Gets the current network connection
		try {
		    // An interrupted 200 ms sleep is only logged; the check goes on.
		    Thread.sleep(200);
		} catch (InterruptedException e) {
			Log.e(TAG, "Check activity sleep failed, " + e.getMessage());
		}
		
		if (!SystemManager.getInstance().isConnectivity()) {
			if (notify != null) {
				notify.onNetClient(0, 1, "检测不到可用网络");
			}
		} else {
			JSONArray networkInfo = new JSONArray();
			try {
				SystemManager.getInstance().getNetworkInfo(networkInfo);
				if (networkInfo.length() > 0) {
					// Only the first entry's "ipAddresses" string is used; a lookup failure leaves
					// localIp as it was.
					localIp = InetAddress.getByName(networkInfo.getJSONObject(0).getString("ipAddresses"));
				}
			} catch (JSONException e1) {
				Log.e(TAG, e1.getMessage());
			} catch (UnknownHostException e) {
				Log.e(TAG, e.getMessage());
			}
			
			return testNetworkConnectivity();
		}
		
		return false;
	}
	
	/**
	 * Sends step 1 progress and then loads the configuration; the result of loadForwardConfig is
	 * not passed on, so this always returns true.
	 */
	public boolean testNetworkConnectivity() {
		if (notify != null) {
	        notify.onNetClient(1, 0, "正在检测网络连接...");
		}
		
		loadForwardConfig();
		
		return true;
	}
	
	/**
	 * Records the connection state and fetches the server list only when connected; always returns
	 * true.
	 */
	public boolean onNetworkReady(boolean isConnected) {
		this.isConnected = isConnected;
		if (this.isConnected) {
			getForwardServerList();
		}
		
		return true;
	}
	
	/**
	 * Sends /hello to DEFAULT_SERVER, not to the current server, and ranks the returned
	 * "forwardServers" for the reported "client" into jsonForwardServersSorted, keeping up to 100
	 * entries. Returns false only when the request fails.
	 */
	public boolean getForwardServerList() {
		JSONObject jsonInput = new JSONObject();
		JSONObject jsonResult = null;
		try {
			jsonInput.put("clientMode", "testagent");
			jsonInput.put("needClient", true);
			jsonInput.put("needForwardServer", true);
			jsonInput.put("needMobileIq", true);
		} catch (JSONException e1) {
			Log.e(TAG, e1.getMessage());
		}
		// forwardServer is swapped to DEFAULT_SERVER just for the getForwardUrl call and restored
		// right after, so the selected server is kept.
		String preForwardServerUrl = forwardServer;
		forwardServer = DEFAULT_SERVER;
		JSONObject[] jsonObjResult = new JSONObject[1];
		boolean helloOk = httpPostJson(getForwardUrl("/hello"), jsonInput, jsonObjResult);
		forwardServer = preForwardServerUrl;
		if (helloOk) {
			if (isStop) {
				return true;
			} else {
				jsonResult = jsonObjResult[0];
				
				// A selection mode fixed from settings is never overwritten by the server's
				// "mobileIq.selectServerMethod".
				if (SELECT_SERVER_SETTINGS != selectServerMethod) {
					if (jsonResult.has("mobileIq")) {
						try {
							selectServerMethod = jsonResult.getJSONObject("mobileIq").getInt("selectServerMethod");
						} catch (JSONException e) {
							Log.e(TAG, e.getMessage());
						}
					}
				}
				try {
					// If "client" or "forwardServers" is missing, the previous ranked list stays.
					jsonForwardServersSorted = NetClientSession.getTopServer(
							deployRole,
							jsonResult.getJSONObject("client"),
							jsonResult.getJSONArray("forwardServers"),
							100);
				} catch (JSONException e) {
					Log.e(TAG, e.getMessage());
				}
				
				forwardServer = preForwardServerUrl;
				return true;
			}
		}
		
		return false;
	}

	/**
	 * Sends /hello to the current forwardServer, reporting step 2 progress and failure, ranks the
	 * returned servers into jsonForwardServersSorted2 and then selects the top one automatically
	 * via selectForwardServer(-1).
	 */
	private boolean loadForwardServer() {
		if (notify != null) {
			notify.onNetClient(2, 0, "正在连接服务器...");
		}
		
		JSONObject jsonInput = new JSONObject();
		JSONObject jsonResult = null;
		try {
			jsonInput.put("clientMode", "testagent");
			jsonInput.put("needClient", true);
			jsonInput.put("needForwardServer", true);
			jsonInput.put("needMobileIq", true);
		} catch (JSONException e1) {
			Log.e(TAG, e1.getMessage());
		}
		
		JSONObject[] jsonObjResult = new JSONObject[1];
		if (!httpPostJson(getForwardUrl("/hello"), jsonInput, jsonObjResult)) {
			if (!isStop) {
				if (notify != null) {
					notify.onNetClient(2, 1, "连接服务器失败");
				}
			}
			
			return false;
		} else {
			if (isStop) {
				return true;
			} else {
				jsonResult = jsonObjResult[0];
				
				// Unlike getForwardServerList, this writes the second mode field and ignores
				// whether the settings mode is active.
				if (jsonResult.has("mobileIq")) {
					try {
						selectServerMethod2 = jsonResult.getJSONObject("mobileIq").getInt("selectServerMethod");
					} catch (JSONException e) {
						Log.e(TAG, e.getMessage());
					}catch(java.lang.NullPointerException ns)
					{
						ns.printStackTrace();
					}
				}
				
				try {
					jsonForwardServersSorted2 = NetClientSession.getTopServer(
							deployRole,
							jsonResult.getJSONObject("client"),
							jsonResult.getJSONArray("forwardServers"),
							100);
				} catch (JSONException e) {
					Log.e(TAG, e.getMessage());
				}
				Log.d(TAG, "loadForwardServer jsonForwardServersSorted2 size:" + jsonForwardServersSorted2.length());
				// -1 takes the automatic branch, so the first entry of the freshly ranked list
				// becomes the server.
				return selectForwardServer(-1);
			}			
		}
	}
	
	/**
	 * Chooses jsonForwardServer, points forwardServer and forwardServerHost at its "serverUrl" and
	 * reloads the configuration from it; the return value is loadForwardConfig's. serverId <= 0
	 * takes the first entry of list 2, a positive id is looked up by "id" in list 1, falling back
	 * to that list's first entry.
	 */
	public boolean selectForwardServer(int serverId) {
		if (serverId <= 0) {
			// 自动选择
			try {
				// With an empty list jsonForwardServer keeps its previous value, so the old server
				// is used again.
				if (jsonForwardServersSorted2.length() > 0) {
					jsonForwardServer = jsonForwardServersSorted2.getJSONObject(0);
				}
			} catch (JSONException e) {
				Log.e(TAG, e.getMessage());
			}
		} else {
			boolean serverMatched = false;
			// The loop stops at the first matching id; entries whose "id" cannot be read are
			// logged and skipped.
			for (int i = 0; i < jsonForwardServersSorted.length() && !serverMatched; i++) {
				try {
					int nIndexId = jsonForwardServersSorted.getJSONObject(i).getInt("id");
					if (nIndexId == serverId) {
						jsonForwardServer = jsonForwardServersSorted.getJSONObject(i);
						serverMatched = true;
					}
				} catch (JSONException e) {
					Log.e(TAG, e.getMessage());
				}			
			}
			
			// Example: asking for id 7 when list 1 holds ids 3 and 5 selects the entry with id 3.
			if (!serverMatched) {
				if (jsonForwardServersSorted.length() > 0) {
					try {
						jsonForwardServer = jsonForwardServersSorted.getJSONObject(0);
					} catch (JSONException e) {
						Log.e(TAG, e.getMessage());
					}
				}
			}
		}
		
		// Without "serverUrl" the previous forwardServer stays in effect.
		if(jsonForwardServer.has("serverUrl"))
		{
			try {
				forwardServer = jsonForwardServer.getString("serverUrl");
				Log.d(TAG, "transfer forwardServer:"+ forwardServer);
			}catch (JSONException e) {
				Log.e(TAG, e.getMessage());
			}catch(java.lang.NullPointerException ns)
			{
				ns.printStackTrace();
			}
		}
		
		// A malformed URL is only logged, leaving the previous host.
		try {
			URL url = new URL(forwardServer);
			forwardServerHost = url.getHost();
		} catch (MalformedURLException e) {
			Log.e(TAG, e.getMessage());
		}
		
		return loadForwardConfig();
	}
	
	/**
	 * Posts /hello to the current forwardServer asking for client, reference and mobileIq data,
	 * stores them in the session fields and reports step 3 as start (0), failure (1) or completion
	 * (2). Returns false only when the request fails.
	 */
	private boolean loadForwardConfig() {
		String serverName = "";
		String tips = String.format("正在从 %1$s 加载配置...", serverName);
		if (serverName.equals("")) {
			tips = "正在从服务器加载配置...";
		}
		if (notify != null) {
			notify.onNetClient(3, 0, tips);
		}
		
		JSONObject jsonInput = new JSONObject();
		JSONObject jsonResult = null;
		try {
			jsonInput.put("needClient", true);
			jsonInput.put("needReference", true);
			jsonInput.put("needMobileIq", true);
		} catch (JSONException e1) {
			Log.e(TAG, e1.getMessage());
		}
		
		JSONObject[] jsonObjResult = new JSONObject[1];
		// No server switch happens here: the request goes to whatever forwardServer holds now.
		if (!httpPostJson(getForwardUrl("/hello"), jsonInput, jsonObjResult)) {
			if (!isStop) {
				if (notify != null) {
					notify.onNetClient(3, 1, "加载配置失败");
				}
			}
			
			return false;
		} else {
			if (isStop) {
				return true;
			} else {
				jsonResult = jsonObjResult[0];
				// These four reads share one try, so a missing key stops the later ones; without
				// "mobileIq", for example, jsonConfig and testAgentServerPort keep their previous
				// values.
				try {
					jsonReferences = jsonResult.getJSONArray("referenceAgents");
					jsonClient = jsonResult.getJSONObject("client");
					jsonConfig = jsonResult.getJSONObject("mobileIq");
					testAgentServerPort = jsonResult.getInt("serverPort");
				} catch (JSONException e) {
					Log.e(TAG, e.getMessage());
				}
				
				// Each work setting is replaced only when its key is present; the others keep
				// resetData's defaults or earlier values.
				try {
					if (jsonConfig.has("workMode")) {
						mobileIqWorkMode = jsonConfig.getInt("workMode");
					}
					if (jsonConfig.has("testInterval")) {
						mobileIqTestInterval = jsonConfig.getInt("testInterval");
					}
					if (jsonConfig.has("smsAssistTestTimeThreshold")) {
						mobileIqTestSmsReportThreshold = jsonConfig.getInt("smsAssistTestTimeThreshold");
					}
					if (jsonConfig.has("smsAssistTestCount")) {
						mobileIqTestSmsReportCount = jsonConfig.getLong("smsAssistTestCount");
					}
				} catch (JSONException e) {
					Log.e(TAG, e.getMessage());
				}	
				
				
				// Completion is reported even when some of the keys above were missing.
				if (notify != null) {
					notify.onNetClient(3, 2, "网络初始化完成");
				}
				
				return true;
			}
		}
	}

	public String getForwardUrl(String url) {
		if (forwardServer.startsWith("http://") ||
			forwardServer.startsWith("https://")) {
			url = String.format("%s%s", forwardServer, url);
		} else {
			url = String.format("%s%s%s", "http://", forwardServer, url);
		}
		
		return url;
	}
	
	/**
	 * Ranks the reference agents from the last config load with the same rules as the forwarding
	 * servers.
	 */
	public JSONArray getTopReference(int topCount) {
		return getTopServer(deployRole, jsonClient, jsonReferences, topCount);
	}
	
	/**
	 * Returns up to topCount entries from jsonServers, taking whole tiers in priority order: role
	 * plus same operator and location, role plus operator, role only, operator and location,
	 * operator only, then all. Duplicates are skipped by "id", and each result gets a serverUrl
	 * without trailing slashes. Example, topCount 2: A matches role, operator and location, B only
	 * the operator, C nothing; the result is [A, B].
	 */
	public static JSONArray getTopServer(String deployRole, JSONObject jsonClient, JSONArray jsonServers, int topCount) {
		JSONArray jsonServerSorted;
		JSONArray jsonDeployRoleBest = new JSONArray();
		JSONArray jsonDeployRoleOperatorServer = new JSONArray();
		JSONArray jsonDeployRoleServer = new JSONArray();
		JSONArray jsonBestServer = new JSONArray();
		JSONArray jsonOperatorServer = new JSONArray();
		JSONArray jsonAllServer = new JSONArray();
		
		jsonServerSorted = new JSONArray();
		for (int i = 0; i < jsonServers.length(); i++) {
			try {
				JSONObject jsonServerItem = jsonServers.getJSONObject(i);
				// "attributes" holds JSON as a string; a server without it, or with unparsable
				// text, throws here and is skipped.
				JSONObject jsonServerAttributes = new JSONObject(jsonServerItem.getString("attributes"));
				// Servers without both operator and location never enter any tier, not even the
				// catch-all list.
				if (!jsonServerItem.has("operator") || !jsonServerItem.has("location")) {
					// operator,location 是必须的参数，缺少不处理
					continue;
				}
				
				// The default is written back into the caller's object, because the entries are
				// the same instances as in jsonServers.
				if (!jsonServerAttributes.has("rankClass")) {
					// 如果排序级别不存在，则默认为1000级
					jsonServerAttributes.put("rankClass", 1000);
					jsonServerItem.put("attributes", jsonServerAttributes.toString());
				}
				
				jsonAllServer.put(jsonServerItem);
				
				// Operators match by equal "id" as long values; a location match counts only
				// inside an operator match.
				if (jsonServerItem.has("operator") && jsonClient.has("operator")) {
					JSONObject jsonServerOperator = jsonServerItem.getJSONObject("operator");
					JSONObject jsonClientOperator = jsonClient.getJSONObject("operator");
					if (jsonServerOperator.getLong("id") == jsonClientOperator.getLong("id")) {
						jsonOperatorServer.put(jsonServerItem);
						if (jsonClient.has("location") && jsonServerItem.has("location")) {
							JSONObject jsonServerLocation = jsonServerItem.getJSONObject("location");
							JSONObject jsonClientLocation = jsonClient.getJSONObject("location");
							if (jsonServerLocation.getLong("id") == jsonClientLocation.getLong("id")) {
								jsonBestServer.put(jsonServerItem);
							}
						}
					}
				}
				
				// Role tiers use the same operator and location tests, limited to servers whose
				// "specificRole" equals deployRole.
				if (jsonServerItem.has("specificRole") && deployRole.equals(jsonServerItem.getString("specificRole"))) {
					jsonDeployRoleServer.put(jsonServerItem);
					if (jsonServerItem.has("operator") && jsonClient.has("operator")) {
						JSONObject jsonServerOperator = jsonServerItem.getJSONObject("operator");
						JSONObject jsonClientOperator = jsonClient.getJSONObject("operator");
						if (jsonServerOperator.getLong("id") == jsonClientOperator.getLong("id")) {
							jsonDeployRoleOperatorServer.put(jsonServerItem);
							if (jsonClient.has("location") && jsonServerItem.has("location")) {
								JSONObject jsonServerLocation = jsonServerItem.getJSONObject("location");
								JSONObject jsonClientLocation = jsonClient.getJSONObject("location");
								if (jsonServerLocation.getLong("id") == jsonClientLocation.getLong("id")) {
									jsonDeployRoleBest.put(jsonServerItem);
								}
							}
						}
					}					
				}
			}catch (JSONException e) {
				Log.e(TAG, e.getMessage());
			}
		}
		
		// 按优先级顺序压入列表
		List<JSONArray> iqtelServerQueue = new LinkedList<JSONArray>();
		// The insertion order here is the priority order; the loop below takes earlier tiers
		// first.
		iqtelServerQueue.add(jsonDeployRoleBest);
		iqtelServerQueue.add(jsonDeployRoleOperatorServer);
		iqtelServerQueue.add(jsonDeployRoleServer);
		iqtelServerQueue.add(jsonBestServer);
		iqtelServerQueue.add(jsonOperatorServer);
		iqtelServerQueue.add(jsonAllServer);
		
		// bEnough ends both loops once topCount entries are collected, so lower tiers may be
		// skipped entirely.
		boolean bEnough = false;
		Iterator<JSONArray> itrFor = iqtelServerQueue.iterator();
		while (itrFor.hasNext() && !bEnough) {
			JSONArray jsonServerCurrent = itrFor.next();
			if (jsonServerCurrent.length() == 0) {
				continue;
			}
			sortServers(jsonServerCurrent);
			for (int i = 0; i < jsonServerCurrent.length() && !bEnough; i++) {
				boolean bExist = false;
				try {
					JSONObject jsonServerItem = jsonServerCurrent.getJSONObject(i);
					// Linear scan by "id", so a server found in several tiers keeps the position
					// of its highest tier.
					for (int j = 0; j < jsonServerSorted.length(); j++) {
						JSONObject jsonServerDestItem = jsonServerSorted.getJSONObject(j);
						if (jsonServerItem.getLong("id") == jsonServerDestItem.getLong("id")) {
							bExist = true;
							break;
						}
					}
					if (!bExist) {
						jsonServerSorted.put(jsonServerItem);
						// With topCount 0 or less, the first new entry already sets bEnough, so at
						// most one server is returned.
						if (jsonServerSorted.length() >= topCount) {
							bEnough = true;
						}
					}
					
				} catch (JSONException e) {
					Log.e(TAG, e.getMessage());
				}
			}
		}
		
		// Entries without "serverUrl" borrow "hostIp"; a missing hostIp is logged and the entry is
		// left as it is.
		for (int i = 0; i < jsonServerSorted.length(); i++) {
			try {
				JSONObject jsonServerItem = jsonServerSorted.getJSONObject(i);
				
				if (!jsonServerItem.has("serverUrl")){
					jsonServerItem.put("serverUrl", jsonServerItem.getString("hostIp"));
				}
				
				String sUrl = jsonServerItem.getString("serverUrl");
				while (sUrl.length() > 0 && sUrl.substring(sUrl.length() - 1).equals("/")) {
					sUrl = sUrl.substring(0, sUrl.length() - 1);
					jsonServerItem.put("serverUrl", sUrl);
				}
				
			} catch (JSONException e) {
				Log.e(TAG, e.getMessage());
			}
		}
		
		return jsonServerSorted;
	}

	/**
	 * Parses the attributes of every pair of entries and reads their "rankClass"; an entry whose
	 * attributes or rankClass cannot be read is logged and the rest of its pass is skipped.
	 */
	public static void sortServers(JSONArray jsonServers) {
		for (int i = 0; i < jsonServers.length(); i++) {
			try {
				String sAttributes = jsonServers.getJSONObject(i).getString("attributes");
				JSONObject jsonAttributes = new JSONObject(sAttributes);
				for (int j = i + 1; j < jsonServers.length(); j++ ) {
					String sAttributesComp = jsonServers.getJSONObject(j).getString("attributes");
					JSONObject jsonAttributesComp = new JSONObject(sAttributesComp);
					if (jsonAttributes.getInt("rankClass") > jsonAttributesComp.getInt("rankClass")) {
						// ranks are compared, but the order is left unchanged
					}
				}
			} catch (JSONException e) {
				Log.e(TAG, e.getMessage());
			}
		}
	}

	/**
	 * Returns the client's "hostIp" from the last config load, or null when it is missing.
	 */
	public String getInetIpAddress() {
		String sResult = null;
		try {
			sResult = jsonClient.getString("hostIp");
		} catch (JSONException e) {
		} 
		
		return sResult;
	}

	/**
	 * Stores the credentials and starts the name-login thread; returns false while a previous
	 * login or IMSI login thread is still running, since both share threadRegister.
	 */
	public boolean startLoginByName(INetClientNotify notify, String sUserName, String sPassword) {
		if (threadRegister != null) {
			if (!threadRegister.isAlive()) {
				threadRegister = null;
			} else {
				return false;
			}
		}
			
		this.loginNotify = notify;
		userName = sUserName;
		password = sPassword;
		threadRegister = new Thread(this, USER_LOGIN_USERNAME_ID);
		threadRegister.start();
		
		return true;
	}

	/**
	 * Sets webDeviceId and nickName at once, before the thread starts, and shares threadRegister
	 * with the name login.
	 */
	public boolean startLoginByImsi(INetClientNotify notify, String imsiInfo) {
		if (threadRegister != null) {
			if (!threadRegister.isAlive()) {
				threadRegister = null;
			} else {
				return false;
			}
		}
		
		loginNotify = notify;
		webDeviceId = imsiInfo;
		nickName = "IMSI:" + imsiInfo;
		threadRegister = new Thread(this, USER_LOGIN_IMSI_ID);
		threadRegister.start();
		
		return true;
	}
	
	/**
	 * No request is made: success is reported as soon as the thread runs.
	 */
	private boolean userLoginByImsi() {
		loginNotify.onNetClient(6, 2, "登录成功");
		return true;
	}

	/**
	 * Creates a session, logs in, always logs out, and then reports success (step 6, code 2) only
	 * if the login returned a device id; any failure is reported with code 1 and the server's
	 * "result" text.
	 */
	private boolean userLoginByName() {
		String result[] = new String[1];
		isHasLogin = false;
		
		//step1, create session
		if (!createSession(result)) {
			loginNotify.onNetClient(6, 1, result[0]);
			return false;
		}
		
		//step2, login
		webDeviceId = "";
		if (!login(result)) {
			loginNotify.onNetClient(6, 1, result[0]);
			return false;
		}
			
		// The logout result is not checked; only webDeviceId decides the outcome.
		userLogout(result);
		
		if (!webDeviceId.equals("")) {
			isHasLogin = true;
			loginNotify.onNetClient(6, 2, "登录成功");
			return true;
		} else {
			loginNotify.onNetClient(6, 1, "用户未关联设备");
			return false;
		}
	}

	/**
	 * Posts a random value to /createSession and stores the returned sessionId; a positive
	 * heartbeatInterval of 30 becomes 30,000,000, while zero or less keeps the old value.
	 */
	private boolean createSession(String[] result) {
		JSONObject jsonInput = new JSONObject();
		JSONObject jsonResult = null;
		try {
			jsonInput.put("random", Math.random());
		} catch (JSONException e) {
			Log.e(TAG, e.getMessage());
		}
		
		JSONObject[] jsonObjResult = new JSONObject[1];
		if (!httpPostJson(getForwardUrl("/createSession"), jsonInput, jsonObjResult)) {
			try {
				result[0] = jsonObjResult[0].getString("result");
			} catch (JSONException e) {
				Log.e(TAG, e.getMessage());
			}catch(java.lang.NullPointerException ns)
			{
				ns.printStackTrace();
			}
			
			return false;
		}
		jsonResult = jsonObjResult[0];
		try {
			sessionId = jsonResult.getString("sessionId");
			int nTemp = jsonResult.getInt("heartbeatInterval");
			// A missing sessionId or heartbeatInterval is only logged and the method still returns
			// true.
			sessionHeatbeatInterval = nTemp > 0 ? nTemp*1000L*1000L : sessionHeatbeatInterval;
		} catch (JSONException e) {
			Log.e(TAG, e.getMessage());
		}catch(java.lang.NullPointerException ns)
		{
			ns.printStackTrace();
		}
		
		return true;
	}

	/**
	 * Posts the hashed credentials to /login; on success takes webDeviceId and nickname from the
	 * reply's "user" object, or from the reply itself when there is no "user".
	 */
	private boolean login(String[] result) {
		// authCode is the MD5 of sessionId, "-", and the upper-cased MD5 of "nts-" plus the
		// password, so createSession must have set sessionId first.
		String authCode = MessageDigestUtils.getDigestMD5Code(this.sessionId + "-" + MessageDigestUtils.getDigestMD5Code("nts-" + password).toUpperCase());
		JSONObject jsonInput = new JSONObject();
		JSONObject jsonResult = null;
		try {
			jsonInput.put("random", Math.random());
			jsonInput.put("authCode", authCode);
			jsonInput.put("sessionId", sessionId);
			jsonInput.put("username", userName);
			jsonInput.put("upGroupId", 1);
			jsonInput.put("leastGroupId", 5);
		} catch (JSONException e) {
			Log.e(TAG, e.getMessage());
		}catch(java.lang.NullPointerException ns)
		{
			ns.printStackTrace();
		}
		
		JSONObject[] jsonObjResult = new JSONObject[1];
		if (!httpPostJson(getForwardUrl("/login"), jsonInput, jsonObjResult)) {
			try {
				result[0] = jsonObjResult[0].getString("result");
			} catch (JSONException e) {
				Log.e(TAG, e.getMessage());
			}catch(java.lang.NullPointerException ns)
			{
				ns.printStackTrace();
			}
			
			return false;
		}
		Log.d(TAG, "login:result:" + jsonObjResult[0].toString());
		jsonResult = jsonObjResult[0];
		try {
			if (jsonResult.has("user")) {
				jsonResult = jsonResult.getJSONObject("user");
			}
			if (jsonResult.has("webDeviceId")) {
				webDeviceId = jsonResult.getString("webDeviceId");
			}
			// A missing nickname throws after webDeviceId has already been stored, so the login
			// can still succeed.
			nickName = jsonResult.getString("nickname");
		} catch (JSONException e) {
			Log.e(TAG, e.getMessage());
		}catch(java.lang.NullPointerException ns)
		{
			ns.printStackTrace();
		}
		
		return true;
	}

	/**
	 * Ends the current session on the server; on failure copies the reply's "result" into
	 * result[0] and returns false.
	 */
	private boolean userLogout(String[] result) {
		JSONObject jsonInput = new JSONObject();
		
		try {
			jsonInput.put("random", Math.random());
			jsonInput.put("sessionId", sessionId);
		} catch (JSONException e) {
			Log.e(TAG, e.getMessage());
		}
		
		JSONObject[] jsonObjResult = new JSONObject[1];
		if (!httpPostJson(getForwardUrl("/logout"), jsonInput, jsonObjResult)) {
			try {
				result[0] = jsonObjResult[0].getString("result");
			} catch (JSONException e) {
				Log.e(TAG, e.getMessage());
			}catch(java.lang.NullPointerException ns)
			{
				ns.printStackTrace();
			}
			return false;
		} 

		return true;
	}
	
	/**
	 * Report thread, handled by destroy and exit alongside the other job threads.
	 */
	private Thread threadSpeedTestReport = null;
	
	/**
	 * Allows one report at a time; the arguments are kept in fields because the worker thread
	 * reads them when it starts.
	 */
	public boolean startCommitTestReport(int errcode, JSONObject jsonValue) {
		if (threadSpeedTestReport != null) {
			if (!threadSpeedTestReport.isAlive()) {
				threadSpeedTestReport = null;
			} else {
				return false;
			}
		}
		this.mErrorCode = errcode;
		this.mSpeedTestValue = jsonValue;
		threadSpeedTestReport = new Thread(this, SPEED_TEST_REPORT_ID);
		threadSpeedTestReport.start();
		
		return true;
	}

	/**
	 * Posts the caller's test JSON to /reportWebTestResult and, on success, sends the whole reply
	 * as text to notify with step 8, code 2; failures are only logged.
	 */
	public void reportTestResult(int errcode, JSONObject jsonValue) {
		JSONObject jsonInput = jsonValue;
		
		try {
			// These keys are added to the caller's own object, not to a copy.
			jsonInput.put("sessionId", 0);
			jsonInput.put("errorCode", errcode);
		} catch (JSONException e) {
			Log.e(TAG, "Report test result put json failed");
			return;
		}catch(java.lang.NullPointerException ns)
		{
			ns.printStackTrace();
		}
		
		Log.d(TAG, "reportWebTestResult forwardServer:" + forwardServer);
		JSONObject[] jsonObjResult = new JSONObject[1];
		if (!httpPostJson(getForwardUrl("/reportWebTestResult"), jsonInput, jsonObjResult)) {
			Log.e(TAG, "Report web test result failed");
			return;
		}
		else
		{
			if (notify != null) {
				notify.onNetClient(8, 2, jsonObjResult[0].toString());
			}
		}
		
	}

	/**
	 * Wraps one feedback item and the current system status into an /updateWebFeedback request and
	 * returns the server's reply, or null when building the JSON or the request fails.
	 */
	public JSONObject commitRecommand(int feeddType, String type, String description,
			JSONObject extradata) {
		JSONObject jsonInput = new JSONObject();
		JSONArray jsonObjItems = new JSONArray();
		JSONObject jsonObjItem = new JSONObject();
		JSONObject nullJson =null;
		
		try {
			jsonInput.put("sessionId", 0);
			jsonInput.put("submit", true);
			jsonObjItem.put("id", 0);
			jsonObjItem.put("feedType", feeddType);
			
            jsonObjItem.put("type", type);
			jsonObjItem.put("username", "");
			jsonObjItem.put("description", description);
			jsonObjItem.put("destination", "");
			jsonObjItem.put("extraData", extradata);
			
			jsonObjItems.put(jsonObjItem);
			jsonInput.put("items", jsonObjItems);

			// Calls SystemManager.getSystemStatus() synchronously on the calling thread.
			jsonInput.put("mobileAgentStatus", SystemManager.getInstance()
					.getSystemStatus());
			Log.d(TAG, "commitRecommand:" + jsonInput.toString());
		} catch (JSONException e) {
			Log.e(TAG, "Commit recommand put json failed");
			return nullJson;
		}
		
		JSONObject[] jsonObjResult = new JSONObject[1];
		if (!httpPostJson(getForwardUrl("/updateWebFeedback"), jsonInput, jsonObjResult)) {
			Log.e(TAG, "Report web feeback failed");
			return nullJson;

		}
		return jsonObjResult[0];
	}
	
	/**
	 * Logs an install (targetId 0) or uninstall (targetId -1) to /updateClientSoftwareLog and
	 * stores the first result's "id" in sourceId; returns that id, or -1 with sourceId set to -1
	 * on any failure.
	 */
	public int appSetupStatistic(boolean bsetup) {
		int returnValue = -1;
		JSONObject jsonInput = new JSONObject();
		JSONArray jsonObjItems = new JSONArray();
		JSONObject jsonObjItem = new JSONObject();
		JSONArray contextData = new JSONArray();
		
		try {
			jsonObjItem.put("clientId", clientId);
			jsonObjItem.put("sourceId", 0);
			jsonObjItem.put("sourceType", 2);
			jsonObjItem.put("targetId", bsetup?0:-1);
			jsonObjItem.put("groupIds", "");
			
			jsonObjItems.put(jsonObjItem);
			jsonInput.put("items", jsonObjItems);
		} catch (JSONException e) {
			Log.e(TAG, "Commit updateClientSoftwareLog failed");
			sourceId = -1;
			return returnValue;
		}
		
		JSONObject[] jsonObjResult = new JSONObject[1];
		if (!httpPostJson(getForwardUrl("/updateClientSoftwareLog"), jsonInput, jsonObjResult)) {
			Log.d(TAG, "appSetupStatistic httpPostJson failed!");
			sourceId = -1;
			return returnValue;
		}
		
		try {
			JSONObject jsonObjResultStatics = jsonObjResult[0];
			int code = jsonObjResultStatics.getInt("errorCode");
			
			// Also rejects negative error codes, which httpPostJson lets through as success.
			if (code != 0) {
				Log.e(TAG, "appSetupStatistic result errorCode is not 0("+ code +")");
				sourceId = -1;
				return -1;
			}
			
			Log.d(TAG, "result:" + jsonObjResultStatics.toString());//Prints the entire JSON object
			JSONArray results = jsonObjResultStatics.getJSONArray("results");
			JSONObject oneItem = results.getJSONObject(0);
			
			// Reads only the first result; an empty "results" array throws and is handled as a
			// failure.
			sourceId = oneItem.getInt("id");
		    returnValue = sourceId;
		} catch (JSONException e) {
			Log.e(TAG, "Commit updateClientSoftwareLog failed");
			sourceId = -1;
			return returnValue;
		}
		
		return returnValue;
	}
	
	/**
	 * Logs a module run against the sourceId from appSetupStatistic; returns 0 on success, and -1
	 * when sourceId is not set, the JSON cannot be built, the server reports a nonzero code or the
	 * reply cannot be read.
	 */
	public int moduleRunStatistic(int targetId, JSONArray contextData) {
		int returnValue = -1;
		JSONObject jsonInput = new JSONObject();
		JSONArray jsonObjItems = new JSONArray();
		JSONObject jsonObjItem = new JSONObject();
		
		if (sourceId <= 0) {
			Log.e(TAG, "moduleRunStatistic error : sourceId <= 0("+ sourceId +")");
			return -1;
		}
		
		try {
			jsonObjItem.put("clientId", clientId);
			// Unlike appSetupStatistic, sourceId is sent here as a string.
			jsonObjItem.put("sourceId", String.valueOf(sourceId));
			jsonObjItem.put("sourceType", 2);
			jsonObjItem.put("targetId", targetId);
			jsonObjItem.put("groupIds", "");
			jsonObjItem.put("contextData", contextData);
			
			jsonObjItems.put(jsonObjItem);
			jsonInput.put("items", jsonObjItems);
		} catch (JSONException e) {
			Log.e(TAG, "Commit updateClientSoftwareLog failed");
			return returnValue;
		}
		
		JSONObject[] jsonObjResult = new JSONObject[1];
		if (!httpPostJson(getForwardUrl("/updateClientSoftwareLog"), jsonInput, jsonObjResult)) {
			Log.d(TAG, "appSetupStatistic httpPostJson failed!");
			// A failed request still returns 0, the same value as success.
			returnValue = 0;
			return returnValue;
		}
		
		try {
			JSONObject jsonObjResultStatics = jsonObjResult[0];
			int code = jsonObjResultStatics.getInt("errorCode");
			
			if (code != 0) {
				Log.e(TAG, "appSetupStatistic result errorCode is not 0("+ code +")");
				return returnValue;
			}
			
			Log.d(TAG, "result:" + jsonObjResultStatics.toString());//Prints the entire JSON object
			returnValue = 0;
		} catch (JSONException e) {
			Log.e(TAG, "Commit updateClientSoftwareLog failed");
			return returnValue;
		}
		
		return returnValue;
	}
	
	/**
	 * Clears the download URL and reports no new version; no request is made.
	 */
	public boolean checkNewVersion() {
		newVersionDownloadUrl = "";
		return false;
	}
	
	/**
	 * GETs httpUrl with 20,000 ms timeouts and no proxy, reading the body whatever the status
	 * code; returns "" when any exception occurs.
	 */
	public static String getHttpContent(String httpUrl) {
		final int BUFFER_SIZE = 8 * 1024;
		BufferedReader in = null;
		String result = new String();
		
		try {
			HttpClient client = new DefaultHttpClient();
			HttpParams httpParams = client.getParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, 20000);
			HttpConnectionParams.setSoTimeout(httpParams, 20000);
			HttpResponse response = client.execute(new HttpGet(httpUrl));
			HttpEntity entity = response.getEntity();
			
			if (entity != null) {
				in = new BufferedReader(new InputStreamReader(entity.getContent(), "UTF-8"), BUFFER_SIZE);
				
				String line = null;
				while ((line = in.readLine()) != null) {
					// Lines are joined without their line breaks, so multi-line bodies come back
					// as one line.
					result += line;
				}
				in.close();
			}
		} catch (Exception e) {
			Log.e(TAG, "getHttpConent error" + e.getMessage());

		}

		// Closes the reader when an exception left it open; closing an already closed
		// BufferedReader has no effect.
		if (in != null) {
			try {
				in.close();
			} catch (java.io.IOException e) {
				Log.e(TAG, "getHttpConent close error" + e.getMessage());
			}
		}

		return result.toString();
	}

	/**
	 * Like getInetIpAddress, but returns "" when jsonClient is null; a missing hostIp still gives
	 * null.
	 */
	public String getINetIpAddress() {
		String sResult = null;
		
		if (jsonClient == null) {
			sResult = "";
		} else {
			try {
				sResult = jsonClient.getString("hostIp");
			} catch (JSONException e1) {
					e1.printStackTrace();
			}
		}
		
		return sResult;
	}

	/**
	 * Name of the selected forwarding server, or null when it has none.
	 */
	public String getServerName() {
		String sResult = null;
		
		try {
			if (jsonForwardServer != null) {
				sResult = jsonForwardServer.getString("name");
			}
		} catch (JSONException e) {
				e.printStackTrace();
		}
		
		return sResult;
	}

	/**
	 * Current base address, which changes whenever selectForwardServer picks a server with a
	 * serverUrl.
	 */
	public String getServerAddress() {
		return forwardServer;
	}

	/**
	 * Builds "location name" plus a space and the operator's shortName; without an operator only
	 * the location name is returned, and without a location the result is null.
	 */
	public String getLocation() {
		String sResult = null;
		
		if (jsonClient == null) {
			sResult = "";
		} else {
			try {
				sResult = jsonClient.getJSONObject("location").getString("name");
				sResult += " " + jsonClient.getJSONObject("operator").getString("shortName");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return sResult;
	}
}
