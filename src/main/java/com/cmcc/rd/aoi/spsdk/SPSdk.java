/*
 * Sends push notifications from a service provider. init stores the receiver and property map,
 * fills in DNS defaults and builds the connection pool. It then gets gateway nodes, either from
 * fixed properties or by asking DNS, and starts the pool. Android messages are checked, turned
 * into NOTI or STAT protocol objects and handed to the pool, while iOS and WP messages are posted
 * as signed JSON over HTTP to configured URLs. The node list is shared with the pool and the DNS
 * reply processor, and it is also the lock used to wait for that reply.
 */
package com.cmcc.rd.aoi.spsdk;

import com.cmcc.rd.aoi.client.sp.AoisdkToDnsClient;
import com.cmcc.rd.aoi.protocol.NOTI;
import com.cmcc.rd.aoi.protocol.STAT;
import com.cmcc.rd.aoi.protocol.factory.BaseFactory;
import com.cmcc.rd.aoi.spsdk.entity.AoiNotiMsg;
import com.cmcc.rd.aoi.spsdk.entity.AoiStat;
import com.cmcc.rd.aoi.spsdk.entity.AoiTerminal;
import com.cmcc.rd.aoi.spsdk.util.EntityUtil;
import com.cmcc.rd.aoi.util.ByteUtil;
import com.cmcc.rd.aoi.util.DatetimeUtil;
import com.cmcc.rd.aoi.util.HttpPostUtil;
import com.cmcc.rd.aoi.util.MD5Util;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONObject;

public class SPSdk implements ISPSdkSender{
	public final static String AOI_SP_SPID = "cmcc.aoi.sp.spid";
	public final static String AOI_SP_PASSWD = "cmcc.aoi.sp.passwd";
	public final static String AOI_AOG_NODEID = "cmcc.aog.node";
	public final static String AOI_AOG_IP = "cmcc.aog.ip";
	public final static String AOI_AOG_PORT = "cmcc.aog.port";
	public final static String AOI_DNS_IP = "cmcc.aoi.dns.ip";
	public final static String DEFAULT_DNS_IP = "aoidns.example";

	public final static String AOI_DNS_PORT = "cmcc.aoi.dns.port";
	public final static String AOI_SELFHELP_IOSURL = "cmcc.aoi.selfhelp.iosurl";
	public final static String AOI_SELFHELP_WPURL = "cmcc.aoi.selfhelp.wpurl";
	public ConnectionPool pool;
	public Map<String, String> prop;
	private ISPSdkReceiver receiver;
	boolean isInitialized = false;
	/**
	 * Gateway nodes found by getAogNodes; init() replaces it with a new list before each lookup,
	 * so the pool and the DNS processor are handed the current one.
	 */
	private List<AogNode> list = new ArrayList<AogNode>();

	private static SPSdk defaultSdk;

	public SPSdk(){
		// Each construction overwrites the shared instance, so getDefaultSdkInstance returns the
		// most recently created SDK, even one never initialised.
		defaultSdk = this;
	}

	public static SPSdk getDefaultSdkInstance(){
		if(defaultSdk == null){
			throw new NullPointerException("Please initializing SPSdk first.");
		}
		return defaultSdk;
	}

	public void init(ISPSdkReceiver receiver, Map prop){
		this.receiver = receiver;
		this.prop = prop;

		// The caller's map is changed in place: the default DNS host is added only when neither a
		// fixed AOG address nor a DNS host is given, and the DNS port defaults to 6510.
		if(prop.get(AOI_AOG_IP)==null&&prop.get(AOI_DNS_IP)==null){
			prop.put(AOI_DNS_IP, DEFAULT_DNS_IP);
		}
		
		if(prop.get(AOI_DNS_PORT) == null){
			prop.put(AOI_DNS_PORT, 6510+"");
		}

		// The pool has to exist before init() below, which hands it the node list and starts it.
		pool = new ConnectionPool(this.receiver, (String)prop.get(AOI_SP_SPID),
				(String)prop.get(AOI_SP_PASSWD),prop);

		init();
	}

	/**
	 * Also called by the disconnect handler; getAogNodes may block here until nodes arrive, so the
	 * pool is started only once it has at least one gateway or the thread was interrupted.
	 */
	void init(){
		list = new ArrayList<AogNode>();
		getAogNodes();

		pool.setAognodeList(list);
		isInitialized = true;
		pool.start();
	}

	public void close(){
		isInitialized = true;
		prop = null;
		list.clear();
		list = null;
		isInitialized = false;
		pool.close();
	}

