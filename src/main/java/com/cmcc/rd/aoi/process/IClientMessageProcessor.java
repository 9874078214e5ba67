/*
 * Adds a readable and settable authentication flag to a message processor.
 */
package com.cmcc.rd.aoi.process;

/**
 * 客户端消息处理器，记录会话是否已认证
 */
public interface IClientMessageProcessor extends IMessageProcessor {

    boolean isAuthed() ;

    void setAuthed(boolean bool);
}
