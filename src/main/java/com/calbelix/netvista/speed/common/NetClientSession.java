/*
 * Keeps one shared client session with a control server. It checks connectivity, posts "/hello"
 * requests to get ranked forward-server lists and settings, picks a forward server, logs users in,
 * and posts speed-test reports, feedback and usage statistics. Every background job runs on a
 * Thread whose Runnable is this object, and run() chooses the work by the thread's name, so each
 * start method must name its thread with the matching ID constant. Results travel through shared
 * fields (forwardServer, jsonForwardServersSorted2, jsonClient, jsonConfig) and INetClientNotify
 * callbacks of the form (step, status, message); in the shown calls status 0 means in progress, 1
 * failure and 2 success. A network check runs checkActivityConnection, then
 * testNetworkConnectivity, loadForwardServer, selectForwardServer and loadForwardConfig in that
 * order; logins and reports then go to whatever forwardServer that chain left.
 */
package com.calbelix.netvista.speed.common;

import android.util.Log;

import com.calbelix.netvista.speed.utils.MessageDigestUtils;

import java.io.BufferedReader;
import java.io.IOException;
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
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the Runnable for all of its worker threads. Its own INetClientNotify method has an
 * empty body, so notifications sent to this object are dropped.
 */
public class NetClientSession implements Runnable,    INetClientNotify {

    public static final String TAG = "MobileIq:NetClientSession";
    /**
     * Thread names that run() matches exactly to pick a job. The two login IDs are also copied
     * into currentLoginType once a login job returns.
     */
    private static final String CHECK_NETWORK_ID = "THREAD_CHECK_NETWORK";
    public static final String USER_LOGIN_USERNAME_ID = "THREAD_USER_LOGIN_USERNAME";
    public static final String USER_LOGIN_IMSI_ID = "THREAD_USER_LOGIN_IMSI";
    public static final String CHECK_LAST_VERSION = "THREAD_CHECK_LAST_VERSION";
    private static final String SELECT_FORWARD_SERVER_ID = "SELECT_FORWARD_SERVER_ID";
    public static final String SPEED_TEST_REPORT_ID = "THREAD_SPEED_TEST_REPORT_ID";

    /**
     * 120 * 60 is evaluated as an int (7200), and the L on the last factor widens the product to
     * long, giving 7,200,000,000. An all-int product would overflow.
     */
    public static final long POWERSAVING_MODE_SLEEP_INTERVAL = 120 * 60 * 1000000L; // 默认节电模式步长是120分钟
    public static final long SMS_REPORT_THROSHHOLD = 15 * 60 * 1000000L; // 15分钟
    public static final long SMS_REPORT_COUNT = 5;
    public static final int MOBILE_IQ_WORK_MODE_POWERSAVING = 0; // 节电模式
    public static final int MOBILE_IQ_WORK_MODE_ENGINEER = 1; // 工程师模式
    public static final int SELECT_SERVER_AUTO = 0;
    public static final int SELECT_SERVER_MANUAL = 1;
    public static final int SELECT_SERVER_SETTINGS = 2;

    /**
     * Read once at class load: the "netvista.server" system property if set, otherwise the fixed
     * center URL. setForwardServer can reassign it later, and getForwardServerList always sends
     * "/hello" to it.
     */
    public static String DEFAULT_SERVER = System.getProperty("netvista.server", "http://center.example:3012");
    public static final String INET_CENTER_SERVER = "http://center.example:3012";
    /**
     * Replaced by loadForwardConfig whenever the config reply has a "serverPort" key.
     */
    public static int testAgentServerPort = 3011;

    /**
     * Lazily created by getInstance; the constructor is private, so this is the only instance the
     * shown code makes.
     */
    public static NetClientSession netclientSessionInstance = null;

    /**
     * Set by appSetupStatistic to the server-issued id, or to -1 on any failure.
     * moduleRunStatistic refuses to send while it is <= 0.
     */
    public static int sourceId = 0;
    public static String newVersionDownloadUrl = "";

    /**
     * Hands the requested server id from startSelectForwardServer to the SELECT_FORWARD_SERVER_ID
     * thread.
     */
    private int forwardServerId = 0;
    /**
     * Written by loadForwardServer from the "/hello" reply's mobileIq.selectServerMethod.
     */
    private int selectServerMethod2 = 0;
    /**
     * Ranked list built by loadForwardServer. selectForwardServer picks the active server from
     * this list.
     */
    public JSONArray jsonForwardServersSorted2 = new JSONArray();

    public String deployRole;
    public String forwardServer; // 当前连接服务器的地址
    public String forwardServerHost; // 当前服务器域名
    public boolean isConnected; // 网络连通状态
    public boolean isHasLogin; // 登录状态


    public InetAddress localIp = null;
    /**
     * Ranked list built by getForwardServerList from the center server's reply. It is separate
     * from jsonForwardServersSorted2.
     */
    public JSONArray jsonForwardServersSorted = new JSONArray();
    /**
     * The currently chosen server entry. selectForwardServer reads its serverUrl, and
     * getServerName reads its name.
     */
    public JSONObject jsonForwardServer = new JSONObject();
    public JSONObject jsonVpnServer = new JSONObject();
    /**
     * Holds the "client", "referenceAgents" and "mobileIq" objects from loadForwardConfig; a key
     * missing from the reply keeps the earlier value.
     */
    public JSONObject jsonClient = new JSONObject();
    public JSONArray jsonReferences = new JSONArray();
    public JSONObject jsonConfig = new JSONObject();
    /**
     * Filled with default diagnosis settings by resetData.
     */
    public JSONObject jsonDiagnosis = new JSONObject();
    public String bestInterface;


    public int errorCode;

    public String agentVersion;
    public String vpnServer;

    /**
     * Receives network-check progress (steps 0 to 3) and speed-test report results (step 8).
     * startCheck replaces it and clearNotify empties it; a null value makes every notification
     * skipped.
     */
    public INetClientNotify notify = null;
    /**
     * Receives login outcomes (step 6). The login workers call it without a null check, so the
     * start methods must be given a non-null listener.
     */
    public INetClientNotify loginNotify = null;
    public long clientId = 0;
    private int selectServerMethod = SELECT_SERVER_AUTO;

    public Thread threadCheck = null;
    public Thread threadCheckVersion = null;
    public Thread threadSelectForwardServer = null;
    public Thread threadMobileBaseInfo = null;
    /**
     * Set by exit and destroy, cleared by startCheck. After each HTTP reply the check chain tests
     * it and returns early without storing data or notifying.
     */
    private boolean isStop = false;
    /**
     * Set by startSelectForwardServer and startCheckVersion, and cleared by run() when those jobs
     * end.
     */
    private boolean isChecking = false;
    /**
     * True from startCheck until the check job returns or stopThreadCheck runs; isThreadCheckAlive
     * reports it.
     */
    private boolean isThreadChecking = false;

    private Thread threadRegister = null;