	/**
	 * 如果配置中有AOG信息，则直接把该节点加入列表。如果没有，则访问DNS服务器，
	 * 最多等待20秒；若列表仍为空，则再次尝试。
	 */
	public List<AogNode> getAogNodes(){
		// With a fixed AOG address, the node id and port must also be set and numeric, or parseInt
		// throws.
		if(prop.get(AOI_AOG_IP)!=null){
			AogNode an = new AogNode();
			an.aogId = Integer.parseInt(prop.get(AOI_AOG_NODEID));
			an.aogIp = prop.get(AOI_AOG_IP);
			an.aogPort = Integer.parseInt(prop.get(AOI_AOG_PORT));

			list.add(an);
		}else do{
			AoisdkToDnsClient client = new AoisdkToDnsClient();
			client.setProcessor(new QAogRspProcessor(list));
			client.start(prop.get(AOI_DNS_IP), Integer.parseInt(prop.get(AOI_DNS_PORT)),
					prop.get(AOI_SP_SPID),
					prop.get(AOI_SP_PASSWD));

			try {
				// Blocks on the list's monitor for at most 20 seconds, unless the answer has
				// already filled the list. A reply that brings gateways ends it earlier.
				synchronized (list) {
					if(list.isEmpty()) list.wait(20000);

				}
			} catch (InterruptedException e) {
				e.printStackTrace();
				// Restores the interrupt flag so callers can see it, and returns the list as it
				// stands, possibly empty.
				Thread.currentThread().interrupt();
				client.close();
				return list;
			}
			client.close();

			// Asks again with a new DNS client until at least one node has been added. If no node
			// ever arrives, this call returns only when the thread is interrupted.
		}while(list.size()==0);
		return list;
	}

	@Override
	public String syncSendMessageToAndroid(
			AoiNotiMsg msg) throws SpSdkException {
		// The limit is on content bytes: 2048 passes, 2049 is rejected.
		if(msg.getContent()!=null && msg.getContent().length>2048){
			throw new SpSdkException("content length is over max length("+1024*2+")");
		}

		if(msg.getTerminal()==null || msg.getTerminal().length!=1){
			throw new SpSdkException("sync message MUST have just ONE receiver");
		}

		NOTI noti = EntityUtil.AoiNotiMsgToNOTI(msg,true);
		// The sender defaults to the configured SPID, and a missing message id is generated before
		// sending, so callers need not supply either.
		if(msg.getSrcSp() == null){
			noti.setSrcSP(prop.get(AOI_SP_SPID));
		}else{
			noti.setSrcSP(msg.getSrcSp());
		}

		noti.setMsgId(msg.getMsgId()!=null?msg.getMsgId(): BaseFactory.getMsgId());
		if(!pool.send(noti)){
			throw new SpSdkException("send message failed");
		}
		return noti.getMsgId();
	}

	@Override
	public String asyncSendMessageToAndroid(
			AoiNotiMsg msg,boolean needCache,
			boolean needAck) throws SpSdkException {
		if(msg.getContent()!=null && msg.getContent().length>2048){
			throw new SpSdkException("content length is over max length("+1024*2+")");
		}

		// Between 1 and 200 terminals are accepted; a null array fails this check, an empty one
		// the next.
		if(msg.getTerminal()==null||msg.getTerminal().length > 200){
			throw new SpSdkException("terminal array length is over max length(200)");
		}

		if(msg.getTerminal().length>0) {
			msg.setTerminal(msg.getTerminal());
		}else {
			throw new SpSdkException("send message failed, message terminal length is null");
		}

		NOTI noti = EntityUtil.AoiNotiMsgToNOTI(msg,false);
		noti.setNeedAck(needAck);
		noti.setNeedCache(needCache);
		// Cache lifetime is encoded only when caching is requested: 5 minutes becomes "C=300", and
		// a Datetime at 90,500 ms since the epoch becomes "D=90" in whole seconds.
		if(noti.isNeedCache() && msg.getMsgCache()!=null){
			if(msg.getMsgCache().type == AoiNotiMsg.CacheType.Minute){
				noti.setCacheInfo("C=" + ((Integer)msg.getMsgCache().value)*60);
			}else if(msg.getMsgCache().type == AoiNotiMsg.CacheType.Datetime){
				noti.setCacheInfo("D=" + ((Date.class.cast(msg.getMsgCache().value)).getTime()/1000));
			}
		}

		if(msg.getSrcSp() == null){
			noti.setSrcSP(prop.get(AOI_SP_SPID));
		}else{
			noti.setSrcSP(msg.getSrcSp());
		}

		if(msg.getDeliverProperty() != null) {
			// Deliver type is the enum ordinal plus one, so the first constant gives 1, the same
			// value used when no property is set.
			noti.setDeliverType(msg.getDeliverProperty().getType().ordinal()+1);
			noti.setDeliverProperty(msg.getDeliverProperty().toJsonString());
		}else {
			noti.setDeliverType(1);
		}

		noti.setMsgId(msg.getMsgId()!=null?msg.getMsgId(): BaseFactory.getMsgId());
		if(!pool.send(noti)){
			throw new SpSdkException("send message failed");
		}
		return noti.getMsgId();
	}

