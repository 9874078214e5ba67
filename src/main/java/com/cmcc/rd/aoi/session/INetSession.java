/*
 * Declares a connection session keyed by KEY. It covers writing raw bytes or messages, closing,
 * flags for authorization and for whether BYE was sent, and access to its Netty channel.
 */
package com.cmcc.rd.aoi.session;

import com.cmcc.rd.aoi.exception.AOIException;
import com.cmcc.rd.aoi.protocol.IAoiMessage;

import org.jboss.netty.channel.Channel;

public interface INetSession<KEY> {
    /** 更新session */
    void refresh() throws AOIException;

    /** 关闭session */
    void close();

    /** 判断是否session已经失效 */
    boolean isClosed();

    void write(byte b[]) throws AOIException;

    void write(IAoiMessage msg) throws AOIException;

    KEY getId();

    boolean isAuthorized();

    void setAuthorized(boolean isAuthorized);

    void setId(KEY id);

    /** 是否发送过BYE */
    boolean isSendBye();

    /** 是否发送过BYE */
    void setSendBye(boolean bool);

    public Channel getChannel();
}
