/*
 * Builds and parses hex tokens that interleave a node id, eight user-id bytes and the appid bytes.
 * Token byte 0 is the node id. For i from 0 to 5, byte 3i+1 holds uid[7-i], and bytes 3i+2 and
 * 3i+3 hold appid[2i] and appid[2i+1]. Bytes 19 and 20 hold uid[1] and uid[0], and bytes 21 onward
 * hold appid[12] onward. The whole array is hex-encoded through ByteUtil, and the parse methods
 * read the same positions back.
 */
package com.cmcc.rd.aoi.util;

public class CmccTokenUtil {
	private static byte NODE_ID = 0x01;
	
	public static void setNodeId(byte nodeId) {
		NODE_ID = nodeId;
	}
	
	public static String createToken(byte[] userid, String appidStr) {
		
		byte[] uid = userid;
		// The layout needs 1 node byte, 8 uid bytes and the appid bytes, so uid must have 8 bytes
		// and appid at least 12. A 12-byte appid gives 21 bytes, or 42 hex characters, which is
		// isValidToken's minimum.
		byte[] tempArray = new byte[9+appidStr.length()];
		
		tempArray[0] = NODE_ID;
		
		byte[] appid = appidStr.getBytes();
		
		int i=0;
		for(i=0;i<6;i++) {
			tempArray[3*i+1] = uid[8-i-1];
		}
		tempArray[19] = uid[1];
		tempArray[20] = uid[0];
		 				   
		for(i=0;i<6;i++) {
			tempArray[3*i+2] = appid[2*i];
			tempArray[3*i+3] = appid[2*i+1];
		}
		if(appid.length>12){
			for(i=21;i<tempArray.length;i++) {
				tempArray[i] = appid[i-9];
			}
		}

		return ByteUtil.bytesToHexstr(tempArray);
	}

	public static String createToken(int userid, String appidStr) {
		
		// The int becomes 4 bytes and then a hex string. That string's characters serve as the 8
		// uid bytes, which is why tokenToUserid parses the recovered bytes with radix 16.
		byte[] uid = TextBinaryUtil.int2Byte4(userid);
		
		return createToken(ByteUtil.bytesToHexstr(uid).getBytes(),appidStr);
	}

	public static int tokenToUserid(String token) {
		byte[] uid = tokenToUseridAsBytes(token);
		return Integer.parseInt(new String(uid),16);
	}

	public static String tokenToHexUserid(String token) {
		byte[] uid = tokenToUseridAsBytes(token);
		return new String(uid);
	}
	
	public static byte[] tokenToUseridAsBytes(String token) {

		byte[] tempArray = ByteUtil.hexstrTobytes(token);
		byte[] uid = new byte[8];
		for(int i=0;i<6;i++) {
			uid[8-i-1] = tempArray[3*i+1];
		}
		uid[1] = tempArray[19];
		uid[0] = tempArray[20];
		return uid;
	}

	/**
	 * The first two hex characters decode to the node-id byte.
	 */
	public static byte tokenToAogid(String token) {
		String s =  token.substring(0, 2);
		byte[] b = ByteUtil.hexstrTobytes(s);
		
		return b[0];
	}

	public static String tokenToAppid(String token) {
		// Appid length is the token's byte count minus the 9 node and uid bytes.
		byte[] appid = new byte[token.length()/2-9];
		byte[] tempArray = ByteUtil.hexstrTobytes(token);
		int i;
		for(i=0;i<6;i++) {
			appid[2*i] = tempArray[3*i+2];
			appid[2*i+1] = tempArray[3*i+3];
		}
		if(tempArray.length>21){
			for(i=21;i<tempArray.length;i++) {
				appid[i-9] = tempArray[i];
			}
		}
		
		return new String(appid);
	}

	public static void reverseArray(byte[] obj) {
		for (int i = 0; i < obj.length / 2; i++) {
	        byte o = obj[i];
	        obj[i] = obj[obj.length - i - 1];
	        obj[obj.length - i - 1] = o;
	    }
	}

	/**
	 * Checks only the shape: at least 21 bytes' worth of hex and an even length.
	 */
	public static boolean isValidToken(String token) {
		if(token.length()>=42&&token.length()%2==0)
			return true;
		else
			return false;
	}

	/**
	 * Decodes a sample token into its parts, then builds a token from an int user id and a
	 * 12-character appid.
	 */
	public static void main(String[] args) {
		System.out.println("SRC: 026631306638316330303230303030303030383030");
		System.out.println("toAogId: "+ (int) CmccTokenUtil.tokenToAogid("026631306638316330303230303030303030383030"));
		System.out.println("toAppid: "+CmccTokenUtil.tokenToAppid("026631306638316330303230303030303030383030"));
		byte[] uid = CmccTokenUtil.tokenToUseridAsBytes("026631306638316330303230303030303030383030");
		System.out.println("toUid:   "+new String(uid));
		System.out.println("toUid_int:"+Integer.parseInt(new String(uid),16));


		int u = 100100000;
		String appid = "108100000001";
		System.out.println(CmccTokenUtil.createToken(u, appid));
		
		System.out.println("026631306638316330303230303030303030383030");
		
		System.out.println(new String(ByteUtil.hexstrTobytes("3430336466363537")));
	}
}
