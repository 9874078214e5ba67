/*
 * Status-code exception that adds no state beyond its AOIException base.
 */
package com.cmcc.rd.aoi.exception;

import com.cmcc.rd.aoi.protocol.StatusCode;

public class NoEffectiveMessageException extends AOIException {

	public NoEffectiveMessageException(StatusCode code) {
		super(code);
	}

}
