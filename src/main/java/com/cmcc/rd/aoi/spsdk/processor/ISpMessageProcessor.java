/*
 * Marks client message processors that belong to this SDK, and adds no members.
 */
package com.cmcc.rd.aoi.spsdk.processor;

import com.cmcc.rd.aoi.process.IClientMessageProcessor;

public interface ISpMessageProcessor extends IClientMessageProcessor {

}
