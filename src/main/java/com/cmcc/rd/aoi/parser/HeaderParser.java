/*
 * Turns the text of an AOI message header into a typed message object. parseHeader splits the text
 * into lines, hands the first non-blank line to parseLineOne, and collects each later "key: value"
 * line into a map that it passes to setValue. parseLineOne resolves the method token through
 * parseMethod, which names the method with parseM and instantiates it with method2Object. It then
 * checks the "AOP/x.y[.z]" version token and, for responses, the status and reason tokens.
 * Problems before a message object exists raise AOIProtocolException; later ones raise
 * AOIMessageException carrying that object, each with the StatusCode of the failing check.
 */
package com.cmcc.rd.aoi.parser;

import com.cmcc.rd.aoi.exception.AOIException;
import com.cmcc.rd.aoi.exception.AOIMessageException;
import com.cmcc.rd.aoi.exception.AOIProtocolException;
import com.cmcc.rd.aoi.protocol.ACK;
import com.cmcc.rd.aoi.protocol.ACT;
import com.cmcc.rd.aoi.protocol.AoiMethod;
import com.cmcc.rd.aoi.protocol.AoigwInfoRSP;
import com.cmcc.rd.aoi.protocol.AoigwNotiRSP;
import com.cmcc.rd.aoi.protocol.AoigwPostRSP;
import com.cmcc.rd.aoi.protocol.BYE;
import com.cmcc.rd.aoi.protocol.IAoiMessage;
import com.cmcc.rd.aoi.protocol.IAoiRSPMessage;
import com.cmcc.rd.aoi.protocol.INFO;
import com.cmcc.rd.aoi.protocol.LOG;
import com.cmcc.rd.aoi.protocol.NOTI;
import com.cmcc.rd.aoi.protocol.PASS;
import com.cmcc.rd.aoi.protocol.POST;
import com.cmcc.rd.aoi.protocol.PSTA;
import com.cmcc.rd.aoi.protocol.QAOG;
import com.cmcc.rd.aoi.protocol.QNUM;
import com.cmcc.rd.aoi.protocol.QSP;
import com.cmcc.rd.aoi.protocol.REG;
import com.cmcc.rd.aoi.protocol.RSP;
import com.cmcc.rd.aoi.protocol.STAT;
import com.cmcc.rd.aoi.protocol.StatusCode;

import java.util.HashMap;

/**
 * 解析AOI头
 */
public class HeaderParser {

    /**
     * Decodes the bytes with the platform default charset, so non-ASCII header values depend on
     * that setting.
     */
    public static IAoiMessage parseHeader(byte[] bytes) throws AOIException {
        return parseHeader(new String(bytes));
    }

    public static IAoiMessage parseHeader(String arg0) throws AOIException {
        if (arg0 == null) {
            throw new AOIProtocolException(StatusCode._402);
        }
        String[] lines = arg0.split("\n");
        // At least two lines are needed; split drops trailing empty strings, so "REG AOP/1.0\n"
        // alone yields one line and is rejected with 402.
        if (lines.length <= 1) {
            throw new AOIProtocolException(StatusCode._402);
        }
        int offset = 0;
        {
            // 跳过开头的空行，offset 指向首个非空行的下一行
            while (offset < lines.length) {
                if (lines[offset++].trim().length() != 0) {
                    break;
                }
            }
        }

        // offset-1 is the first non-blank line; if every line is blank it is the last line, which
        // parseLineOne rejects with 401 because it splits into at most one token.
        IAoiMessage aoiMessage = parseLineOne(lines[offset - 1]);
        HashMap<String, String> map = new HashMap<String, String>();
        String[] keyValue = null;
        // Each later line is trimmed and split on ": "; only exactly two parts are kept, so
        // "Key:value" or "Key: a: b" are dropped silently, and a repeated key keeps its last
        // value.
        for (int i = offset; i < lines.length; i++) {
            String concat = lines[i];
            concat = concat.trim();
            if (concat.length() > 0) {
                keyValue = concat.split(": ");
                if (keyValue != null && keyValue.length == 2) {
                    map.put(keyValue[0], keyValue[1].trim());
                }
            }
        }
        aoiMessage.setValue(map);

        return aoiMessage;
    }

