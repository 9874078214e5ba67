/*
 * Builds a per-uid list of running app processes with memory, CPU share and installed-application
 * labels, and logs it. initialize must run first: it stores the context, gets ActivityManager and
 * PackageManager, and creates the lists the other methods fill. getProcessCpuInfo runs top once,
 * parses its table into processCmdList, and writes each matching pid's CPU into both
 * mProcessInfoList and cpuMap, so a later getRunningProcessInfo reuses those values. getAppInfo
 * separately gathers installed apps that hold the internet permission, and the two uid byte
 * readers return per-uid TCP totals from /proc.
 */
package com.calbelix.netvista.speed.common;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.calbelix.netvista.speed.utils.Utils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ProcessManager {

	public final static String TAG = ProcessManager.class.getSimpleName();
	private static ProcessManager processManager = null;

	/**
	 * Starting at -1 makes the derived offsets zero-based: INDEX_PID is 0, INDEX_CPU is 1, up to
	 * INDEX_NAME at 8. INDEX_PID and INDEX_CPU are not final because parseProcessRunningInfo
	 * overwrites them from each top header, and being static the new values hold for every later
	 * parse.
	 */
	private static int INDEX_FIRST = -1; // 表示需要的数据在表格中开始的索引值
											// 记录标题索引的递增值
	private static int INDEX_PID = INDEX_FIRST + 1;
	private static int INDEX_CPU = INDEX_FIRST + 2;
	private final static int INDEX_STAT = INDEX_FIRST + 3;
	private final static int INDEX_THR = INDEX_FIRST + 4;
	private final static int INDEX_VSS = INDEX_FIRST + 5;
	private final static int INDEX_RSS = INDEX_FIRST + 6;
	private final static int INDEX_PCY = INDEX_FIRST + 7;
	private final static int INDEX_UID = INDEX_FIRST + 8;
	private final static int INDEX_NAME = INDEX_FIRST + 9; // 在数据索引表达开后的索引
	private final static int Length_ProcStat = 9; // 表示需要的数据在表格中所占的长度
	/**
	 * Sum of the truncated CPU percentages of the processes matched in the last getProcessCpuInfo
	 * run.
	 */
	private double cpuUsed;

	public List<ProcessInfo> mProcessInfoList = null; // 系统进程信息
	List<RunningAppProcessInfo> mProcessList = null; // 系统进程列表

	private Context context = null;
	ActivityManager activityManager = null;

	private List<ApplicationInfo> mApplicationInfoList = null; // 所有程序信息
	private PackageManager packageManager = null;

	/**
	 * Maps pid to truncated CPU percentage. Entries are only added or overwritten here, so a value
	 * from an earlier top run stays available to getRunningProcessInfo.
	 */
	private HashMap<Integer, Integer> cpuMap = new HashMap<Integer, Integer>();
	private JSONObject nJsonStatus = new JSONObject(); // 系统状态

	/**
	 * Each element is one top data row, trimmed and split on runs of spaces.
	 */
	private List<String[]> processCmdList = null; // 存储top命令返回信息中进程的指令
	public List<AppInfo> appInfoList = null;

	ProcessManager() {
	}

	public static ProcessManager gerInstance() {
		if (processManager == null) {
			processManager = new ProcessManager();
		}
		return processManager;
	}

	/**
	 * Each call resets mProcessInfoList to empty, but keeps processCmdList and appInfoList if they
	 * already exist.
	 */
	public void initialize(Context context) {
		this.context = context;
		activityManager = (ActivityManager) (context.getSystemService(Context.ACTIVITY_SERVICE));
		packageManager = context.getApplicationContext().getPackageManager();
		mProcessInfoList = new ArrayList<ProcessInfo>();
		mProcessList = activityManager.getRunningAppProcesses();

		if (processCmdList == null) {
			processCmdList = new ArrayList<String[]>();
		}
		if (appInfoList == null) {
			appInfoList = new ArrayList<AppInfo>();
		}
	}

	/**
	 * Loads the installed-application list only once; getApplicationInfo shares the same cache.
	 */
	public void getApplicationInfoList() {
		if (mApplicationInfoList == null) {
			mApplicationInfoList = packageManager
					.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
		}
	}

	public ActivityManager getActivityManager() {
		return this.activityManager;
	}

	/**
	 * 获取当前处于运行状态的进程信息
	 */
	public void getRunningProcessInfo() {
		// Refreshing mProcessList here also updates the snapshot that getPackagePid searches.
		mProcessList = activityManager.getRunningAppProcesses();

		// mProcessInfoList is not cleared, so repeated calls merge into existing entries by uid
		// instead of starting over.
		for (int n = 0; n < mProcessList.size(); n++) {
			RunningAppProcessInfo nRunningProcessInfo = mProcessList.get(n);

			ProcessInfo nProcessInfo = new ProcessInfo();
			nProcessInfo.setStrProcessName(nRunningProcessInfo.processName);
			nProcessInfo.setpId(nRunningProcessInfo.pid);
			nProcessInfo.setuId(nRunningProcessInfo.uid);

			// 获取内存信息
			int[] pids = new int[] { nRunningProcessInfo.pid };
			android.os.Debug.MemoryInfo[] memoryInfo = activityManager
					.getProcessMemoryInfo(pids);
			// getTotalPrivateDirty reports kilobytes, so 2048 kB becomes 2097152 bytes.
			nProcessInfo.setRamUsed(memoryInfo[0].getTotalPrivateDirty() * 1024);
			String strMemory = Utils.getInstance().formatSpeed(
					memoryInfo[0].getTotalPrivateDirty() * 1024, false, true);
			nProcessInfo.setnMemory(strMemory); // 获取进程的内存

			// 填充应用程序信息
			ApplicationInfo nAppInfo = getApplicationInfo(nRunningProcessInfo.processName);
			// CPU comes only from cpuMap; a pid that top has not yet reported keeps the
			// ProcessInfo default.
			if (cpuMap.get(nRunningProcessInfo.pid) != null) {
				nProcessInfo.setCpu(cpuMap.get(nRunningProcessInfo.pid));// 获取进程的cpu信息
			}

			// Only a process whose name equals an installed application's processName gets a label
			// and a real system flag; any other process keeps its raw name and is marked system.
			if (nAppInfo != null) {
				nProcessInfo.setStrProgramName(nAppInfo.loadLabel(
						packageManager).toString()); // 获取应用程序的名字
				nProcessInfo.setbSystem(isSystemApp(nAppInfo));
			} else {
				nProcessInfo
						.setStrProgramName(nRunningProcessInfo.processName);
				nProcessInfo.setbSystem(true);
			}
			boolean bAdd = true; // 是否添加到进程信息列表中

			// The list holds at most one entry per uid. A later process of an application with the
			// same uid replaces the earlier entry; a process of no application keeps it.
			for (int i = 0; i < mProcessInfoList.size(); i++) {
				if (mProcessInfoList.get(i).getuId() != nProcessInfo
						.getuId()) {
					continue;
				}
				if (nAppInfo != null) {
					mProcessInfoList.set(i, nProcessInfo);
				}
				bAdd = false;

				break;
			}

			if (bAdd) {
				mProcessInfoList.add(nProcessInfo);
			}
		}

	}

	/**
	 * 获取系统进程中CPU信息
	 * */
	public void getProcessCpuInfo() {
		// processCmdList is created only in initialize, so that call must still come first.
		if (mProcessInfoList == null) {
			mProcessInfoList = new ArrayList<ProcessInfo>();
		}
		String strResult = getProcessRunningInfo();
		parseProcessRunningInfo(strResult);

		double nCpuAll = 0.0f;
		try {
			// Pids are compared as decimal strings; a row whose pid cell is null ends the scan for
			// that row.
			for (String[] item : processCmdList) {
				for (int n = 0; n < mProcessInfoList.size(); n++) {
					if (item[INDEX_PID] == null) {
						break;
					}

					String strTmp = String.format("%d", mProcessInfoList.get(n)
							.getpId());
					if (item[INDEX_PID].equals(strTmp)) {
						int nCpu = 0;
						String strCpu = item[INDEX_CPU];
						// "12%" becomes 12 and "3.7" becomes 3, since the cast truncates.
						if (strCpu.indexOf("%") >= 0) {
							nCpu = (int) Double.parseDouble(strCpu.replace("%",
									""));
						} else {
							nCpu = (int) Double.parseDouble(strCpu);
						}

						cpuMap.put(Integer.parseInt(item[INDEX_PID]), nCpu);
						mProcessInfoList.get(n).setCpu(nCpu);
						nCpuAll += nCpu;

						break;
					}
				}
			}
		} catch (ArrayIndexOutOfBoundsException | NumberFormatException e) {
			// A short row or a non-numeric cell ends the whole pass; rows matched before it keep
			// their values and cpuUsed still receives the partial sum.
			e.printStackTrace();
		}

		cpuUsed = nCpuAll;
	}

	/**
	 * 获取程序信息
	 * 
	 * @param strAppName
	 *            程序名
	 * @return 程序信息
	 */
	public ApplicationInfo getApplicationInfo(String strAppName) {
		if (strAppName == null) {
			return null;
		}

		if (mApplicationInfoList == null) {
			mApplicationInfoList = packageManager.getInstalledApplications(
					PackageManager.GET_UNINSTALLED_PACKAGES);
		}

		// Linear search; the first application whose processName matches wins.
		for (ApplicationInfo nApp : mApplicationInfoList) {
			if (strAppName.equals(nApp.processName)) {
				return nApp;
			}
		}

		return null;
	}

	/**
	 * 获取进程使用CPU信息
	 * 
	 * @return top命令的输出
	 */
	private String getProcessRunningInfo() {
		Log.d(TAG, "start fetch_process_info. . . . ");
		// "-n 1" makes top print a single refresh and exit, so the command returns one table.
		String[] strCmdArray = { "/system/bin/top", "-n", "1" };
		return SystemManager.getInstance().cmdExeRun(strCmdArray,
				"/system/bin/");
	}

	/**
	 * 分析进程占用CPU情况信息
	 * 
	 * @param infoString
	 *            信息源
	 * @return 返回共分析了多少条信息
	 */
	private int parseProcessRunningInfo(String infoString) {
		// Lines before the first header containing "PID" are skipped; every later line without
		// "PID" becomes a row, and another header line re-derives the offsets.
		processCmdList.clear();
		boolean bIsProcInfo = false; // 是否进程信息内容
		// Consecutive newlines collapse, so blank lines produce no rows.
		String[] rows = infoString.split("[\n]+"); // 拆分成段落
		String[] columns = null;
		String tempString = "";
		for (int i = 0; i < rows.length; i++) {
			tempString = rows[i];

			// 需要进行索引初始化时
			if (tempString.indexOf("PID") == -1) {
				// 获取下一行信息
				if (bIsProcInfo) {
					columns = tempString.trim().split("[ ]+");
					processCmdList.add(columns);
				}
			}

			// 获取“PID”关键字所在的行
			if (tempString.indexOf("PID") >= 0) {

				// 进行索引初始化
				columns = tempString.split("[ ]+");
				// Data rows are trimmed, so the pid is always their first cell.
				INDEX_PID = 0;

				// 记录读取列的开始位置
				int nPID = 0;
				for (int n = 0; n < columns.length; n++) {
					if (columns[n].equals("PID")) {
						nPID = n;
					}

					if (columns[n].equals("%CPU") || columns[n].equals("CPU%")) {
						// The header is split without trimming, so a leading space yields an empty
						// first cell; subtracting nPID cancels it. For "  PID PR CPU% S", PID is
						// at 1 and CPU% at 3, giving offset 2, which is where "5%" sits in the
						// trimmed row "1234 0 5% S". The offset is right only when the CPU column
						// follows PID.
						INDEX_CPU = n - nPID;
						continue;
					}
				}

				// 打开分析进程信息模式
				bIsProcInfo = true;
				continue;
			}

		}
		// 返回分析结果(共分析了多少条信息)
		return processCmdList.size();
	}

	/**
	 * True only for apps on the system image that have not been updated; an updated system app
	 * counts as a user app.
	 */
	public boolean isSystemApp(ApplicationInfo info) {
		return ((info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0)
				&& ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
	}

	/**
	 * Each name is handed to killBackgroundProcesses; the result is true whatever that call does.
	 */
	public boolean  killProcess(List<String> processNameList) {
		for (int n = 0; n < processNameList.size(); n++) {
			activityManager.killBackgroundProcesses(processNameList.get(n));
		}
		return true;
	}

	/**
	 * 输出进程信息
	 */
	public void outputProcessInfo() {
		if (mProcessInfoList == null) {
			return;
		}

		// Expects status keys ram.totalBytes, ram.availableBytes, ram.usedPercent and
		// cpu.usedPercent; if any is missing the summary stays empty and an empty line is logged.
		SystemManager.getInstance().getStatus(nJsonStatus);

		if (nJsonStatus != null) {
			String strSystemStatus = "";
			try {
				// 获取内存信息
				JSONObject nJsonMemory = nJsonStatus.getJSONObject("ram");
				String strTotalBytes = Utils.getInstance().formatSpeed(
						nJsonMemory.getLong("totalBytes"), false, true);
				String strAvailableBytes = Utils.getInstance().formatSpeed(
						nJsonMemory.getLong("availableBytes"), false, true);

				// 获取CPU占用信息
				JSONObject nJsonCpu = nJsonStatus.getJSONObject("cpu");

				strSystemStatus = String
						.format("ProcessNum:%d,TotolMemory:%s ; availableMemory:%s ; memoryUsed:%d %% ; cpu:%d",
								mProcessInfoList.size(), strTotalBytes,
								strAvailableBytes,
								nJsonMemory.getInt("usedPercent"),
								nJsonCpu.getInt("usedPercent"));
			} catch (JSONException e) {
				e.printStackTrace();
			}

			Log.d(TAG, strSystemStatus);
		}

		for (int n = 0; n < mProcessInfoList.size(); n++) {
			String strOut_Process = String
					.format("Name:%s ; ProcessName:%s ;cpu:%s ; mem:%s; pID:%d ; uId:%d ; %s ",
							mProcessInfoList.get(n).getStrProgramName(),
							mProcessInfoList.get(n).getStrProcessName(),
							mProcessInfoList.get(n).getCpu(),
							mProcessInfoList.get(n).getnMemory(),
							mProcessInfoList.get(n).getpId(),
							mProcessInfoList.get(n).getuId(),
							(mProcessInfoList.get(n).getbSystem() ? "系统进程"
									: "用户进程"));
			Log.d(TAG, strOut_Process);
		}
	}

	public void setCpuUsed(double cpuUsed) {
		this.cpuUsed = cpuUsed;
	}

	public double getCpuUsed() {
		return cpuUsed;
	}

	/**
	 * Searches the snapshot from the last initialize or getRunningProcessInfo, matching the full
	 * process name, and returns -1 when nothing matches.
	 */
	public int getPackagePid(String packageName) {
		int pid = -1;
		if (mProcessList == null) {
			mProcessList = activityManager.getRunningAppProcesses();
		}

		for (RunningAppProcessInfo r : mProcessList) {
			if (packageName.equals(r.processName)) {
				pid = r.pid;
				break;
			}
		}
		
		return pid;
	}
	
	public void getAppInfo() {
		List<ApplicationInfo> applicationInfoList;
		try {
			// Rebuilds appInfoList on each call; an exception midway leaves it partly filled.
			applicationInfoList = packageManager.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
			
			if (applicationInfoList != null) {
				appInfoList.clear();
				for (int n = 0; n < applicationInfoList.size(); n++) {
					ApplicationInfo appInstallInfo = applicationInfoList.get(n);

					// 只保留具有网络权限的程序
					if (packageManager.checkPermission(
							android.Manifest.permission.INTERNET,
							appInstallInfo.packageName) == -1) {
						continue;
					}

					AppInfo nApp = new AppInfo();
					nApp.setuId(appInstallInfo.uid);
					nApp.setStrApplicationName(appInstallInfo.loadLabel(packageManager)
							.toString());
					nApp.setStrPackageName(appInstallInfo.packageName);
					nApp.setbSystem(isSystemApp(appInstallInfo));
					nApp.setApplicationInfo(appInstallInfo);
					
					appInfoList.add(nApp);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public long getUidRxBytes(int uid) {
		BufferedReader in;
		long rxBytes = 0;
		try {
			in = new BufferedReader(new FileReader("/proc/uid_stat/" + uid + "/tcp_rcv"));
			String line = in.readLine();
			rxBytes = Long.parseLong(line);
			in.close();
		} catch (Exception ex) {
		}

		return rxBytes;
	}
	
	public long getUidTxBytes(int uid) {
		BufferedReader in;
		long txBytes = 0;
		try {
			in = new BufferedReader(new FileReader("/proc/uid_stat/" + uid + "/tcp_snd"));
			String line = in.readLine();
			txBytes = Long.parseLong(line);
			in.close();
		} catch (Exception ex) {
		}

		return txBytes;
	}
}
