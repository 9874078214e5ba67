/*
 * Checked exception carrying a StatusCode, which is _999 when the exception is built from a text
 * message alone.
 */
package com.cmcc.rd.aoi.exception;

import com.cmcc.rd.aoi.protocol.StatusCode;

public class AOIException extends Exception {
	StatusCode statusCode = StatusCode._999;

	/**
	 * Uses the status description as the message text, then replaces the default code.
	 */
	public AOIException(StatusCode statusCode) {
		this(statusCode.getDesc());
		this.statusCode = statusCode;
	}

	public AOIException(String msg) {
		super(msg);
	}

	public AOIException(String msg, Exception e) {
		super(msg, e);
	}

	public StatusCode getStatusCode() {
		return statusCode;
	}
}
