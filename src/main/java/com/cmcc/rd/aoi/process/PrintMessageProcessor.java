/*
 * Logs each received message as text through log4j and answers non-response messages with their
 * toResponse() result, which is logged too; responses are logged and yield null. createSession
 * wraps the netty Channel in a new DefaultNetSession on each call. Overriding process means the
 * inherited 399 handlers are never used.
 */
package com.cmcc.rd.aoi.process;

import com.cmcc.rd.aoi.exception.AOIException;
import com.cmcc.rd.aoi.protocol.AoiMethod;
import com.cmcc.rd.aoi.protocol.IAoiMessage;
import com.cmcc.rd.aoi.protocol.RSP;
import com.cmcc.rd.aoi.session.DefaultNetSession;
import com.cmcc.rd.aoi.session.INetSession;

import org.apache.log4j.Logger;
import org.jboss.netty.channel.Channel;

/**
 * 消息打印处理器
 */
public class PrintMessageProcessor extends AbstractNetMessageProcessor {

    public Logger logger = Logger.getLogger(getClass());

    @Override
    public IAoiMessage process(IAoiMessage msg)  throws AOIException {
        logger.info("recv: " + new String(msg.toBytes()));
        RSP rsp = null;
        if (msg.getType() == AoiMethod.RSP) {
            // 响应消息不予处理，直接返回
        } else {
            rsp = msg.toResponse();
            logger.info("send: " + new String(rsp.toBytes()));
        }

        return rsp;
    }

    @Override
    public INetSession createSession(Channel channel) {
        return new DefaultNetSession<>(channel);
    }
}
