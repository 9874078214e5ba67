/*
 * Manual check that logs one fixed message through LoggerFactory; whether it appears depends on
 * the logger LoggerFactory is set up with.
 */
package com.cmcc.rd.aoi.log.test;

import com.cmcc.rd.aoi.log.LoggerFactory;

public class NotOutputLogTest {

	public void say(){
		LoggerFactory.log("你好，此日志不会输出");
	}
	
	public static void main(String[] args) {
		NotOutputLogTest test = new NotOutputLogTest();
		test.say();
	}

}
