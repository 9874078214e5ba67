/*
 * Runs a network speed test by building JSON requests from NetClientSession's server list and
 * config, handing them to the TestAgent singleton, and turning the agent's step and completion
 * messages into progress snapshots for an ISpeedTestNotify listener. startTest registers this
 * object with the agent and calls startSpeedTest. When no server or no speed config is available,
 * a server check is restarted, and onNetClient calls startSpeedTest again once the config has
 * loaded. mTestStep is shared state: it selects which speed field a step message fills and how
 * progress is computed, and the completion handler moves it to 6 and commits a report.
 */
package com.calbelix.netvista.speed.common;

import android.util.Log;

import com.calbelix.netvista.speed.testagent.TestAgent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @brief runs a web speed test through the test agent and reports progress to an ISpeedTestNotify
 * 
 */
public class SpeedTest implements IAgentSessionNotify, INetClientNotify {

	private final String TAG = SpeedTest.class.getSimpleName();
	public boolean mDebug = false;
	private final int defaultTestThread = 1;
	
	
	// 0 loading server, 1 server config loaded, 2 starting, 3 delay/packet loss, 4 upload, 5 download, 6 finished
	private int mTestStep = 3;
	private int mProgress = 0;
	private boolean mIsTesting = false;
	private String mHostAddress = null;
	private long mTestStartTime = 0;
	/**
	 * Expected duration of the delay and loss phase, packetCount times spacingTime. showProgress
	 * divides by it in step 3; with the defaults it is 10 * 200000 = 2000000.
	 */
	private double mDealyandPacketLossTestCompletedTime = 0.0f;
	/**
	 * Maximum speed test time, taken from the config's maxTestTime, or 10000000 when that value is
	 * 10 or less. showProgress compares elapsed milliseconds times 1000 against it.
	 */
	private long mSpeedMaxTestTime = 0;
	private long mSpeedUp = 0;
	private long mSpeedDown = 0;
	private long mDelay = 0;
	private int mLossPercent = 0;
	private ISpeedTestNotify mSpeedTestNotify = null;
	/**
	 * Set by stopTest and cleared by startTest. While it is true, sendSpeedTestNotify sends
	 * nothing and onNetClient does not restart the test.
	 */
	private boolean mStop = false;
	
	public SpeedTest(){
		
	}
	
	private void logD(String str){
		if(mDebug){
			Log.d(TAG, str);
		}
	}
	
	
    /**
     * Registers with TestAgent before starting, so that agent messages for this run reach
     * onAgentMessage. The result of startSpeedTest is returned, and that method returns true on
     * both of its return paths.
     */
    public boolean startTest(ISpeedTestNotify notify){
    	mSpeedTestNotify = notify;
    	// first add this test to agent session
    	TestAgent.getInstance().addNotify(SpeedTest.this);
		mStop = false;
		
		return startSpeedTest();
    }
    
    /**
     * mStop is set before the agent is told to cancel, so sendSpeedTestNotify drops any
     * notification that arrives during cancellation. Clearing mIsTesting makes a completion
     * handled afterwards set progress to 0 rather than 100.
     */
    public boolean stopTest(){
  		mStop = true;
    	TestAgent.getInstance().delNotify(SpeedTest.this);
    	mIsTesting = false;
		TestAgent.getInstance().cancelSpeedTest();
		return true;
    }
    

	/**
	 * A null from getNetworkTestRequest means no server was known and a server check has been
	 * started, so nothing else runs. Otherwise ResetTest zeroes the results, the download request
	 * is built and sent, and the step and start time are set so showProgress can measure from this
	 * point.
	 */
	private boolean startSpeedTest() {
		JSONObject parameter = getNetworkTestRequest(true);
		if (parameter != null) {
			ResetTest();
			mTestStep = 2;
			
			
			// This is null when the config has no "speedtest" entry, in which case the server check
			// has already been restarted and the test resumes from onNetClient, or when an entry
			// cannot be read, which has already been reported.
			JSONObject parameter2 = GetSpeedTestRequest(5);
			if (parameter2 == null) {
				return true;
			}
			TestAgent.getInstance().createSpeedTest(1000, parameter2);
			
			//DownSpeed Test
			mTestStartTime = System.currentTimeMillis();
			mTestStep = 5;
			
			
			mTestStartTime = System.currentTimeMillis();
			mIsTesting = true;
			// Called right after the start time is taken, so step 5 progress starts near 0.
			showProgress();
		}
		return true;
	}
    
    
    private void ResetTest() {
		mProgress = 0;
		mIsTesting = false;
		mDelay = 0;
        mSpeedUp = 0;
        mSpeedDown = 0;
        mLossPercent = 0;
	}
    
