package com.cmcc.rd.aoi.client;

import com.cmcc.rd.aoi.parser.ByteBufferedMessageParser;
import com.cmcc.rd.aoi.process.ClientMessageProcessor;
import com.cmcc.rd.aoi.protocol.IAoiMessage;

import java.io.ByteArrayOutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Parses the text messages read from the socket, which may arrive split or several at once, and
 * hands each to the processor; the processor's replies are sent back.
 */
public class DefaultSocketEventHandler implements ISocketEventHandler {

	protected Logger logger = LoggerFactory.getLogger(getClass());

	protected ClientMessageProcessor processor = new ClientMessageProcessor();

	private ByteBufferedMessageParser parser = new ByteBufferedMessageParser();

	public void setProcessor(ClientMessageProcessor processor) {
		this.processor = processor;
	}

	@Override
	public boolean isAuthed() {
		return processor.isAuthed();
	}

	@Override
	public byte[] processPackage(byte[] bs) throws Exception {
		parser.appendBytes(bs);
		ByteArrayOutputStream replies = new ByteArrayOutputStream();
		IAoiMessage msg;
		while ((msg = parser.getMessage()) != null) {
			IAoiMessage rsp = processor.process(msg);
			if (rsp != null) {
				replies.write(rsp.toBytes());
			}
		}
		return replies.size() > 0 ? replies.toByteArray() : null;
	}

	@Override
	public void connect() {
		logger.info("connected");
	}

	@Override
	public void disconnect() {
		parser.clear();
		logger.info("disconnected");
	}
}
