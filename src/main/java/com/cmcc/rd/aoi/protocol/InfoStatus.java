/*
 * Maps INFO status values to two-character wire codes. toString gives the code and fromString
 * reverses it, sending any other code to Uninstall.
 */
package com.cmcc.rd.aoi.protocol;

/**
 * 本枚举定义的是status字段的相关常量
 */
public enum InfoStatus {
	Online("01"),Offline("00"),Install("10"), Uninstall("11");
	
	String code;
	InfoStatus(String code){
		this.code = code;
	}
	public String toString(){
		return this.code;
	}
	public static InfoStatus fromString(String code){
		return "01".equals(code) ? InfoStatus.Online :
			("00".equals(code) ? InfoStatus.Offline :
					("10".equals(code) ? InfoStatus.Install: InfoStatus.Uninstall)); 
	}
}