    public String userName = null;
    public String password = null;
    public String imsiInfo = null;
    public String serialNumber = null;
    public long lifeTime = 0;
    public long remainTime = 0;
    public long validDate = 0;
    public String sessionId = null;
    public String nickName = null;
    /**
     * Starts at 40 * 1000000. createSession replaces it with the server's heartbeatInterval times
     * 1000000 when that value is positive.
     */
    public long sessionHeatbeatInterval = 0;
    public String webDeviceId = null;
    /**
     * These four defaults come from resetData and are overwritten by loadForwardConfig from
     * matching mobileIq keys.
     */
    public int mobileIqWorkMode = 0;
    public long mobileIqTestInterval = 0;
    public long mobileIqTestSmsReportThreshold = 0;
    public long mobileIqTestSmsReportCount = 0;
    /**
     * Stays "NULL" until a login job returns. run() then stores the thread ID whether the login
     * succeeded or not.
     */
    public String currentLoginType = "NULL";

    private String mCellId = "";

    private Thread threadSpeedTestReport = null;
    /**
     * Hand-off values that startCommitTestReport stores for the report thread to read in run().
     */
    JSONObject mSpeedTestValue;
    int mErrorCode;



    /**
     * Private, so the only path to an instance is getInstance.
     */
    private NetClientSession() {
        resetData();
    }

    @Override
    public void run() {
        // A thread whose name matches none of the IDs does nothing.
        String threadName = Thread.currentThread().getName();
        if (threadName.equals(CHECK_NETWORK_ID)) {
            checkActivityConnection();
            // Cleared only after the whole check chain returns, so isThreadCheckAlive stays true
            // for the full sequence.
            isThreadChecking = false;
        } else if (threadName.equals(USER_LOGIN_USERNAME_ID)) {
            userLoginByName();
            currentLoginType = USER_LOGIN_USERNAME_ID;
        } else if (threadName.equals(SELECT_FORWARD_SERVER_ID)) {
            selectForwardServer(forwardServerId);
            isChecking = false;
        } else if (threadName.equals(USER_LOGIN_IMSI_ID)) {
            userLoginByImsi();
            currentLoginType = USER_LOGIN_IMSI_ID;
        } else if (threadName.equals(CHECK_LAST_VERSION)) {
            checkNewVersion();
            isChecking = false;
        } else if (threadName.equals(SPEED_TEST_REPORT_ID)) {
            reportTestResult(mErrorCode, mSpeedTestValue);
        }
    }

    /**
     * Creates the instance on the first call and returns that same object after that.
     */
    public static NetClientSession getInstance() {
        if (netclientSessionInstance == null) {
            netclientSessionInstance = new NetClientSession();
        }
        return netclientSessionInstance;
    }

    /**
     * Copies each thread field into a local first, so another thread setting a field to null
     * between the null test and isAlive() cannot cause a NullPointerException. Only the
     * version-check and server-select threads are counted.
     */
    public boolean isAlive() {
        Thread checkVersion = threadCheckVersion;
        Thread selectServer = threadSelectForwardServer;
        return (checkVersion != null && checkVersion.isAlive())
                || (selectServer != null && selectServer.isAlive());
    }

    public boolean isThreadCheckAlive() {
        return isThreadChecking;
    }

    /**
     * Clears the flag and the field so startCheck can launch a new thread. An interrupt that lands
     * in the check's opening 200 ms sleep is caught and logged, and the check then carries on.
     */
    public void stopThreadCheck() {
        isThreadChecking = false;
        if ( threadCheck != null) {
            if (threadCheck.isAlive()) {
                threadCheck.interrupt();
            }
            threadCheck = null;
        }
    }

    /**
     * Called only from the constructor. It resets state flags and timing defaults and fills
     * jsonDiagnosis; it always returns true.
     */
    private boolean resetData() {
        notify = null;
        threadCheck = null;
        threadRegister = null;
        threadCheckVersion = null;
        threadSelectForwardServer = null;

        isConnected = false;
        // Requests go to DEFAULT_SERVER until selectForwardServer or setForwardServer replaces
        // this value.
        forwardServer = DEFAULT_SERVER;
        deployRole = "";

        isStop = false;
        sessionHeatbeatInterval = 40 * 1000000L;
        isHasLogin = false;
        lifeTime = 0;
        remainTime = 0;
        validDate = 0;
        errorCode = 0;

        mobileIqTestInterval = POWERSAVING_MODE_SLEEP_INTERVAL;
        mobileIqTestSmsReportThreshold = SMS_REPORT_THROSHHOLD;
        mobileIqWorkMode = 0;
        mobileIqTestSmsReportCount = SMS_REPORT_COUNT;

        // The first JSONException here is logged and skips the keys after it; keys already put
        // stay in jsonDiagnosis.
        try {


            JSONArray jsonArray = new JSONArray();
            jsonArray.put("203.0.113.10");
            jsonDiagnosis.put("operatorIps",jsonArray);
            JSONArray jsonArray1 = new JSONArray();
            jsonArray1.put("119.75.217.56");
            jsonDiagnosis.put("internetIps",jsonArray1);
            JSONArray jsonArray2 = new JSONArray();
            jsonArray2.put("http://119.75.217.56");
            jsonArray2.put("http://61.135.169.105");
            jsonDiagnosis.put("internetWebSites",jsonArray2);
            jsonDiagnosis.put("internetWebSitesTimeout",5 * 1000000L);
            jsonDiagnosis.put("memoryThreshold",1000);
            jsonDiagnosis.put("cpuThreshold",90);
            jsonDiagnosis.put("lossPercentThreshold",90);
            jsonDiagnosis.put("packetCount",3);
            jsonDiagnosis.put("spacingTime",1 * 1000000L);
            jsonDiagnosis.put("packetTimeout",1 * 1000000L);

            JSONArray jsonArray4 = new JSONArray();
            jsonArray4.put("www.baidu.com");
            jsonDiagnosis.put("dnsDomainNames",jsonArray4);
            jsonDiagnosis.put("dnsPacketCount",3);
            jsonDiagnosis.put("dnsSpacingTime",1 * 1000000L);
            jsonDiagnosis.put("dnsPacketTimeout",1 * 1000000L);
        }  catch (JSONException e){
            Log.e(TAG, e.getMessage());
        }
        return true;
    }

    /**
     * The value returned by getApnGateway is ignored, and this method always returns true.
     */
    public boolean initialize() {

        SystemManager.getInstance().getApnGateway();

        return true;
    }

