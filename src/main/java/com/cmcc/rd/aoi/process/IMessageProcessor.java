package com.cmcc.rd.aoi.process;

import com.cmcc.rd.aoi.exception.AOIException;
import com.cmcc.rd.aoi.protocol.IAoiMessage;

/**
 * AOI消息处理器，本层接口不对消息类型进行区分，具体对消息如何处理，子类来实现
 */
public interface IMessageProcessor {
    /**
     * 消息处理接口
     *
     * @param aoiMessage 消息请求，或者响应
     * @return 处理后的结果
     */
     IAoiMessage process(IAoiMessage aoiMessage) throws AOIException;
}
