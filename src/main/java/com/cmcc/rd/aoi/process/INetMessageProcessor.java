package com.cmcc.rd.aoi.process;

import com.cmcc.rd.aoi.session.INetSession;

import org.jboss.netty.channel.Channel;

/**
 * 网络消息处理器
 */
public interface INetMessageProcessor extends IMessageProcessor {

    /**
     * 创建会话
     *
     * @param channel 通道
     * @return INetSession
     */
    public INetSession createSession(Channel channel);
}
