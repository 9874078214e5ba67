package com.calbelix.netvista.speed.testagent;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.calbelix.netvista.speed.common.ControlSession;
import com.calbelix.netvista.speed.common.IAgentSessionNotify;
import com.calbelix.netvista.speed.common.NetClientSession;
import com.calbelix.netvista.speed.common.SystemManager;
import com.calbelix.netvista.speed.common.Test;
import com.calbelix.netvista.speed.utils.Res;
import com.calbelix.netvista.speed.utils.Utils;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TestAgent implements IAgentSessionNotify {
	/**
	 * Values of the "eventType" key in the messages passed to listeners; "data" carries the
	 * payload for each kind.
	 */
	public static final int EVENT_TYPE_RESERVED = 0;
	public static final int	EVENT_TYPE_AGENT_CONNECT	= 1;
	public static final int	EVENT_TYPE_AGENT_DISCONNECT	= 2;
	public static final int EVENT_TYPE_AGENT_MESSAGE	= 3;
	public static final int EVENT_TYPE_AGENT_SLEEP		= 4;
	
	static {
		// Runs once, when the class is first initialized, so the native start and stop methods are
		// bound before any instance exists; if a library cannot be loaded, class initialization
		// fails with UnsatisfiedLinkError.
		System.loadLibrary("iconv");
		System.loadLibrary("xml2");
		System.loadLibrary("testagent");
	}

	private static String TAG = "MobileIq:TestAgent";
	private static TestAgent testAgentInstance = null;
	/**
	 * Minimum gap between onTimer rounds, counted in the units of Utils.getTimeTicks (5,000,000
	 * ticks).
	 */
	private static final long getSystemStatusInterval = 5 * 1000 * 1000;
	private long getSystemStatusTime = 0;
	/**
	 * Number of status replies in a row that showed connected with no pending task work; any other
	 * reply resets it to 0.
	 */
	private int checkSystemStatusCount = 0;
	private Context context = null;
	private long nextWakeUpLessTime;

	/**
	 * Set only once a reply with method "changeIdentify" arrives; while false and a connection is
	 * wanted, onTimer resends the identity change.
	 */
	private boolean isChangeIdentityOk = false;
	private boolean isNeedAgentConnected = false;
	
	/**
	 * Parsed raw JSON resources, loaded on first use and reused afterwards; if a load fails the
	 * field stays null and the next call tries again.
	 */
	private JSONObject trafficParam = null;
	private JSONObject trafficDefaultValue = null;
	private JSONObject testIndexName = null;
	
	/**
	 * Used as a map from destination IP string to node id; ids come from nextDestNodeId, so they
	 * start at 1 and each new IP gets the next one.
	 */
	private JSONObject destNodeIps = new JSONObject();
	private int nextDestNodeId = 1;
	
	private ControlSession controlSession = new ControlSession();
	
	/**
	 * Guarded by synchronized(this) in addNotify, delNotify and broadcastMessage.
	 */
	private List<IAgentSessionNotify> agentNotifyList = new LinkedList<IAgentSessionNotify>();
	
	private TestAgent()
	{
		
	}
	
	/**
	 * Lazy singleton with no locking; the first caller creates the instance.
	 */
	public static TestAgent getInstance() {
		if (testAgentInstance == null)
		{
			testAgentInstance = new TestAgent();
		}
		return testAgentInstance; 
	}
	
	public boolean initialize()
	{
		return true;
	}
	
	public boolean exit()
	{
		// Closes the session and native agent first, then turns the reminder off.
		stopAgent();
		setReminder(false);
		return true;
	}
	
	public boolean startAgent() {
		boolean result = true;
		// The native start gets the raw "testagent" config (null if there is no context or the
		// resource can't be read) and returns the port it listens on; zero or a negative value
		// means failure.
		int listenPort = this.start(this.getConfigContent());
		if (listenPort <= 0)
		{
			result = false;
		} else {
			InetSocketAddress serverAddress = new InetSocketAddress("127.0.0.1", listenPort);
			// A session thread that is already running is reused: its address is replaced and its
			// current connection is closed, rather than initializing a second session.
			if (controlSession.isThreadRunning() == true)
			{
				controlSession.setServerAddress(serverAddress);
				controlSession.closeServerConnection(true);
			} else {
				result = controlSession.initialize(this, serverAddress);
			}
		}
		
		return result;
	}
	
	private String getConfigContent()
	{
		String configContent = null;
		if (context == null)
		{
			return configContent;
		}
		
		try {
			configContent = Utils.getInstance().inputStream2String(context.getResources().openRawResource(Res.getIdByName(context, "raw", "testagent")));
			
		}catch (Resources.NotFoundException e) {
			Log.e(TAG, e.getMessage());
		}catch (IOException e) {
			Log.e(TAG, e.getMessage());
		}
		
		return configContent;
	}
	
	public boolean stopAgent() {
		// Both flags are cleared before shutdown so a late onTimer call does not poll status or
		// resend an identity change.
		isChangeIdentityOk = false;
		isNeedAgentConnected = false;
		controlSession.exit();
		this.stop();
		return true;
	}
	
	public boolean requestAgentReconnect() {
		this.requestAgentDisconnect();
		return this.requestAgentConnect();
	}

	public boolean requestAgentConnect()
	{
		// Clearing the confirmation flag makes onTimer keep resending changeIdentify until a reply
		// with that method comes back.
		isChangeIdentityOk = false;
		isNeedAgentConnected = true;
		this.doChangeIdentity(true);
		SystemManager.getInstance().setWakeUpLock(false);
		
		return true;
	}
	
	public boolean requestAgentDisconnect()
	{
		// The identity change is sent with an empty deviceId to detach the agent.
		isNeedAgentConnected = false;
		isChangeIdentityOk = false;
		this.doChangeIdentity(false);
		SystemManager.getInstance().setWakeUpLock(true);
		return true;
	}
	
	public void addNotify(IAgentSessionNotify agentSessionNotify)
	{
		// Duplicates are found by reference, so the same listener object is stored at most once.
		synchronized (this) {
			boolean isExist = false;
			Iterator<IAgentSessionNotify> iter = agentNotifyList.iterator();
			while (iter.hasNext()) {
				IAgentSessionNotify notify = iter.next();
				if(notify == agentSessionNotify)
				{
					isExist = true;
					break;
				}
			}
			if (!isExist)
			{
				agentNotifyList.add(agentSessionNotify);
			}
		}
	}
	
	public void delNotify(IAgentSessionNotify agentSessionNotify)
	{
		synchronized (this) {
			agentNotifyList.remove(agentSessionNotify);
		}
	}

	/**
	 * Counts consecutive replies in which the agent should be connected, has registerError 0, is
	 * connected, and every task has reportCount >= resourceCount (or there are no tasks). Any
	 * failed check or missing key resets the count to 0. Example: eleven such replies in a row
	 * take the count from 0 to 11, which is over 10, so the agent disconnects, the count goes back
	 * to 0 and the reminder is turned on.
	 */
	private void onResponseSystemStatus(JSONObject jsonMessage)
	{
		boolean isOk = true;
		try {
			JSONObject result = jsonMessage.getJSONObject("result");
			JSONObject global = result.getJSONObject("global");
			isOk = global.getBoolean("needConnect");
			if (!isOk)
			{
				checkSystemStatusCount = 0;
				return;
			}
			isOk = global.getInt("registerError") == 0;
			if (!isOk)
			{
				checkSystemStatusCount = 0;
				return;
			}
			
			isOk = global.getBoolean("connected");
            if (!isOk)
            {
            	checkSystemStatusCount = 0;
				return;
            }
            
            int totalTaskCount = 0;
            boolean isCompletedOneTurn = true;
            // "tasks" is an array of arrays; every inner array counts toward totalTaskCount.
            JSONArray tasks = result.getJSONArray("tasks");
            for (int i=0; i<tasks.length(); i++) {
            	JSONArray taskArray = tasks.getJSONArray(i);
            	totalTaskCount += taskArray.length();
            	for (int j=0; j<taskArray.length(); j++) {
            		JSONObject taskObject = taskArray.getJSONObject(j);
            		int reportCount = taskObject.getInt("reportCount");
            		int resourceCount = taskObject.getInt("resourceCount");
            		if (reportCount < resourceCount)
            		{
            			isCompletedOneTurn = false;
						// Leaves only the inner loop; later groups are still counted, but the flag
						// stays false for this reply.
						break;
            		}
            	}
            }
                
            // A reply that passes the connection checks but still has reports pending leaves the
            // count unchanged instead of resetting it.
            if (totalTaskCount == 0 || isCompletedOneTurn)
            {
            	checkSystemStatusCount += 1;
            }
            
            if (checkSystemStatusCount > 10)
            {
            	checkSystemStatusCount = 0;
            	this.requestAgentDisconnect();
				setReminder(true);
            }
            
            return;
		}catch (JSONException e) {
			Log.e(TAG, e.getMessage());
		}
		checkSystemStatusCount = 0;
		return;
	}
	
	public void setReminder(boolean isOn) {
	}
	/**
	 * Listeners run on the caller's thread while the lock is held. A listener must not add a new
	 * listener or remove one from inside its callback: the same thread re-enters the lock, and
	 * changing the LinkedList during iteration makes the iterator throw
	 * ConcurrentModificationException.
	 */
	private void broadcastMessage(JSONObject jsonMessage)
	{
		synchronized (this) {
			Iterator<IAgentSessionNotify> iter = agentNotifyList.iterator();
			while (iter.hasNext()) {
				IAgentSessionNotify notify = iter.next();
				notify.onAgentMessage(jsonMessage);
			}
		}
	}
	
	@Override
	public void onAgentConnect(boolean isSuccess) {
		// If a put fails the message is still broadcast, just without that key.
		JSONObject message = new JSONObject();
		try {
			message.put("eventType", EVENT_TYPE_AGENT_CONNECT);
			message.put("data", isSuccess);
		}catch (JSONException e) {
			Log.e(TAG, e.getMessage());
		}
		broadcastMessage(message);
		
    	// report mobile status
        reportMobileStatus();
	}

	@Override
	public void onAgentDisconnect() {
		JSONObject message = new JSONObject();
		try {
			message.put("eventType", EVENT_TYPE_AGENT_DISCONNECT);
		}catch (JSONException e) {
			Log.e(TAG, e.getMessage());
		}
		// A dropped connection means the identity must be confirmed again, so onTimer resends it
		// while a connection is wanted.
		isChangeIdentityOk = false;
		broadcastMessage(message);
	}
	
	@Override
	public boolean onAgentMessage(JSONObject jsonMessage)
	{
		JSONObject message = new JSONObject();
		try {
			message.put("eventType", EVENT_TYPE_AGENT_MESSAGE);
			message.put("data", jsonMessage);
		}catch (JSONException e) {
			Log.e(TAG, e.getMessage());
		}
		// Listeners see every reply, wrapped under "data", before this class acts on it.
		broadcastMessage(message);
		
		String method = null;
		try {
			method = jsonMessage.getString("method");
		} catch (JSONException e) {
			Log.e("TAG", e.getMessage());
		}
		
		// A reply without "method" leaves method null, so neither branch runs.
		if("getSystemStatus".equals(method))
		{
			onResponseSystemStatus(jsonMessage);
		}
		if("changeIdentify".equals(method))
		{
			isChangeIdentityOk = true;
		}
		// Always returns false, whatever the method.
		return false;
	}
	
	@Override
	public boolean onAgentReportResult(JSONObject jsonResult) {
		return false;
	}
	
	/**
	 * Sends changeIdentify with the web device id (empty when detaching) and the forward server as
	 * host:port. agentType is 3 for username login and 2 for IMSI login; any other login type logs
	 * an error and leaves agentType out. The result is what sendRequest returns, not the agent's
	 * answer, which arrives later through onAgentMessage.
	 */
	private boolean doChangeIdentity(boolean isConnect) {
		boolean result = false;
		
		NetClientSession netClientSession = NetClientSession.getInstance();
		
		final String method = "changeIdentify";
		JSONObject params = new JSONObject();
		try {
			params.put("deviceId", (isConnect ? netClientSession.webDeviceId : ""));
			params.put("serverAddress", (netClientSession.forwardServerHost + ":"
					+ NetClientSession.testAgentServerPort));
			Log.d(TAG, "app.netClientSession.forwardServerHost:"+netClientSession.forwardServerHost + ":" 
					+ NetClientSession.testAgentServerPort);
			if (netClientSession.currentLoginType.equals("THREAD_USER_LOGIN_USERNAME"))
			{
				params.put("agentType", 3);
			} else if (netClientSession.currentLoginType.equals("THREAD_USER_LOGIN_IMSI")){
				params.put("agentType", 2);
			} else {
				Log.e(TAG, "doChangeIdentity.agentType is wrong!!!please check!");
			}
			Log.d(TAG, "Request change identity with id " 
					+ (isConnect ? netClientSession.webDeviceId : "")
					+ "and server " + netClientSession.forwardServerHost);
		} catch (JSONException e) {
			Log.e(TAG, e.getMessage());
		}
		try {
			result = controlSession.sendRequest(method, 0, params);
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
		} catch (JSONException e) {
			Log.e(TAG, e.getMessage());
		}
		return result;
	}
	
	/**
	 * Like the other request senders, it returns false when building or sending the request
	 * throws, and logs the exception.
	 */
	public boolean createSpeedTest(int testType, JSONObject testParameter)
	{
		boolean result = false;
		
		final String method = "createSpeedTest";
		JSONObject params = new JSONObject();
		try {
			params.put("testType", testType);
			params.put("testParameter", testParameter);
		}catch (JSONException e) {
			Log.e(TAG, e.getMessage());
		}
		try {
			result = controlSession.sendRequest(method, 0, params);
		}catch (IOException e) {
			Log.e(TAG, e.getMessage());
		}catch (JSONException e) {
			Log.e(TAG, e.getMessage());
		}
		return result;
	}
	
	public boolean cancelSpeedTest()
	{
		boolean result = false;
		
		final String method = "cancelSpeedTest";
		JSONObject params = new JSONObject();
		try {
			// The only parameter is a random number, so the request carries no test identity.
			params.put("random", Math.random());
		}catch (JSONException e) {
			Log.e(TAG, e.getMessage());
		}
		try {
			result = controlSession.sendRequest(method, 0, params);
		}catch (IOException e) {
			Log.e(TAG, e.getMessage());
		}catch (JSONException e) {
			Log.e(TAG, e.getMessage());
		}
		return result;
	}
	
	/**
	 * The caller's object is sent as-is as the request parameters.
	 */
	public boolean createTest(JSONObject requestParameter) {
		boolean result = false;
		
		
		final String method = "createTest";
		try {
			result = controlSession.sendRequest(method, 0, requestParameter);
		}catch (IOException e) {
			Log.e(TAG, e.getMessage());
		}catch (JSONException e) {
			Log.e(TAG, e.getMessage());
		}
		return result;
	}
	
	public boolean cancelTest(JSONObject requestParameter) {
		boolean result = false;
		final String method = "cancelTest";
		try {
			result = controlSession.sendRequest(method, 0, requestParameter);
		}catch (IOException e) {
			Log.e(TAG, e.getMessage());
		}catch (JSONException e) {
			Log.e(TAG, e.getMessage());
		}
        return result;
	}
	
	/**
	 * Returns {"basicParameters": ..., "defaultValue": ...} for one test type, built from the two
	 * raw resources. Each entry {type, defaultValue, ratio} becomes key -> defaultValue * ratio,
	 * with ratio 1 when absent. Example: {"type":"int","defaultValue":64,"ratio":2} gives 128.
	 * String and bool values are copied unscaled, and entries of any other type are skipped.
	 */
	public JSONObject getTestParameters(String testType)
	{
		JSONObject testParameters = new JSONObject();
		
		if (trafficParam == null)
		{
			String configContent = null;
			try {
				configContent = Utils.getInstance().inputStream2String(context.getResources().openRawResource(Res.getIdByName(context, "raw", "traffictest_param")));
			}catch (Resources.NotFoundException e) {
				Log.e(TAG, e.getMessage());
			}catch (IOException e) {
				Log.e(TAG, e.getMessage());
			}
			try {
				this.trafficParam = new JSONObject(configContent);
			} catch (JSONException e) {
				Log.e(TAG, "Parser traffic parameter json file failed, " + e.getMessage());
			}
		}
		
		if (this.trafficDefaultValue == null)
		{
			String configContent = null;
			try {
				configContent = Utils.getInstance().inputStream2String(context.getResources().openRawResource(Res.getIdByName(context, "raw", "traffictest_defaultvalue")));
			}catch (Resources.NotFoundException e) {
				Log.e(TAG, e.getMessage());
			}catch (IOException e) {
				Log.e(TAG, e.getMessage());
			}
			try {
				this.trafficDefaultValue = new JSONObject(configContent);
			} catch (JSONException e) {
				Log.e(TAG, "Parser traffic default value json file failed, " + e.getMessage());
			}
		}
		
		JSONObject basicParametersTrans = null;
		try {
			JSONObject basicParameters = this.trafficParam.getJSONObject(testType);
			basicParametersTrans = new JSONObject();
			Iterator<?> basicIter = basicParameters.keys();
			while (basicIter.hasNext()) {
				String basicKey = (String)basicIter.next();
				JSONObject basicParam = basicParameters.getJSONObject(basicKey);
				String type = basicParam.getString("type");
				int ratio = 1;
				if (basicParam.has("ratio"))
					ratio = basicParam.getInt("ratio");
				if (type.equals("int"))
				{
					int value = basicParam.getInt("defaultValue") * ratio;
					basicParametersTrans.put(basicKey, value);
				}else if (type.equals("float"))
				{
					double value = basicParam.getDouble("defaultValue") * ratio;
					basicParametersTrans.put(basicKey, value);
				}else if (type.equals("string"))
				{
					String value = basicParam.getString("defaultValue");
					basicParametersTrans.put(basicKey, value);
				}else if (type.equals("bool"))
				{
					boolean value = basicParam.getBoolean("defaultValue");
					basicParametersTrans.put(basicKey, value);
				}
			}
		} catch (JSONException e) {
			Log.e(TAG, "Get traffic parameter by test type (" + testType + ") failed, " + e.getMessage());
		}
		
		JSONObject defaultValuesTrans = null;
		try {
			// Same conversion as above, applied to the default-value resource.
			JSONObject defaultValues = this.trafficDefaultValue.getJSONObject(testType);
			defaultValuesTrans = new JSONObject();
			Iterator<?> basicIter = defaultValues.keys();
			while (basicIter.hasNext()) {
				String basicKey = (String)basicIter.next();
				JSONObject basicParam = defaultValues.getJSONObject(basicKey);
				String type = basicParam.getString("type");
				int ratio = 1;
				if (basicParam.has("ratio"))
					ratio = basicParam.getInt("ratio");
				if (type.equals("int"))
				{
					int value = basicParam.getInt("defaultValue") * ratio;
					defaultValuesTrans.put(basicKey, value);
				}else if (type.equals("float"))
				{
					double value = basicParam.getDouble("defaultValue") * ratio;
					defaultValuesTrans.put(basicKey, value);
				}else if (type.equals("string"))
				{
					String value = basicParam.getString("defaultValue");
					defaultValuesTrans.put(basicKey, value);
				}else if (type.equals("bool"))
				{
					boolean value = basicParam.getBoolean("defaultValue");
					defaultValuesTrans.put(basicKey, value);
				}
			}
		} catch (JSONException e) {
			Log.e(TAG, "Get default value by test type (" + testType + ") failed, " + e.getMessage());
		}
		
		try {
			// A null part is left out, because org.json's put with a null value removes the key.
			testParameters.put("basicParameters", basicParametersTrans);
			testParameters.put("defaultValue", defaultValuesTrans);
		} catch (JSONException e) {
			Log.e(TAG, e.getMessage());
		}		
		return testParameters;
	}
	
	/**
	 * Builds a createTest-shaped request with one resource from source node 1 to the node id
	 * mapped to destNodeIp, holding the parameters for the named test type. If either parameter
	 * part is missing, getJSONObject throws here and a partial object is returned, with
	 * detachPrevious set and the IP already registered.
	 */
	public JSONObject getRequestParameter(int testType, int testId, String destNodeIp) {
		String sTestType = Test.getTestType(testType);
		JSONObject testParameter = getTestParameters(sTestType);
		JSONObject requestParameter = new JSONObject();
		
		try {
			int destNodeId = 0;
			
			// Same id scheme as getDestNodeId, sharing its counter: with IPs A, B, A the ids are
			// 1, 2, 1.
			if (!destNodeIps.has(destNodeIp))
			{
				destNodeId = nextDestNodeId++;
				destNodeIps.put(destNodeIp, destNodeId);
			}else {
				destNodeId = destNodeIps.getInt(destNodeIp);
			}
			
			requestParameter.put("detachPrevious", true);
			JSONObject parameter = new JSONObject();
			parameter.put("testId", testId);
			parameter.put("dependTestId", 0);
			parameter.put("testType", testType);
			parameter.put("taskId", 1);
			// Fixed scheduling values: a single run (taskExecuteCount 1) with no begin time or
			// lifetime.
			parameter.put("taskInterval", 300000000L);
			parameter.put("taskBeginTime", 0);
			parameter.put("taskLifeTime", 0);
			parameter.put("taskExecuteCount", 1);
			parameter.put("testTimeout", 30000000L);
			parameter.put("testParameter", testParameter.getJSONObject("basicParameters"));
			parameter.put("defaultValue", testParameter.getJSONObject("defaultValue"));
			requestParameter.put("parameter", parameter);
			JSONObject resources = new JSONObject();
			resources.put("id", 1);
			resources.put("sourceNodeId", 1);
			resources.put("sourceGroupId", 0);
			resources.put("destNodeId", destNodeId);
			resources.put("destGroupId", 0);
			resources.put("sourceNodeIp", "0.0.0.0");
			resources.put("destNodeIp", destNodeIp);
			// put with null leaves these attribute keys out of the resource object.
			resources.put("sourceAttributes", null);
			resources.put("destAttributes", null);
			resources.put("linkAttributes", null);
			
			JSONArray array = new JSONArray();
			array.put(resources);
			
			requestParameter.put("resources", array);
			
		} catch (JSONException e) {
			Log.e(TAG, "Get request parameter failed, " + e.getMessage());
		}
		
		return requestParameter;
	}
	
	/**
	 * Returns the existing id for a known IP or assigns the next one; it returns 0 only if the
	 * JSON access throws.
	 */
	public int getDestNodeId(String destNodeIp) {
		int destNodeId = 0;
		
		try {
			if (!destNodeIps.has(destNodeIp))
			{
				destNodeId = nextDestNodeId++;
				destNodeIps.put(destNodeIp, destNodeId);
			}else {
				destNodeId = destNodeIps.getInt(destNodeIp);
			}
		} catch (JSONException e) {
			Log.e(TAG, "Get destNodeId failed :" + e.getMessage());
		}
		return destNodeId;
	}
	
	/**
	 * Loads the index definitions once and replaces each entry's "name" with a display name from
	 * the built-in table; entries with no table entry lose "name". An unknown indexName returns
	 * null. A negative value returns the display name (or "" if it is missing). Any other value is
	 * formatted by the entry's settings.
	 */
	public String formatIndexValue(long indexValue, String indexName)
	{
		String result = null;
		if (this.testIndexName == null)
		{
			String configContent = null;
			try {
				configContent = Utils.getInstance().inputStream2String(context.getResources().openRawResource(Res.getIdByName(context, "raw", "test_index_name")));
			}catch (Resources.NotFoundException e) {
				Log.e(TAG, e.getMessage());
			}catch (IOException e) {
				Log.e(TAG, e.getMessage());
			}
			try {
				this.testIndexName = new JSONObject(configContent);
				Map<String, String> testIndexNameMap = new HashMap<String, String>();
				testIndexNameMap.clear();
				testIndexNameMap.put("avgDelay", "时延");
				testIndexNameMap.put("maxDelay", "最大时延");
				testIndexNameMap.put("minDelay", "最小时延");
				testIndexNameMap.put("stdDelay", "STD 时延");
				testIndexNameMap.put("avgJitter", "抖动");
				testIndexNameMap.put("maxJitter", "最大抖动");
				testIndexNameMap.put("minJitter", "最小抖动");
				testIndexNameMap.put("stdJitter", "STD 抖动");
				testIndexNameMap.put("lossPercent", "丢包");
				testIndexNameMap.put("hostIpv4", "主机 IP");
				testIndexNameMap.put("meanQuality", "综合质量");
				testIndexNameMap.put("resolveTime", "解析时间");
				testIndexNameMap.put("connectTime", "连接时间");
				testIndexNameMap.put("firstByteTime", "首字节时间");
				testIndexNameMap.put("downloadTime", "下载时间");
				testIndexNameMap.put("totalTime", "打开时间");
				testIndexNameMap.put("throughput", "下载速率");
				testIndexNameMap.put("pathChange", "路由变化");
				testIndexNameMap.put("hopCount", "路由跳数");
				testIndexNameMap.put("hostIp", "路由 IP");
				Iterator<?> iter = this.testIndexName.keys();
				while (iter.hasNext()) {
					String indexItemName = (String)iter.next();
					JSONObject indexItem = this.testIndexName.getJSONObject(indexItemName);
					// langID is built but not used further.
					String langID = String.format("Lang.testIndexName.%s", indexItemName);
					String name = testIndexNameMap.get(indexItemName);
					indexItem.put("name", name);
				}
			} catch (JSONException e) {
				Log.e(TAG, "Parser test index name json file failed, " + e.getMessage());
			}
		}
		
		JSONObject indexItem = null;
		try {
			indexItem = this.testIndexName.getJSONObject(indexName);
		}catch (JSONException e) {
			Log.e(TAG, "The index name(" + indexName + ") not found, " + e.getMessage());
			return result;
		}
		
		if (indexValue < 0)
		{
			result = "";
			try {
				result = indexItem.getString("name");
			}catch (JSONException e) {
				Log.e(TAG, "Get index name(" + indexName + ") failed, " + e.getMessage());
			}
			return result;
		}
		
		int units = 1;
		int precision = 1;
		String unitName = "";
		String dataType = "float";
		boolean bTime = false;
		boolean bSpeedBit = false;
		
		try {
			if (indexItem.has("units"))
				units = indexItem.getInt("units");
			if (indexItem.has("dataType"))
				dataType = indexItem.getString("dataType");
			if (indexItem.has("precision"))
				precision = indexItem.getInt("precision");
			if (indexItem.has("unitsName"))
				unitName = indexItem.getString("unitsName");
			if (indexItem.has("time"))
				bTime = indexItem.getBoolean("time");
			if (indexItem.has("speedBit"))
				bSpeedBit = indexItem.getBoolean("speedBit");
		} catch (JSONException e) {
			Log.e(TAG, "Get index handle json value failed, " + e.getMessage());
		}
		
		// time takes precedence over speedBit, and both over dataType.
		if (bTime)
		{
			result = Utils.getInstance().formatTime(indexValue, true);
		} else if (bSpeedBit) {
			result = Utils.getInstance().formatSpeed(indexValue, true, false);
		} else if (dataType.equals("int"))
		{
			// Scales by units, truncates to 1/precision and then divides by precision again using
			// long division, so the integer result drops the fraction. Example: 2500 with units
			// 1000 and precision 10 gives 2.5 * 10 = 25, and 25 / 10 = 2.
			long value = (long)((double)indexValue / units * precision);
			value /= precision;
			
			result = String.format("%d %s", value, unitName);
		} else if (dataType.equals("ipv4")) {
			result = Utils.getInstance().convertIpaddr2String((int)indexValue);
		} else {
			// Truncates to 1/precision, then prints one decimal place. Example: 2500 with units
			// 1000 and precision 10 gives 25 / 10.0 = 2.5, printed as "2.5 " followed by
			// unitsName.
			double value = (long)((double)indexValue / units * precision);
			value /= precision;
			result = String.format("%.1f %s", value, unitName);
		}
		return result;
	}
	
	public boolean getSystemStatus(){
		boolean result = false;
		
		final String method = "getSystemStatus";
		JSONObject params = new JSONObject();
		try {
			params.put("random", Math.random());
		}catch (JSONException e) {
			Log.e(TAG, e.getMessage());
		}
		try {
			result = controlSession.sendRequest(method, 0, params);
		}catch (IOException e) {
			Log.e(TAG, e.getMessage());
		}catch (JSONException e) {
			Log.e(TAG, e.getMessage());
		}
		return result;
	}
	
	/**
	 * Sends SystemManager's status object, with the client's IP added as userIp when a
	 * NetClientSession exists.
	 */
	public boolean reportMobileStatus()
	{
		boolean result = false;
		
		NetClientSession netClientSession = NetClientSession.getInstance();
		final String method = "reportMobileStatus";
		JSONObject params = new JSONObject();
		try {
			JSONObject systemStatus = SystemManager.getInstance().getSystemStatus();
			if (netClientSession != null) {
				systemStatus.put("userIp", netClientSession.getInetIpAddress());
			}
			params.put("status", systemStatus);
		} catch (JSONException e) {
			Log.e(TAG, e.getMessage());
		}
		try {
			result = controlSession.sendRequest(method, 0, params);
		}catch (IOException e) {
			Log.e(TAG, e.getMessage());
		}catch (JSONException e) {
			Log.e(TAG, e.getMessage());
		}
		return result;
	}
	
	/**
	 * Only informs listeners through an EVENT_TYPE_AGENT_SLEEP message; nothing is sent to the
	 * agent.
	 */
	public void broadcastAgentSleep(boolean sleep) {
		JSONObject message = new JSONObject();
		try {
			message.put("eventType", EVENT_TYPE_AGENT_SLEEP);
			message.put("data", sleep);
		}catch (JSONException e) {
			Log.e(TAG, e.getMessage());
		}
		broadcastMessage(message);
	}
	
	@Override
	public void onTimer() {
		long microTime = Utils.getInstance().getTimeTicks();
		// Runs only while the session is connected and more than the interval has passed since the
		// last round. The stamp starts at 0, so the first round after connecting runs as soon as
		// the tick count exceeds the interval.
		if(controlSession.isServerConnected() && getSystemStatusTime + getSystemStatusInterval < microTime)
		{
			this.reportMobileStatus();
			if (isNeedAgentConnected)
			{
				this.getSystemStatus();
				if (!isChangeIdentityOk) {
					this.doChangeIdentity(true);
				}
			}
			// Updated only when a round runs, so rounds are spaced at least one interval apart.
			getSystemStatusTime = microTime;
		}
	}
	
    public void setContext(Context context) {
		this.context = context;
	}
    
    public Context getContext() {
		return this.context;
	}
    
	/**
	 * Starts the native agent with the raw config text and returns its listen port; stop shuts it
	 * down.
	 */
	private native int start(String configContent);
	private native boolean stop();
}
