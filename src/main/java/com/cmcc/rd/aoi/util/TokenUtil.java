/*
 * Packs a node byte, a 64-bit user id and an application id string into one hexadecimal token, and
 * reads each part back out. createToken turns the user id into eight little-endian bytes and takes
 * the appid's bytes in the platform default charset. joinBytes interleaves them after the node
 * byte, and ByteUtil hex-encodes the result. The tokenTo methods hex-decode the token and undo
 * that layout. The node byte used by the two-argument createToken is static state shared by all
 * callers and changed through setNodeId.
 */
package com.cmcc.rd.aoi.util;

import java.io.IOException;

/** 
* <p>token工具类:token由nodeId、userid(8字节)与appid交错拼接后转为十六进制字符串</p>
*/
@Deprecated
public class TokenUtil {

    /**
     * The decoders rely on these sizes: a token holds 1 + 8 + appid-length bytes.
     */
    private final static int USERID_LENGTH = 8;
    private final static int NODEID_LENGTH = 1;

    /**
     * 功能:NodeID配置
     */
    private static byte NODE_ID;
    static {
    	NODE_ID = 1;
    }

    public static void setNodeId(byte nodeId) {
        // Changes the node byte for every later createToken(long, String) call.
        NODE_ID = nodeId;
    }

    /**
     * <p>NODE_ID未指定值则默认为1</p>
     * @Title: createToken
     * @param userid
     * @param appid
     * @return
     */
    public static String createToken(long userid, String appid) {
        return createToken(NODE_ID, userid, appid);
    }

    /**
     * 根据传递的NodeID，生成token
     * @param nodeId
     * @param userid
     * @param appid
     * @return
     */
    public static String createToken(byte nodeId, long userid, String appid) {
        byte[] userId = longToByte(userid);
        byte[] appId = appid.getBytes();
        return ByteUtil.bytesToHexstr(joinBytes(nodeId, userId, appId));
    }
    
    /**
     * 通过token获取nodeId
     * 
     * @param token
     * @return
     */
    public static short tokenToNodeId(String token) {
        // The cast sign-extends, so node bytes above 0x7F come back negative.
        return (short) ByteUtil.hexstrTobytes(token)[0];
    }
    
    /**
     * 通过token获取userid
     * 
     * @param token
     * @return
     */
    public static Long tokenToUserid(String token) {

        byte[] tokenbyte = ByteUtil.hexstrTobytes(token);

        byte[] useridbyte = new byte[USERID_LENGTH];

        // More than 17 bytes means the appid exceeded eight bytes, so all eight user id bytes sit
        // at odd indices 1, 3, ..., 15.
        if (tokenbyte.length > NODEID_LENGTH + 2 * USERID_LENGTH) {
            for (int i = 0; i < USERID_LENGTH; i++) {
                useridbyte[i] = tokenbyte[2 * i + 1];

            }

        } else {
            int k = 0;
            // With an appid of n <= 8 bytes, the first n user id bytes are at odd indices and the
            // rest follow contiguously; e.g. n = 3 gives indices 1, 3, 5, then 7 to 11.
            int appidlen = tokenbyte.length - 8 - 1;
            for (int i = 0; i < appidlen; i++) {
                useridbyte[k++] = tokenbyte[2 * i + 1];
            }
            for (int i = appidlen; i < 8; i++) {
                useridbyte[k++] = tokenbyte[appidlen + 1 + i];
            }

        }

        // Index 0 is taken as the least significant byte, matching longToByte.
        return byteToLong(useridbyte);
    }
    
    /**
     * 通过token获取appid
     * 
     * @param token
     * @return
     */
    public static String tokenToAppid(String token) {
        byte[] tokenbyte = ByteUtil.hexstrTobytes(token);
        int l = tokenbyte.length;
        int appidlen = l - USERID_LENGTH - NODEID_LENGTH;
        byte[] appidbyte = new byte[appidlen];
        // For a long appid, the first eight bytes are at even indices 2..16 and the remainder runs
        // contiguously from index 17 to the end.
        if (tokenbyte.length > NODEID_LENGTH + 2 * USERID_LENGTH) {
            int k = 0;
            for (int i = 1; i <= USERID_LENGTH; i++) {
                appidbyte[k++] = tokenbyte[2 * i];
            }
            for (int i = 9; i <= appidlen; i++) {
                appidbyte[k++] = tokenbyte[i + USERID_LENGTH];
            }
        } else {
            int k = 0;

            // For a short appid, all n bytes are at even indices 2..2n.
            for (int i = 1; i <= appidlen; i++) {
                appidbyte[k++] = tokenbyte[2 * i];
            }
        }
        // Uses the platform default charset, as getBytes did in createToken.
        return new String(appidbyte);
    }
    
    
    
