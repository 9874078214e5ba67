/*
 * Answers each request with the message's own toResponse() result and applies no protocol logic,
 * so status and content come entirely from the request class. Because it extends
 * AbstractMessageProcessor, process dispatches here by type, and whatever a handler returns is
 * what process returns. processRSP prints the answered method from getFromMethod to standard
 * output and returns null, so responses produce no reply. Types outside the dispatch switch never
 * reach this class; process rejects them with 405 first.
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

/**
 * 默认AOI消息处理器，不对消息进行真正的协议逻辑处理，只负责将请求响应。
 *
 * @see AbstractMessageProcessor
 */
public class DefaultMessageProcessor extends AbstractMessageProcessor {
    /*
     * (non-Javadoc)
     * @see com.cmcc.rd.aoi.process.AbstractMessageProcessor#processACK(com.cmcc.rd.aoi.protocol.ACK)
     */
    @Override
    public IAoiMessage processACK(ACK req) {
        // The reply is built only by ACK.toResponse(); nothing here changes its status or fields.
        return req.toResponse();
    }

    /*
     * (non-Javadoc)
     * @see com.cmcc.rd.aoi.process.AbstractMessageProcessor#processACT(com.cmcc.rd.aoi.protocol.ACT)
     */
    @Override
    public IAoiMessage processACT(ACT req) {
        // No activation check runs; the ACT is answered the same way as every other request.
        return req.toResponse();
    }

    /*
     * (non-Javadoc)
     * @see com.cmcc.rd.aoi.process.AbstractMessageProcessor#processBYE(com.cmcc.rd.aoi.protocol.BYE)
     */
    @Override
    public IAoiMessage processBYE(BYE req) {
        return req.toResponse();
    }

    /*
     * (non-Javadoc)
     * @see com.cmcc.rd.aoi.process.AbstractMessageProcessor#processINFO(com.cmcc.rd.aoi.protocol.INFO)
     */
    @Override
    public IAoiMessage processINFO(INFO req) {
        return req.toResponse();
    }

    /*
     * (non-Javadoc)
     * @see com.cmcc.rd.aoi.process.AbstractMessageProcessor#processNOTI(com.cmcc.rd.aoi.protocol.NOTI)
     */
    @Override
    public IAoiMessage processNOTI(NOTI req) {
        return req.toResponse();
    }

    /*
     * (non-Javadoc)
     * @see com.cmcc.rd.aoi.process.AbstractMessageProcessor#processPOST(com.cmcc.rd.aoi.protocol.POST)
     */
    @Override
    public IAoiMessage processPOST(POST req) {
        return req.toResponse();
    }

    /*
     * (non-Javadoc)
     * @see com.cmcc.rd.aoi.process.AbstractMessageProcessor#processPSTA(com.cmcc.rd.aoi.protocol.PSTA)
     */
    @Override
    public IAoiMessage processPSTA(PSTA req) {
        return req.toResponse();
    }

    /*
     * (non-Javadoc)
     * @see com.cmcc.rd.aoi.process.AbstractMessageProcessor#processQNUM(com.cmcc.rd.aoi.protocol.QNUM)
     */
    @Override
    public IAoiMessage processQNUM(QNUM req) {
        return req.toResponse();
    }

    /*
     * (non-Javadoc)
     * @see com.cmcc.rd.aoi.process.AbstractMessageProcessor#processREG(com.cmcc.rd.aoi.protocol.REG)
     */
    @Override
    public IAoiMessage processREG(REG req) {
        // No registration is stored; REG gets its toResponse() result like the others.
        return req.toResponse();
    }

    /*
     * (non-Javadoc)
     * @see com.cmcc.rd.aoi.process.AbstractMessageProcessor#processRSP(com.cmcc.rd.aoi.protocol.RSP)
     */
    @Override
    public IAoiMessage processRSP(RSP res) {
        // getFromMethod holds the method HeaderParser read from the token prefix, so a parsed
        // "REGRSP" prints REG; the output goes to System.out, not to a logger.
        System.out.println(res.getFromMethod());
        // Returning null makes process yield null for every RSP.
        return null;
    }

    /*
     * (non-Javadoc)
     * @see com.cmcc.rd.aoi.process.AbstractMessageProcessor#processSTAT(com.cmcc.rd.aoi.protocol.STAT)
     */
    @Override
    public IAoiMessage processSTAT(STAT req) {
        return req.toResponse();
    }

    /* (non-Javadoc)
     * @see com.cmcc.rd.aoi.process.AbstractMessageProcessor#processPASS(com.cmcc.rd.aoi.protocol.PASS)
     */
    @Override
    public IAoiMessage processPASS(PASS request) {
        return request.toResponse();
    }

    /* (non-Javadoc)
     * @see com.cmcc.rd.aoi.process.AbstractMessageProcessor#processLOG(com.cmcc.rd.aoi.protocol.LOG)
     */
    @Override
    public IAoiMessage processLOG(LOG request) {
        return request.toResponse();
    }

    /* (non-Javadoc)
     * @see com.cmcc.rd.aoi.process.AbstractMessageProcessor#processQAOG(com.cmcc.rd.aoi.protocol.QAOG)
     */
    @Override
    public IAoiMessage processQAOG(QAOG request) {
        return request.toResponse();
    }

    /* (non-Javadoc)
     * @see com.cmcc.rd.aoi.process.AbstractMessageProcessor#processQSP(com.cmcc.rd.aoi.protocol.QSP)
     */
    @Override
    public IAoiMessage processQSP(QSP request) {
        return request.toResponse();
    }
}
