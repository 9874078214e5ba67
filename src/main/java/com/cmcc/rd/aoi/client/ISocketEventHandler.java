package com.cmcc.rd.aoi.client;

/**
 * Callbacks of a SocketClient's connection.
 */
public interface ISocketEventHandler {

	/** Called once the socket is connected, before anything is read. */
	void connect();

	/** Called after the connection has ended and the socket is closed. */
	void disconnect();

	/**
	 * Takes the bytes read from the socket.
	 * 
	 * @return the bytes to send back, or null
	 */
	byte[] processPackage(byte[] bs) throws Exception;

	boolean isAuthed();
}
