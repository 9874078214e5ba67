/*
 * Keeps one client's control channel to a server over a WebSocket. A background thread calls
 * onTimer, which reconnects while needConnect2Server is set, queues heartbeats once connected,
 * flushes queued JSON messages and passes the tick on to the IAgentSessionNotify. sendRequest and
 * sendResponse only queue envelopes under messageLock, and sendPendingMessages writes them on a
 * later tick. WebSocket callbacks drive the state: a connect marks the session connected and
 * queues a register request, a disconnect re-arms reconnection, and each incoming message is
 * routed by method name to a public handler through reflection. Call initialize to start and exit
 * to stop.
 */
package com.calbelix.netvista.speed.common;

import android.os.SystemClock;
import android.util.Log;

import com.calbelix.netvista.speed.utils.Utils;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;
import org.xlightweb.BadMessageException;
import org.xlightweb.IHttpExchange;
import org.xlightweb.IHttpRequestHandler;
import org.xlightweb.IHttpResponseHeader;
import org.xlightweb.IWebSocketConnection;
import org.xlightweb.IWebSocketHandler;
import org.xlightweb.TextMessage;
import org.xlightweb.client.HttpClient;

public class ControlSession implements Runnable{
	
	/**
	 * Receives the library's callbacks for the connection opened in openWebSocketConnection and
	 * forwards them to the outer session; plain HTTP requests are accepted and ignored.
	 */
	public class WebSocketHandler implements IWebSocketHandler, IHttpRequestHandler {
		@Override
		public void onConnect(IWebSocketConnection webStream) throws IOException {
			Log.i(TAG, "on connect, id : " + webStream.getId());
			ControlSession.this.reconnect.set(false);
			ControlSession.this.onConnectSesssion();
		}
		
		@Override
		public void onDisconnect(IWebSocketConnection webStream) throws IOException {
			Log.e(TAG, "on disconnect, id : " + webStream.getId());
			ControlSession.this.reconnect.set(true);
			ControlSession.this.onDisconnectSesssion();
		}
		
		@Override
		public void onMessage(IWebSocketConnection webStream) throws IOException {
			// Reads one text frame per callback and hands its text to onMessageSession for parsing
			// and dispatch.
			TextMessage msg = webStream.readTextMessage();
			onMessageSession(msg.toString());
		}

		@Override
		public void onRequest(IHttpExchange exchange) throws IOException,BadMessageException {
		}
	}
	
	public static final String TAG = "MobileIq:ControlSession";
	/**
	 * Upgrade response header whose value, when present, is copied into serverRandomKey.
	 */
	public static final String SERVER_RANDOM_KEY = "X-Server-Random-Key";
	
	// control socket connect and identify
	private IAgentSessionNotify sessionNotifier = null;
	private InetSocketAddress    serverAddress;
	private boolean              serverConnected;
	private int                  registerError;
	/**
	 * Tick of the last connect attempt. onTimer waits 2000000 ticks after it before trying again,
	 * and a value of 0 makes the next tick try at once.
	 */
	private long                 connectTime;
	/**
	 * Set by a successful register response; 0 means not registered, which isServerRegistered and
	 * exit both test.
	 */
	private long                 sessionId;
	private long                 heartbeatTime;
	/**
	 * Ticks between heartbeats. It starts at 30*1000*1000 and is replaced by the server's
	 * heartbeatInterval on registration.
	 */
	private long                 heartbeatInterval;
	/**
	 * Minimum ticks between onTimer calls from run; a value of 0 or less stops the timer while the
	 * thread keeps looping.
	 */
	private long                 timerInterval;
	private long                 timerActiveTime;
	/**
	 * True while onTimer should keep trying to connect. A connect or a successful registration
	 * clears it; a disconnect or closeServerConnection(true) sets it again.
	 */
	private boolean              needConnect2Server ;
	public  String               serverRandomKey;
	
	// websocket
	private IWebSocketConnection webSocketConnection;
	private HttpClient httpClient;
	private IHttpResponseHeader responseHeader;
	private AtomicInteger connectCount = new AtomicInteger(0);
	private AtomicBoolean reconnect = new AtomicBoolean(false);

	private boolean              exiting;	
	/**
	 * Outgoing envelopes waiting for the next flush. messageLock guards it, and each flush
	 * replaces it with the messages whose send threw.
	 */
	private List<JSONObject>     pendingMessages;
	
