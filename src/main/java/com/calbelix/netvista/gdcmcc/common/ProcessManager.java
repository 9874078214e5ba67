/*
 * Builds a snapshot of running processes and installed apps for the device. Process entries come
 * from ActivityManager, with private dirty memory, CPU percentages parsed from one run of the top
 * command, app labels, a system flag and each uid's established connections from Netstat. A single
 * shared instance holds this state, and initialize must run first to set the context, managers,
 * installed-app list and empty lists. Calling getRunningProcessInfo and then getProcessCpuInfo
 * fills CPU per pid, and cpuMap carries those values into the next rebuild. The class also lists
 * apps holding the INTERNET permission, finds the foreground app, reads per-uid TCP byte counters
 * from /proc and logs a summary.
 */
package com.calbelix.netvista.gdcmcc.common;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Debug;
import android.os.IBinder;
import android.util.Log;

import com.calbelix.netvista.gdcmcc.utils.Utils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ProcessManager {
    public static final String TAG = "ProcessManager";
    private static final int INDEX_FIRST = -1;
    private static final int INDEX_STAT = 2;
    private static final int INDEX_THR = 3;
    private static final int INDEX_VSS = 4;
    private static final int INDEX_RSS = 5;
    private static final int INDEX_PCY = 6;
    private static final int INDEX_UID = 7;
    private static final int INDEX_NAME = 8;
    private static final int Length_ProcStat = 9;
    private static ProcessManager processManager = null;
    /**
     * INDEX_PID and INDEX_CPU are static and mutable: parseProcessRunningInfo resets them from
     * each top header line, and INDEX_CPU stays 1 until a header with a %CPU or CPU% column is
     * seen.
     */
    private static int INDEX_PID = 0;
    private static int INDEX_CPU = 1;
    /**
     * Sum of the truncated integer CPU percentages of every process matched in the last
     * getProcessCpuInfo run.
     */
    private double cpuUsed;
    private List<ProcessInfo> processInfoList = null;
    /**
     * Connection snapshot replaced on each getRunningProcessInfo call; getConnections fetches one
     * lazily if it is still null.
     */
    public List<Connection> mConnections = null;
    private Context context = null;
    ActivityManager activityManager = null;
    private List<ApplicationInfo> applicationInfoList = null;
    private PackageManager packageManager = null;
    /**
     * pid to last parsed CPU percent; entries are only put or overwritten here, so a pid keeps its
     * last value across refreshes.
     */
    private HashMap<Integer, Integer> cpuMap = new HashMap<>();
    /**
     * Filled in place by SystemManager.getStatus; outputProcessInfo expects "ram" and "cpu"
     * objects in it.
     */
    private JSONObject nJsonStatus = new JSONObject();
    /**
     * One String[] per data row of top output, split on runs of spaces after trimming.
     */
    private List<String[]> processCmdList = null;
    public List<AppInfo> appInfoList = null;

    /**
     * Package-private, so code outside this package obtains the shared instance through
     * getInstance.
     */
    ProcessManager() {
    }

    // 懒汉式单例
    public static ProcessManager getInstance() {
        if (processManager == null) {
            processManager = new ProcessManager();
        }
        return processManager;
    }

    /**
     * Must be called before any method that uses activityManager, packageManager or the lists. The
     * installed-app list is captured once here, so apps installed later are not found until
     * initialize runs again. Lists are only created when null, so a repeat call keeps their
     * current contents.
     */
    public void initialize(Context mContext) {
        this.context = mContext;
        activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        packageManager = context.getApplicationContext().getPackageManager();
        applicationInfoList = packageManager.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
        if (processCmdList == null) {
            processCmdList = new ArrayList<>();
        }
        if (getProcessInfoList() == null) {
            setProcessInfoList(new ArrayList<>());
        }
        if (appInfoList == null) {
            appInfoList = new ArrayList<>();
        }

    }

    public ActivityManager getActivityManager() {
        return activityManager;
    }

    public List<ProcessInfo> getRunningProcessInfo() {
        // The shared list is cleared in place, so any reference returned earlier is emptied and
        // refilled too.
        getProcessInfoList().clear();
        if (mConnections != null) {
            mConnections.clear();
        }
        // Fresh snapshot that getConnections filters by uid for each app process below.
        mConnections = Netstat.getInstance().getConnections();
        //遍历进程的方式得到运行的进程：
        List<ActivityManager.RunningAppProcessInfo> nProcessList = activityManager.getRunningAppProcesses();
        for (int n = 0; n < nProcessList.size(); n++) {
            ActivityManager.RunningAppProcessInfo nRunningProcessInfo = nProcessList.get(n);
            ProcessInfo nProcessInfo = new ProcessInfo();
            nProcessInfo.setStrProcessName(nRunningProcessInfo.processName);
            nProcessInfo.setpId(nRunningProcessInfo.pid);
            nProcessInfo.setuId(nRunningProcessInfo.uid);
            int[] pids = new int[]{nRunningProcessInfo.pid};
            Debug.MemoryInfo[] memoryInfo = activityManager.getProcessMemoryInfo(pids);
            // getTotalPrivateDirty reports kilobytes, so multiplying by 1024 gives bytes: 2048 kB
            // becomes 2097152.
            nProcessInfo.setRamUsed(memoryInfo[0].getTotalPrivateDirty() * 1024);
            String strMemory = Utils.getInstance().formatSpeed(memoryInfo[0].getTotalPrivateDirty() * 1024, false, true);
            nProcessInfo.setnMemory(strMemory);

            ApplicationInfo nAppInfo = getApplicationInfo(nRunningProcessInfo.processName);
            // CPU comes from the previous getProcessCpuInfo run, because top is only parsed after
            // this list is built.
            if (cpuMap.get(nRunningProcessInfo.pid) != null) {
                nProcessInfo.setCpu(cpuMap.get(nRunningProcessInfo.pid));
            }

            // Only a process whose name equals an installed app's processName gets a label, system
            // flag and connections. Any other process is marked as a system process and labelled
            // with its process name.
            if (nAppInfo != null) {
                nProcessInfo.setStrProgramName(nAppInfo.loadLabel(packageManager).toString());
                nProcessInfo.setbSystem(isSystemApp(nAppInfo));
                nProcessInfo.setConnections(getConnections(nRunningProcessInfo.uid));
            } else {
                nProcessInfo.setStrProgramName(nRunningProcessInfo.processName); //得到系统进程信息
                nProcessInfo.setbSystem(true);
            }

            //得到运行的进程信息
            boolean bAdd = true;
            // Keeps one entry per uid. A later process with the same uid replaces the earlier
            // entry only if it matched an installed app. For example, uid 10050 running "com.x"
            // then "com.x:remote" keeps the "com.x" entry, because "com.x:remote" matches no app.
            for (int j = 0; j < getProcessInfoList().size(); j++) {
                if (getProcessInfoList().get(j).getuId() == nProcessInfo.getuId()) {
                    if (nAppInfo != null) {
                        getProcessInfoList().set(j, nProcessInfo);
                    }
                    bAdd = false;
                    break;
                }
            }
            if (bAdd) {
                getProcessInfoList().add(nProcessInfo);
            }
        }
        return getProcessInfoList();
    }

    /**
     * Needs getRunningProcessInfo first: top rows are matched by pid against processInfoList, so
     * an empty list matches nothing and cpuUsed becomes 0. Values are truncated, so "12.7%"
     * becomes 12.
     */
    public void getProcessCpuInfo() {
        String strResult = getProcessRunningInfo();

        parseProcessRunningInfo(strResult);
        double nCpuAll = 0;
        try {
            for (String[] item : processCmdList) {
                for (int n = 0; n < getProcessInfoList().size(); n++) {
                    // The pid is formatted as decimal text to compare against the raw top column.
                    if (null != item[INDEX_PID] && item[INDEX_PID].equals(String.format("%d", getProcessInfoList().get(n).getpId()))) {
                        int nCpu = 0;
                        String strCpu = item[INDEX_CPU];
                        if (strCpu.indexOf("%") >= 0) {
                            nCpu = (int) Double.parseDouble(strCpu.replace("%", ""));
                        } else {
                            nCpu = (int) Double.parseDouble(strCpu);
                        }
                        cpuMap.put(Integer.parseInt(item[INDEX_PID]), nCpu);
                        getProcessInfoList().get(n).setCpu(nCpu);
                        nCpuAll += nCpu;
                        break;
                    }
                }
            }
        } catch (ArrayIndexOutOfBoundsException | NumberFormatException e) {
            e.printStackTrace();
        }
        cpuUsed = nCpuAll;
    }

    /**
     * Linear search by processName over the list captured in initialize. A null name or no match
     * returns null.
     */
    public ApplicationInfo getApplicationInfo(String strAppName) {
        if (strAppName != null) {
            for (ApplicationInfo appinfo : applicationInfoList) {
                if (strAppName.equals(appinfo.processName)) {
                    return appinfo;
                }
            }
        }
        return null;
    }

    /**
     * Runs top for a single iteration through SystemManager and returns its text output.
     */
    private String getProcessRunningInfo() {
        Log.d(TAG, "start fetch_process_info. . . . ");
        String[] args = {"/system/bin/top", "-n", "1"};
        String cpuInfo = SystemManager.getInstance().cmdExeRun(args, "/system/bin/");
        Log.d(TAG, "end fetch_process_info. . . . ");
        return cpuInfo;
    }

    /**
     * Rows before the first line containing "PID" are skipped, and every such line is treated as a
     * header that recomputes the columns. For example, the untrimmed header "  PID USER PR NI
     * %CPU" splits to ["", "PID", "USER", "PR", "NI", "%CPU"], so PID is at 1 and INDEX_CPU = 5 -
     * 1 = 4. The trimmed row "1234 root 20 0 3.5" then gives column 4 = "3.5". Returns the number
     * of data rows.
     */
    private int parseProcessRunningInfo(String infoString) {
        processCmdList.clear();
        boolean bIsProcInfo = false;

        // Splitting on one or more newlines drops blank lines between rows.
        String[] rows = infoString.split("[\n]+");
        for (int i = 0; i < rows.length; i++) {
            String tempString = rows[i];
            String[] columns;
            if (tempString.indexOf("PID") == -1) {
                if (bIsProcInfo) {
                    //parse process info
                    columns = tempString.trim().split("[ ]+");
                    processCmdList.add(columns);
                }
            } else if (tempString.indexOf("PID") >= 0) {
                //get data formatted
                columns = tempString.split("[ ]+");
                // data rows are trimmed, so the CPU column is taken relative to the PID column
                INDEX_PID = 0;
                int nPID = 0;
                for (int n = 0; n < columns.length; n++) {
                    if (columns[n].equals("PID")) {
                        nPID = n;
                    }
                    if (columns[n].equals("%CPU") || columns[n].equals("CPU%")) {
                        INDEX_CPU = n - nPID;
                    }
                }
                bIsProcInfo = true;
            }
        }
        return processCmdList.size();
    }

    /**
     * An app counts as system only if FLAG_SYSTEM is set and FLAG_UPDATED_SYSTEM_APP is not, so an
     * updated system app is reported as a user app.
     */
    public boolean isSystemApp(ApplicationInfo info) {
        return (info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0 && (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }


    /**
     * Each entry is passed to killBackgroundProcesses as a package name. The result is true
     * whether or not anything was killed.
     */
    public boolean killProcess(List<String> processNameList) {
        for (int n = 0; n < processNameList.size(); n++) {
            activityManager.killBackgroundProcesses(processNameList.get(n));
        }
        return true;
    }

    /**
     * Logs one status line from SystemManager's JSON, then one info line per entry in
     * processInfoList. If "ram" or "cpu" is missing, the JSONException leaves the status string
     * empty and an empty line is logged.
     */
    public void outputProcessInfo() {
        SystemManager.getInstance().getStatus(nJsonStatus);
        if (nJsonStatus != null) {
            String strTotalBytes = "";
            String strAvailableBytes = "";
            String strSystemStatus = "";
            try {
                JSONObject nJsonMemory = nJsonStatus.getJSONObject("ram");
                strTotalBytes = Utils.getInstance().formatSpeed(nJsonMemory.getLong("totalBytes"), false, true);
                strAvailableBytes = Utils.getInstance().formatSpeed(nJsonMemory.getLong("availableBytes"), false, true);
                JSONObject nJsonCpu = nJsonStatus.getJSONObject("cpu");
                strSystemStatus = String.format("ProcessNum:%d,TotolMemory:%s ; availableMemory:%s ; memoryUsed:%d %% ; cpu:%d", getProcessInfoList().size(), strTotalBytes, strAvailableBytes, nJsonMemory.getInt("usedPercent"), nJsonCpu.getInt("usedPercent"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Log.d(TAG, strSystemStatus);
        }
        for (int n = 0; n < getProcessInfoList().size(); n++) {
            // The trailing Chinese labels mark each process as a system or user process, from
            // getbSystem.
            String strOutput = String.format("Name:%s ; ProcessName:%s ;cpu:%s ; mem:%s; pID:%d ; uId:%d ; %s ", getProcessInfoList().get(n).getStrProgramName(), getProcessInfoList().get(n).getStrProcessName(), getProcessInfoList().get(n).getCpu(), getProcessInfoList().get(n).getnMemory(), getProcessInfoList().get(n).getpId(), getProcessInfoList().get(n).getuId(), getProcessInfoList().get(n).getbSystem() ? "系统进程" : "用户进程");
            Log.i(TAG, strOutput);
        }
    }

    public void setCpuUsed(double cpuUsed) {
        this.cpuUsed = cpuUsed;
    }

    public double getCpuUsed() {
        return cpuUsed;
    }

    /**
     * Rebuilds appInfoList from the installed apps captured in initialize. It keeps those for
     * which checkPermission on INTERNET is anything but PERMISSION_DENIED.
     */
    public void getAppInfo() {
        if (appInfoList != null) {
            appInfoList.clear();
            for (int n = 0; n < applicationInfoList.size(); n++) {
                ApplicationInfo appInstallInfo = applicationInfoList.get(n);
                //过滤安装包中所有启动权限含有INTERNET权限的应用程序，并存入到appInfoList
                if (packageManager.checkPermission("android.permission.INTERNET", appInstallInfo.packageName) != PackageManager.PERMISSION_DENIED) {
                    AppInfo nApp = new AppInfo();
                    nApp.setuId(appInstallInfo.uid);
                    nApp.setStrApplicationName(appInstallInfo.loadLabel(packageManager).toString());
                    nApp.setStrPackageName(appInstallInfo.packageName);
                    nApp.setbSystem(isSystemApp(appInstallInfo));
                    appInfoList.add(nApp);
                }
            }
        }
    }

    /*
      获取当前activity顶层的程序包名
     */
    public String getTopActivityPackagename() {
        // Returns an empty string when there is no context, no ActivityManager or no running task.
        // getRunningTasks(1) asks only for the most recent task.
        String topActivityPackgeName = "";
        if (context != null) {
            if (activityManager == null) {
                activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            }
            if (activityManager != null) {
                List<ActivityManager.RunningTaskInfo> runTaskInfoList = activityManager.getRunningTasks(1);
                if (runTaskInfoList.size() <= 0) {
                    Log.d(TAG, "getTopActivityInfo: there is no topActivity");
                } else {
                    ActivityManager.RunningTaskInfo runTaskInfo = runTaskInfoList.get(0);
                    Log.d(TAG, "topActivityPackgeName" + runTaskInfo.topActivity.getPackageName());
                    topActivityPackgeName = runTaskInfo.topActivity.getPackageName();
                }
            }
        }
        return topActivityPackgeName;
    }

    /**
     * Returns null when no running process name equals the top package name, so only an app's
     * default process matches. If the name matches no installed app, the returned AppInfo carries
     * only its memory in bytes.
     */
    public AppInfo getTopAppInfo() {
        AppInfo foregroundAppInfo = null;
        boolean foregroundFlag = false;
        if (context != null) {
            if (activityManager == null) {
                activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            }
            if (activityManager != null) {
                String topActivityPackgeName = getTopActivityPackagename();
                List<ActivityManager.RunningAppProcessInfo> runningAppProcess = activityManager.getRunningAppProcesses();
                ActivityManager.RunningAppProcessInfo foregroundAppProcess = null;
                for (ActivityManager.RunningAppProcessInfo processInfo : runningAppProcess) {
                    if (processInfo.processName.equals(topActivityPackgeName)) {
                        foregroundAppProcess = processInfo;
                        break;
                    }
                }
                if (foregroundAppProcess == null) {
                    Log.d(TAG, "getTopAppInfo(): no foreground process");
                    return foregroundAppInfo;
                } else {
                    Log.d(TAG, "getTopAppInfo():" + "processName" + foregroundAppProcess.processName + " packageName：" + topActivityPackgeName);
                    foregroundFlag = true;
                }

                if (foregroundFlag) {
                    foregroundAppInfo = new AppInfo();
                }
                ApplicationInfo appInfo = getApplicationInfo(foregroundAppProcess.processName);
                if (appInfo != null) {
                    foregroundAppInfo.setStrApplicationName(appInfo.loadLabel(packageManager).toString());
                    foregroundAppInfo.setStrPackageName(appInfo.packageName);
                    foregroundAppInfo.setuId(appInfo.uid);
                }
                int[] pids = new int[]{foregroundAppProcess.pid};
                Debug.MemoryInfo[] memoryInfo = activityManager.getProcessMemoryInfo(pids);
                long nMemory = memoryInfo[0].getTotalPrivateDirty() * 1024;
                foregroundAppInfo.setMemoryBytes(nMemory);
            }
        }
        return foregroundAppInfo;
    }

    /**
     * Reads launch count and usage time through reflection on the hidden ServiceManager
     * "usagestats" service and internal IUsageStats and PkgUsageStats classes. Any failure is
     * logged and 0 is returned, including a package with no launch intent, whose null intent
     * throws.
     */
    private long getAppUsageTime(ApplicationInfo app) {
        long useTime = 0;
        if (app != null) {
            try {
                if (packageManager == null)
                    packageManager = context.getApplicationContext().getPackageManager();
                ComponentName componentName = packageManager.getLaunchIntentForPackage(app.packageName).getComponent();
                Class<?> ServiceManager = Class.forName("android.os.ServiceManager");
                Method getService = ServiceManager.getMethod("getService", String.class);
                Object oRemoteService = getService.invoke(null, "usagestats");
                Class<?> cStub = Class.forName("com.android.internal.app.IUsageStats$Stub");
                Method asInterface = cStub.getMethod("asInterface", IBinder.class);
                Object oIUsageStats = asInterface.invoke(null, oRemoteService);

                Method getPkgUsageStats = oIUsageStats.getClass().getMethod("getPkgUsageStats", componentName.getClass());
                Object aStats = getPkgUsageStats.invoke(oIUsageStats, componentName);

                Class<?> PkgUsageStats = Class.forName("com.android.internal.os.PkgUsageStats");
                int launchCount = PkgUsageStats.getDeclaredField("launchCount").getInt(aStats);
                useTime = PkgUsageStats.getDeclaredField("usageTime").getLong(aStats);
                Log.d(TAG, "launchCount:" + launchCount);
                Log.d(TAG, "usageTime" + useTime);

            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "getAppUsageTime:" + e.getMessage());
            }
        }
        return useTime;
    }

    public List<ProcessInfo> getProcessInfoList() {
        return processInfoList;
    }

    public void setProcessInfoList(List<ProcessInfo> processInfoList) {
        this.processInfoList = processInfoList;
    }


    /**
     * Keeps connections whose uid string equals nUid and whose status is "ESTABLISHED". Returns
     * null, not an empty list, when none match or mConnections is empty.
     */
    private List<Connection> getConnections(int nUid) {
        List<Connection> nConnections = null;
        try {
            if (mConnections == null) {
                mConnections = Netstat.getInstance().getConnections();
            }
            for (int n = 0; n < mConnections.size(); n++) {
                Connection nCon = mConnections.get(n);
                if (String.valueOf(nUid).equals(nCon.uid)) {
                    if (nCon.getStatus().equals("ESTABLISHED")
                            && !nCon.equals("127.0.0.1")
                            && !nCon.equals("0.0.0.0")) {
                        if (nConnections == null) {
                            nConnections = new ArrayList<Connection>();
                        }
                        nConnections.add(nCon);
                    }
                }
            }
            return nConnections;
        } catch (Exception ex) {
            ex.printStackTrace();
            return nConnections;
        }
    }

    /**
     * Parses the first line of /proc/uid_stat/<uid>/tcp_rcv as a byte count. A missing file, empty
     * file or bad number yields 0.
     */
    public long getUidRxBytes(int uid) {
        long rxBytes = 0;
        try {
            BufferedReader in = new BufferedReader(new FileReader("/proc/uid_stat/" + uid + "/tcp_rcv"));
            String line = in.readLine();
            rxBytes = Long.parseLong(line);
            in.close();
        } catch (Exception e) {

        }
        return rxBytes;
    }

    /**
     * Same as getUidRxBytes but reads tcp_snd for bytes sent, with 0 on any failure.
     */
    public long getUidTxBytes(int uid) {
        long txBytes = 0;
        try {
            BufferedReader in = new BufferedReader(new FileReader("/proc/uid_stat/" + uid + "/tcp_snd"));
            String line = in.readLine();
            txBytes = Long.parseLong(line);
            in.close();
        } catch (Exception e) {

        }
        return txBytes;
    }


}
