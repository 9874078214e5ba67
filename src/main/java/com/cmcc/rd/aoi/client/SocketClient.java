package com.cmcc.rd.aoi.client;

import com.cmcc.rd.aoi.exception.AOIException;
import com.cmcc.rd.aoi.parser.ByteBufferedMessageParser;
import com.cmcc.rd.aoi.protocol.IAoiMessage;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Blocking socket client of the text AOI protocol. start() connects and runs the read loop in
 * the calling thread, handing what it reads to the event handler; it returns when the connection
 * ends.
 */
public class SocketClient {

	private static Logger logger = LoggerFactory.getLogger(SocketClient.class);

	protected String ip;
	protected int port;
	protected Socket socket;
	protected ISocketEventHandler eventHandler;
	/** Whether a HeartbeatThread sends ACT while the connection is idle. */
	protected boolean isClientHeartbeat = true;
	protected HeartbeatThread heartbeatThread;
	protected long lastReadTime;

	public SocketClient() {
	}

	public SocketClient(String ip, int port) {
		this(ip, port, new DefaultSocketEventHandler());
	}

	public SocketClient(String ip, int port, ISocketEventHandler eventHandler) {
		this.ip = ip;
		this.port = port;
		this.eventHandler = eventHandler;
	}

	public void start() {
		try {
			socket = new Socket(ip, port);
			lastReadTime = System.currentTimeMillis();
			if (isClientHeartbeat) {
				heartbeatThread = new HeartbeatThread(this);
				heartbeatThread.start();
			}
			eventHandler.connect();
			InputStream is = socket.getInputStream();
			byte[] bs = new byte[1024];
			int i;
			while ((i = is.read(bs)) >= 0) {
				lastReadTime = System.currentTimeMillis();
				byte[] tmp = new byte[i];
				System.arraycopy(bs, 0, tmp, 0, i);
				byte[] rspbytes = eventHandler.processPackage(preProcess(tmp));
				if (rspbytes != null && rspbytes.length > 0) {
					// the replies go out through write(IAoiMessage), so a subclass frames them
					ByteBufferedMessageParser replies = new ByteBufferedMessageParser();
					replies.appendBytes(rspbytes);
					IAoiMessage rsp;
					while ((rsp = replies.getMessage()) != null) {
						write(rsp);
					}
				}
			}
		} catch (Exception e) {
			if (socket == null) {
				logger.warn("can't connect to [" + ip + ":" + port + "]", e);
			} else if (!socket.isClosed()) {
				logger.info("connection [" + ip + ":" + port + "] ended", e);
			}
		} finally {
			if (heartbeatThread != null) {
				heartbeatThread.close();
			}
			close();
			eventHandler.disconnect();
		}
	}

	public void restart() {
		close();
		start();
	}

	public void close() {
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
				logger.warn("close", e);
			}
		}
	}

	public boolean isConnected() {
		return socket != null && socket.isConnected() && !socket.isClosed();
	}

	public synchronized void write(IAoiMessage msg) throws AOIException {
		write(msg.toBytes());
	}

	public void write(byte[] bs) throws AOIException {
		if (socket == null) {
			throw new AOIException("not connected to [" + ip + ":" + port + "]");
		}
		try {
			socket.getOutputStream().write(bs);
			socket.getOutputStream().flush();
		} catch (IOException e) {
			throw new AOIException("write to [" + ip + ":" + port + "] failed", e);
		}
	}

	/** Turns the bytes read into what the event handler takes; unchanged here. */
	protected byte[] preProcess(byte[] src) {
		return src;
	}

	public void setEventHandler(ISocketEventHandler eventHandler) {
		this.eventHandler = eventHandler;
	}

	public ISocketEventHandler getEventHandler() {
		return eventHandler;
	}

	public void setHeartbeatThread(HeartbeatThread heartbeatThread) {
		this.heartbeatThread = heartbeatThread;
	}
}
