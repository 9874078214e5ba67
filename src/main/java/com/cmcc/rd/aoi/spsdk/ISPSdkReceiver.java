/*
 * Callbacks through which the SDK hands gateway responses and requests to the application, one for
 * each kind of incoming message.
 */
package com.cmcc.rd.aoi.spsdk;

import com.cmcc.rd.aoi.spsdk.entity.AoiAck;
import com.cmcc.rd.aoi.spsdk.entity.AoiInfo;
import com.cmcc.rd.aoi.spsdk.entity.AoiNotiRsp;
import com.cmcc.rd.aoi.spsdk.entity.AoiPostMsg;
import com.cmcc.rd.aoi.spsdk.entity.AoiStatRsp;

public interface ISPSdkReceiver {

	public void notifyRsp(AoiNotiRsp rsp);

	public void infoReq(AoiInfo infoReq);

	public void ackReq(AoiAck ackReq);

	public void postReq(AoiPostMsg postReq);

	public void isUserOnlineRsp(AoiStatRsp rsp);
	
	public void registerRsp(int responseCode);
}
