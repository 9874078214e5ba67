/*
 * Plain holder for one gateway node's id, host and port.
 */
package com.cmcc.rd.aoi.spsdk;

public class AogNode {
    public int aogId;
    public String aogIp;
    public int aogPort;
    
    public String toString(){
	return "id="+aogId+",ipport="+aogIp+":"+aogPort;
    }
}