    /**
     * <p>首字节为nodeId,userid固定8字节,与appid逐字节交错拼接
     * @param nodeId
     * @param useridbytes
     * @param appidbytes
     * @return
     */
    private static byte[] joinBytes(byte nodeId, byte[] useridbytes,
            byte[] appidbytes) {
        // Only an eight-byte userid and a non-empty appid are accepted; anything else yields null.
        if (null == useridbytes || useridbytes.length == 0
                || null == appidbytes || appidbytes.length == 0 || useridbytes.length !=8) {
            return null;
        }
        int useridbyteslength = useridbytes.length;
        int appidbyteslength = appidbytes.length;
        int l = useridbyteslength + 1 + appidbyteslength;
        byte[] tokenbytes = new byte[l];
        int min = Math.min(useridbyteslength, appidbyteslength);
        int appidbytescount = 0, useridbytescount = 0;//最终目的是区分偶数位放入userid 奇数位放入appid(位数从0开始)
        tokenbytes[0] = nodeId;
        // Fills indices 1..2*min alternately, userid at odd indices and appid at even ones; each
        // side supplies exactly min bytes here.
        for (int i = 1; i < (min * 2) + 1; i++) {//奇数位放appid  偶数位放userid
            if ((i - 1) % 2 == 0) {//偶数从0开始
            	if (useridbytescount < useridbyteslength) {
                    tokenbytes[i] = useridbytes[useridbytescount++];
                }
            } else {
                if (appidbytescount < appidbyteslength) {
                    tokenbytes[i] = appidbytes[appidbytescount++];
                }
            }
        }
        /*以USERID_LENGTH为标准做对齐
        */
        if (min >= USERID_LENGTH) {
            // When min is 8, the interleave used indices 1..16 and appid bytes 8 onward go to i +
            // 9; e.g. a 12-byte appid fills 17..20 of a 21-byte token.
            for (int i = min; i < appidbyteslength; i++) {
                if (i < appidbyteslength) {
                    tokenbytes[i + USERID_LENGTH + 1] = appidbytes[i];
                    continue;
                }
                break;
            }
        } else if (min < USERID_LENGTH) {
            // 剩余userid字节紧接交错区之后写入,超出token长度的部分丢弃
            for (int i = min; i < USERID_LENGTH; i++) {
                // Leftover userid bytes i = min..7 land at i + appidlen + 1, ending at l - 1, so
                // none are dropped for an eight-byte userid.
                if (i + appidbyteslength + 1 < l) {
                    tokenbytes[i + appidbyteslength + 1] = useridbytes[i];
                    continue;
                }
                break;
            }
        }
        return tokenbytes;
    }

    static byte[] longToByte(long number) {
        long temp = number;
        byte[] b = new byte[8];

        for (int i = 0; i < b.length; i++) {
            // b[0] receives the lowest byte; only the low eight bits matter each round, so the
            // sign-propagating shift does not affect the result.
            b[i] = new Long(temp & 0xff).byteValue();
            temp = temp >> 8;
        }

        return b;
    }

    static byte[] intToBytes(int it) {
        byte[] content = new byte[4];
        for (int i = 0; i < 4; i++) {
            // content[0] gets the most significant byte.
            content[3 - i] = (byte) (it & 0xff);
            it = it >> 8;
        }
        return content;
    }

    static long byteToLong(byte[] b) {
        long s = 0;
        // Masking with 0xff stops sign extension before each byte is shifted into place.
        long s0 = b[0] & 0xff;// 最低位
        long s1 = b[1] & 0xff;
        long s2 = b[2] & 0xff;
        long s3 = b[3] & 0xff;
        long s4 = b[4] & 0xff;
        long s5 = b[5] & 0xff;
        long s6 = b[6] & 0xff;
        long s7 = b[7] & 0xff;

        // s0不变
        s1 <<= 8;
        s2 <<= 16;
        s3 <<= 24;
        s4 <<= 8 * 4;
        s5 <<= 8 * 5;
        s6 <<= 8 * 6;
        s7 <<= 8 * 7;
        s = s0 | s1 | s2 | s3 | s4 | s5 | s6 | s7;
        return s;
    }

    static int byteToInt(byte[] b) {
        int s = 0;
        // b[0] is read as the least significant byte.
        int s0 = b[0] & 0xff;// 最低位
        int s1 = b[1] & 0xff;
        int s2 = b[2] & 0xff;
        int s3 = b[3] & 0xff;
        s1 <<= 8;
        s2 <<= 16;
        s3 <<= 24;
        s = s0 | s1 | s2 | s3;
        return s;
    }

    public static void main(String[] args) throws IOException {
    	/**
    	 * 测试
    	 */
        String token = createToken(1085102592571150095L, "108100000001");
        System.out.println("token:" + token);
        System.out.println("userid:" + Long.toString(tokenToUserid(token).longValue(), 16));
        System.out.println("appid:" + tokenToAppid(token));
        System.out.println("userid:" + tokenToUserid("010331d130e338d531583190313030003030303031"));
    }

}
