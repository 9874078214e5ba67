/*
 * A single background thread appends statistics records to "aoe_statistics.log" under
 * AOE_DIR/statistics/ and uploads that file by HTTP POST. Callers queue records through addData,
 * which notifies the shared pendingData list. run takes the head record, writes it as one
 * "#"-separated line and only then removes it from the queue. An upload happens after a type "100"
 * record or once the file reaches maxFileSize bytes. A 200 reply empties the file. Type "06" saves
 * an app's start time in "AppStartTime" and type "02" reads it back to report an elapsed time. If
 * run fails, it clears instance so that getInstance builds a new thread.
 */
package com.cmcc.aoe.statistic;

import android.content.Context;
import android.content.SharedPreferences;

import com.cmcc.aoe.data.AoeConfig;
import com.cmcc.aoe.data.HttpResponse2;
import com.cmcc.aoe.log.AoeLog;
import com.cmcc.aoe.util.AoeUtils;
import com.cmcc.aoe.util.HttpUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public final class StatisticsThread extends Thread {
    private static String logFileName = "aoe_statistics.log";
    private static String logDir = new StringBuilder(String.valueOf(AoeConfig.AOE_DIR)).append("statistics/").toString();
    /**
     * Upload threshold in bytes, compared against the log file length after each record.
     */
    private static int maxFileSize = 2048;
    private static String logTag = "AOEStatisticsThread";
    /**
     * Reset to null when run ends because of an error, so the next getInstance call creates and
     * starts a fresh thread.
     */
    private static StatisticsThread instance = null;
    private Context context = null;
    /**
     * Queue of AOEStatisticsData records; the list is also the monitor that addData notifies and
     * run waits on.
     */
    private ArrayList pendingData;
    private boolean stopped = false;
    private File logFile = null;

    private StatisticsThread(Context context) {
        if (pendingData == null) {
            pendingData = new ArrayList();
        }
        this.context = context;
    }

    /**
     * Creates the thread on the first call and starts it only while it is in the NEW state. The
     * context passed in later calls is ignored while an instance exists.
     */
    public static StatisticsThread getInstance(Context context) {
        if (instance == null) {
            instance = new StatisticsThread(context);
        }
        if (instance.getState() == State.NEW) {
            instance.start();
        }
        return instance;
    }

    public final void addData(AOEStatisticsData aData) {
        AoeLog.debug("AOESTATTREAD", "statistics start");
        // A null record is dropped. notify wakes run if it is waiting on an empty queue.
        if (aData != null) {
            AoeLog.debug("AOESTATTREAD", "aData is not null");
            synchronized (this.pendingData) {
                this.pendingData.add(aData);
                this.pendingData.notify();
            }
        }
    }

    public final void run() {
        BufferedOutputStream out = null;
        AoeLog.debug(logTag, "[run]");
        try {
            File logDirPath = new File(logDir);
            // If the directory neither exists nor can be created, run logs a warning and returns
            // with instance cleared, and no records are written.
            if (logDirPath.exists() || logDirPath.mkdirs()) {
                String path = new StringBuilder(String.valueOf(logDir)).append(logFileName).toString();
                this.logFile = new File(path);
                if (!this.logFile.exists()) {
                    this.logFile.createNewFile();
                }
                // Opened in append mode, so records already in the file are kept and sent in the
                // next upload.
                out = new BufferedOutputStream(new FileOutputStream(this.logFile, true));
                while (!this.stopped) {
                    if (this.pendingData.size() > 0) {
                        AoeLog.debug("AOESTATTREAD", "mStaLogArray size > 0 ");
                        AOEStatisticsData aData;
                        // The head record is only read here. It is removed after its line is
                        // written, so a failed write leaves it in the queue.
                        synchronized (this.pendingData) {
                            aData = (AOEStatisticsData) this.pendingData.get(0);
                        }
                        String strData = "";
                        // Every line starts with the record time formatted "yyyy-MM-dd
                        // HH:mm:ss.SSS", then "#uid[" plus the AOE_PUSH_UID preference plus "]#".
                        strData = new StringBuilder(String.valueOf(strData)).append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA).format(Long.valueOf(aData.mLogTime))).toString();
                        strData = new StringBuilder(String.valueOf(strData)).append("#").toString();
                        strData = new StringBuilder(String.valueOf(strData)).append("uid").toString();
                        strData = new StringBuilder(String.valueOf(strData)).append("[").toString();
                        strData = new StringBuilder(String.valueOf(strData)).append(AoeUtils.getPref(this.context, "AOE_PUSH_UID")).toString();
                        strData = new StringBuilder(String.valueOf(strData)).append("]").toString();
                        strData = new StringBuilder(String.valueOf(strData)).append("#").toString();
                        // A type "100" record writes no line; it only forces the upload below.
                        if (!aData.mStaType.equals("100")) {
                            long time;
                            // Type "06" also saves mLogTime under the app id, so a later "02"
                            // record can measure from it.
                            if (aData.mStaType.equals("06")) {
                                SharedPreferences preferences = this.context.getSharedPreferences("AppStartTime", 0);
                                String str = aData.mAppid;
                                long j = aData.mLogTime;
                                SharedPreferences.Editor editor = preferences.edit();
                                editor.putLong(str, j);
                                editor.commit();
                                strData = new StringBuilder(String.valueOf(strData)).append("appid").toString();
                                strData = new StringBuilder(String.valueOf(strData)).append("[").toString();
                                strData = new StringBuilder(String.valueOf(strData)).append(aData.mAppid).toString();
                                strData = new StringBuilder(String.valueOf(strData)).append("]").toString();
                                strData = new StringBuilder(String.valueOf(strData)).append("#").toString();
                                strData = new StringBuilder(String.valueOf(strData)).append("type").toString();
                                strData = new StringBuilder(String.valueOf(strData)).append("[").toString();
                                strData = new StringBuilder(String.valueOf(strData)).append(aData.mStaType).toString();
                                strData = new StringBuilder(String.valueOf(strData)).append("]").toString();
                            } else if (aData.mStaType.equals("02")) {
                                // Elapsed seconds since the saved "06" time, truncated by integer
                                // division. For example, start 10000 ms and log 75500 ms give
                                // (75500 - 10000) / 1000 = 65. With no saved start, the value is
                                // -1.
                                long startTime = this.context.getSharedPreferences("AppStartTime", 0).getLong(aData.mAppid, -1);
                                if (startTime != -1) {
                                    time = (aData.mLogTime - startTime) / 1000;
                                } else {
                                    time = -1;
                                }
                                strData = new StringBuilder(String.valueOf(strData)).append("appid").toString();
                                strData = new StringBuilder(String.valueOf(strData)).append("[").toString();
                                strData = new StringBuilder(String.valueOf(strData)).append(aData.mAppid).toString();
                                strData = new StringBuilder(String.valueOf(strData)).append("]").toString();
                                strData = new StringBuilder(String.valueOf(strData)).append("#").toString();
                                strData = new StringBuilder(String.valueOf(strData)).append("type").toString();
                                strData = new StringBuilder(String.valueOf(strData)).append("[").toString();
                                strData = new StringBuilder(String.valueOf(strData)).append(aData.mStaType).toString();
                                strData = new StringBuilder(String.valueOf(strData)).append("]").toString();
                                strData = new StringBuilder(String.valueOf(strData)).append("#").toString();
                                strData = new StringBuilder(String.valueOf(strData)).append("data").toString();
                                strData = new StringBuilder(String.valueOf(strData)).append("[").toString();
                                strData = new StringBuilder(String.valueOf(strData)).append(String.valueOf(time)).toString();
                                strData = new StringBuilder(String.valueOf(strData)).append("]").toString();
                            } else {
                                strData = new StringBuilder(String.valueOf(strData)).append("appid").toString();
                                strData = new StringBuilder(String.valueOf(strData)).append("[").toString();
                                strData = new StringBuilder(String.valueOf(strData)).append(aData.mAppid).toString();
                                strData = new StringBuilder(String.valueOf(strData)).append("]").toString();
                                strData = new StringBuilder(String.valueOf(strData)).append("#").toString();
                                strData = new StringBuilder(String.valueOf(strData)).append("type").toString();
                                strData = new StringBuilder(String.valueOf(strData)).append("[").toString();
                                strData = new StringBuilder(String.valueOf(strData)).append(aData.mStaType).toString();
                                strData = new StringBuilder(String.valueOf(strData)).append("]").toString();
                                // The "#data[...]" field is added only when mLogData is non-null
                                // and non-empty.
                                if (!(aData.mLogData == null || aData.mLogData.length() <= 0)) {
                                    strData = new StringBuilder(String.valueOf(strData)).append("#").toString();
                                    strData = new StringBuilder(String.valueOf(strData)).append("data").toString();
                                    strData = new StringBuilder(String.valueOf(strData)).append("[").toString();
                                    strData = new StringBuilder(String.valueOf(strData)).append(aData.mLogData).toString();
                                    strData = new StringBuilder(String.valueOf(strData)).append("]").toString();
                                }
                            }
                            // Each line ends with CRLF and is encoded as UTF-8. The flush makes
                            // logFile.length() below include this line.
                            out.write(new StringBuilder(String.valueOf(strData)).append("\r\n").toString().getBytes("UTF-8"));
                            out.flush();
                        }
                        synchronized (this.pendingData) {
                            this.pendingData.remove(0);
                        }
                        // Goes straight to the next record unless this record is type "100" or the
                        // file has reached 2048 bytes.
                        if (!(aData.mStaType.equals("100") || this.logFile.length() >= ((long) maxFileSize))) {
                            continue;
                        }
                        FileInputStream input = new FileInputStream(this.logFile);
                        byte[] buffer;
                        try {
                            // Sizes the buffer from available() and reads the whole file into it
                            // in one call.
                            buffer = new byte[input.available()];
                            input.read(buffer);
                        } finally {
                            input.close();
                        }
                        ArrayList params = new ArrayList();
                        // Posts the raw file bytes with an empty parameter list to the log
                        // endpoint on AoeConfig.aoiHost.
                        HttpResponse2 response = HttpUtil.post(new StringBuilder("http://").append(AoeConfig.aoiHost).append("/self_help/aoe/log?os=android").toString(), params, buffer);
                        // On a null or non-200 response the file is kept. It stays at or above the
                        // threshold, so the next record triggers another upload.
                        if (!(response == null || response.statusCode != 200)) {
                            // Closes the stream before deleting the file, then recreates the file
                            // and reopens the stream so that later lines go to an empty file.
                            out.close();
                            this.logFile.delete();
                            if (!this.logFile.exists()) {
                                this.logFile.createNewFile();
                            }
                            out = new BufferedOutputStream(new FileOutputStream(this.logFile, true));
                        }
                    } else {
                        synchronized (this.pendingData) {
                            try {
                                // The queue is checked again while holding its lock. addData adds
                                // and notifies under that same lock, so a record queued after the
                                // size check above still ends the wait.
                                if (this.pendingData.isEmpty()) {
                                    this.pendingData.wait();
                                }
                            } catch (InterruptedException e) {
                                // An interrupt is only logged; the loop keeps running.
                                AoeLog.error(logTag, new StringBuilder("[run] e: ").append(e.getMessage()).toString());
                            }
                        }
                    }
                }
                // Reached only after stopped becomes true; instance is left as it is on this path.
                out.close();
                return;
            }
            AoeLog.warn(logTag, "make stat file dir failed");
            instance = null;
        } catch (IOException e2) {
            AoeLog.error(logTag, new StringBuilder("[run] e: ").append(e2.getMessage()).toString());
            e2.printStackTrace();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e3) {
                    AoeLog.error(logTag, new StringBuilder("[run] e: ").append(e3.getMessage()).toString());
                }
            }
            instance = null;
        }
    }
}
