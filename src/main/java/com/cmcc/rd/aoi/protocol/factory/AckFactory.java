package com.cmcc.rd.aoi.protocol.factory;

/**
 * <p>
 * Title: AckFactory
 * </p>
 * <p>
 * Description: 创建ACK报文工厂
 * </p>
 */
public class AckFactory extends BaseFactory {
}
