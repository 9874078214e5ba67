/*
 * Reports changes in application connection state. For each application id it carries a flag,
 * written as YES or NO, which the field comment reads as stop or resume. toBytes() writes all
 * entries into one DST header. setValue() parses that header back into the map, adding to any
 * entries already there.
 */
package com.cmcc.rd.aoi.protocol;

import com.cmcc.rd.aoi.exception.AOIException;
import com.cmcc.rd.aoi.exception.AOIProtocolException;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * @see com.cmcc.rd.aoi.protocol.PSTA [相关类/方法]
 * 应用连接状态改变
 */
public class PSTA extends AbstractAoiMessage {
	private AoiMethod messageType = AoiMethod.PSTA;
	ClientNumber id;
	Map<String, Boolean> dst = new HashMap<String, Boolean>(); // true->stop false->resume

	@Override
	public AoiMethod getType() {
		return this.messageType;
	}

	public ClientNumber getId() {
		return id;
	}

	public void setId(ClientNumber id) {
		this.id = id;
	}

	@Override
	public byte[] toBytes() throws AOIProtocolException {
		this.validate();
		StringBuilder buf = this.headerString();
		appendKeyValue(buf, "MSEQ", this.getHexMseq());
		// An empty map leaves out the DST header entirely; entries follow HashMap iteration order,
		// as in "DST: (a,YES),(b,NO)".
		if (dst.size() > 0) {
			buf.append("DST: ");
			boolean hasBefore = false;
			for (String appid : dst.keySet()) { 
				if (hasBefore)
					buf.append(",");
				buf.append("(").append(appid).append(",").
					append(dst.get(appid) ? "YES" : "NO").
					append(")");
				hasBefore = true;
			}
			buf.append("\r\n");
		}
		buf.append("\r\n");
		return buf.toString().getBytes();
	}

	/*
	 * @see com.cmcc.rd.aoi.protocol.AoiMessage#validate()
	 */
	@Override
	public void validate() throws AOIProtocolException {
		if (dst == null || this.getMSEQ() == 0) {
			throw new AOIProtocolException(StatusCode._401);
		}
	}


	/*
	 * @see com.cmcc.rd.aoi.protocol.AoiMessage#setValue(java.util.Map)
	 */
	@Override
	public void setValue(Map<String, String> headers) throws AOIException {
		String v;
		super.setValue(headers);

		v = headers.get("DST");
		if (v != null) {
			// Splitting "(a,YES),(b,NO)" on "),(" gives "(a,YES" and "b,NO)". Removing the
			// parentheses leaves "a,YES" and "b,NO", and each is split into id and flag.
			String[] kvs = v.split("\\),\\(");
			for (String kv : kvs) {
				kv = kv.replace("(", "").replace(")", "");
				String[] ss = kv.split(",");
				// An entry without a comma fails with 401; parts after the second are ignored.
				if (ss.length < 2) {
					throw new AOIProtocolException(StatusCode._401);
				}
				this.dst.put(ss[0], booleanJudge(ss[1]));
			}
		}
	}

	public Map<String, Boolean> getDst() {
		return dst;
	}

	public void setDst(Map<String, Boolean> dst) {
		this.dst = dst;
	}

	public void addDst(String appname, Boolean isStop) {
		// Recreates the map if setDst(null) cleared it.
		if (dst == null) {
			dst = new HashMap<String, Boolean>();
		}
		dst.put(appname, isStop);
	}

}
