/*
 * Wraps a Netty channel as a session identified by a key of type KEY, and tracks whether it is
 * closed, authorized and has sent BYE. Messages are written by serializing them to bytes and
 * sending them on the channel; close ends the channel and clears authorization.
 */
package com.cmcc.rd.aoi.session;

import com.cmcc.rd.aoi.exception.AOIException;
import com.cmcc.rd.aoi.exception.NoEffectiveMessageException;
import com.cmcc.rd.aoi.protocol.IAoiMessage;

import org.jboss.netty.buffer.BigEndianHeapChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.channel.Channel;

public class DefaultNetSession<KEY> implements INetSession<KEY> {

    /**
     * Set through setId; equals calls equals on it, so it must be non-null by then.
     */
    protected KEY id;
    /** 是否已关闭的标识 */
    protected boolean isClosed = false;
    protected boolean isAuthorized = false;
    protected boolean isSendBye = false;
    protected Channel channel;

    public DefaultNetSession(Channel channel) {
        this.channel = channel;
    }

    /**
     * After close the channel is null, so a later write throws NullPointerException; a second
     * close skips the channel but still resets the flags.
     */
    public void close() {
        isClosed = true;
        if (channel != null)
            channel.close();
        setAuthorized(false);
        channel = null;
    }

    public void refresh() throws NoEffectiveMessageException {

    }

    /**
     * Netty 3 writes asynchronously, so this returns once the write is queued, not when the bytes
     * are sent.
     */
    public void write(byte[] b) {
        ChannelBuffer cbf = new BigEndianHeapChannelBuffer(b);
        channel.write(cbf);
    }

    public void write(IAoiMessage msg) throws AOIException {
        this.write(msg.toBytes());
    }

    public boolean isAuthorized() {
        return isAuthorized;
    }

    public void setAuthorized(boolean isAuthorized) {
        this.isAuthorized = isAuthorized;
    }

    @Override
    public boolean equals(Object obj) {
        return (obj instanceof DefaultNetSession) ? this.id
                .equals(((DefaultNetSession<?>) obj).getId()) : false;
    }

    public KEY getId() {
        return id;
    }

    public void setId(KEY id) {
        this.id = id;
    }

    public boolean isClosed() {
        return isClosed;
    }

    public boolean isSendBye() {
        return isSendBye;
    }

    public void setSendBye(boolean bool) {
        this.isSendBye = bool;
    }

    public Channel getChannel() {
        return channel;
    }
}
