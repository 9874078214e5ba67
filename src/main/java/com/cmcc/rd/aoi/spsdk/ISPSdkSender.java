package com.cmcc.rd.aoi.spsdk;

import com.cmcc.rd.aoi.spsdk.entity.AoiNotiMsg;
import com.cmcc.rd.aoi.spsdk.entity.AoiStat;

import java.util.Map;

public interface ISPSdkSender {
	
	/**
	 * 初始化接口，Sender的一些初始化工作将在这个方法中进行
	 * 
	 * @param receiver
	 *            实现了ISPSdkRecevier接口的类对象，在sdk组件发送出现异常或者收到AOI平台的数据时，将通过这个receiver回调
	 */
	public void init( ISPSdkReceiver receiver ,Map<String,String> config );

	/**
	 * 发送消息到Android
	 * 
	 * 异步返回，在返回的时候消息还没有发送
	 * 
	 * @param msg
	 *            待发送的消息
	 * @param batchResult
	 *            是否返回成功收号码列表
	 * @param failResult
	 *            是否返回失败号码列表
	 * @return 返回消息ID
	 */
	public String asyncSendMessageToAndroid( AoiNotiMsg msg, boolean batchResult, boolean failResult )
					throws SpSdkException;

	/**
	 * 发送消息到Android
	 * 
	 * 同步发送，在send返回之前不停的重发，直到发送出去。
	 * 
	 * AoiNotiMsg中的notiId和sendTime，ReceiverList会在发送的时候重新设置
	 * 
	 * @param msg
	 *            待发送的消息
	 * @return 返回消息ID
	 */
	public String syncSendMessageToAndroid( AoiNotiMsg msg ) throws SpSdkException;

	/**
	 * 发送消息到iPhone,IO和Mac
	 * 
	 * @param msg
	 * @return 返回0表示成功，非0表示失败，失败的返回码和点对点消息中的返回码一样。
	 */
	public int sendMessageToIOs( AoiNotiMsg msg ) throws SpSdkException;

	/**
	 * 发送消息到WP
	 * 
	 * @param msg
	 * @return 返回0表示成功，非0表示失败，失败的返回码和点对点消息中的返回码一样。
	 */
	public int sendMessageToWP( AoiNotiMsg msg ) throws SpSdkException;

	/**
	 * 查询用户的在线状态
	 * 
	 * 同步方法，STAT不需要填写StatSeq和ServiceId
	 * 
	 * @param stat
	 * @return 返回RSP中的statusCode
	 */
	public int isUserOnline( AoiStat stat ) throws SpSdkException;

}
