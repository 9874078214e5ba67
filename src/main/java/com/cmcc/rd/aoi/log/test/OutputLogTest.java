/*
 * Manual entry point that sends one fixed message to LoggerFactory.log from an instance method.
 */
package com.cmcc.rd.aoi.log.test;

import com.cmcc.rd.aoi.log.LoggerFactory;

public class OutputLogTest {

	public void say(){
		LoggerFactory.log("你好，输出了吧");
	}
	
	public static void main(String[] args) {
		OutputLogTest test = new OutputLogTest();
		test.say();
	}

}
