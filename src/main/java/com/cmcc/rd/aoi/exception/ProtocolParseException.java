/*
 * Message exception that records the offending message and carries status code _195.
 */
package com.cmcc.rd.aoi.exception;

import com.cmcc.rd.aoi.protocol.IAoiMessage;
import com.cmcc.rd.aoi.protocol.StatusCode;

public class ProtocolParseException extends AOIMessageException {
	
	public ProtocolParseException(IAoiMessage msg, StatusCode statusCode) {
		super(msg, StatusCode._195);
	}
	
}
