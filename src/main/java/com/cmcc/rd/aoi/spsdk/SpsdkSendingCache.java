/*
 * Keeps outstanding STAT and NOTI messages keyed by MSEQ and takes expiry and clean-cycle handling
 * from its base class. When entries are released, it reports each one to the receiver with status
 * 422. put stores only the two request types. remove drops the entry under the MSEQ of a request,
 * or of an RSP answering a STAT or NOTI. Errors in put and remove are logged, not thrown.
 */
package com.cmcc.rd.aoi.spsdk;

import com.cmcc.rd.aoi.protocol.IAoiMessage;
import com.cmcc.rd.aoi.protocol.NOTI;
import com.cmcc.rd.aoi.protocol.RSP;
import com.cmcc.rd.aoi.protocol.StatusCode;
import com.cmcc.rd.aoi.spsdk.entity.AoiNotiRsp;
import com.cmcc.rd.aoi.spsdk.entity.AoiStatRsp;
import com.cmcc.rd.aoi.util.AbstractAutoCleanCache;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <h1>发送中消息缓存</h1>
 * <p>
 * 按MSEQ缓存STAT和NOTI方法及其RSP响应(MF:STAT/NOTI)；超时后以422通知接收方。
 * </p>
 */
public class SpsdkSendingCache extends AbstractAutoCleanCache<Integer, IAoiMessage>{
    protected static Logger logger=LoggerFactory.getLogger(SpsdkSendingCache.class);

	private ISPSdkReceiver receiver;
	
	
    public SpsdkSendingCache(int expiry, int cleanCycle, ISPSdkReceiver receiver) {
		super(expiry, cleanCycle);
		this.receiver = receiver;
	}

	public void put(IAoiMessage aoiMessage){
        try {
            // isCache also accepts RSPs, but the switch stores only STAT and NOTI, so an RSP
            // passed here adds nothing.
            if(isCache(aoiMessage)) {
                switch (aoiMessage.getType()) {
                    case STAT:
                        // 1. mf=stat
                        this.put(aoiMessage.getMSEQ(), aoiMessage);
                        break;
                    case NOTI:
                        this.put(aoiMessage.getMSEQ(), aoiMessage);
                        break;
                }
            }
        } catch (Exception e) {
            logger.error("add sending cache error", e);
        }
    }
    public void remove(IAoiMessage aoiMessage){
        try {
            if(isCache(aoiMessage)) {
                this.remove(aoiMessage.getMSEQ());
            }
        } catch (Exception e) {
            logger.error("remove sending cache error", e);
        }
    }

	@Override
	protected void auotRelease(Map<Integer, IAoiMessage> source) {
		// For each entry handed over, a STAT yields an online-state answer with its MSEQ and a
		// NOTI a notify answer with its message id, both with code 422; other types produce no
		// answer, and a failure on one entry does not stop the rest.
		for (Integer MSEQ : source.keySet()) {
			IAoiMessage aoiMessage = source.get(MSEQ);
			try {
				if(!(isCache(aoiMessage))){
					logger.info("error type"+aoiMessage.getType());
				}
				switch (aoiMessage.getType()) {
                //状态查询
                case STAT:
                	 AoiStatRsp statrsp = new AoiStatRsp();
                	 statrsp.setMseq(MSEQ);
                     statrsp.setResultCode(StatusCode._422.value());
                     receiver.isUserOnlineRsp(statrsp);
                     break;
                //消息通知  
                case NOTI:
                	AoiNotiRsp notiRsp = new AoiNotiRsp();
                	notiRsp.setResultCode(StatusCode._422.value());
                	notiRsp.setMsgId(((NOTI) aoiMessage).getMsgId());
                    receiver.notifyRsp(notiRsp);
                    break;
            }
			} catch (Exception e) {
				logger.error("RSP timeout notifyRsp", e);
			}
		}

	}
	
	private boolean isCache(IAoiMessage aoiMessage){
		switch (aoiMessage.getType()) {
        // 1. mf=stat
        case STAT:
        case NOTI:
        	return true;
        case RSP:
        	// An RSP counts only when it answers a STAT or NOTI; any other origin falls through to
        	// false.
        	switch (((RSP)aoiMessage).getFromMethod()) {
            case STAT:
            case NOTI:
                return true;
        	}
        	
        }
        return false;
	}

}
