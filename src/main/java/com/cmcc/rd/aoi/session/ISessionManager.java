/*
 * Declares a registry that creates sessions for Netty channels and stores, looks up, removes and
 * refreshes them by key.
 */
package com.cmcc.rd.aoi.session;

import com.cmcc.rd.aoi.exception.NoEffectiveMessageException;

import org.jboss.netty.channel.Channel;

public interface ISessionManager<K, T extends INetSession> {
    T createSession(Channel channel);

    T add(K id, T session);

    T get(K id);

    /** 移除对应的session */
    T remove(K id);

    /** 通过session移除对应的key */
    K remove(T session);

    /** 更新session */
    void refresh(T session) throws NoEffectiveMessageException;
}