	/**
	 * Map an incoming method name to the name of a public handler on this class that takes a
	 * JSONObject. requestMethodsMap is used when the message's request flag is true, and
	 * responseMethodsMap otherwise.
	 */
	private static Map<String, String> requestMethodsMap = initRequestMethodMap();
	private static Map<String, String> responseMethodsMap = initResponseMethodMap();
	
	private Object               messageLock;
	
	/**
	 * Volatile so the timer thread sees exit clear it; run checks it once per 100 ms loop.
	 */
	public  volatile boolean     threadEnabled;
	private Thread               threadTimer;
	
	public ControlSession() {
		exiting = false;

		timerInterval    = 100 * 1000;
		timerActiveTime  = 0;
		threadEnabled    = false;
		threadTimer      = null;
		pendingMessages  = new LinkedList<JSONObject>();
		sessionNotifier  = null;
		
		messageLock         = new Object();
		needConnect2Server  = true;
		heartbeatInterval   = 30 * 1000 * 1000;
	}
	
	/**
	 * Starts the timer thread only when none exists. A second call without exit in between logs
	 * and returns false, leaving the first thread running, but the notifier is replaced either
	 * way.
	 */
	public boolean initialize(IAgentSessionNotify notify,InetSocketAddress serverAddress) {
		sessionNotifier = notify;
		
		boolean ret = true;
		if(threadTimer != null) {
			Log.e(TAG, "Startup failed, already running");
			ret = false;
		} else {
			exiting                    = false;
			this.serverAddress         = serverAddress;
			this.threadEnabled         = true;
			
			this.threadTimer = new Thread(this);
			this.threadTimer.start();
		}
		
		return ret;
	}
	
	/**
	 * While registered, this flushes the queue, queues an unregister and sleeps 500 ms so the
	 * still-running timer thread can send it on a connected tick. Only then is the thread stopped
	 * and joined and the socket closed. Stopping the thread first would leave the unregister
	 * unsent.
	 */
	public boolean exit() {
		if(sessionId > 0) {
			if(this.pendingMessages.size() > 0) {
				sendPendingMessages();
			}

			JSONObject request = new JSONObject();
			try {
				request.put("sessionId"     , sessionId);
				sendRequest("unregister", 0, request);
			} catch (JSONException e) {
				Log.e(TAG, e.getMessage());
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
			}
			
			try {Thread.sleep(500);} catch (InterruptedException e) {Log.e(TAG, e.getMessage());}
		}
		
		if(threadTimer != null) {
			threadEnabled = false;
			try {this.threadTimer.join();} catch (InterruptedException e) {Log.e(TAG, e.getMessage());}
			try {close();} catch (IOException e) {Log.e(TAG, e.getMessage());}
			serverConnected = false;
			this.threadTimer = null;
		}
		
		return true;
	}
	
	public boolean isThreadRunning() {
		return (this.threadTimer == null) ? false : this.threadTimer.isAlive();
	}
	
	public boolean setServerAddress(InetSocketAddress serverAddress) {
		this.serverAddress = serverAddress;
		return true;
	}
	
	/**
	 * Closes any previous connection first, then opens a new one with a 60-second connect timeout.
	 * serverConnected is not set here; the handler's onConnect sets it.
	 */
	public boolean openWebSocketConnection() throws IOException {
		close();

		String websocketUri = String.format("ws:/%s", serverAddress.toString());
		httpClient = new HttpClient();
		httpClient.setConnectTimeoutMillis(60000);
		 
		webSocketConnection = httpClient.openWebSocketConnection(websocketUri, "Sample", new WebSocketHandler());
		if (webSocketConnection != null) {
			responseHeader = webSocketConnection.getUpgradeResponseHeader();
			if (responseHeader.containsHeader(SERVER_RANDOM_KEY)) {
				serverRandomKey = responseHeader.getHeader(SERVER_RANDOM_KEY);
				Log.d(TAG, "server random key : " + serverRandomKey);
			}
			// count the websocket connections opened so far
			connectCount.incrementAndGet();
			Log.d(TAG, "websocket connection time : " + connectCount.get());
			return true;
		}
		
		return false;
	}

	public void close() throws IOException {
		if (webSocketConnection != null) {
			webSocketConnection.close();
			webSocketConnection = null;
		}

		if (httpClient != null) {
			httpClient.close();
		}
	}
	
