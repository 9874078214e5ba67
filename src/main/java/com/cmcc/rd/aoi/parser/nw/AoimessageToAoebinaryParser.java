/*
 * Encodes an AOI message into a binary frame. The frame holds a fixed three-byte prefix, the
 * method byte from TextBinaryUtil and the four-byte MSEQ. A method-specific block follows, then
 * the length and bytes of the body from AoiMessage2BinaryContent, encrypted with DESUtil under
 * requestSec.
 */
package com.cmcc.rd.aoi.parser.nw;

import com.cmcc.rd.aoi.protocol.IAoiMessage;
import com.cmcc.rd.aoi.protocol.REG;
import com.cmcc.rd.aoi.protocol.RSP;
import com.cmcc.rd.aoi.protocol.UserType;
import com.cmcc.rd.aoi.util.AoiMessage2BinaryContent;
import com.cmcc.rd.aoi.util.DESUtil;
import com.cmcc.rd.aoi.util.TextBinaryUtil;

import java.io.ByteArrayOutputStream;

public class AoimessageToAoebinaryParser {

    /**
     * AOImessage 转二进制
     */
    public static byte[] aoimsgToBinary(IAoiMessage aoiMessage, String lid, byte[] requestSec) throws Exception {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        baos.write(new byte[]{0x01, 0x00, 0x01});

        int methodByte = TextBinaryUtil.methodToByte(aoiMessage);
        baos.write(methodByte);
        baos.write(TextBinaryUtil.int2Byte4(aoiMessage.getMSEQ()));
        // Method byte 0x01 is handled as REG: a flag byte (0x01 for NoneNumber, else 0x00), then
        // the lid bytes and a zero terminator.
        if (methodByte == 0x01) {
            baos.write(((REG) aoiMessage).getUserType() == UserType.NoneNumber ? 0x01 : 0x00);
            baos.write(lid.getBytes());
            baos.write(0x00);
        } else if (methodByte % 2 == 0) {
            String des = ((RSP) aoiMessage).getStatusCode().value() + " " + ((RSP) aoiMessage).getStatusCode().getDesc();
            byte[] desBytes = des.getBytes();
            int n = des.length();
            // Characters are cut from the end until the encoded bytes fit 32, which covers
            // multi-byte characters whose byte count exceeds the character count.
            while (desBytes.length > 32) {
                desBytes = des.substring(0, --n).getBytes();
            }
            byte[] bytes = new byte[32];
            System.arraycopy(desBytes, 0, bytes, 0, desBytes.length);
            baos.write(bytes);
        }
        byte[] data = AoiMessage2BinaryContent.specialToByte(aoiMessage);
        data = DESUtil.encrypt(data, requestSec);//加密
        // The length is taken after encryption, so it counts encrypted bytes.
        baos.write(TextBinaryUtil.int2Byte4(data.length));
        baos.write(data);
        return baos.toByteArray();
    }

    public static IAoiMessage binaryToAoimsg(byte[] buff,byte[] key) {
        IAoiMessage aoimessage = null;
        if (buff[3] == 0x01) {

        }
        return aoimessage;

    }
}
