package com.cmcc.aoe.statistic;

/**
 * 一条统计记录，由 StatisticsThread 写入统计日志。
 */
public class AOEStatisticsData
{
	public long mLogTime;
	public String mStaType;
	public String mAppid;
	public String mLogData;
}
