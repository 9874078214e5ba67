/*
 * Holds SDK timing settings with defaults that init overrides from a string map; a null map keeps
 * the defaults, unknown keys are ignored, and a non-numeric value throws NumberFormatException.
 */
package com.cmcc.rd.aoi.spsdk;

import java.util.Map;

/**
 * 用来配置sdk相关的参数
 */
public class SdkConfig {
    /**
     * 心跳超时时间
     */
    public long heartbeat_interval = 60000;

    /**
     * ACT 响应的超时时间
     */
    public long act_reply_delay = 10 * 1000;
    
    /**
     * 管理处于sending状态的消息的过期策略
     */
    public int rsp_timeout_expiry = 30;
    public int rsp_timeout_cleancycle = 3;

    public void init(Map<String, String> map) {
        if (map == null) {
            return;
        }
        // Keys match exactly and case-sensitively, e.g. "cmcc.aoi.spsdk.rsp.timeout.cleanCycle"
        // needs its capital C.
        for (String key : map.keySet()) {
            if ("cmcc.aoi.sdk.heartbeat_interval".equals(key)) {
                heartbeat_interval = Long.parseLong(map.get(key));
            } else if ("cmcc.aoi.sdk.act_reply_delay".equals(key)) {
                act_reply_delay = Long.parseLong(map.get(key));
            }else if ("cmcc.aoi.spsdk.rsp.timeout.expiry".equals(key)) {
            	rsp_timeout_expiry = Integer.parseInt(map.get(key));
            }else  if ("cmcc.aoi.spsdk.rsp.timeout.cleanCycle".equals(key)) {
            	rsp_timeout_cleancycle = Integer.parseInt(map.get(key));
            }
        }
    }
}
