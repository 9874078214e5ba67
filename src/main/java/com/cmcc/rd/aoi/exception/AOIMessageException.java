/*
 * Status exception that also keeps the message that caused it, so a handler can answer that
 * message directly.
 */
package com.cmcc.rd.aoi.exception;

import com.cmcc.rd.aoi.protocol.IAoiMessage;
import com.cmcc.rd.aoi.protocol.StatusCode;

public class AOIMessageException extends AOIException {
	public IAoiMessage msg;
	
	/**
	 * Prefixes the status value to the base text, giving the code value, a space, then the
	 * description.
	 */
	public String getMessage(){
		return statusCode.value() + " " + super.getMessage();
	}
	
	public AOIMessageException(IAoiMessage msg, StatusCode statusCode) {
		super(statusCode);
		this.msg = msg;
	}
	
}
