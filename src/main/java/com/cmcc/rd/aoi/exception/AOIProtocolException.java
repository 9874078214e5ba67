/*
 * Exception for protocol failures, built either from a status code or from text and a cause.
 */
package com.cmcc.rd.aoi.exception;

import com.cmcc.rd.aoi.protocol.StatusCode;

public class AOIProtocolException extends AOIException {

	public AOIProtocolException(StatusCode statusCode) {
		super(statusCode);
	}
	
	public AOIProtocolException(String msg, Exception e){
		super(msg, e);
	}

}
