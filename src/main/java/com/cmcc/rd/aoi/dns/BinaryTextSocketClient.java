/*
 * Sends each message as a binary header, built from the message and its body length, followed by
 * the body bytes, and drops the first 12 bytes from inbound arrays longer than 12.
 */
package com.cmcc.rd.aoi.dns;

import com.cmcc.rd.aoi.client.SocketClient;
import com.cmcc.rd.aoi.exception.AOIException;
import com.cmcc.rd.aoi.protocol.IAoiMessage;
import com.cmcc.rd.aoi.util.ByteUtil;
import com.cmcc.rd.aoi.util.TextBinaryUtil;

public class BinaryTextSocketClient extends SocketClient{

	public BinaryTextSocketClient(String ip, int port) {
		super(ip, port);
	}
	
	/**
	 * Synchronized so that the header and body of two concurrent calls to this method cannot
	 * interleave on the stream; the header is printed as hex before it is sent.
	 */
	public synchronized void write(IAoiMessage msg) throws AOIException {
		byte[] body = msg.toBytes();
		byte[] tmp = TextBinaryUtil.get12HeaderBytes(msg, body.length);
		System.out.println("binary header: " + ByteUtil.bytesToHexstr(tmp));
		write(tmp);
		write(body);
	}
	
	protected byte[] preProcess(byte[] src){
		byte[] dest;
		// An array of 12 bytes or fewer comes back unchanged; a 20-byte array yields its last 8
		// bytes.
		if(src.length > 12){
			dest = new byte[src.length-12];
			System.arraycopy(src, 12, dest, 0, dest.length);
		}else
			dest = src;
		return dest;
	}

}