    /**
     * 解析第一行
     */
    static IAoiMessage parseLineOne(String firstLine) throws AOIException {
        // Tokens are split on single spaces, so "REG  AOP/1.0" gives an empty m[1] and fails the
        // "AOP/" check with 405.
        String[] m = firstLine.split(" ");
        if (m.length <= 1) {
            throw new AOIProtocolException(StatusCode._401);
        }
        m[0] = m[0].toUpperCase();
        IAoiMessage aoiMessage = parseMethod(m[0]);
        // Null here means parseM accepted a method that method2Object has no case for, such as
        // UNKNOWN.
        if (aoiMessage == null) {
            throw new AOIProtocolException(StatusCode._405);
        }
        if (m[1] == null || !m[1].startsWith("AOP/")) {
            throw new AOIMessageException(aoiMessage, StatusCode._405);
        }
        // "AOP/" plus at least three characters is required: "AOP/1.0" passes, "AOP/12" gives 403.
        if (m[1].length() < 7)
            throw new AOIMessageException(aoiMessage, StatusCode._403);
        // isNumeric rejects empty or non-digit parts, so "AOP/1..0" or "AOP/1.x" give 403.
        if (!isNumeric(m[1].substring(4))) {
            throw new AOIMessageException(aoiMessage, StatusCode._403);
        }
        // parseM maps any token over four characters ending in RSP to RSP, e.g. "REGRSP"; the
        // prefix before "RSP" is parsed again so setFromMethod records the answered method, here
        // REG.
        if (aoiMessage.getType() == AoiMethod.RSP) {
            if (m.length < 3)
                throw new AOIMessageException(aoiMessage, StatusCode._401);
            ((RSP) aoiMessage).setFromMethod(parseM(m[0].substring(0, m[0].length() - 3)));
            String[] version = m[1].split("/");
            // The third version byte is preset to 0, so "AOP/1.2" reads as 1, 2, 0.
            aoiMessage.getVersion()[2] = 0;
            int index = 0;
            String[] aops = version[1].split("\\.");
            if (aops.length < 2 || aops.length > 3)
                throw new AOIMessageException(aoiMessage, StatusCode._405);
            for (String aop : aops) {
                // Each part must fit a signed byte. "AOP/1.200" gives 403.
                try {
                    aoiMessage.getVersion()[index++] = Byte.parseByte(aop);
                } catch (NumberFormatException e) {
                    throw new AOIMessageException(aoiMessage, StatusCode._403);
                }
            }
            // The status token is prefixed with "_" to name a StatusCode constant, so "200"
            // becomes _200; a token with no such constant gives 401.
            try {
                ((RSP) aoiMessage).setStatusCode(StatusCode.valueOf("_" + m[2]));
            } catch (IllegalArgumentException e) {
                throw new AOIMessageException(aoiMessage, StatusCode._401);
            }
            // Only the fourth space-separated token becomes the reason: "REGRSP AOP/1.0 200 OK"
            // sets "OK".
            if (m.length > 3) {
                ((RSP) aoiMessage).setReason(m[3]);
            }
        } else {
            // A gateway response (IAoiRSPMessage) also needs its status token.
            if (aoiMessage instanceof IAoiRSPMessage && m.length < 3)
                throw new AOIMessageException(aoiMessage, StatusCode._401);
            String[] version = m[1].split("/");
            aoiMessage.getVersion()[2] = 0;
            int index = 0;
            String[] aops = version[1].split("\\.");
            // Same version rules as the RSP branch, but a wrong part count gives 403 instead of
            // 405.
            if (aops.length < 2 || aops.length > 3)
                throw new AOIMessageException(aoiMessage, StatusCode._403);
            for (String aop : aops) {
                try {
                    aoiMessage.getVersion()[index++] = Byte.parseByte(aop);
                } catch (NumberFormatException e) {
                    throw new AOIMessageException(aoiMessage, StatusCode._403);
                }
            }
            if (aoiMessage instanceof IAoiRSPMessage) {
                try {
                    ((IAoiRSPMessage) aoiMessage).setStatusCode(StatusCode.valueOf("_" + m[2]));
                } catch (IllegalArgumentException e) {
                    throw new AOIMessageException(aoiMessage, StatusCode._401);
                }
            }
        }
        return aoiMessage;

    }

