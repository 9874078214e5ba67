/*
 * Acts on replies from the AOI DNS according to the method each one answers. A 200 reply to REG
 * sets the inherited authenticated flag, and 200 replies to QSP, QAOG and QNUM print the returned
 * SP info, gateway address or number. Non-200 replies and other methods change nothing, and null
 * is returned for every response.
 */
package com.cmcc.rd.aoi.client.sp;

import com.cmcc.rd.aoi.process.ClientMessageProcessor;
import com.cmcc.rd.aoi.protocol.AoiMethod;
import com.cmcc.rd.aoi.protocol.IAoiMessage;
import com.cmcc.rd.aoi.protocol.RSP;
import com.cmcc.rd.aoi.protocol.StatusCode;

public class AoigwToDnsProcessor extends ClientMessageProcessor{

	@Override
	public IAoiMessage processRSP(RSP msg) {
		AoiMethod fromMethod = msg.getFromMethod();
		switch (fromMethod) {
		case REG:
			if (msg.getStatusCode() == StatusCode._200) {
				this.setAuthed(true);
			}
			break;
		case QSP:
			if (msg.getStatusCode() == StatusCode._200) {
				System.out.println("QSPRSP spinfo: "+msg.getSpinfo());
			}			
			break;
		case QAOG:
			if (msg.getStatusCode() == StatusCode._200) {
				System.out.println("QAOGRSP aogaddr: "+msg.getAogAddr());
			}			
			break;
		case QNUM:
			if (msg.getStatusCode() == StatusCode._200) {
				System.out.println("QNUMRSP number: "+msg.getNumber());
			}
			break;
			
		default:
			break;
		}
		return null;
	}

}