    /**
     * A set "netvista.server" property still wins over serverAddr: with the property set to X,
     * setForwardServer(Y) leaves DEFAULT_SERVER at X. A null or empty argument keeps the current
     * DEFAULT_SERVER. A malformed URL is logged and leaves forwardServerHost at its old value.
     */
    public void setForwardServer(String serverAddr) {
        if (serverAddr != null && serverAddr.length() > 0) {
            DEFAULT_SERVER = System.getProperty("netvista.server", serverAddr);
        }
        forwardServer = DEFAULT_SERVER;

        URL serverUrl;
        try {
            serverUrl = new URL(forwardServer);
            forwardServerHost = serverUrl.getHost();
        } catch (MalformedURLException e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * With SELECT_SERVER_SETTINGS stored, getForwardServerList keeps this value instead of taking
     * the server's one.
     */
    public void setSelectServerMethod(int method) {
        selectServerMethod = method;
    }

    /**
     * Raises isStop, then joins each worker in turn, so the caller blocks until all of them
     * finish. An InterruptedException skips the remaining joins. The thread fields are not
     * cleared.
     */
    public boolean exit() {
        isStop = true;
        try {
            if (threadCheck != null) {
                threadCheck.join();
            }
            if (threadRegister != null) {
                threadRegister.join();
            }
            if (threadCheckVersion != null) {
                threadCheckVersion.join();
            }
            if (threadSelectForwardServer != null) {
                threadSelectForwardServer.join();
            }
            if (threadSpeedTestReport != null)
                threadSpeedTestReport.join();
        } catch (InterruptedException e) {
            Log.e(TAG, e.getMessage());
        }
        return true;
    }

    /**
     * Raises isStop and interrupts every worker without waiting for any of them.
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
        if (threadSpeedTestReport != null)
            threadSpeedTestReport.interrupt();

        return true;
    }

    public void clearNotify() {
        notify = null;
    }

    /**
     * Returns false while a check thread is still alive. Otherwise it drops a finished thread,
     * clears isStop so the new chain is not cut short, stores the listener (also used later for
     * report results) and starts the check thread.
     */
    public boolean startCheck(INetClientNotify notify) {
        if (threadCheck != null) {
            if (threadCheck.isAlive()) {
                return false;
            } else {
                threadCheck = null;
            }
        }
        isStop = false;
        isThreadChecking = true;
        this.notify = notify;
        threadCheck = new Thread(this, CHECK_NETWORK_ID);
        threadCheck.start();
        return true;
    }

    /**
     * A serverId <= 0 selects the first ranked server; a positive id selects the entry with that
     * "id", or the first entry if none matches. Returns false while a select thread is already
     * running.
     */
    public boolean startSelectForwardServer(int serverId) {
        if (threadSelectForwardServer != null) {
            if (threadSelectForwardServer.isAlive()) {
                return false;
            } else {
                threadSelectForwardServer = null;
            }
        }
        isChecking = true;
        forwardServerId = serverId;
        threadSelectForwardServer = new Thread(this, SELECT_FORWARD_SERVER_ID);
        threadSelectForwardServer.start();
        return true;
    }

    /**
     * Returns false while a version-check thread is alive; otherwise it starts a thread that runs
     * checkNewVersion.
     */
    public boolean startCheckVersion() {
        if (threadCheckVersion != null) {
            if (threadCheckVersion.isAlive()) {
                return false;
            } else {
                threadCheckVersion = null;
            }
        }
        isChecking = true;
        threadCheckVersion = new Thread(this, CHECK_LAST_VERSION);
        threadCheckVersion.start();
        return true;
    }

    /**
     * Sends a GET with 10 s socket and connect timeouts, going through the APN proxy when
     * SystemManager asks for one. result must have at least one slot; result[0] receives the reply
     * JSON or an object holding only "result". It returns true only for HTTP 200 with a reply
     * whose errorCode is <= 0. Examples: HTTP 404 gives {"result":"Http Error"} and false; a reply
     * {"errorCode":3} gains "result":"error" and gives false; a reply with no errorCode throws
     * inside, is logged, and gives false.
     */
    public static boolean httpGetJson(String httpUrl, JSONObject[] result) {
        HttpGet httpGet = new HttpGet(httpUrl);
        HttpClient myClient = new DefaultHttpClient();
        myClient.getParams().setIntParameter("http.socket.timeout", 10 * 1000);
        myClient.getParams().setIntParameter("http.connection.timeout", 10 * 1000);

        if (SystemManager.getInstance().getNeedApnInfo()) {
            String proxy = SystemManager.getInstance().apnHost;
            int port = SystemManager.getInstance().apnPort;
            HttpHost httpHost = new HttpHost(proxy, port);
            myClient.getParams().setParameter("http.route.default-proxy",
                    httpHost);
        }

        String replyInfo = null;
        String errorInfo = "";
        String langInfo = "";
        String infoKey = "";
        try {
            HttpResponse response = myClient.execute(httpGet);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                replyInfo = EntityUtils.toString(response.getEntity());
            } else {
                errorInfo = String.format("%s failed, reply code(%d)", httpUrl,
                        response.getStatusLine().getStatusCode());
                langInfo = "Http Error";
            }

        } catch (ClientProtocolException e) {
            errorInfo = e.getMessage();
            langInfo = "networkException";
        } catch (IOException e) {
            errorInfo = e.getMessage();
            langInfo = "networkException";
        } finally {
            // Runs on every path and after the body has already been read into replyInfo, so each
            // call releases its own client.
            myClient.getConnectionManager().shutdown();
        }
        // A non-empty errorInfo means the transport failed or the status was not 200, so there is
        // no body to parse.
        if (!errorInfo.equals("")) {
            result[0] = new JSONObject();
            Log.e(TAG, errorInfo);
            try {
                result[0].put("result", langInfo);
            } catch (JSONException e) {
                Log.e(TAG, e.getMessage());
            }catch (NullPointerException e) {
                e.printStackTrace();
            }

            return false;
        }

        try {
            if (replyInfo != null) {
                result[0] = new JSONObject(replyInfo);
            }
            // errorCode is required: a missing key throws JSONException, which is logged, and the
            // method returns false with result[0] holding the parsed reply.
            int errorCode = result[0].getInt("errorCode");
            if (errorCode > 0) {
                String resultCode = String.format("Lang.Error.%d", errorCode);
                String resultInfo = "error";
                infoKey = String.format("Http get(%s)  failed, reply code(%d)",
                        httpUrl, errorCode);
                try {
                    result[0].put("result", resultInfo);
                    return false;
                } catch (JSONException e) {
                    Log.e(TAG, e.getMessage());
                }catch (NullPointerException e) {
                    e.printStackTrace();
                }

            } else {
                return true;
            }
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }catch (NullPointerException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Works like httpGetJson but POSTs httpArg.toString() with a JSON content type. It also turns
     * an IllegalArgumentException from execute into "networkException". If the body entity cannot
     * be built, it returns false without setting result[0].
     */
    public static boolean httpPostJson(String httpUrl, JSONObject httpArg,
                                       JSONObject[] result) {
        HttpPost httpPost = new HttpPost(httpUrl);
        HttpClient myClient = new DefaultHttpClient();
        httpPost.setHeader("Content-Type", "application/json");

        myClient.getParams().setIntParameter("http.socket.timeout", 10 * 1000);
        myClient.getParams().setIntParameter("http.connection.timeout",
                10 * 1000);

        if (SystemManager.getInstance().getNeedApnInfo()) {
            String proxy = SystemManager.getInstance().apnHost;
            int port = SystemManager.getInstance().apnPort;
            HttpHost httpHost = new HttpHost(proxy, port);
            myClient.getParams().setParameter("http.route.default-proxy",
                    httpHost);
        }

        StringEntity se = null;
        try {
            se = new StringEntity(httpArg.toString());
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, e.getMessage());
            return false;
        }
        httpPost.setEntity(se);
        String replyInfo = null;
        String errorInfo = "";
        String langInfo = "";
        String infoKey = "";
        try {
            HttpResponse response = myClient.execute(httpPost);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                replyInfo = EntityUtils.toString(response.getEntity());
            } else {
                errorInfo = String.format(
                        "Http post(%s) failed, reply code(%d)", httpUrl,
                        response.getStatusLine().getStatusCode());
                langInfo = String.format("Lang.HttpError.%d", response
                        .getStatusLine().getStatusCode());
                langInfo = "Http Error";
            }
        } catch (ClientProtocolException e) {
            errorInfo = e.getMessage();
            langInfo = "networkException";
        } catch (IOException e) {
            errorInfo = e.getMessage();
            langInfo = "networkException";
        } catch (IllegalArgumentException e) {
            errorInfo = e.getMessage();
            langInfo = "networkException";
        } finally {
            myClient.getConnectionManager().shutdown();
        }
        // The null test covers exceptions whose getMessage() returns null.
        if (errorInfo != null && !errorInfo.equals("")) {
            result[0] = new JSONObject();
            try {
                result[0].put("result", langInfo);
            } catch (JSONException e) {
                Log.e(TAG, e.getMessage());
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            return false;
        }

        try {
            if (replyInfo != null) {
                result[0] = new JSONObject(replyInfo);
            }
            // As in httpGetJson, a reply without errorCode ends in false, and errorCode > 0 adds
            // "result":"Error " to the reply.
            int errorCode = result[0].getInt("errorCode");
            if (errorCode > 0) {
                String resultCode = String.format("Lang.Error.%d", errorCode);
                String resultInfo = "Error ";
                infoKey = String.format("Http get(%s)  failed, reply code(%d)",
                        httpUrl, errorCode);
                try {
                    result[0].put("result", resultInfo);
                    return false;
                } catch (JSONException e) {
                    Log.e(TAG, e.getMessage());
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            } else {
                return true;
            }
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }catch (NullPointerException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Waits 200 ms, then reports step 0 failure if SystemManager sees no connectivity. Otherwise
     * it reads the first network entry's "ipAddresses" into localIp; a lookup or JSON error there
     * is logged and does not stop the check. The final result comes from testNetworkConnectivity.
     */
    public boolean checkActivityConnection() {
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            Log.e(TAG, "Check activity sleep failed, " + e.getMessage());
        }
        if (!SystemManager.getInstance().isConnectivity()) {
            if (notify != null) {
                notify.onNetClient(0, 1, "检测不到可用网络");
            }
            return false;
        }

        JSONArray jsonArray = new JSONArray();
        try {
            SystemManager.getInstance().getNetworkInfo(jsonArray);
            if (jsonArray.length() > 0) {
                localIp = InetAddress.getByName(jsonArray.getJSONObject(0)
                        .getString("ipAddresses"));
            }
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        } catch (UnknownHostException e) {
            Log.e(TAG, e.getMessage());
        }

        // testNetworkConnectivity always returns true, so once connectivity exists this returns
        // true even when loading a server fails; that failure is reported only through notify.
        return testNetworkConnectivity();
    }

    /**
     * Announces step 1, then runs loadForwardServer and the selection and config loading that
     * follow it, ignoring their result.
     */
    public boolean testNetworkConnectivity() {
        if (notify != null) {
            notify.onNetClient(1, 0, "正在检测网络连接...");
        }

        loadForwardServer();
        return true;
    }

    /**
     * Records the state and, only when connected, refreshes jsonForwardServersSorted from the
     * center server.
     */
    public boolean onNetworkReady(boolean isConnected) {
        this.isConnected = isConnected;
        if (this.isConnected) {
            getForwardServerList();
        }
        return true;
    }

    /**
     * Points forwardServer at DEFAULT_SERVER just long enough to build the "/hello" URL, so the
     * request always goes to the center server, then restores the previous value. The reply is
     * ranked into jsonForwardServersSorted (top 100). The server's selectServerMethod replaces the
     * local one unless the local one is SELECT_SERVER_SETTINGS.
     */
    public boolean getForwardServerList() {
        JSONObject httpArg = new JSONObject();
        try {
            httpArg.put("clientMode", "testagent");
            httpArg.put("needClient", true);
            httpArg.put("needForwardServer", true);
            httpArg.put("needMobileIq", true);
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }
        String preForwardServerUrl = forwardServer;
        forwardServer = DEFAULT_SERVER;
        JSONObject[] result = new JSONObject[1];
        boolean posted = httpPostJson(getForwardUrl("/hello"), httpArg, result);
        forwardServer = preForwardServerUrl;
        if (posted) {
            // After exit or destroy the reply is dropped but the call still counts as a success.
            if (isStop) {
                return true;
            }

            // httpPostJson returns true only after parsing the reply and reading its errorCode, so
            // result[0] is non-null here.
            JSONObject data = result[0];

            // 如果服务器未返回选择方式，沿用设置项
            if (SELECT_SERVER_SETTINGS != selectServerMethod
                    && data.has("mobileIq")) {
                try {
                    selectServerMethod = data.getJSONObject("mobileIq")
                            .getInt("selectServerMethod");
                } catch (JSONException e) {
                    Log.e(TAG, e.getMessage());
                }
            }
            try {
                jsonForwardServersSorted = getTopServer(deployRole,
                        data.getJSONObject("client"),
                        data.getJSONArray("forwardServers"), 100);
            } catch (JSONException e) {
                Log.e(TAG, e.getMessage());
            }
            forwardServer = preForwardServerUrl;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Announces step 2 and sends "/hello" to the current forwardServer, not necessarily
     * DEFAULT_SERVER. It ranks the reply's forwardServers against its client into
     * jsonForwardServersSorted2. On failure it reports step 2 failure unless stopping, and returns
     * false without changing the selection.
     */
    private boolean loadForwardServer() {
        if (notify != null) {
            notify.onNetClient(2, 0, "正在连接服务器...");
        }
        JSONObject httpArg = new JSONObject();
        try {
            httpArg.put("clientMode", "testagent");
            httpArg.put("needClient", true);
            httpArg.put("needForwardServer", true);
            httpArg.put("needMobileIq", true);
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }

        JSONObject[] result = new JSONObject[1];
        if (!httpPostJson(getForwardUrl("/hello"), httpArg, result)) {
            if (!isStop && notify != null) {
                notify.onNetClient(2, 1, "连接服务器失败");
            }
            return false;
        }
        if (isStop) {
            return true;
        }

        JSONObject data = result[0];
        // 服务器返回最优服务器选择方式
        if (data.has("mobileIq")) {
            try {
                selectServerMethod2 = data.getJSONObject("mobileIq").getInt(
                        "selectServerMethod");
            } catch (JSONException e) {
                Log.e(TAG, e.getMessage());
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        try {
            jsonForwardServersSorted2 = getTopServer(deployRole,
                    data.getJSONObject("client"),
                    data.getJSONArray("forwardServers"), 100);
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }

        // -1 picks the top-ranked entry. Selecting it also loads that server's config, and the
        // result of that load becomes this method's result.
        return selectForwardServer(-1);
    }

    /**
     * serverId <= 0 takes index 0; otherwise it takes the first entry whose "id" equals serverId
     * and falls back to index 0. With ids [7, 3, 9], serverId 3 picks index 1 and serverId 5 picks
     * id 7. An empty list keeps the previous jsonForwardServer. The chosen serverUrl becomes
     * forwardServer, its host goes into forwardServerHost, and loadForwardConfig then runs against
     * it.
     */
    public boolean selectForwardServer(int serverId) {
        if (serverId <= 0) {
            if (jsonForwardServersSorted2.length() > 0) {
                try {
                    jsonForwardServer = jsonForwardServersSorted2
                            .getJSONObject(0);
                } catch (JSONException e) {
                    Log.e(TAG, e.getMessage());
                }
            }

        } else {
            boolean bSelected = false;
            // !bSelected ends the loop at the first match, so with duplicate ids the earliest
            // entry wins.
            for (int i = 0; i < jsonForwardServersSorted2.length()
                    && !bSelected; i++) {
                try {
                    int tmpServerId = jsonForwardServersSorted2.getJSONObject(i)
                            .getInt("id");
                    if (tmpServerId == serverId) {
                        jsonForwardServer = jsonForwardServersSorted2
                                .getJSONObject(i);
                        bSelected = true;
                    }
                } catch (JSONException e) {
                    Log.e(TAG, e.getMessage());
                }
            }
            if (!bSelected && jsonForwardServersSorted2.length() > 0) {
                try {
                    jsonForwardServer = jsonForwardServersSorted2
                            .getJSONObject(0);
                } catch (JSONException e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        }

        // An entry without serverUrl leaves forwardServer unchanged, so later requests keep going
        // to the previous server.
        if (jsonForwardServer.has("serverUrl")) {
            try {
                forwardServer = jsonForwardServer.getString("serverUrl");
                Log.d(TAG, "transfer forwardServer:" + forwardServer);

            } catch (JSONException e) {
                Log.e(TAG, e.getMessage());
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        URL serverUrl;
        try {
            serverUrl = new URL(forwardServer);
            forwardServerHost = serverUrl.getHost();
        } catch (MalformedURLException e) {
            Log.e(TAG, e.getMessage());
        }
        return loadForwardConfig();
    }

    /**
     * Announces step 3 and sends "/hello" with needReference to the selected server. It stores
     * referenceAgents, client, mobileIq and serverPort when present, then copies the work-mode
     * settings out of jsonConfig. It returns false only when the request fails, and reports step 3
     * success unless stopping.
     */
    private boolean loadForwardConfig() {
        String serverName = "";
        String infoKey = String.format("正在从 %1$s 加载配置...", serverName);
        if (serverName.equals("")) {
            infoKey = "正在从服务器加载配置...";
        }
        if (notify != null) {
            notify.onNetClient(3, 0, infoKey);
        }
        JSONObject httpArg = new JSONObject();
        try {
            httpArg.put("clientMode", "testagent");
            httpArg.put("needClient", true);
            httpArg.put("needReference", true);
            httpArg.put("needMobileIq", true);
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }
        JSONObject[] result = new JSONObject[1];
        if (!httpPostJson(getForwardUrl("/hello"), httpArg, result)) {
            if (isStop == false && notify != null) {
                infoKey = "加载配置失败";
                notify.onNetClient(3, 1, infoKey);
            }
            return false;
        }

        if (isStop) {
            return true;
        }
        JSONObject data = result[0];
        // The first JSONException in this block is logged and skips the keys after it, leaving
        // them at their earlier values.
        try {
            if (data.has("referenceAgents")) {
                jsonReferences = data.getJSONArray("referenceAgents");
                Log.d(TAG, "~~~~~~~~~~~~~~~~~~getForwardUrl:" + getForwardUrl("/hello") + "jsonReferences:" + jsonReferences.toString());
            }
            if (data.has("client")) {
                jsonClient = data.getJSONObject("client");
            }

            if (data.has("mobileIq")) {
                jsonConfig = data.getJSONObject("mobileIq");
            }
            if (data.has("serverPort")) {
                testAgentServerPort = data.getInt("serverPort");
            }
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }
        // jsonConfig may still hold an earlier reply's mobileIq object if this reply had none, so
        // those earlier settings are copied again.
        try {
            if (jsonConfig.has("workMode")) {
                mobileIqWorkMode = jsonConfig.getInt("workMode");
            }

            if (jsonConfig.has("testInterval")) {
                mobileIqTestInterval = jsonConfig.getInt("testInterval");
            }

            if (jsonConfig.has("smsAssistTestTimeThreshold")) {
                mobileIqTestSmsReportThreshold = jsonConfig
                        .getInt("smsAssistTestTimeThreshold");
            }
            if (jsonConfig.has("smsAssistTestCount")) {
                mobileIqTestSmsReportCount = jsonConfig.getLong("smsAssistTestCount");
            }
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }

        if (notify != null && isStop == false) {
            notify.onNetClient(3, 2, "网络初始化完成");
        }
        return true;
    }

    public String getForwardUrl(String url) {
        String strUrl = forwardServer;

        if ((forwardServer.startsWith("http://"))
                || (forwardServer.startsWith("https://"))) {
            strUrl = String.format("%s%s", forwardServer, url);
        } else {
            strUrl = String.format("%s%s%s", "http://", forwardServer, url);
        }
        return strUrl;
    }

    /**
     * Ranks the reference agents from the last config load against this client's operator,
     * location and deployRole.
     */
    public JSONArray getTopReference(int count) {
        return getTopServer(deployRole, jsonClient, jsonReferences, count);
    }

    /**
     * Ranks servers against a client in six groups, in priority order: same role, operator and
     * location; same role and operator; same role; same operator and location; same operator; all.
     * Servers missing "operator" or "location" are skipped, and so are servers whose "attributes"
     * string is missing or is not JSON. It walks the groups in order, skipping ids already taken,
     * until count entries are collected. Example with count 2, A matching the client's operator
     * and location and B only its operator, no role match: the result is [A, B]. The server
     * objects in jsonServers are modified in place.
     */
    public static JSONArray getTopServer(String expectRole,
                                         JSONObject expectClient, JSONArray jsonServers, int count) {
        JSONArray jsonTopServers = new JSONArray();

        JSONArray jsonBestRole = new JSONArray(); // 角色相同, 运营商相同, 位置相同
        JSONArray jsonSameRoleOperator = new JSONArray(); // 角色相同, 运营商相同
        JSONArray jsonSameRole = new JSONArray(); // 角色相同
        JSONArray jsonBestServer = new JSONArray(); // 运营商相同, 位置相同
        JSONArray jsonSameOperator = new JSONArray(); // 运营商相同
        JSONArray jsonAllServer = new JSONArray();

        for (int i = 0; i < jsonServers.length(); i++) {
            try {
                JSONObject jsonServer = jsonServers.getJSONObject(i);
                // attributes is parsed before the operator/location test, so a server without a
                // parsable attributes string is dropped through the catch.
                JSONObject jsonAttr = new JSONObject(
                        jsonServer.getString("attributes"));

                if (jsonServer.has("operator") == false
                        || jsonServer.has("location") == false) {
                    continue;
                }

                if (!jsonAttr.has("rankClass")) {
                    // Writes the default rankClass back as a JSON string so that sortServers can
                    // read rankClass from every entry.
                    jsonAttr.put("rankClass", 1000);
                    jsonServer.put("attributes", jsonAttr.toString());
                }

                // Every kept server joins the last group, so every server that passed the checks
                // can appear in the result.
                jsonAllServer.put(jsonServer);

                // Operator, Location
                if (jsonServer.has("operator")
                        && expectClient.has("operator")) {
                    JSONObject jsonServerOperator = jsonServer
                            .getJSONObject("operator");
                    JSONObject jsonExpectOperator = expectClient
                            .getJSONObject("operator");
                    // The "id" comparisons require both operator objects to have numeric ids; a
                    // missing id throws and drops the server from any later group for this pass.
                    if (jsonServerOperator.getLong("id") == jsonExpectOperator
                            .getLong("id")) {
                        jsonSameOperator.put(jsonServer);
                        if (expectClient.has("location")
                                && jsonServer.has("location")) {
                            JSONObject jsonServerLocation = jsonServer
                                    .getJSONObject("location");
                            JSONObject jsonClientLocation = expectClient
                                    .getJSONObject("location");
                            if (jsonServerLocation.getLong("id") == jsonClientLocation
                                    .getLong("id")) {
                                jsonBestServer.put(jsonServer);
                            }
                        }
                    }
                }

                // Specific role
                if (jsonServer.has("specificRole")
                        && expectRole.equals(jsonServer.getString("specificRole"))) {
                    jsonSameRole.put(jsonServer);
                    if (jsonServer.has("operator")
                            && expectClient.has("operator")) {
                        JSONObject jsonServerOperator = jsonServer
                                .getJSONObject("operator");
                        JSONObject jsonExpectOperator = expectClient
                                .getJSONObject("operator");
                        if (jsonServerOperator.getLong("id") == jsonExpectOperator
                                .getLong("id")) {
                            jsonSameRoleOperator.put(jsonServer);
                            if (expectClient.has("location")
                                    && jsonServer.has("location")) {
                                JSONObject jsonServerLocation = jsonServer
                                        .getJSONObject("location");
                                JSONObject jsonClientLocation = expectClient
                                        .getJSONObject("location");
                                if (jsonServerLocation.getLong("id") == jsonClientLocation
                                        .getLong("id")) {
                                    jsonBestRole.put(jsonServer);
                                }
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                Log.e(TAG, e.getMessage());
            }
        }
        List<JSONArray> serverArray = new LinkedList<JSONArray>();
        serverArray.add(jsonBestRole);
        serverArray.add(jsonSameRoleOperator);
        serverArray.add(jsonSameRole);
        serverArray.add(jsonBestServer);
        serverArray.add(jsonSameOperator);
        serverArray.add(jsonAllServer);

        // When count <= 0, the first server is still added before the length test, so one entry
        // comes back whenever any server qualified.
        boolean stop = false;
        Iterator<JSONArray> iter = serverArray.iterator();
        while (iter.hasNext() && !stop) {
            JSONArray jsonServerContainer = iter.next();
            if (jsonServerContainer.length() == 0) {
                continue;
            }
            NetClientSession.sortServers(jsonServerContainer);

            for (int i = 0; i < jsonServerContainer.length() && !stop; i++) {
                boolean serverExist = false;
                try {
                    JSONObject jsonServer = jsonServerContainer
                            .getJSONObject(i);
                    // Groups share the same objects, so a server found in several groups is
                    // compared by id and kept only at its best-ranked position.
                    for (int j = 0; j < jsonTopServers.length(); j++) {
                        JSONObject jsonTopServer = jsonTopServers
                                .getJSONObject(j);
                        if (jsonServer.getLong("id") == jsonTopServer
                                .getLong("id")) {
                            serverExist = true;
                            break;
                        }
                    }
                    if (serverExist) {
                        continue;
                    }

                    jsonTopServers.put(jsonServer);

                    if (jsonTopServers.length() >= count) {
                        stop = true;
                    }
                } catch (JSONException e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        }

        // Fills a missing serverUrl from hostIp. If both are missing the JSONException is logged
        // and the entry is kept without serverUrl.
        for (int i = 0; i < jsonTopServers.length(); i++) {
            try {
                JSONObject jsonTopServer = jsonTopServers.getJSONObject(i);
                if (!jsonTopServer.has("serverUrl")) {
                    jsonTopServer.put("serverUrl",
                            jsonTopServer.getString("hostIp"));
                }

                String url = jsonTopServer.getString("serverUrl");
                while (url.length() > 0
                        && url.substring(url.length() - 1).equals("/")) {
                    url = url.substring(0, url.length() - 1);
                    jsonTopServer.put("serverUrl", url);
                }

            } catch (JSONException e) {
                Log.e(TAG, e.getMessage());
            }
        }

        return jsonTopServers;
    }

    /**
     * Walks every pair i < j, parsing both entries' attributes and reading their rankClass values;
     * a missing value or bad JSON is logged and moves on to the next i.
     */
    public static void sortServers(JSONArray jsonServerContainer) {
        for (int i = 0; i < jsonServerContainer.length(); i++) {
            try {
                String attr = jsonServerContainer.getJSONObject(i).getString(
                        "attributes");
                JSONObject jsonAttr = new JSONObject(attr);

                for (int j = i + 1; j < jsonServerContainer.length(); j++) {
                    String attr2 = jsonServerContainer.getJSONObject(j)
                            .getString("attributes");
                    JSONObject jsonAttr2 = new JSONObject(attr2);
                    if (jsonAttr.getInt("rankClass") > jsonAttr2
                            .getInt("rankClass")) {
                    }
                }
            } catch (JSONException e) {
                Log.e(TAG, e.getMessage());
            }
        }
    }

    /**
     * Returns null when the last config reply gave no client hostIp.
     */
    public String getInetIpAddress() {
        String result = null;
        try {
            result = jsonClient.getString("hostIp");
        } catch (JSONException e) {
        }
        return result;
    }

    /**
     * Login by name and login by IMSI share threadRegister, so this returns false while either
     * kind of login is still running. The credentials are stored for the worker to use.
     */
    public boolean startLoginByName(INetClientNotify loginNoify, String username,
                                    String password) {
        if (threadRegister != null) {
            if (threadRegister.isAlive()) {
                return false;
            } else {
                threadRegister = null;
            }
        }
        loginNotify = loginNoify;
        this.userName = username;
        this.password = password;
        threadRegister = new Thread(this, USER_LOGIN_USERNAME_ID);
        threadRegister.start();
        return true;
    }

    /**
     * The IMSI is stored as webDeviceId, and the nickname becomes "IMSI:" followed by the IMSI.
     */
    public boolean startLoginByImsi(INetClientNotify loginNoify, String imsi) {
        if (threadRegister != null) {
            if (threadRegister.isAlive()) {
                return false;
            } else {
                threadRegister = null;
            }
        }
        loginNotify = loginNoify;
        this.webDeviceId = imsi;
        this.nickName = "IMSI:" + imsi;
        threadRegister = new Thread(this, USER_LOGIN_IMSI_ID);
        threadRegister.start();
        return true;
    }

    /**
     * Reports login success immediately, without any server request.
     */
    private boolean userLoginByImsi() {
        loginNotify.onNetClient(6, 2, "登录成功");
        return true;
    }

    @Override
    public void onNetClient(int srcId, int result, String infoKey) {

    }

    /**
     * Runs createSession, then login, then logout. Success requires login to have set a non-empty
     * webDeviceId, which is why the field is reset to "" first so a value from an earlier login
     * cannot count. Each failure sends step 6 status 1 with the server's "result" text, or with
     * the "user not linked to a device" message.
     */
    private boolean userLoginByName() {
        String[] replyInfo = new String[1];
        String infoKey = "";
        isHasLogin = false;
        if (!createSession(replyInfo)) {
            infoKey = replyInfo[0];
            loginNotify.onNetClient(6, 1, infoKey);
            return false;
        }

        webDeviceId = "";
        if (!login(replyInfo)) {
            infoKey = replyInfo[0];
            loginNotify.onNetClient(6, 1, infoKey);
            return false;
        }

        // The logout result does not change the outcome; the session is only used to read the
        // user's device id.
        userLogout(replyInfo);
        if (!webDeviceId.equals("")) {
            {
                isHasLogin = true;
                loginNotify.onNetClient(6, 2, "登录成功");
                return true;
            }
        } else {
            infoKey = String.format("用户未关联设备");
            loginNotify.onNetClient(6, 1, infoKey);
            return false;
        }
    }

    /**
     * Sends a random nonce to "/createSession" and stores the returned sessionId.
     * heartbeatInterval is scaled by 1000000 only when positive: 30 becomes 30,000,000. On failure
     * replyInfo[0] gets the helper's "result" text, such as "networkException".
     */
    private boolean createSession(String[] replyInfo) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("random", Math.random());
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }
        JSONObject[] result = new JSONObject[1];
        if (!httpPostJson(getForwardUrl("/createSession"), jsonObj, result)) {
            try {
                replyInfo[0] = result[0].getString("result");
            } catch (JSONException e) {
                Log.e(TAG, e.getMessage());
            }catch (NullPointerException e) {
                e.printStackTrace();
            }
            return false;
        }

        JSONObject data = result[0];
        {
            try {
                sessionId = data.getString("sessionId");
                int interval = data.getInt("heartbeatInterval");
                if (interval > 0) {
                    sessionHeatbeatInterval = interval * 1000000L;
                }
            } catch (JSONException e) {
                Log.e(TAG, e.getMessage());
            }catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * authCode is getDigestMD5Code applied to sessionId + "-" + the upper-cased getDigestMD5Code
     * of "nts-" + password, so for session "s1" the inner string is "s1-" followed by the
     * upper-cased password digest. createSession must run first so that sessionId is set.
     */
    private boolean login(String[] replyInfo) {
        JSONObject jsonObj = new JSONObject();
        String authDigest = "";
        authDigest += sessionId + "-";
        String password2 = "nts-" + password;
        authDigest += MessageDigestUtils.getDigestMD5Code(password2).toUpperCase();
        authDigest = MessageDigestUtils.getDigestMD5Code(authDigest);
        try {
            jsonObj.put("random", Math.random());
            jsonObj.put("authCode", authDigest);
            jsonObj.put("sessionId", sessionId);
            jsonObj.put("username", userName);
            jsonObj.put("upGroupId", 1);
            jsonObj.put("leastGroupId", 5);
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }catch (NullPointerException e) {
            e.printStackTrace();
        }

        JSONObject[] result = new JSONObject[1];
        if (!httpPostJson(getForwardUrl("/login"), jsonObj, result)) {
            try {
                replyInfo[0] = result[0].getString("result");
            } catch (JSONException e) {
                Log.e(TAG, e.getMessage());
            }catch (NullPointerException e) {
                e.printStackTrace();
            }
            return false;
        }
        Log.d(TAG, "login:result:" + result[0].toString());
        JSONObject data = result[0];
        try {
            JSONObject jsonUser = data;
            // User fields may be nested under "user" or sit at the top level. A missing "nickname"
            // is logged, and login still returns true with whatever webDeviceId was read.
            if (data.has("user")) {
                jsonUser = data.getJSONObject("user");
            }
            if (jsonUser.has("webDeviceId")) {
                webDeviceId = jsonUser.getString("webDeviceId");
            }
            nickName = jsonUser.getString("nickname");
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }catch (NullPointerException e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Posts the current sessionId to "/logout". On failure replyInfo[0] gets the "result" text.
     */
    private boolean userLogout(String[] replyInfo) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("random", Math.random());
            jsonObj.put("sessionId", sessionId);
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }
        JSONObject[] result = new JSONObject[1];
        if (!httpPostJson(getForwardUrl("/logout"), jsonObj, result)) {
            try {
                replyInfo[0] = result[0].getString("result");
            } catch (JSONException e) {
                Log.e(TAG, e.getMessage());
            }catch (NullPointerException e) {
                e.printStackTrace();
            }
            return false;
        }

        return true;
    }

    /**
     * Returns false while a report thread is still running. Otherwise it stores the values for
     * run() and starts the thread.
     */
    public boolean startCommitTestReport(int errCode, JSONObject speedTestValue) {
        if (threadSpeedTestReport != null) {
            if (threadSpeedTestReport.isAlive()) {
                return false;
            } else {
                threadSpeedTestReport = null;
            }
        }
        mErrorCode = errCode;
        mSpeedTestValue = speedTestValue;
        threadSpeedTestReport = new Thread(this, SPEED_TEST_REPORT_ID);
        threadSpeedTestReport.start();
        return true;

    }

    /**
     * Adds sessionId 0, errorCode and applicationType 2 to the caller's own object before posting
     * it. On success, notify receives step 8 status 2 with the reply's JSON text; a failed post is
     * only logged.
     */
    public void reportTestResult(int errCode, JSONObject speedTestValue) {
        JSONObject speedValue = speedTestValue;

        try {
            speedValue.put("sessionId", 0);
            speedValue.put("errorCode", errCode);
            speedValue.put("applicationType", 2);
        } catch (JSONException e) {
            Log.e(TAG, "Report test result put json failed");
            return;
        }catch (NullPointerException e) {
            e.printStackTrace();
        }

        Log.d(TAG, "reportWebTestResult forwardServer:" + forwardServer);
        JSONObject[] result = new JSONObject[1];
        if (!httpPostJson(getForwardUrl("/reportWebTestResult"), speedValue, result)) {
            Log.e(TAG, "Report web test result failed");
            return;
        } else {
            if (notify != null) {
                notify.onNetClient(8, 2, result[0].toString());
            }
        }
    }

    /**
     * Wraps one feedback item and the SystemManager status in a submit request to
     * "/updateWebFeedback". Returns the server's reply, or null when building the JSON or the post
     * fails.
     */
    public JSONObject commitRecommand(int fbId, String fbType,
                                      String descriptionBrief, JSONObject descriptionDetail) {
        JSONObject result = null;

        JSONArray jsonItems = new JSONArray();

        JSONObject jsonObj = new JSONObject();
        JSONObject jsonObjItem = new JSONObject();
        try {
            jsonObj.put("sessionId", 0);
            jsonObj.put("submit", true);
            jsonObjItem.put("id", 0);
            jsonObjItem.put("feedType", fbId);
            jsonObjItem.put("type", fbType);
            jsonObjItem.put("username", "");
            jsonObjItem.put("description", descriptionBrief);
            jsonObjItem.put("destination", "");
            jsonObjItem.put("extraData", descriptionDetail);
            jsonItems.put(jsonObjItem);

            jsonObj.put("items", jsonItems);

            jsonObj.put("mobileAgentStatus", SystemManager.getInstance().getSystemStatus());
            Log.d(TAG, "commitRecommand:" + jsonObj.toString());
        } catch (JSONException e) {
            Log.e(TAG, "Commit recommand put json failed");
            return result;
        }

        JSONObject[] data = new JSONObject[1];
        if (!httpPostJson(getForwardUrl("/updateWebFeedback"), jsonObj, data)) {
            Log.e(TAG, "Report web feeback failed");
        } else {
            result = data[0];
        }

        return result;
    }


    /**
     * targetId is 0 when statusPush is true and -1 otherwise. On success it returns the id from
     * results[0] and stores it in sourceId. Any transport, server or JSON failure sets sourceId to
     * -1 and returns -1; for example, a reply {"errorCode":0,"results":[{"id":42}]} returns 42 and
     * sets sourceId to 42.
     */
    public int appSetupStatistic(boolean statusPush) {

        int result = -1;

        JSONObject jsonObj = new JSONObject();
        JSONArray jsonItems = new JSONArray();
        JSONObject jsonObjItem = new JSONObject();
        JSONArray jsonObjContext = new JSONArray();

        int status = 0;
        try {
            if (statusPush == false) status = -1;
            jsonObjItem.put("clientId", clientId);
            jsonObjItem.put("sourceId", 0);
            jsonObjItem.put("sourceType", 2);
            jsonObjItem.put("targetId", status);
            jsonObjItem.put("groupIds", "");
            jsonItems.put(jsonObjItem);

            jsonObj.put("items", jsonItems);

            JSONObject[] resultData = new JSONObject[1];
            if (!httpPostJson(getForwardUrl("/updateClientSoftwareLog"), jsonObj, resultData)) {
                Log.d(TAG, "appSetupStatistic httpPostJson failed!");
                sourceId = -1;
            } else {
                //客户端收到后端返回的正确响应后，得到sourceId
                result = resultData[0].getInt("errorCode");
                if (result != 0) {
                    Log.e(TAG, "appSetupStatistic result errorCode is not 0(" + result + ")");
                    sourceId = -1;
                    return -1;
                } else {
                    Log.d(TAG, "result:" + resultData[0].toString());
                    result = resultData[0].getJSONArray("results").getJSONObject(0).getInt("id");
                    sourceId = result;
                }
            }
        } catch (JSONException e) {
            Log.e(TAG, "Commit updateClientSoftwareLog failed");
            sourceId = -1;
            return -1;
        }
        return result;
    }

    /**
     * Needs a positive sourceId from appSetupStatistic and sends it as a string. It returns 0 both
     * when the server answers with errorCode 0 and when the post fails, and -1 when sourceId is
     * unset or the server sends a non-zero errorCode.
     */
    public int moduleRunStatistic(int targetId, JSONArray contextValues) {
        int result = -1;
        JSONObject jsonObj = new JSONObject();
        JSONArray jsonItems = new JSONArray();
        JSONObject jsonObjItem = new JSONObject();

        if (sourceId <= 0) {
            Log.e(TAG, "moduleRunStatistic error : sourceId <= 0(" + sourceId + ")");
            return result;
        }
        try {
            jsonObjItem.put("clientId", clientId);
            jsonObjItem.put("sourceId", String.valueOf(sourceId));
            jsonObjItem.put("sourceType", 2);
            jsonObjItem.put("targetId", targetId);
            jsonObjItem.put("groupIds", "");
            jsonObjItem.put("contextData", contextValues);
            jsonItems.put(jsonObjItem);

            jsonObj.put("items", jsonItems);

            JSONObject[] resultData = new JSONObject[1];
            if (!httpPostJson(getForwardUrl("/updateClientSoftwareLog"), jsonObj, resultData)) {
                Log.d(TAG, "appSetupStatistic httpPostJson failed!");
                result = 0;
            } else {
                result = resultData[0].getInt("errorCode");
                if (result != 0) {
                    Log.e(TAG, "appSetupStatistic result errorCode is not 0(" + result + ")");
                    return -1;
                } else {
                    Log.d(TAG, "result:" + resultData[0].toString());
                }
            }
        } catch (JSONException e) {
            Log.e(TAG, "Commit updateClientSoftwareLog failed");
            return result;
        }
        return result;
    }

    /**
     * Only clears newVersionDownloadUrl and returns false.
     */
    public boolean checkNewVersion() {
        newVersionDownloadUrl = "";
        return false;
    }

    /**
     * Plain GET with 20 s connect and socket timeouts and no APN proxy; the status code is not
     * checked, so an error page's body is returned too. Any exception is logged, and the text read
     * so far is returned, or "" if none.
     */
    public static String getHttpContent(String url) {
        String sb = new String();
        BufferedReader reader = null;
        try {
            DefaultHttpClient client = new DefaultHttpClient();
            HttpGet myget = new HttpGet(url);
            HttpParams httpParameters = client.getParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, 20000);
            HttpConnectionParams.setSoTimeout(httpParameters, 20000); // 请求超时
            HttpResponse response = client.execute(myget);
            HttpEntity entity = response.getEntity();
            if (entity != null) {
                reader = new BufferedReader(
                        new InputStreamReader(entity.getContent(), "UTF-8"),
                        8192);
                String line = null;
                while ((line = reader.readLine()) != null) {
                    // readLine drops line endings, so a body "a\nb" comes back as "ab".
                    sb += line;
                }
                reader.close();
            }
        } catch (Exception e) {
            Log.e(TAG, "getHttpConent error" + e.getMessage());
        }
        // Closes the reader on the exception path, where the close inside the try was skipped. On
        // the normal path this is a second close of a stream that is already closed.
        if (reader != null) {
            try {
                reader.close();
            } catch (IOException e) {
                Log.e(TAG, "getHttpConent close error" + e.getMessage());
            }
        }

        return sb.toString();
    }


    /**
     * Returns "" only when jsonClient is null; a missing hostIp prints the stack trace and returns
     * null.
     */
    public String getINetIpAddress() {
        String result = null;

        if (jsonClient == null) {
            result = "";
        } else {
            try {
                result = jsonClient.getString("hostIp");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Returns the selected server's "name", or null when the entry has none.
     */
    public String getServerName() {
        String result = null;
        try {
            if (jsonForwardServer != null) {
                result = jsonForwardServer.getString("name");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    public String getServerAddress() {
        return forwardServer;
    }

    /**
     * Builds "<location name> <operator shortName>". If location is missing it returns null; if
     * only the operator is missing, the location name alone is returned.
     */
    public String getLocation() {
        String result = null;

        if (jsonClient == null) {
            result = "";
        } else {
            try {
                result = jsonClient.getJSONObject("location").getString("name");
                result = result + " " + jsonClient.getJSONObject("operator").getString("shortName");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }


}