	/**
	 * Polls every 100 ms and fires onTimer when more than timerInterval ticks have passed since
	 * the last fire, or when the tick source has gone backwards. Example: with timerInterval
	 * 100000, a last fire at 5000000 and now at 5100001, onTimer runs and the mark moves to
	 * 5100001.
	 */
	public void run() {
		long microTime;
		
		while(threadEnabled) {
			microTime = Utils.getInstance().getTimeTicks();
			
			if(timerInterval > 0) {
				if((timerActiveTime > microTime) || (timerActiveTime + timerInterval < microTime)) {
					this.onTimer();
					this.timerActiveTime  = microTime;
				}
			}
			try {Thread.sleep(100);} catch (InterruptedException e) {Log.e(TAG, e.getMessage());}
		}
	}
	
	public void onTimer() {
		
		long microTime = Utils.getInstance().getTimeTicks();
		
		// 1. try to connect to server
		if(!exiting) {
			// Retries at most once per 2000000 ticks, and the connectTime > microTime test also
			// retries after the tick source goes backwards. Example: after an attempt at 10000000,
			// a tick at 11999999 waits and a tick at 12000000 retries.
			if(needConnect2Server && (connectTime > microTime || connectTime + 2000000 <=  microTime)) {
				// Cleared before each attempt; only the onConnect path sets it back to true.
				serverConnected        = false;
				connectTime = microTime;
				
				String strLog = String.format("Connecting to server(%s) ...", serverAddress.toString() );
				Log.e(TAG, strLog);
				
				try {
					openWebSocketConnection();
				} catch (IOException e) {
					needConnect2Server = true;
					Log.e(TAG, e.getMessage());
				}
			}
		}
		
		// 2. send heart beat to server
		if(this.isServerConnected() && heartbeatTime + heartbeatInterval < microTime)
		{		
			// The heartbeat is only queued, so the flush just below sends it in this same tick.
			this.sendHeartbeat();
			heartbeatTime = microTime;
		}
		if(this.isServerConnected()) {
			this.sendPendingMessages();
		}
		
		// 3. forward the timer tick to the notifier
		if(sessionNotifier != null) {
			sessionNotifier.onTimer();
		}
	}

	/**
	 * Changes only the reconnect state and leaves any open socket as it is. Zeroing connectTime
	 * makes the next tick try at once instead of waiting out the 2000000-tick gap.
	 */
	public boolean closeServerConnection(boolean connectAgain) {
		needConnect2Server = connectAgain;
		if(needConnect2Server) {
			connectTime  = 0;
		}

		return true;
	}
	
	public boolean isServerConnected() {
		return this.serverConnected;
	}
	
	public boolean isServerRegistered() {
		return this.serverConnected && this.sessionId > 0;
	}
	
	public int getRegisterError() {
		return registerError;
	}
	
	public void appendMessage(JSONObject jsonMessage) {
		synchronized(this.messageLock){
			pendingMessages.add(jsonMessage);
		}
	}
	
	/**
	 * Builds the envelope {request:true, method, sequence, parameter} and queues it. Nothing is
	 * written until the timer's next flush, so true means only that the envelope was queued.
	 */
	public boolean sendRequest(String method, long sequence, JSONObject parameter) throws IOException, JSONException {
		JSONObject message  = new JSONObject();
		
		message.put("request"  , true);
		message.put("method"   , method);
		message.put("sequence" , sequence);
		message.put("parameter", parameter);
		
		appendMessage(message);
		
		return true;
	}
	
	/**
	 * Same as sendRequest but with request:false and the payload under "result", which is how the
	 * peer tells responses apart from requests.
	 */
	public boolean sendResponse(String method, long sequence, JSONObject result) throws IOException, JSONException {
		JSONObject message  = new JSONObject();
		
		message.put("request"  , false);
		message.put("method"   , method);
		message.put("sequence" , sequence);
		message.put("result"   , result);
		
		appendMessage(message);
		
		return true;
	}

	/**
	 * Writes one envelope as a text frame if the socket is open. Otherwise it logs, sets the
	 * reconnect flag and returns false without throwing.
	 */
	private boolean doSend(JSONObject message) throws IOException {
		boolean ret = true;
		if (webSocketConnection != null && webSocketConnection.isOpen()) {
			webSocketConnection.writeMessage(new TextMessage(message.toString()));
		} else {
			Log.e(TAG, "websocket connection close, send message failed. message : " + message.toString());
			reconnect.set(true);
			ret = false;
		}
		
		return ret;
	}
	