	/**
	 * Maps elapsed time to a percentage for each step: step 3 fills 0 to 30, step 4 fills 30 to
	 * 65, and step 5 fills 0 to 100, each capped at its upper bound. For step 5 with
	 * mSpeedMaxTestTime 10000000, 2000 ms elapsed gives 2000 * 1000 / 10000000 = 0.2, so progress
	 * is 20. Other steps leave mProgress unchanged.
	 */
	private void showProgress() {
		// With the default duration of 2000000, progressSpeed is 30000 / 2000000 = 0.015. So 1000
		// ms in step 3 gives 15, and 2000 ms or more reaches the cap of 30.
		double progressSpeed = 30000.0 / mDealyandPacketLossTestCompletedTime;
		if (3 == mTestStep) {
			double progressValue = (int) ((System.currentTimeMillis() - mTestStartTime) * progressSpeed);
			mProgress = (int) ((progressValue > 30) ? 30 : progressValue);
		}
		if (4 == mTestStep) {
			mProgress = (int) ((30 + 35 * ((System.currentTimeMillis() - mTestStartTime) * 1000.0 / mSpeedMaxTestTime)));
			mProgress = (mProgress > 65) ? 65 : mProgress;
		}
		if (5 == mTestStep) {
			mProgress = (int) ((100 * ((System.currentTimeMillis() - mTestStartTime) * 1000.0 / mSpeedMaxTestTime)));
			mProgress = (mProgress > 100) ? 100 : mProgress;
		}
	}
	
    /**
     * With bServer false, returns fixed ping parameters from getPingParam. Otherwise it takes the
     * top server from NetClientSession. If none is known, it interrupts any running check thread,
     * starts a new check and returns null. It reports step 0 with code 0 when the check starts, or
     * step 1 with code 101 when it cannot. A parse failure is only logged, so the object may come
     * back partly filled.
     */
    private JSONObject getNetworkTestRequest(boolean bServer){
    	JSONObject parameter = null;
    	if(!bServer){
    		parameter = getPingParam();
    	}else{
    		
			parameter = new JSONObject();

			JSONArray references = NetClientSession.getInstance()
					.getTopReference(1);

			if (references.length() == 0){
				if((null != NetClientSession.getInstance().threadCheck)&&(NetClientSession.getInstance().threadCheck.isAlive())){
					NetClientSession.getInstance().threadCheck.interrupt();
					NetClientSession.getInstance().threadCheck = null;
				}
				if(NetClientSession.getInstance().startCheck(this)){
					mTestStep = 0;
					sendSpeedTestNotify("", 0);
				}else{
					mTestStep = 1;
					sendSpeedTestNotify("", 101);
				}
				return null;
			}
			
			try {
				
				long packetCount = 0;
				JSONObject p = NetClientSession.getInstance().jsonConfig;
				
				// Without a networktest section the defaults are 10 packets sent 200000 apart,
				// which gives the same duration as getPingParam.
				if (!p.has("networktest")){
					parameter.put("packetCount", 10);
					parameter.put("payloadSize", 64);
					parameter.put("packetTimeout", 1000*1000L);
					parameter.put("maxTtl", 64);
					parameter.put("spacingTime", 200*1000L);

					mDealyandPacketLossTestCompletedTime = 10*200*1000;

				}else{
					parameter = p.getJSONObject("networktest");
					packetCount = parameter.getLong("packetCount");
					mDealyandPacketLossTestCompletedTime = packetCount
							* parameter.getLong("spacingTime");
				}
				
				// Any port suffix is cut off, so "host:8080" becomes "host". reportTestResult
				// later uses this value as both destName and destIp.
				mHostAddress = references.getJSONObject(0).getString(
						"hostIp");
				logD("ping hostIp:" + mHostAddress);
				if(null != mHostAddress){
					if(mHostAddress.contains(":")){
						mHostAddress = mHostAddress.substring(0, mHostAddress.indexOf(":"));
					}
				}
				parameter.put("hostAddress", mHostAddress);
				
			} catch (JSONException e) {
				Log.e(TAG, e.getMessage());
			}catch (Exception e) {
				e.printStackTrace();
			}
    	}
		return parameter;
	}
	
