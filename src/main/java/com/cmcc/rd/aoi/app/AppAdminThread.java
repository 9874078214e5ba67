/*
 * Turns console commands into outgoing protocol messages for an app connected to the gateway.
 * processCommand reads a command word and its arguments from the Scanner, then builds a NOTI,
 * STAT, LOG, ACT or BYE, and returns null for any other word. Each NOTI and STAT is stamped with
 * the appId and providerId stored by setAppInfo, so that call has to come before commands are
 * processed.
 */
package com.cmcc.rd.aoi.app;

import com.cmcc.rd.aoi.net.IAopClient;
import com.cmcc.rd.aoi.protocol.AbstractAoiMessage;
import com.cmcc.rd.aoi.protocol.ClientNumber;
import com.cmcc.rd.aoi.protocol.ClientNumber.ClientNumberType;
import com.cmcc.rd.aoi.protocol.IAoiMessage;
import com.cmcc.rd.aoi.protocol.LOG;
import com.cmcc.rd.aoi.protocol.NOTI;
import com.cmcc.rd.aoi.protocol.NotiPostBase.ContentEncoding;
import com.cmcc.rd.aoi.protocol.STAT;
import com.cmcc.rd.aoi.protocol.factory.BaseFactory;

import java.util.Scanner;

public class AppAdminThread extends AbstractAdminThread {

	private IAopClient client;
	private String appId;
	private String providerId;
	
	public AppAdminThread(IAopClient client) {
		super(client);
		String usage = "App Usage: " +
				"noti <mobile|token> <isSync(true|false)> <needack(true|false)> <needcache(true|false)>, " +
				"notibatch <t1,t2>, " +
				"notigroup <province=xx>, " +
				"timing <mobile> <minite>, " +
				"stat <mobile>, " +
				"act, bye";
		this.setUsage(usage);
	}

	/**
	 * Sets the app id used as the source and destination app and the provider id used as the
	 * source SP. Until this is called, both are null in the NOTI and STAT messages built.
	 */
	public void setAppInfo(String appId, String providerId){
		this.appId = appId;
		this.providerId = providerId;
	}
	
