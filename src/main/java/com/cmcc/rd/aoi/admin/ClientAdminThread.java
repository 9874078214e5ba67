/*
 * Interactive console thread that reads commands from standard input and writes the matching
 * protocol packet to a SocketClient. App commands take appId and providerId from setAppInfo, and
 * client commands take lid from setClientInfo, so those must be set before the thread starts. Each
 * packet gets a new sequence number from BaseFactory.getM_SEQ. The loop ends on "bye" or when the
 * client is found to be disconnected after a token is read. Any command's exception is printed,
 * and then the usage text is shown again.
 */
package com.cmcc.rd.aoi.admin;

import com.cmcc.rd.aoi.client.SocketClient;
import com.cmcc.rd.aoi.protocol.ClientNumber;
import com.cmcc.rd.aoi.protocol.ClientNumber.ClientNumberType;
import com.cmcc.rd.aoi.protocol.INFO;
import com.cmcc.rd.aoi.protocol.InfoStatus;
import com.cmcc.rd.aoi.protocol.LOG;
import com.cmcc.rd.aoi.protocol.NOTI;
import com.cmcc.rd.aoi.protocol.NotiPostBase.ContentEncoding;
import com.cmcc.rd.aoi.protocol.PASS;
import com.cmcc.rd.aoi.protocol.POST;
import com.cmcc.rd.aoi.protocol.PSTA;
import com.cmcc.rd.aoi.protocol.STAT;
import com.cmcc.rd.aoi.protocol.factory.BaseFactory;

import java.util.Scanner;
import java.util.StringTokenizer;

public class ClientAdminThread extends Thread {
	
	/**
	 * Selects only which usage text is printed. The command dispatch below accepts every command
	 * for both types.
	 */
	public enum AdminThreadType {
		App,
		Client,
	}
	
	
	private SocketClient client;
	private AdminThreadType type;
	
	private String appId;
	private String providerId;
	
	private String lid;
	
	public ClientAdminThread(AdminThreadType type, SocketClient client){
		this.type = type;
		this.client = client;
	}
	
	public void setAppInfo(String appId,String providerId){
		this.appId = appId;
		this.providerId = providerId;
	}
	
	public void setClientInfo(String lid){
		this.lid = lid;
	}
	
