package com.cmcc.aoe.log;

/**
 * 协议解析的日志：与 AoeLog 相同，写到 android.util.Log。
 */
public final class Logger extends AoeLog
{
}