	@Override
	public IAoiMessage processCommand(String command, Scanner scan) {
		AbstractAoiMessage msg = null;
		if("noti".equalsIgnoreCase(command)){
			// Scanner.next pulls the following whitespace-separated tokens, so the four arguments
			// must be given in order. A missing one throws NoSuchElementException, and
			// Boolean.parseBoolean turns any token other than true (in any case) into false.
			String mobile = scan.next();
			boolean isSync = Boolean.parseBoolean(scan.next());
			boolean needAck = Boolean.parseBoolean(scan.next());
			boolean needcache = Boolean.parseBoolean(scan.next());
			NOTI noti = new NOTI();
			msg = noti;
			// anything longer than a phone number is treated as a token
			noti.setDst(new ClientNumber(mobile.length()>12?ClientNumberType.TOKEN:ClientNumberType.Number, mobile));
			noti.setDstAppid(appId);
			noti.setSrc(appId);
			noti.setSrcSP(providerId);
			noti.setNeedCache(needcache);
			
			noti.setContentEncoding(ContentEncoding.identity);
			// getBytes uses the platform default charset, so the bytes of the Chinese text depend
			// on the JVM setting.
			noti.setContent("AppAdminThread test 中文 noti".getBytes());
			
			noti.setMSEQ(BaseFactory.getM_SEQ());
			// A synchronous send always goes out with needAck false, whatever needack value was
			// typed; only asynchronous sends honour it.
			if(isSync){
				noti.setTransMod(NOTI.SYNC);
				noti.setNeedAck(false);
			}else{
				noti.setTransMod(NOTI.ASYNC);
				noti.setNeedAck(needAck);
			}
		}else if("notibatch".equalsIgnoreCase(command)){
			String dst = scan.next();
			System.out.println(dst);
			boolean isSync = false;
			boolean needAck = false;
			NOTI noti = new NOTI();
			msg = noti;
			// The comma-separated list, such as t1,t2, is passed through untouched as a Batch
			// destination, and the current time in milliseconds serves as the task id.
			noti.setDst(new ClientNumber(ClientNumberType.Batch, dst));
			noti.setTaskId(Long.toString(System.currentTimeMillis()));
			noti.setDstAppid(appId);
			noti.setSrc(appId);
			noti.setSrcSP(providerId);
			
			noti.setContentEncoding(ContentEncoding.identity);
			noti.setContent("AppAdminThread test notibatch".getBytes());
			
			noti.setMSEQ(BaseFactory.getM_SEQ());
			if(isSync){
				noti.setTransMod(NOTI.SYNC);
				noti.setNeedAck(false);
			}else{
				noti.setTransMod(NOTI.ASYNC);
				noti.setNeedAck(needAck);
			}
		}else if("notigroup".equalsIgnoreCase(command)){
			String dst = scan.next();
			// Wraps the expression in parentheses, so province=xx becomes (province=xx).
			dst = "(" + dst + ")";
			System.out.println(dst);
			boolean isSync = false;
			boolean needAck = false;
			NOTI noti = new NOTI();
			msg = noti;
			noti.setDst(new ClientNumber(ClientNumberType.Group, dst));
			noti.setDstAppid(appId);
			noti.setSrc(appId);
			noti.setSrcSP(providerId);
			
			noti.setContentEncoding(ContentEncoding.identity);
			noti.setContent("AppAdminThread test notigroup".getBytes());
			
			noti.setMSEQ(BaseFactory.getM_SEQ());
			if(isSync){
				noti.setTransMod(NOTI.SYNC);
				noti.setNeedAck(false);
			}else{
				noti.setTransMod(NOTI.ASYNC);
				noti.setNeedAck(needAck);
			}
		}else if("timing".equalsIgnoreCase(command)){
			String mobile = scan.next();
			String timing = scan.next();
			NOTI noti = new NOTI();
			msg = noti;
			noti.setDst(new ClientNumber(ClientNumberType.Number, mobile));
			noti.setDstAppid(appId);
			noti.setSrc(appId);
			noti.setSrcSP(providerId);
			
			noti.setContentEncoding(ContentEncoding.identity);
			noti.setContent("AppAdminThread test 非 noti".getBytes());
			noti.setMSEQ(BaseFactory.getM_SEQ());
			// The minutes argument must be an integer; anything else throws NumberFormatException
			// before the message is finished.
			noti.setTiming(Integer.parseInt(timing));
			noti.setTransMod(NOTI.ASYNC);
			noti.setNeedAck(true);
			noti.setNeedCache(true);
		}else if("stat".equalsIgnoreCase(command)){
			String mobile = scan.next();
			STAT stat = new STAT();
			msg = stat;
			stat.setDst(new ClientNumber(ClientNumberType.Number, mobile));
			// Unlike NOTI, the STAT source is a ClientNumber of APPID type rather than the plain
			// app id string.
			stat.setSrc(new ClientNumber(ClientNumberType.APPID, appId));
			stat.setSrcSP(providerId);
			stat.setMSEQ(BaseFactory.getM_SEQ());
			stat.setWakeup(true);
		}else if("log".equalsIgnoreCase(command)){
			String appid = scan.next();
			LOG log = new LOG();
			msg = log;
			// The source app id comes from the typed argument, not from setAppInfo.
			log.setSrc(new ClientNumber(ClientNumberType.APPID, appid));
			
			log.setContentEncoding(ContentEncoding.identity);
			log.setContent("AppAdminThread test 非 noti".getBytes());
			log.setMSEQ(BaseFactory.getM_SEQ());
		}
		else if("act".equalsIgnoreCase(command)){
			msg = BaseFactory.getACT();
		}else if("bye".equalsIgnoreCase(command)){
			msg = BaseFactory.getBYE();
		}
		
		return msg;
	}

}
