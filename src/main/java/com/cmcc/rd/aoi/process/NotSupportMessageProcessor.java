/*
 * Answers every request type with its toResponse() reply, with the status replaced by 399 through
 * unsupportMessage. Responses get null from processRSP. Since AbstractMessageProcessor.process
 * dispatches here, a processor built on this class yields either a 399 reply or null, unless a
 * subclass overrides a handler or process itself. ClientMessageProcessor and
 * AbstractNetMessageProcessor extend it. PrintMessageProcessor, through
 * AbstractNetMessageProcessor, overrides process and so never reaches these handlers. Types
 * outside the dispatch switch still get 405 from process, not 399.
 */
package com.cmcc.rd.aoi.process;

import com.cmcc.rd.aoi.protocol.ACK;
import com.cmcc.rd.aoi.protocol.ACT;
import com.cmcc.rd.aoi.protocol.BYE;
import com.cmcc.rd.aoi.protocol.IAoiMessage;
import com.cmcc.rd.aoi.protocol.INFO;
import com.cmcc.rd.aoi.protocol.LOG;
import com.cmcc.rd.aoi.protocol.NOTI;
import com.cmcc.rd.aoi.protocol.PASS;
import com.cmcc.rd.aoi.protocol.POST;
import com.cmcc.rd.aoi.protocol.PSTA;
import com.cmcc.rd.aoi.protocol.QAOG;
import com.cmcc.rd.aoi.protocol.QNUM;
import com.cmcc.rd.aoi.protocol.QSP;
import com.cmcc.rd.aoi.protocol.REG;
import com.cmcc.rd.aoi.protocol.RSP;
import com.cmcc.rd.aoi.protocol.STAT;
import com.cmcc.rd.aoi.protocol.StatusCode;

/**
 * 不支持AOI消息处理器
 *
 * @see AbstractMessageProcessor
 */
public class NotSupportMessageProcessor extends AbstractMessageProcessor {

    /**
     * 创建默认响应消息
     *
     * @param req 请求消息
     */
    protected IAoiMessage unsupportMessage(IAoiMessage req) {
        // toResponse builds the reply for the request's own method; any status it set is then
        // overwritten.
        RSP rsp = req.toResponse();
        // 399 marks the request as unsupported; everything else toResponse produced is returned as
        // is.
        rsp.setStatusCode(StatusCode._399);
        return rsp;
    }

    /*
     * (non-Javadoc)
     * @see com.cmcc.rd.aoi.process.AbstractMessageProcessor#processACK(com.cmcc.rd.aoi.protocol.ACK)
     */
    @Override
    public IAoiMessage processACK(ACK req) {
        // Every request handler in this class delegates to unsupportMessage; only processRSP
        // differs.
        return unsupportMessage(req);
    }

    /*
     * (non-Javadoc)
     * @see com.cmcc.rd.aoi.process.AbstractMessageProcessor#processACT(com.cmcc.rd.aoi.protocol.ACT)
     */
    @Override
    public IAoiMessage processACT(ACT req) {
        return unsupportMessage(req);
    }

    /*
     * (non-Javadoc)
     * @see com.cmcc.rd.aoi.process.AbstractMessageProcessor#processBYE(com.cmcc.rd.aoi.protocol.BYE)
     */
    @Override
    public IAoiMessage processBYE(BYE req) {
        return unsupportMessage(req);
    }

    /*
     * (non-Javadoc)
     * @see com.cmcc.rd.aoi.process.AbstractMessageProcessor#processINFO(com.cmcc.rd.aoi.protocol.INFO)
     */
    @Override
    public IAoiMessage processINFO(INFO req) {
        return unsupportMessage(req);
    }

    /*
     * (non-Javadoc)
     * @see com.cmcc.rd.aoi.process.AbstractMessageProcessor#processNOTI(com.cmcc.rd.aoi.protocol.NOTI)
     */
    @Override
    public IAoiMessage processNOTI(NOTI req) {
        return unsupportMessage(req);
    }

    /*
     * (non-Javadoc)
     * @see com.cmcc.rd.aoi.process.AbstractMessageProcessor#processPOST(com.cmcc.rd.aoi.protocol.POST)
     */
    @Override
    public IAoiMessage processPOST(POST req) {
        return unsupportMessage(req);
    }

    /*
     * (non-Javadoc)
     * @see com.cmcc.rd.aoi.process.AbstractMessageProcessor#processPSTA(com.cmcc.rd.aoi.protocol.PSTA)
     */
    @Override
    public IAoiMessage processPSTA(PSTA req) {
        return unsupportMessage(req);
    }

    /*
     * (non-Javadoc)
     * @see com.cmcc.rd.aoi.process.AbstractMessageProcessor#processQNUM(com.cmcc.rd.aoi.protocol.QNUM)
     */
    @Override
    public IAoiMessage processQNUM(QNUM req) {
        return unsupportMessage(req);
    }

    /*
     * (non-Javadoc)
     * @see com.cmcc.rd.aoi.process.AbstractMessageProcessor#processREG(com.cmcc.rd.aoi.protocol.REG)
     */
    @Override
    public IAoiMessage processREG(REG req) {
        // Registration is not performed; the REG receives a 399 reply.
        return unsupportMessage(req);
    }

    /*
     * (non-Javadoc)
     * @see com.cmcc.rd.aoi.process.AbstractMessageProcessor#processRSP(com.cmcc.rd.aoi.protocol.RSP)
     */
    @Override
    public IAoiMessage processRSP(RSP res) {
        // No reply is built for a response, so process returns null for RSP here.
        return null;
    }

    /*
     * (non-Javadoc)
     * @see com.cmcc.rd.aoi.process.AbstractMessageProcessor#processSTAT(com.cmcc.rd.aoi.protocol.STAT)
     */
    @Override
    public IAoiMessage processSTAT(STAT req) {
        return unsupportMessage(req);
    }

    /* (non-Javadoc)
     * @see com.cmcc.rd.aoi.process.AbstractMessageProcessor#processPASS(com.cmcc.rd.aoi.protocol.PASS)
     */
    @Override
    public IAoiMessage processPASS(PASS req) {
        return unsupportMessage(req);
    }

    /* (non-Javadoc)
     * @see com.cmcc.rd.aoi.process.AbstractMessageProcessor#processLOG(com.cmcc.rd.aoi.protocol.LOG)
     */
    @Override
    public IAoiMessage processLOG(LOG req) {
        return unsupportMessage(req);
    }

    /* (non-Javadoc)
     * @see com.cmcc.rd.aoi.process.AbstractMessageProcessor#processQAOG(com.cmcc.rd.aoi.protocol.QAOG)
     */
    @Override
    public IAoiMessage processQAOG(QAOG req) {
        return unsupportMessage(req);
    }

    /* (non-Javadoc)
     * @see com.cmcc.rd.aoi.process.AbstractMessageProcessor#processQSP(com.cmcc.rd.aoi.protocol.QSP)
     */
    @Override
    public IAoiMessage processQSP(QSP req) {
        return unsupportMessage(req);
    }
}
