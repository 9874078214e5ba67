package com.cmcc.rd.aoi.process;

/**
 * @see NotSupportMessageProcessor
 */
public abstract class AbstractNetMessageProcessor extends NotSupportMessageProcessor implements INetMessageProcessor {
}