	@Override
	public void run() {
		
		try {
			// Waits one second before printing the usage; an interrupt just cuts the wait short.
			sleep(1000);
		} catch (InterruptedException e) {
		}
		
		String usage = null;
		switch (type) {
		case App:
			usage = "App Usage: noti <mobile|token> <isSync(true|false)> <needack(true|false)> <needcache(true|false)>, " +
					"notibatch <mobile,token,...>, notigroup, timing <mobile> <minite>, stat <mobile>, " +
					"act, bye";
			break;
		case Client:
			usage = "Client Usage: post <appid>, info <appid> <up|down>, " +
					"psta <(appid1,true|false);(appid2,true|false)>, " +
					"log <appid>, act, bye";
			break;
		default:
			break;
		}
		System.out.println(usage);
		
		Scanner scan = new Scanner(System.in);
		while (true) {
			// Blocks until the next whitespace-separated token. Scanner.next throws
			// NoSuchElementException when input ends, outside the try, and that ends the thread.
			String command = scan.next();
			// The connection is checked only after a token has been read, so the token read after
			// a disconnect is discarded.
			if (command == null || !client.isConnected()) {
				break;
			}else {
				try {
					if ("noti".equalsIgnoreCase(command)) {
						// 发送noti包
						String mobile = scan.next();
						boolean isSync = Boolean.parseBoolean(scan.next());			// 是否同步包
						boolean needAck = Boolean.parseBoolean(scan.next());		// 是否需要ACK回复
						boolean needcache = Boolean.parseBoolean(scan.next());		// 是否需要缓存该包
						
						NOTI noti = new NOTI();
						// A destination longer than 12 characters is sent as TOKEN, otherwise as
						// Number. For example, an 11-digit number gives Number.
						noti.setDst(new ClientNumber((mobile.length() > 12) ? ClientNumber.ClientNumberType.TOKEN : ClientNumber.ClientNumberType.Number, mobile));
						noti.setDstAppid(appId);
						noti.setSrc(appId);
						noti.setSrcSP(providerId);
						noti.setNeedCache(needcache);
						noti.setContentEncoding(ContentEncoding.identity);
						noti.setContent("AppAdminThread test 中文 noti".getBytes());
						noti.setMSEQ(BaseFactory.getM_SEQ());
						// A sync NOTI always has needAck false, whatever was typed.
						if (isSync){
							noti.setTransMod(NOTI.SYNC);
							noti.setNeedAck(false);
						}else {
							noti.setTransMod(NOTI.ASYNC);
							noti.setNeedAck(needAck);
						}
						
						client.write(noti);
					}else if ("notibatch".equalsIgnoreCase(command)) {
						// Reads the comma-separated destination list, then isSync and needAck, in
						// that order.
						String dst = scan.next();
						StringTokenizer st = new StringTokenizer(dst,",");
						StringBuffer sbf = new StringBuffer();
						while (st.hasMoreElements()) {
							String ele = (String)st.nextElement();
							sbf.append((ele.length()>12?"TOKEN":"Number")+"="+ele+",");
						}
						// Tags each entry and wraps the list, dropping the trailing comma. For
						// example, "12345678901,abcdefabcdefab" becomes
						// "(Number=12345678901,TOKEN=abcdefabcdefab)". A list with no entries,
						// such as ",", makes substring throw, and the catch below prints that.
						dst = "("+sbf.toString().substring(0, sbf.toString().length()-1)+")";
						System.out.println(dst);
						
						boolean isSync = Boolean.parseBoolean(scan.next());			// 是否同步包
						boolean needAck = Boolean.parseBoolean(scan.next());		// 是否需要ACK回复
						
						NOTI noti = new NOTI();
						noti.setDst(new ClientNumber(ClientNumber.ClientNumberType.Batch, dst));
						noti.setDstAppid(appId);
						noti.setSrc(appId);
						noti.setSrcSP(providerId);
						noti.setContentEncoding(ContentEncoding.identity);
						noti.setContent("AppAdminThread test notibatch".getBytes());
						noti.setMSEQ(BaseFactory.getM_SEQ());
						if (isSync){
							noti.setTransMod(NOTI.SYNC);
							noti.setNeedAck(false);
						}else {
							noti.setTransMod(NOTI.ASYNC);
							noti.setNeedAck(needAck);
						}
						
						client.write(noti);
					}else if ("notigroup".equalsIgnoreCase(command)) {
						// The group name is wrapped in parentheses; isSync and needAck are read
						// after it.
						String dst = "(" + scan.next() +")";
						System.out.println(dst);
						
						boolean isSync = Boolean.parseBoolean(scan.next());			// 是否同步包
						boolean needAck = Boolean.parseBoolean(scan.next());		// 是否需要ACK回复
						
						NOTI noti = new NOTI();
						noti.setDst(new ClientNumber(ClientNumber.ClientNumberType.Group, dst));
						noti.setDstAppid(appId);
						noti.setSrc(appId);
						noti.setSrcSP(providerId);
						noti.setContentEncoding(ContentEncoding.identity);
						noti.setContent("AppAdminThread test notigroup".getBytes());
						noti.setMSEQ(BaseFactory.getM_SEQ());
						if (isSync){
							noti.setTransMod(NOTI.SYNC);
							noti.setNeedAck(false);
						}else {
							noti.setTransMod(NOTI.ASYNC);
							noti.setNeedAck(needAck);
						}
						
						client.write(noti);
					}else if ("timing".equalsIgnoreCase(command)) {
						String mobile = scan.next();
						
						String timing = scan.next();
						
						NOTI noti = new NOTI();
						noti.setDst(new ClientNumber(ClientNumberType.Number, mobile));
						noti.setDstAppid(appId);
						noti.setSrc(appId);
						noti.setSrcSP(providerId);
						noti.setContentEncoding(ContentEncoding.identity);
						
						noti.setContent("AppAdminThread test 非 noti".getBytes());
						noti.setMSEQ(BaseFactory.getM_SEQ());
						
						// The delay token must be an integer, or NumberFormatException reaches the
						// catch. Timed NOTIs are always async, acknowledged and cached.
						noti.setTiming(Integer.parseInt(timing));
						
						noti.setTransMod(NOTI.ASYNC);
						noti.setNeedAck(true);
						noti.setNeedCache(true);
						
						client.write(noti);
					}else if ("stat".equalsIgnoreCase(command)) {
						String mobile = scan.next();
						
						STAT stat = new STAT();
						stat.setDst(new ClientNumber(ClientNumberType.Number, mobile));
						stat.setSrc(new ClientNumber(ClientNumberType.APPID, appId));
						stat.setSrcSP(providerId);
						stat.setMSEQ(BaseFactory.getM_SEQ());
						stat.setWakeup(true);
						
						client.write(stat);
					}else if ("post".equalsIgnoreCase(command)) {
						String appid = scan.next();
						
						POST post = new POST();
						post.setSrc(new ClientNumber(ClientNumberType.LID, lid));
						post.setDstAppid(appid);
						post.setDst(appid);
						post.setContentEncoding(ContentEncoding.identity);
						post.setContent("AppAdminThread test post".getBytes());
						post.setMSEQ(BaseFactory.getM_SEQ());
						
						client.write(post);
					}else if ("info".equalsIgnoreCase(command)) {
						String appid = scan.next();
						
						INFO info = new INFO();
						info.setDst(new ClientNumber(ClientNumberType.APPID, appid));
						info.setSrc(new ClientNumber(ClientNumberType.LID, lid));
						info.setMSEQ(BaseFactory.getM_SEQ());
						// Only the exact token "up" gives Online; any other token gives Offline.
						info.setStatus(scan.next().equals("up")?InfoStatus.Online:InfoStatus.Offline);
						
						client.write(info);
					}else if ("psta".equalsIgnoreCase(command)) {
						String pstaStr = scan.next();
						
						PSTA psta = new PSTA();
						// Parses "(a1,true);(a2,false)" by stripping spaces and parentheses from
						// each ";" part and then splitting on ",". For example, "(a1,true)"
						// becomes addDst("a1", true). Parts that do not split into exactly two
						// fields are skipped.
						String[] pstas = pstaStr.split(";");
						for (String tmp : pstas) {
							tmp = tmp.replace(" ", "");
							tmp = tmp.replace(")", "");
							tmp = tmp.replace("(", "");
							String[] tmps = tmp.split(",");
							if (tmps.length == 2)
								psta.addDst(tmps[0], Boolean.parseBoolean(tmps[1]));
						}
						psta.setMSEQ(BaseFactory.getM_SEQ());
						
						client.write(psta);
					}else if ("log".equalsIgnoreCase(command)) {
						String appid = scan.next();
						
						LOG log = new LOG();
						log.setSrc(new ClientNumber(ClientNumberType.APPID, appid));
						log.setContentEncoding(ContentEncoding.identity);
						log.setContent("AppAdminThread test 非 noti".getBytes());
						log.setMSEQ(BaseFactory.getM_SEQ());
						
						client.write(log);
					}else if ("act".equalsIgnoreCase(command)) {
						client.write(BaseFactory.getACT());
					}else if ("bye".equalsIgnoreCase(command)) {
						// Sends BYE and leaves the loop; the client connection is not closed here.
						client.write(BaseFactory.getBYE());
						break;
					}else if ("pass".equalsIgnoreCase(command)) {
						PASS pass = new PASS();
						// "pass" is accepted, but no usage text lists it.
						pass.setID(new ClientNumber(ClientNumberType.LID, lid).toString());
						pass.setMSEQ(BaseFactory.getM_SEQ());
						
						client.write(pass);
					}else {
						System.out.println("Unknown command: " + command);
						System.out.println("please look carefully the Usage");
					}
					
				} catch (Exception e) {
					// Errors from parsing input or writing a packet are printed, and the loop
					// continues with the next command.
					e.printStackTrace();
				}
				System.out.println(usage);
			}
		}
		
	}
}
