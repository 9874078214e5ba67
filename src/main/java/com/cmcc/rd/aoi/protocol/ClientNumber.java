/*
 * Device address written as "TYPE=value". toString produces that form, and parseClientNumber reads
 * it back, checking the type name and, for Number and APPID, that the value is all digits.
 */
package com.cmcc.rd.aoi.protocol;

import com.cmcc.rd.aoi.exception.AOIProtocolException;
import com.cmcc.rd.aoi.util.Utility;

/**
 * A pattern used to represent a device ID
 */
public class ClientNumber implements Cloneable {
	private ClientNumberType type;
	private String value;
	public enum ClientNumberType{
		LID,Number, TOKEN,APPID,Batch,Group
	}
	public ClientNumber(ClientNumberType type,String value){
		this.type = type;
		this.value = value;
	}
	/**
	 * Joins the members' "TYPE=value" forms inside parentheses: LID=a and LID=b give
	 * "(LID=a,LID=b)", so toString yields "Batch=(LID=a,LID=b)".
	 */
	public ClientNumber(ClientNumber[] batch){
		this.type = ClientNumberType.Batch;
		StringBuilder buf = new StringBuilder();
		buf.append("(");
		for(ClientNumber cn : batch){
			buf.append(cn.toString()).append(",");
		}
		this.value = buf.delete(buf.length()-1, buf.length()).append(")").toString();
	}
	
	public ClientNumberType getType() {
		return type;
	}
	public void setType(ClientNumberType type) {
		this.type = type;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	
	@Override
    public String  toString(){
		return type.toString()+"="+value;
	}
	
	
	public static ClientNumber parseClientNumber(String s)throws AOIProtocolException{
		
		// Splits on the first '='. Text with no '=' or with '=' at position 0 returns null. The
		// trimmed type name must match a constant exactly, case included, or 401 is thrown. An
		// empty value returns null, and a non-digit Number or APPID throws 406.
		if(s.indexOf("=") > 0){			
			int tmp = s.indexOf("=");
			ClientNumberType t;
			try{
				t = ClientNumberType.valueOf(s.substring(0, tmp).trim());
			}catch(IllegalArgumentException e){
				//如果ClientNumberType不为AOIP中规定的数值，抛出此时MSEQ值才可用的异常
				throw new AOIProtocolException(StatusCode._401);
			}
			String v = s.substring(tmp+1).trim();
			if(v == null || v.equals("")){
				return null;
			}
			if(t == ClientNumberType.Number || t == ClientNumberType.APPID){
				if(!Utility.isDigital(v)){
					throw new AOIProtocolException(StatusCode._406);
				}
			}
			return new ClientNumber(t,v);
		}
		return null;
	}


	@Override
	protected ClientNumber clone() {
		return new ClientNumber(type,value);
	}
	
	
}
