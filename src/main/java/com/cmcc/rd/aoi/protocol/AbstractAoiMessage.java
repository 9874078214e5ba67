/*
 * Shared base for AOIP messages: it holds the MSEQ and the version, and builds the "TYPE AOP/x.y"
 * header line that subclasses extend with key-value lines. Its setValue reads MSEQ from the parsed
 * header map before subclasses read their own keys. Subclasses supply getType and validate and
 * usually override toBytes and setValue.
 */
package com.cmcc.rd.aoi.protocol;

import com.cmcc.rd.aoi.exception.AOIException;
import com.cmcc.rd.aoi.exception.AOIMessageException;
import com.cmcc.rd.aoi.exception.AOIProtocolException;
import com.cmcc.rd.aoi.util.MseqUtil;
import com.cmcc.rd.aoi.util.Utility;

import java.util.Map;

/**
 * 抽象的AOIP协议消息定义， 本类提供大多数协议消息的共同属性
 */
public abstract class AbstractAoiMessage implements IAoiMessage {
    public static final byte[] DEFAULT_VERSION = new byte[]{1, 0, 0};
    protected byte[] version = new byte[]{1, 0, 0};
    /**
     * The sequence number is kept as an int and converted to and from its hex text form through
     * MseqUtil.
     */
    private int MSEQ = 0;

    public int getMSEQ() {
        return MSEQ;
    }

    public void setMSEQ(int mSEQ) {
        this.MSEQ = mSEQ;
    }

    public void setMSEQ(String mSEQ) {
        this.MSEQ = MseqUtil.toInteger(mSEQ);
    }

    public String getHexMseq() {
        return MseqUtil.toHex(this.MSEQ);
    }

    public byte[] getVersion() {
        return version;
    }

    /**
     * 设置AoiMessage中的version字段. 默认情况下为AOIP 1.0
     *
     * @param version
     */
    public void setVersion(byte[] version) {
        this.version = version;
    }

    /**
     * Drops the third part when it is zero: {1,0,0} gives "1.0", {1,0,2} gives "1.0.2". Assumes
     * the array has at least three elements.
     */
    public String getVersionString() {
        if (version[2] == 0)
            return version[0] + "." + version[1];
        return version[0] + "." + version[1] + "." + version[2];
    }

    /**
     * 返回一个消息的标题字符串,包括消息命令和版本。 例如，INFO消息将返回 INFO AOP/1.0
     */
    protected StringBuilder headerString() {
        // The trailing RN ends only this line; subclasses append their key-value lines and one
        // more RN to close the header block.
        return new StringBuilder(20).append(this.getType().toString()).append(" AOP/").append(getVersionString()).append(RN);
    }

    protected void appendKeyValue(StringBuilder buf, String key, String value) {
        buf.append(key).append(": ").append(value).append(RN);
    }

    protected void appendKeyValue(StringBuilder buf, String key, int value) {
        buf.append(key).append(": ").append(value).append(RN);
    }

    /**
     * Default serialization validates and then writes only the header line, without the blank line
     * that the subclass versions append.
     */
    public byte[] toBytes() throws AOIProtocolException {
        this.validate();
        return headerString().toString().getBytes();
    }

    public void setValue(Map<String, String> map) throws AOIException {

        // MSEQ is mandatory for every message parsed here. A missing value, one longer than eight
        // characters, or one that is not hex per Utility.isHexString each throws 401 before any
        // field changes.
        String v = map.get("MSEQ");
        if (v == null) {
            throw new AOIMessageException(this, StatusCode._401);
        }
        if (v.length() > 8 || !Utility.isHexString(v)) {
            throw new AOIMessageException(this, StatusCode._401);
        }
        this.setMSEQ(v);
    }

    /**
     * Builds a bare RSP that echoes this message's type, MSEQ and version; no status code is set
     * here.
     */
    public RSP toResponse() {
        RSP rsp = new RSP();

        rsp.setFromMethod(this.getType());
        rsp.setMSEQ(this.getMSEQ());
        rsp.setVersion(version);

        return rsp;
    }

    /**
     * "YES" and "NO" match in any case. Anything else, including null,
     * throws 401.
     */
    protected boolean booleanJudge(String YN) throws AOIMessageException {
        if ("YES".equalsIgnoreCase(YN)) {
            return true;
        } else if ("NO".equalsIgnoreCase(YN)) {
            return false;
        } else {
            throw new AOIMessageException(this, StatusCode._401);
        }
    }

    private String getAddZero(String s, int slen) {
        String temp = "";
        if (s != null) {
            if (s.length() < slen) {
                for (int i = 0; i < slen - s.length(); i++) {
                    temp = "0" + temp;
                }
                s = temp + s;
            }
        }
        return s;
    }

}