	private static Map<String, String> initRequestMethodMap() {
		Map<String, String> methordMap = new HashMap<String, String>();
		
		methordMap.put("reportResult"            , "onMethodReportResult");
		methordMap.put("reportSpeedTestStep"     , "onResponseDefault");
		methordMap.put("reportSpeedTestCompleted", "onResponseDefault");

		return methordMap;
	}
	private static Map<String, String> initResponseMethodMap() {
		Map<String, String> methordMap = new HashMap<String, String>();
		
		methordMap.put("register"          , "onResponseRegister");
		methordMap.put("unregister"        , "onResponseDefault");
		methordMap.put("heartbeat"         , "onResponseDefault");
		methordMap.put("reportResult"      , "onResponseDefault");
		methordMap.put("changeIdentify"    , "onResponseDefault");
		methordMap.put("reportMobileStatus", "onResponseDefault");
		methordMap.put("getSystemStatus"   , "onResponseDefault");
		methordMap.put("createSpeedTest"   , "onResponseDefault");
		methordMap.put("cancelSpeedTest"   , "onResponseDefault");
		methordMap.put("createTest"        , "onResponseDefault");
		
		return methordMap;
	}
	
	/**
	 * Runs on the library's callback thread. It marks the session connected, stops reconnect
	 * attempts and queues the register request before telling the notifier.
	 */
	private void onConnectSesssion() {
		serverConnected = true;
		needConnect2Server = false;
		doRegisterRequest();
		
		if(sessionNotifier != null) {
			sessionNotifier.onAgentConnect(true);
		}
	}

	/**
	 * Re-arms reconnection; onTimer tries again once 2000000 ticks have passed since connectTime.
	 */
	private void onDisconnectSesssion() {
		serverConnected = false;
		needConnect2Server = true;

		if(sessionNotifier != null) {
			sessionNotifier.onAgentDisconnect();
		}
	}
	
	/**
	 * Parses the frame and picks the handler map by its request flag. A known method is invoked
	 * reflectively as a public method name(JSONObject) on this class and the message then goes to
	 * the notifier; reflection failures are only logged, and the notifier still gets the message.
	 * An unknown request is answered with errorCode 21 and sequence 0, while an unknown response
	 * is only logged. Example: {request:false, method:"register"} runs onResponseRegister.
	 */
	private void onMessageSession(String message) {
		try {
			JSONObject jsonMessage     = new JSONObject(message);
			Map<String, String> methods;
			if(jsonMessage.getBoolean("request")) {
				methods = requestMethodsMap;
			} else {
				methods = responseMethodsMap;
			}
			
			String method = jsonMessage.getString("method");
			if(!methods.containsKey(method)) {
				String logMessge  = String.format("Unknown method (%s) %s message(%s)", method, (jsonMessage.getBoolean("request")) ? "request" : "response", message);
				Log.e(TAG, logMessge);
				if(jsonMessage.getBoolean("request")) {
					JSONObject result  = new JSONObject();
					result.put("errorCode", 21);
					sendResponse(method, 0, result);
				}
			} else {
				String func    = methods.get(method);
				Class []types  = new Class[1];
				// getMethod matches the exact parameter type, so each handler must be public and
				// declare a JSONObject parameter.
				try {types[0] = Class.forName(JSONObject.class.getName());} catch (ClassNotFoundException e) {Log.e(TAG, e.getMessage());}
				try {
					Method methodInstance = this.getClass().getMethod(func, types);
					methodInstance.invoke(this, jsonMessage);
				} catch (IllegalArgumentException e) {Log.e(TAG, e.getMessage());
				} catch (IllegalAccessException e) {Log.e(TAG, e.getMessage());
				} catch (InvocationTargetException e) {Log.e(TAG, e.getMessage());
				} catch (SecurityException e) {Log.e(TAG, e.getMessage());
				} catch (NoSuchMethodException e) {Log.e(TAG, e.getMessage());}
				
				if(sessionNotifier != null) {
					sessionNotifier.onAgentMessage(jsonMessage);
				}
			}
		} catch(JSONException ex) {
			Log.e(TAG, "register failed, " + ex.getMessage());
		} catch (IOException e) { Log.e(TAG, e.getMessage());
		}
	}
	
