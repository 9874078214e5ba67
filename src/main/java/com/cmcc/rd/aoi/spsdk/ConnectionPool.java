/*
 * Keeps one NettyConnection per gateway node and sends protocol messages to them by node id, plus
 * a heartbeat thread that keeps those connections alive. setAognodeList must be called before
 * start(), because run() connects every node in that list and then starts the heartbeat thread. A
 * STAT or NOTI is routed by nodeOf, which reads the node id from a token or picks any node for a
 * mobile number; batch NOTIs are split into one message per node. nodeSend registers each message
 * with the shared SpsdkSendingCache before writing it. The map is read by sender threads and by
 * the heartbeat thread at the same time.
 */
package com.cmcc.rd.aoi.spsdk;

import com.cmcc.rd.aoi.protocol.ACT;
import com.cmcc.rd.aoi.protocol.ClientNumber;
import com.cmcc.rd.aoi.protocol.ClientNumber.ClientNumberType;
import com.cmcc.rd.aoi.protocol.IAoiMessage;
import com.cmcc.rd.aoi.protocol.NOTI;
import com.cmcc.rd.aoi.protocol.STAT;
import com.cmcc.rd.aoi.protocol.factory.BaseFactory;
import com.cmcc.rd.aoi.util.CmccTokenUtil;
import com.cmcc.rd.aoi.util.DatetimeUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import org.jboss.netty.bootstrap.ClientBootstrap;
import org.jboss.netty.channel.socket.nio.NioClientSocketChannelFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConnectionPool implements Runnable{

    protected static  Logger logger = LoggerFactory
			.getLogger(ConnectionPool.class);
    /**
     * Node id to connection; a concurrent map because HBThread iterates it while run() adds
     * entries and sends look them up.
     */
    private Map<Integer, NettyConnection> map;
    private Thread heartBeatThread;
    private long heartBeatPeroid =60000;
    private String spid;
    private String sppass;
    private ClientBootstrap bootstrap;
    private ISPSdkReceiver receiver;
    private SpsdkSendingCache spsdkSendingCache;
    private SdkConfig config = new SdkConfig();
    
    public ConnectionPool(ISPSdkReceiver receiver,String spid,String passwd) {
	init(receiver,spid,passwd,null);
    }
    
    public ConnectionPool(ISPSdkReceiver receiver,String spid,String passwd,Map<String,String> config) {
	init(receiver,spid,passwd,config);
    }

    protected void init(ISPSdkReceiver receiver,String spid,String passwd,Map<String,String> config){
	map = new ConcurrentHashMap<Integer, NettyConnection>();
	this.receiver = receiver;
	this.spid = spid;
	this.sppass = passwd;
	// One bootstrap is shared by every connection and is released only in close().
	bootstrap = new ClientBootstrap(new NioClientSocketChannelFactory(
			Executors.newFixedThreadPool(2),
			Executors.newFixedThreadPool(2), 1, 2));
	this.config.init(config);
	// The configured interval replaces the 60000 ms default.
	this.heartBeatPeroid = this.config.heartbeat_interval;
	createSendingCache();
    }
    
    private void createSendingCache() {
	if (spsdkSendingCache == null) {
	    spsdkSendingCache = new SpsdkSendingCache(
		    this.config.rsp_timeout_expiry,
		    this.config.rsp_timeout_cleancycle, receiver);
	}
    }
    
    /**
     * Must be set before run(), which iterates it without a null check.
     */
    List<AogNode> list;
    public void setAognodeList(List<AogNode> list){
	this.list = list;
    }
    
    /**
     * Creates a connection for each node not yet known and reconnects known nodes whose address
     * changed, so calling it again after the list changes updates the pool in place.
     */
    @Override
    public void run() {
	//connect all aog
	for(AogNode node:list){
	    NettyConnection nc = map.get(node.aogId);
	    if(nc==null){
		nc = new NettyConnection(this.receiver,bootstrap,spsdkSendingCache);
		nc.connect(node.aogIp, node.aogPort, spid, sppass);
		map.put(node.aogId, nc);
	    }else{
		//check ipport is same
		if(!nc.getIp().equals(node.aogIp) || nc.getPort() != node.aogPort){
		    // The new host and port are stored first, because reconnect() reconnects to whatever
		    // the connection currently holds.
		    nc.setIp(node.aogIp);
		    nc.setPort(node.aogPort);
		    nc.reconnect();
		}
	    }
	}
	
	// Only one heartbeat thread is ever started, and it copies the period when it is built, so
	// setHeartBeatPeroid has no effect after the first run().
	if (heartBeatThread == null) {
	    heartBeatThread = new HBThread(heartBeatPeroid);
	    heartBeatThread.start();
	}
    }
    
    public void start(){
	new Thread(this,"ConnectionPool").start();
    }
    public void setHeartBeatPeroid(long hb){
	this.heartBeatPeroid = hb;
    }
    
    public boolean send(STAT stat) {
	int node = nodeOf(stat.getDst());
	stat.setSrcSP(spid);
	return nodeSend(stat,node);
    }
    
    public boolean send(NOTI noti) {
	boolean ok = true;
	if( noti.getDst().getType() == ClientNumberType.Batch || noti.getTaskId() != null ){
	    // The destination value is taken as a receiver list wrapped in one leading and one
	    // trailing character, which are stripped before splitting on commas.
	    String tmp = noti.getDst().getValue();

	    //split batch
	    tmp = tmp.substring(1, tmp.length()-1);
	    String[] recvs = tmp.split(",");
	    // Sorting puts receivers of the same node next to each other, so each pass of the loop
	    // below takes one run of equal nodeOf values.
	    Arrays.sort(recvs);
	    
	    int begin =0,end=0;
	    // Example: if sorted receivers are a1,a2,b1 and a1,a2 map to node 3 and b1 to node 5, the
	    // first pass sends a1,a2 to node 3 and the second sends b1 to node 5; ok is true only if
	    // every part was sent.
	    for(int i=0;i<recvs.length;i=end){
		List<String> list = new ArrayList<String>();
		//split same node
		for(end=begin=i;end < recvs.length;end++){
		    if(end>begin && nodeOf(recvs[end])!=nodeOf(recvs[begin])){
			begin = end;
			break;
		    }
		    list.add(recvs[end]);
		}
		begin = end;
		
		// Each node gets its own clone so that changing the destination does not change the
		// caller's message.
		NOTI nw = (NOTI)noti.clone();
		// A lone receiver without a task id is sent as a single number or token instead of a
		// one-element list.
		if(list.size()==1 && nw.getTaskId() == null){
		    nw.setDst(list.get(0).startsWith(NUMBER_PREFIX)
				? new ClientNumber(ClientNumberType.Number, list.get(0).substring(NUMBER_PREFIX.length()))
				: new ClientNumber(ClientNumberType.TOKEN, list.get(0)));
		    ok &= nodeSend(nw,nodeOf(list.get(0)));
		}else{
		    // Rebuilds the list in the same parenthesised comma form, then deletes the trailing
		    // comma.
		    StringBuilder buf = new StringBuilder();
		    buf.append("(");
		    for(String s:list){
			buf.append(s).append(",");
		    }
		    buf.delete(buf.length()-1, buf.length());
		    buf.append(")");
		    nw.getDst().setValue(buf.toString());
		    ok &= nodeSend(nw,nodeOf(list.get(0)));
		}
	    }
	}else if( noti.getDst().getType() == ClientNumberType.Group ){
	    //group send
	    Set<Integer> set = map.keySet();
	    // A group message goes unchanged to every connected node id.
	    for(Integer nodeId:set){
		ok &= nodeSend(noti, nodeId);
	    }
	}else{
	    int nodeId = nodeOf(noti.getDst());
	    //single send
	    return nodeSend(noti,nodeId);
	}
	return ok;
    }
    private static final String NUMBER_PREFIX = ClientNumberType.Number + "=";

    /**
     * Number destinations go through the string form so the prefix check in nodeOf(String) matches
     * them.
     */
    private int nodeOf(ClientNumber cn){
	return nodeOf(cn.getType() == ClientNumberType.Number ? cn.toString() : cn.getValue());
    }

    /** A token carries its node id in its first byte; a mobile number goes to any gateway, which finds its node. */
    private int nodeOf(String recv){
	if(recv.startsWith(NUMBER_PREFIX)){
	    // Returns the first key in the map's iteration order, or -1 when the pool is empty, which
	    // nodeSend then reports as a missing node.
	    Iterator<Integer> nodes = map.keySet().iterator();
	    return nodes.hasNext() ? nodes.next() : -1;
	}
	return CmccTokenUtil.tokenToAogid(recv);
    }

    /**
     * Returns true only when the node exists and is connected; otherwise it logs, asks the default
     * SPSdk instance to init again and returns false without sending.
     */
    boolean nodeSend(IAoiMessage msg,int nodeId){
	boolean succ = false;
	NettyConnection nc = map.get(nodeId);
	if(nc!=null){
	    if(nc.isConnection()){
		// The message is stored in the sending cache, which was built with the response-timeout
		// settings and the receiver, before it is written.
		spsdkSendingCache.put(msg);
		nc.write(msg);
		succ = true;
	    }else{
		logger.error("NodeId(" + nodeId + ") connection is not connecting!");
		System.err.println("NodeId(" + nodeId + ") NOT connecting");
		SPSdk.getDefaultSdkInstance().init();
	    }
	}else{
	    logger.error("NodeId(" + nodeId + ") NOT EXIST");
	    System.err.println("NodeId(" + nodeId + ") NOT EXIST");
	    SPSdk.getDefaultSdkInstance().init();
	}
	return succ;
    }
    /**
     * Stops the heartbeat loop, closes every connection, then releases the bootstrap's thread
     * pools; the pool cannot be reused after this.
     */
    public void close(){
	if (heartBeatThread != null) {
	    ((HBThread)heartBeatThread).setNeedLoop(false);
	}
	for(NettyConnection conn:map.values()){
	    conn.disconnect();
	}
	bootstrap.releaseExternalResources();
    }
    
    /**
     * Checks every connection every 10 s and, based on the time since data was last received,
     * sends an ACT or reconnects.
     */
    class HBThread extends Thread {
	protected  Logger logger = LoggerFactory
				    .getLogger(HBThread.class);
	private long sleepTime = 10000;

	private volatile boolean needLoop = true;
	long hbPeroid;
	long act_reply_delay;

	public HBThread(long hbPeriod) {
	    super("ConnectionPool.HBThread");
	    this.hbPeroid = hbPeriod;
	    logger.info("HBThread Start: " + this.toString());
	}

	public void setNeedLoop(boolean needLoop) {
	    this.needLoop = needLoop;
	}

	@Override
	public void run() {
	    try {
		// The first check waits 10 s so connections started by run() have time to connect.
		sleep(10000);// 启动后先睡一会
	    } catch (InterruptedException e1) {
		logger.warn("", e1);
	    }
	    while (needLoop) {
		try {
		    Iterator<Integer> it = map.keySet().iterator();
		    while(it.hasNext()&&needLoop){
			Integer key = it.next();
			NettyConnection conn = map.get(key);
			if(!conn.isConnection()){
			    logger.info("connection(" + conn.getIp()+":"+ conn.getPort()
					+ " not connected, will reconnect");
			    conn.reconnect();
			}else if(System.currentTimeMillis() - conn.getHandler().getLastRecvTime() > hbPeroid+10000){
			    logger.info("connection(" + conn.getIp() +":"+ conn.getPort() + " long time("+
			    DatetimeUtil.formatYMDHMS(new Date(conn.getHandler().getLastRecvTime()))
			    + ") not receive data, will reconnect");
			    conn.reconnect();
			}else if(System.currentTimeMillis() - conn.getHandler().getLastRecvTime() >= hbPeroid-10000){
			    if (conn.isConnection()) {
				ACT act = BaseFactory.getACT();
				conn.write(act);
			    }
			}
		    }
		    
		    // An exception in one round is logged and the loop continues until setNeedLoop(false).
		    sleep(sleepTime);
		} catch (Exception e) {
		    logger.error("HBThreadError:", e);
		}
	    }
	}
    }
}