    /**
     * Expects an uppercased name. Up to four characters must equal an AoiMethod constant name,
     * such as "QSP" or "PASS"; longer names are matched against spelled-out forms like "REGISTER",
     * and anything else gives 405.
     */
    static AoiMethod parseM(String m) throws AOIProtocolException {
        AoiMethod aoiMethod = null;
        if (m.length() <= 4) {
            try {
                aoiMethod = AoiMethod.valueOf(m);
            } catch (Exception e) {
                throw new AOIProtocolException(StatusCode._405);
            }
        } else {
            if (m.endsWith("RSP")) {
                aoiMethod = AoiMethod.RSP;
            } else if ("REGISTER".equals(m)) {
                aoiMethod = AoiMethod.REG;
            } else if ("ACTIVATE".equals(m)) {
                aoiMethod = AoiMethod.ACT;
            } else if ("QUERYNUM".equals(m)) {
                aoiMethod = AoiMethod.QNUM;
            } else if ("NOTIFY".equals(m)) {
                aoiMethod = AoiMethod.NOTI;
            } else if ("STATE".equals(m)) {
                aoiMethod = AoiMethod.STAT;
            } else if ("INFORM".equals(m)) {
                aoiMethod = AoiMethod.INFO;
            } else if ("BYE".equals(m)) {
                aoiMethod = AoiMethod.BYE;
            } else if ("PUSHSTATE".equals(m)) {
                aoiMethod = AoiMethod.PSTA;
            } else if ("POST".equals(m)) {
                aoiMethod = AoiMethod.POST;
            } else if ("ACKNOWLEDGEMENT".equals(m)) {
                aoiMethod = AoiMethod.ACK;
            } else if ("UNKNOWN".equals(m)) {
                aoiMethod = AoiMethod.UNKNOWN;
            } else {
                throw new AOIProtocolException(StatusCode._405);
            }

        }
        return aoiMethod;
    }

    /**
     * 解析方法
     */
    static IAoiMessage parseMethod(String m) throws AOIProtocolException {
        AoiMethod aoiMethod = parseM(m);
        IAoiMessage message = method2Object(aoiMethod);
        return message;
    }

    /**
     * 根据AOIMessage的Type获取其实例化后的对象
     *
     * @param method
     * @return IAoiMessage
     */
    public static IAoiMessage method2Object(AoiMethod method) {
        IAoiMessage aoiMessage = null;
        // Returns null for a method without a case, such as UNKNOWN, so callers must check the
        // result; each call creates a new instance.
        switch (method) {
            case REG:
                aoiMessage = new REG();
                break;
            case ACT:
                aoiMessage = new ACT();
                break;
            case QNUM:
                aoiMessage = new QNUM();
                break;
            case NOTI:
                aoiMessage = new NOTI();
                break;
            case POST:
                aoiMessage = new POST();
                break;
            case STAT:
                aoiMessage = new STAT();
                break;
            case INFO:
                aoiMessage = new INFO();
                break;
            case BYE:
                aoiMessage = new BYE();
                break;
            case PSTA:
                aoiMessage = new PSTA();
                break;
            case RSP:
                aoiMessage = new RSP();
                break;
            case ACK:
                aoiMessage = new ACK();
                break;
            case PASS:
                aoiMessage = new PASS();
                break;
            case QSP:
                aoiMessage = new QSP();
                break;
            case QAOG:
                aoiMessage = new QAOG();
                break;
            case LOG:
                aoiMessage = new LOG();
                break;
            case IRSP:
                aoiMessage = new AoigwInfoRSP();
                break;
            case NRSP:
                aoiMessage = new AoigwNotiRSP();
                break;
            case PRSP:
                aoiMessage = new AoigwPostRSP();
                break;
        }
        return aoiMessage;
    }

    public static boolean isNumeric(String str) throws AOIProtocolException {
        // Each dot-separated part must be one or more digits, so "" and "1..0" return false; split
        // drops trailing empty parts, so "1.0." returns true.
        String[] num = str.split("\\.");
        for (String aop : num) {
            if (!aop.matches("\\d+")) {
                return false;
            }
        }
        return true;
    }

}
