/*
 * Handles replies from the directory service: a successful REG reply marks the client
 * authenticated, and a successful QAOG reply replaces the shared node list with the nodes it
 * describes. The list is the one given to the constructor, and the code waiting on it is woken
 * after the update.
 */
package com.cmcc.rd.aoi.spsdk;

import com.cmcc.rd.aoi.client.sp.AoigwToDnsProcessor;
import com.cmcc.rd.aoi.protocol.IAoiMessage;
import com.cmcc.rd.aoi.protocol.RSP;
import com.cmcc.rd.aoi.protocol.StatusCode;

import java.util.List;

public class QAogRspProcessor extends AoigwToDnsProcessor {
    public List<AogNode> list;
    public QAogRspProcessor(List<AogNode> list){
	this.list = list;
    }
	@Override
	public IAoiMessage processRSP( RSP request ) {
		switch ( request.getFromMethod() ) {
		case REG:
			if ( request.getStatusCode() == StatusCode._200 )
				setAuthed( true );
			break;
		case QAOG:
			// Example: the entry {ID=3,IP=h,PORT=9} loses its first and last characters and gives
			// id 3, ip h, port 9.
			if ( request.getStatusCode() == StatusCode._200 && request.getAogAddr() != null ) {
			    System.out.println("QAOGRSP aogaddr: "+request.getAogAddr());
			    String[] aogs = request.getAogAddr().split(";");
			    synchronized(list){
			    // The old list is cleared only when the reply contains at least one entry.
			    if(aogs.length>0){
				list.clear();
			    }
			    for(String aog:aogs){
				AogNode node = new AogNode();
				// Unknown keys are ignored, and a missing key leaves that field at its default.
				String[] kvs = aog.substring(1,aog.length()-1).split(",");
				for(String kv:kvs){
				    if(kv.startsWith("ID=")){
					node.aogId = Integer.parseInt(kv.substring(kv.indexOf("=")+1));
				    }else if(kv.startsWith("IP=")){
					node.aogIp = kv.substring(kv.indexOf("=")+1);
				    }else if(kv.startsWith("PORT=")){
					node.aogPort = Integer.parseInt(kv.substring(kv.indexOf("=")+1));
				    }
				}
				list.add(node);
			    }
			    // Wakes the threads waiting on the list once all nodes are added.
			    synchronized(list){
				list.notifyAll();
			    }
			    }
			}
			break;
		default:
			break;
		}
		return null;

	}
}
