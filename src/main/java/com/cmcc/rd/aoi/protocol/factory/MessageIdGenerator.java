/*
 * Hands out int IDs from one static counter that starts at 0, returning 0 to 999999 and then
 * starting again at 0.
 */
package com.cmcc.rd.aoi.protocol.factory;

import java.util.concurrent.atomic.AtomicInteger;

/** 消息ID生成器 */
public class MessageIdGenerator {
    private static final AtomicInteger idCounter = new AtomicInteger(0);

    /**
     * 获取下一个ID
     * 
     * @return
     */
    public static int nextId() {
        idCounter.compareAndSet(1000000, 0);// 达到100万回复为0
        return idCounter.getAndIncrement();
    }
}