	/**
	 * Builds the same defaults as the missing-networktest branch, but with a fixed host address
	 * instead of one from the server list.
	 */
	private JSONObject getPingParam(){
		JSONObject parameter = new JSONObject();
		try {
			parameter.put("packetCount", 10);
			parameter.put("payloadSize", 64);
			parameter.put("packetTimeout", 1000*1000L);
			parameter.put("maxTtl", 64);
			parameter.put("spacingTime", 200*1000L);

			mDealyandPacketLossTestCompletedTime = 10 * 200*1000;
			
			mHostAddress = "61.135.169.125";
			logD("ping hostIp:" + mHostAddress);
			if(null != mHostAddress){
				if(mHostAddress.contains(":")){
					mHostAddress = mHostAddress.substring(0, mHostAddress.indexOf(":"));
				}
			}
			parameter.put("hostAddress", mHostAddress);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return parameter;
	}
    
	/**
	 * Builds the agent request for one speed direction. testStep 4 means upload with a
	 * 51200000-byte payload per reference; any other value means download with payload 0. It reads
	 * maxTestTime, threadCountLow, continueTimes, jitterThrougput and minTestTime from the
	 * config's speedtest section. A missing key there raises JSONException, which reports step 1
	 * with code 101 and returns null. Without a speedtest section it restarts the server check the
	 * same way getNetworkTestRequest does, and returns null.
	 */
	private JSONObject GetSpeedTestRequest(int testStep){
		JSONObject parameter = new JSONObject();
		try {
			if(NetClientSession.getInstance().jsonConfig.has("speedtest")){
				parameter.put("multiThread", true);
				
				JSONObject p = NetClientSession.getInstance().jsonConfig.getJSONObject("speedtest");
				mSpeedMaxTestTime = p.getLong("maxTestTime") > 10 ? p.getLong("maxTestTime"):10000L*1000L;
				
				int reference = defaultTestThread;

				// A threadCountLow of 0 or less keeps the default of one reference.
				if (p.getInt("threadCountLow") > 0) {
					reference = p
							.getInt("threadCountLow");
				}

				JSONArray references = NetClientSession.getInstance()
						.getTopReference(reference);

				parameter.put("continueCount", p.getInt("continueTimes"));
				parameter.put("jitterThrougput", p.getLong("jitterThrougput"));
				parameter.put("maxTestTime", p.getLong("maxTestTime"));
				parameter.put("minTestTime", p.getLong("minTestTime"));
				
				String urlFormat = null;
				JSONObject paramReferencesItem = null;
				long payloadSize = 0L;
				
				if (4 == testStep) {
					parameter.put("upload", true);
					urlFormat = "http://%s/uri-for-speed-test-only";
					payloadSize = 51200000L;
				}else{
					parameter.put("upload", false);
					urlFormat = "http://%s/speed/500000.data";
					payloadSize = 0;
				}
				
				boolean needMoreRefrence = true;
				int loop = 0;
				JSONArray nParamReferences = new JSONArray();
				
				// Walks the server list again until "reference" entries have been built. Entries
				// are appended, so with reference 3 and 2 servers, 3 entries are built.
				do{
					for (int i = 0; i < references.length(); i++) {
						paramReferencesItem = (JSONObject) references.get(i);
						String hostAddr = String.format(urlFormat, paramReferencesItem
								.getString("hostIp"));
						
						paramReferencesItem = new JSONObject();
						logD("urlFormat"+hostAddr);
						paramReferencesItem.put("url", hostAddr);
						paramReferencesItem.put("payloadSize", payloadSize);
						nParamReferences.put(paramReferencesItem);
						loop++;
						if (loop >= reference) {
							needMoreRefrence = false;
							break;
						}
					}
				}while(needMoreRefrence && references.length() > 0);

				// When getTopReference returns no servers, the do loop runs once with nothing to
				// add, so this array is empty.
				parameter.put("references", nParamReferences);
			}else{
				if((null != NetClientSession.getInstance().threadCheck)&&(NetClientSession.getInstance().threadCheck.isAlive())){
					NetClientSession.getInstance().threadCheck.interrupt();
					NetClientSession.getInstance().threadCheck = null;
				}
				if(NetClientSession.getInstance().startCheck(this)){
					mTestStep = 0;
					sendSpeedTestNotify("", 0);
				}else{
					mTestStep = 1;
					sendSpeedTestNotify("", 101);
				}
				
				parameter = null;
				return null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			mTestStep = 1;
			sendSpeedTestNotify("", 101);
			parameter = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return parameter;

	}
    
	@Override
	public boolean onAgentMessage(JSONObject nResultTest) {
		try {
		
			int eventType = 0;
			try {
				eventType = nResultTest.getInt("eventType");
			} catch (JSONException e) {
				Log.e(TAG, e.getMessage());
			}
			
			switch (eventType) {
			case 3:
			{
				String method = null;
				JSONObject data = null;
				try {
					data = nResultTest.getJSONObject("data");
					method = data.getString("method");
				} catch (JSONException e) {
					Log.e("TAG", e.getMessage());
				}
				try {
					if(method.equals("reportSpeedTestStep")){
						JSONObject parameter = data
								.getJSONObject("parameter");
						int testId = parameter
								.getInt("runId");
						int progress = parameter
								.getInt("step");
						int total = parameter.getInt("total");
						JSONObject stepData = parameter
								.getJSONObject("stepData");
						onTrafficTestStep(testId, true, progress, total,
								stepData);
						showProgress();
					}else if(method.equals("reportSpeedTestCompleted")){
						showProgress();
						JSONObject parameter = data
								.getJSONObject("parameter");
						int testId = parameter
								.getInt("runId");
						int errorCode = parameter
								.getInt("errorCode");
						JSONObject result = parameter
								.getJSONObject("result");
						onTrafficTestCompleted(testId, errorCode,
								result);
					}
		
				} catch (JSONException e) {
					Log.e(TAG, e.getMessage());
				}
				break;
				}
			default:
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	@Override
	public void onAgentConnect(boolean success) {
		
	}

	@Override
	public void onAgentDisconnect() {
		
	}

	@Override
	public boolean onAgentReportResult(JSONObject testResults) {
		return false;
	}

	@Override
	public void onTimer() {

	}

	/**
	 * Callback from the server check started by this class. Result 1 reports failure as step 1
	 * with code 101. Result 2 at step 3 means the config has loaded, so step 1 is reported with
	 * code 0 and the test starts again unless stopTest has run.
	 */
	@Override
	public void onNetClient(int teststep, int result, String data) {
		if(result == 1){
			logD("TEST_STEP_END_LOAD_SERVER_CONFIG failed"+teststep);
			mTestStep = 1;
			sendSpeedTestNotify("", 101);
		}
		
		if(result == 0){
			logD("TEST_STEP_END_LOAD_SERVER_CONFIG doing");
			switch (teststep) {
			default:
				break;
			}
			
		}
		
		if(result == 2){
			switch (teststep) {
			case 2:
				logD("TEST_STEP_END_LOAD_SERVER_CONFIG load forward server success");
				break;
			case 3:
				logD("TEST_STEP_END_LOAD_SERVER_CONFIG load forward config success");
				mTestStep = 1;
				sendSpeedTestNotify("", 0);
				if(!mStop){
					startSpeedTest();
				}
				break;
			default:
				break;
			}
		}
	}
    
    
	/**
	 * Which speed field is filled depends on mTestStep: 4 sets mSpeedUp and 5 sets mSpeedDown,
	 * each as the reported speed times 8. reportTestResult divides by 8 again. An errorCode in the
	 * step data is forwarded, and 0 is used when it is absent.
	 */
	private void onTrafficTestStep(int testId, boolean success, int progress,
			int total, JSONObject stepData) {

		try {
			logD("onTrafficTestStep:" + mTestStep);
			if (4 == mTestStep) {
				mSpeedUp = stepData.getLong("speed") * 8;
			}
			if (5 == mTestStep) {
				mSpeedDown = stepData.getLong("speed") * 8;
			}
			int errorCode = 0;
			if(stepData.has("errorCode")){
				errorCode = stepData.getInt("errorCode");
			}
			sendSpeedTestNotify("", errorCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * In step 3 the delay and loss results are stored and the download test is started as step 5.
	 * In any other step the run ends. Progress becomes 100 if the test was still active, or 0 if
	 * stopTest had cleared mIsTesting. The step becomes 6, the listener gets the final state, and
	 * the report is committed.
	 */
	private void onTrafficTestCompleted(int testId, int errorCode,
			JSONObject result) {
		logD("onTrafficTestCompletedtestStep:" + mTestStep);
		if (3 == mTestStep) {
			try {
				mDelay = result.getLong("avgDelay");
				mLossPercent = result.getInt("lossPercent");
				sendSpeedTestNotify("", 0);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			JSONObject parameter = GetSpeedTestRequest(5);
			TestAgent.getInstance().createSpeedTest(1000, parameter);
			
			mTestStartTime = System.currentTimeMillis();
			mTestStep = 5;
		} else {
			if (4 == mTestStep) {
				if (!mIsTesting) {
					mProgress = 0;
				} else {
					mProgress = 100;
				}
				mIsTesting = false;
			} else if (5 == mTestStep) {
				if (!mIsTesting) {
					mProgress = 0;
				} else {
					mProgress = 100;
				}
				mIsTesting = false;
			}
			mTestStep = 6;
			sendSpeedTestNotify("", errorCode);
			reportTestResult(errorCode);
		}
	}
	
	/**
	 * Speeds are divided by 8 to undo the factor applied in onTrafficTestStep. The system status
	 * from SystemManager is attached before NetClientSession commits the report with the given
	 * error code.
	 */
	private void reportTestResult(int errorCode) {
		JSONObject testResults = new JSONObject();
		JSONObject  result = new JSONObject ();
		try {
			testResults.put("testType", 1000);
			testResults.put("destName", mHostAddress);
			testResults.put("destIp", mHostAddress);
			result.put("uploadThroughput", mSpeedUp/8);
			result.put("downloadThroughput", mSpeedDown/8);
			result.put("avgDelay", mDelay);
			result.put("lossPercent", mLossPercent);
			testResults.put("result", result);
			testResults.put("mobileAgentStatus",SystemManager.getInstance().getSystemStatus());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		NetClientSession.getInstance().startCommitTestReport(errorCode, testResults);
	}
	
	/**
	 * Snapshots the current delay, loss, speeds and progress together with the error code. The
	 * result flag passed to the listener is 1 for any nonzero error code and 0 otherwise. Nothing
	 * is sent when no listener is set or the test was stopped.
	 */
	private void sendSpeedTestNotify(String info, int errCode){
		if(mSpeedTestNotify != null && !mStop){
			try {
				JSONObject nInfo = new JSONObject();
				nInfo.put("delay", mDelay);
				nInfo.put("lossPercent", mLossPercent);
				nInfo.put("speedUp", mSpeedUp);
				nInfo.put("speedDown", mSpeedDown);
				nInfo.put("progress", mProgress);
				nInfo.put("errorCode", errCode);
				nInfo.put("info", info);
				
				
				int result = 0;
				if(errCode != 0){
					result = 1;
				}
				
				mSpeedTestNotify.onSpeedTest(mTestStep, result, nInfo);
			} catch (JSONException e) {
				e.printStackTrace();
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
    }

}
