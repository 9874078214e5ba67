package com.cmcc.rd.aoi.parser;

import com.cmcc.rd.aoi.exception.AOIException;
import com.cmcc.rd.aoi.protocol.IAoiMessage;

/**
 *消息解析接口
 */
public interface IMessageParser {
    /** \r */
    public static final byte TAB = (byte)13;
    /** \n */
    public static final byte endline = (byte)10;
    /**
     * 获取消息对象
     */
     IAoiMessage getMessage() throws AOIException;
}
