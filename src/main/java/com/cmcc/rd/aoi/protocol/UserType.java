/*
 * REG writes Mobile as TYPE=1 with an IMSI, and NoneNumber as TYPE=0 without one.
 */
package com.cmcc.rd.aoi.protocol;

/**
 * 终端号码类型。NoneNumber表示终端无号码。Mobile表示终端有号码。
 * 
 */
public enum UserType {
	NoneNumber, Mobile
}