	@Override
	public int isUserOnline(AoiStat aoiStat) throws SpSdkException {
		STAT stat = EntityUtil.AoiStatToSTAT(aoiStat);
		if(aoiStat.getSrcSp() == null){
			stat.setSrcSP(prop.get(AOI_SP_SPID));
		}else{
			stat.setSrcSP(aoiStat.getSrcSp());
		}
		if(!pool.send(stat)){
			throw new SpSdkException("send message failed");
		}
		// Returns the STAT's MSEQ, not the online state; the answer comes later through the
		// receiver.
		return stat.getMSEQ();
	}

	@Override
	public int sendMessageToIOs(
			AoiNotiMsg msg)
					throws SpSdkException {
		// Unlike the Android path, an empty terminal array passes here; toJsonString then sends an
		// empty messageInfos list.
		if(msg.getTerminal()==null||msg.getTerminal().length>200){
			throw new SpSdkException("terminal array length is over max length(200)");
		}
		String json = toJsonString(msg,AoiTerminal.TerminalType.IOS,
				prop.get(AOI_SP_SPID),
				prop.get(AOI_SP_PASSWD));
		String responJson = HttpPostUtil.post(json, prop.get(AOI_SELFHELP_IOSURL));
		int i;
		// -1 means no HTTP response; otherwise the server's errorCode is returned, and a
		// non-numeric code throws NumberFormatException.
		if(responJson == null){
			i=-1;
		}else{
			JSONObject jsonObject=JSONObject.fromObject(responJson);
			i=Integer.parseInt(jsonObject.getString("errorCode"));
			String str=(String) jsonObject.get("errorDesc");
		}
		return i;
	}

	@Override
	public int sendMessageToWP(
			AoiNotiMsg msg)
					throws SpSdkException {
		if(msg.getTerminal()==null||msg.getTerminal().length>200){
			throw new SpSdkException("terminal array length is over max length(200)");
		}
		String json = toJsonString(msg,AoiTerminal.TerminalType.WP,
				prop.get(AOI_SP_SPID),
				prop.get(AOI_SP_PASSWD));
		String responJson = HttpPostUtil.post(json, prop.get(AOI_SELFHELP_WPURL));
		int i;
		// Same result mapping as sendMessageToIOs, against the WP URL.
		if(responJson == null){
			i=-1;
		}else{
			JSONObject jsonObject=JSONObject.fromObject(responJson);
			i=Integer.parseInt(jsonObject.getString("errorCode"));
			String str=(String) jsonObject.get("errorDesc");
		}
		return i;
	}

	/**
	 * Builds the request for one platform: only terminals of the given type become messageInfos
	 * entries, each carrying the iOS title and the content decoded with the platform default
	 * charset.
	 */
	static String toJsonString(AoiNotiMsg msg,
			AoiTerminal.TerminalType terminalType,String spid,String passwd){
		Map<String, Object> message=new HashMap<String, Object>();
		message.put("appid", msg.getAppid());
		List<Map<String,String>> msgInfos=new ArrayList<Map<String, String>>();
		for (AoiTerminal ter:msg.getTerminal()){
			if(ter.getTerminalType()==terminalType){
				Map<String, String> m=new HashMap<String, String>();
				m.put("deviceToken", ter.getTerminal());
				m.put("title", msg.getIosTitle());
				m.put("message", msg.getContent()!=null ? new String(msg.getContent()) : "");
				msgInfos.add(m);
			}
		}
		message.put("messageInfos", msgInfos.toArray(new Map[msgInfos.size()]));
		JSONObject jsonObject=new JSONObject();
		Map<String, String> map=new HashMap<String, String>();
		map.put("spid", spid);
		String d=DatetimeUtil.formatYMDHMS_ms(new Date(System.currentTimeMillis()));
		map.put("timeStamp", d);
		// acc is the hex MD5 of spid, password and this timestamp joined together, e.g. spid "a"
		// and password "b" hash "ab" followed by the formatted time.
		map.put("acc", ByteUtil.bytesToHexstr(MD5Util.encrypt(spid+passwd+d)));
		jsonObject.put("accessInfo", map);
		jsonObject.put("messages", new Map[]{message});
		return jsonObject.toString();
	}
}
