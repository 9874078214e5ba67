/*
 * Base for IMessageParser implementations that hands raw header bytes to HeaderParser.
 */
package com.cmcc.rd.aoi.parser;

import com.cmcc.rd.aoi.exception.AOIException;
import com.cmcc.rd.aoi.protocol.IAoiMessage;

public abstract class AbstractMessageParser implements IMessageParser {

	public IAoiMessage parseHeader(byte[] src) throws AOIException {
		return HeaderParser.parseHeader(src);
	}

}