	/**
	 * Acknowledges a server report with errorCode 0, echoing its method and sequence so the server
	 * can match the reply.
	 */
	public void onMethodReportResult(JSONObject jsonMessage) {
		try {
			JSONObject result  = new JSONObject();
			result.put("errorCode", 0);
			sendResponse(jsonMessage.getString("method"), jsonMessage.getLong("sequence"), result);
		} catch (JSONException e) {Log.e(TAG, e.getMessage());
		} catch (IOException e) {Log.e(TAG, e.getMessage());}
	}
	
	/**
	 * Logs a non-zero errorCode found in "result" and accepts a response with no "result"
	 * silently; it changes no state.
	 */
	public void onResponseDefault(JSONObject jsonObject) {
		try {
			if(jsonObject.has("result")) {
				JSONObject result  = jsonObject.getJSONObject("result");
				int errorCode = result.getInt("errorCode");
				if(errorCode != 0) {
					Log.e(TAG, String.format("Response failed, error code is (%d)", errorCode));
					return;
				}
			}
		} catch(JSONException ex) {
			Log.e(TAG, "Response failed, " + ex.getMessage());
		}
	}
	
	/**
	 * On errorCode 0 it stores the server's sessionId and heartbeatInterval, which make
	 * isServerRegistered true and set the heartbeat pace. Any other code is recorded for
	 * getRegisterError. A missing field is only logged and leaves sessionId unchanged.
	 */
	public void onResponseRegister(JSONObject jsonObject) {
		try {
			JSONObject result = jsonObject.getJSONObject("result");
			int errorCode = result.getInt("errorCode");
			if(errorCode != 0) {
				Log.e(TAG, "register failed, error code: " + errorCode);
				registerError = errorCode;
			} else {
				sessionId           = result.getLong("sessionId");
				heartbeatInterval   = result.getLong("heartbeatInterval");
				needConnect2Server  = false;
			}
		} catch (JSONException ex) {
			Log.e(TAG, "register failed, " +  ex.getMessage());
		}
	}

	/**
	 * SystemClock.elapsedRealtime returns milliseconds, so multiplying by 1000 gives microseconds;
	 * for example, 5000 ms becomes 5000000. registerError is reset so a new attempt starts clean.
	 */
	public boolean doRegisterRequest() {
		JSONObject parameter = new JSONObject();
		long nOsUpTime        = SystemManager.getInstance().getOsUpTime();
		long nOsUpDuration    = SystemClock.elapsedRealtime() * 1000;
		try {
			parameter.put("osUpTime"      , nOsUpTime);
			parameter.put("osUpDuration"  , nOsUpDuration);
			sendRequest("register", 0, parameter);
		} catch (JSONException e) {Log.e(TAG, e.getMessage());
		} catch (IOException e) {Log.e(TAG, e.getMessage());}
		serverConnected = true;
		registerError = 0;

		return true;
	}

	/**
	 * Returns false when not connected. Otherwise it returns true once the heartbeat is queued,
	 * because sendRequest does not write.
	 */
	public boolean sendHeartbeat() {
		try {
			if (!serverConnected) {
				return false;
			}

			JSONObject parameter = new JSONObject();
			parameter.put("sessionId", sessionId);

			return this.sendRequest("heartbeat", 0, parameter);
		} catch (JSONException e) {Log.e(TAG, "send heart beat failed. " +  e.getMessage());
		} catch (IOException e) {Log.e(TAG, "send heart beat failed. " +  e.getMessage());}

		return false;
	}
	
	/**
	 * Holds messageLock for the whole pass so appendMessage cannot change the list during
	 * iteration. A message whose write throws IOException goes into sendFailedList, which becomes
	 * the queue for the next tick; every other message leaves the queue.
	 */
	private void sendPendingMessages(){
		synchronized(this.messageLock) {
			JSONObject resultItem;
			long reportCount = 0;
			long sendCount   = 0;
			List<JSONObject> sendFailedList = new LinkedList<JSONObject>();

			Iterator<JSONObject> itr = this.pendingMessages.iterator();
			while(itr.hasNext()){
				resultItem = itr.next();
				try {
					if(this.doSend(resultItem) == true) {
						sendCount ++;
					} else {
						Log.e(TAG, "Send request to report result failed");
					}
				} catch (IOException e) {
					Log.e(TAG, e.getMessage());
					sendFailedList.add(resultItem);
				}
				
				reportCount ++;
			}
			
			if(sendCount > 0) {
				String.format("Pending %d message(s), send %d", reportCount, sendCount);
			}
			
			this.pendingMessages.clear();
			if(sendFailedList.size() > 0) {
				this.pendingMessages = sendFailedList;
			}
		}
	}
}
