/*
 * Handles messages arriving from the gateway for a client. The process method logs each inbound
 * message as text, delegates to the superclass process, and logs any non-null reply before
 * returning it. ACK, ACT, BYE, INFO and POST are answered with the request's own toResponse().
 * processRSP reads replies to earlier REG, NOTI and STAT requests, sets the inherited isAuthed
 * flag when a REG succeeds, and returns null.
 */
package com.cmcc.rd.aoi.app;

import com.cmcc.rd.aoi.exception.AOIException;
import com.cmcc.rd.aoi.process.ClientMessageProcessor;
import com.cmcc.rd.aoi.protocol.ACK;
import com.cmcc.rd.aoi.protocol.ACT;
import com.cmcc.rd.aoi.protocol.AoiMethod;
import com.cmcc.rd.aoi.protocol.BYE;
import com.cmcc.rd.aoi.protocol.IAoiMessage;
import com.cmcc.rd.aoi.protocol.INFO;
import com.cmcc.rd.aoi.protocol.InfoStatus;
import com.cmcc.rd.aoi.protocol.POST;
import com.cmcc.rd.aoi.protocol.RSP;
import com.cmcc.rd.aoi.protocol.StatusCode;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DemoAppMessageProcessor extends ClientMessageProcessor {
    static Logger logger = LoggerFactory.getLogger(DemoAppMessageProcessor.class);

    @Override
    public IAoiMessage process(IAoiMessage request) throws AOIException {
        // The isInfoEnabled guard keeps toBytes() and the string concatenation from running when
        // info logging is off; new String(byte[]) decodes with the platform default charset.
        if (logger.isInfoEnabled()) {
            logger.info("RECV from aoigw: " + new String(request.toBytes()));
        }
        IAoiMessage msg = super.process(request);
        // Null replies, such as the one processRSP returns, skip the SEND log and are passed
        // straight back to the caller.
        if (msg != null && logger.isInfoEnabled()) {
            logger.info("SEND to aoigw: " + new String(msg.toBytes()));
        }
        return msg;
    }

    @Override
    public IAoiMessage processACK(ACK request) {
        request.getMsgId();
        request.getResult();
        return request.toResponse();
    }

    @Override
    public IAoiMessage processACT(ACT request) {
        return request.toResponse();
    }

    @Override
    public IAoiMessage processBYE(BYE request) {
        return request.toResponse();
    }

    @Override
    public IAoiMessage processINFO(INFO request) {
        InfoStatus status = request.getStatus();
        // Every case only breaks, so each status gets the same response; a null status would make
        // the switch throw NullPointerException before toResponse() is reached.
        switch (status) {
            case Online:
                break;
            case Offline:
                break;
            case Install:
                break;
            case Uninstall:
                break;
            default:
                break;
        }
        return request.toResponse();
    }

    @Override
    public IAoiMessage processPOST(POST request) {
        request.getContent();
        RSP rsp = request.toResponse();
        return rsp;
    }

    @Override
    public IAoiMessage processRSP(RSP request) {
        AoiMethod fromMethod = request.getFromMethod();
        // A null fromMethod makes this switch throw NullPointerException; replies to methods other
        // than REG, NOTI and STAT fall to default and are ignored.
        switch (fromMethod) {
            case REG:
                if (request.getStatusCode() == StatusCode._200) {
                    // isAuthed is inherited state and is set to true only here, on a 200 reply to
                    // REG; any other REG status leaves it unchanged and logs an error.
                    isAuthed = true;
                } else {
                    logger.error("REG failed");
                }
                break;
            case NOTI:
                request.getMSEQ();
                if (request.getStatusCode() == StatusCode._200) {
                    request.getMsgId();
                }
                break;
            case STAT:
                StatusCode statusCode = request.getStatusCode();
                if (statusCode == StatusCode._200) {
                    request.getStatus();
                }
                break;
            default:
                break;
        }
        // Returns null for every reply type, so process() logs nothing as sent for an RSP.
        return null;
    }
}
