package com.cmcc.aoe.core;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.cmcc.aoe.data.AoeConfig;
import com.cmcc.aoe.data.ByteUtils;
import com.cmcc.aoe.data.CipherUtils;
import com.cmcc.aoe.data.KeyProvider;
import com.cmcc.aoe.data.PushPayload;
import com.cmcc.aoe.log.AoeLog;
import com.cmcc.aoe.message.parser.MessageParser;
import com.cmcc.aoe.message.parser.NotifyMessage;
import com.cmcc.aoe.message.parser.RegisterResponse;
import com.cmcc.aoe.message.parser.StatusResponse;
import com.cmcc.aoe.push.AOEService;
import com.cmcc.aoe.statistic.AOEStatisticsData;
import com.cmcc.aoe.statistic.StatisticsThread;
import com.cmcc.aoe.util.AoeUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 推送服务的核心：与网关（AOG）的一条 TCP 连接，二进制 AOIP 1.0 帧
 * [版本 01 00 00][方法][MSEQ][长度][内容]，内容用 DES 加密。终端以 LID（本机的 AOE_PUSH_UID）
 * 注册，每个应用一次 REG（ACCEPTED: appid），应答里的 TOKEN 交回该应用的 SDK；网关下发的 NOTI
 * 按 DstAPPID 交给已注册的应用。SDK 的请求（POST、PSTA、BYE）按 MSEQ 等待应答，应答码原样交回
 * （200 成功），连接不通时为 -5。
 */
public class PushImplement
{
	private static final String TAG = "AOEPUSH";

	/** 一个等待网关应答的请求：应答的 what、应用、SDK 信使与要交回的数据。 */
	private static final class Request
	{
		final int what;
		final String appid;
		final Messenger replyTo;
		final byte[] data;

		Request(int what, String appid, Messenger replyTo, byte[] data)
		{
			this.what = what;
			this.appid = appid;
			this.replyTo = replyTo;
			this.data = data;
		}
	}

	private final AOEService service;
	private final String lid;
	private final ArrayList<Messenger> clients = new ArrayList<Messenger>();
	private final HashMap<String, Messenger> apps = new HashMap<String, Messenger>();
	private final HashMap<Integer, Request> pending = new HashMap<Integer, Request>();
	private final ExecutorService sender = Executors.newSingleThreadExecutor();
	private ScheduledExecutorService heartbeat;
	private Socket socket;
	private int mseq;

	public PushImplement(AOEService service)
	{
		this.service = service;
		String uid = AoeUtils.getPref(service, "AOE_PUSH_UID");
		if (uid == null)
		{
			uid = UUID.randomUUID().toString().replace("-", "");
			AoeUtils.setPref(service, "AOE_PUSH_UID", uid);
		}
		lid = uid;
	}

	public void handleIntent(Intent intent)
	{
		Bundle b = intent == null ? null : intent.getBundleExtra("bundle");
		if (b == null)
		{
			return;
		}
		AoeLog.debug(TAG, "handleIntent " + b.keySet() + " original=" + b.getParcelable("OriginalIntent"));
		if (b.getBoolean("CloseOldService"))
		{
			// 有更新版本的服务：让各 SDK 解绑，停下本服务，再通知各 SDK 绑定最新的服务
			for (Messenger client : clientsCopy())
			{
				send(client, 32, new Bundle());
			}
			close(socket);
			service.stopSelf();
			service.sendBroadcast(new Intent("com.cmcc.aoe.push.ServiceRestartDone"));
		}
		else if (b.getBoolean("ServiceRestarted"))
		{
			service.sendBroadcast(new Intent("com.cmcc.aoe.push.ServiceRestartDone"));
		}
	}

	public void destroy()
	{
		close(socket);
		sender.shutdownNow();
	}

	synchronized void addClient(Messenger client)
	{
		if (client != null && !clients.contains(client))
		{
			clients.add(client);
		}
	}

	synchronized void removeClient(Messenger client)
	{
		clients.remove(client);
	}

	void register(String appid, Messenger replyTo)
	{
		byte[] prefix = new byte[66];
		prefix[0] = 1; // 终端无手机号码
		byte[] id = lid.getBytes();
		System.arraycopy(id, 0, prefix, 1, Math.min(id.length, 64));
		request(1, prefix, "ACCEPTED: " + appid + "\r\n\r\n", new Request(2, appid, replyTo, null), true);
	}

	void postData(String appid, byte[] data, Messenger replyTo)
	{
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		String head = "DST: " + appid + "\r\nDstAPPID: " + appid + "\r\nContent-Encoding: identity\r\n\r\n";
		body.write(head.getBytes(), 0, head.length());
		if (data != null)
		{
			body.write(data, 0, data.length);
		}
		request(7, new byte[0], body.toByteArray(), new Request(8, appid, replyTo, data), false);
	}

	/** 开关为 0 时暂停该应用的推送（PSTA 的 YES），否则恢复（NO）。 */
	void setPushState(HashMap<String, Integer> states, Messenger replyTo)
	{
		StringBuilder dst = new StringBuilder();
		for (Map.Entry<String, Integer> e : states.entrySet())
		{
			dst.append(dst.length() > 0 ? "," : "").append('(').append(e.getKey()).append(',')
					.append(e.getValue() == 0 ? "YES" : "NO").append(')');
		}
		request(11, new byte[0], "DST: " + dst + "\r\n\r\n", new Request(12, null, replyTo, null), false);
	}

	/** 标签由服务保存（偏好 AoeTags，每个应用一组），网关协议里没有标签消息。 */
	void setTags(PushPayload tags, Messenger replyTo)
	{
		SharedPreferences prefs = service.getSharedPreferences("AoeTags", 0);
		HashSet<String> set = new HashSet<String>(prefs.getStringSet(tags.appId, new HashSet<String>()));
		if ("ADD".equals(tags.content))
		{
			set.addAll(tags.items);
		}
		else
		{
			set.removeAll(tags.items);
		}
		boolean saved = prefs.edit().putStringSet(tags.appId, set).commit();
		Bundle b = new Bundle();
		b.putInt("errorCode", saved ? 200 : -1);
		send(replyTo, 43, b);
	}

	/** 注销应用；最后一个应用注销时向网关发 BYE，应答交回 SDK。 */
	void unregister(String appid, Messenger replyTo)
	{
		boolean last;
		synchronized (this)
		{
			apps.remove(appid);
			last = apps.isEmpty() && socket != null;
		}
		if (last)
		{
			request(9, new byte[0], (byte[]) null, new Request(34, appid, replyTo, null), false);
		}
		else
		{
			Bundle b = new Bundle();
			b.putInt("errorCode", 200);
			send(replyTo, 34, b);
		}
	}

	void statistics(String appid, String type, String data)
	{
		AOEStatisticsData d = new AOEStatisticsData();
		d.mLogTime = System.currentTimeMillis();
		d.mAppid = appid;
		d.mStaType = type;
		d.mLogData = data;
		StatisticsThread.getInstance(service).addData(d);
	}

	private void request(int method, byte[] prefix, String body, Request req, boolean connect)
	{
		request(method, prefix, body.getBytes(), req, connect);
	}

	/** 在发送线程上发出一帧；connect 为 false 时要求连接已建立（注册过）。 */
	private void request(final int method, final byte[] prefix, final byte[] body, final Request req,
			final boolean connect)
	{
		sender.execute(new Runnable()
		{
			public void run()
			{
				int seq;
				synchronized (PushImplement.this)
				{
					seq = ++mseq;
					if (req != null)
					{
						pending.put(seq, req);
					}
				}
				try
				{
					write(method, seq, prefix, body, connect);
				}
				catch (Exception e)
				{
					AoeLog.error(TAG, "send method " + method + " failed: " + e);
					synchronized (PushImplement.this)
					{
						pending.remove(seq);
					}
					fail(req);
				}
			}
		});
	}

	private void write(int method, int seq, byte[] prefix, byte[] body, boolean connect) throws Exception
	{
		Socket s;
		synchronized (this)
		{
			s = socket;
		}
		if (s == null)
		{
			if (!connect)
			{
				throw new IOException("not connected");
			}
			s = new Socket();
			s.connect(new InetSocketAddress(AoeConfig.gatewayHost, AoeConfig.gatewayPort), 10000);
			synchronized (this)
			{
				socket = s;
			}
			final Socket reading = s;
			Thread reader = new Thread("AoeGatewayReader")
			{
				public void run()
				{
					read(reading);
				}
			};
			reader.setDaemon(true);
			reader.start();
		}
		byte[] content = body == null ? new byte[0]
				: AoeConfig.isEncryptEnabled() ? CipherUtils.encrypt(body, KeyProvider.getKey()) : body;
		ByteArrayOutputStream frame = new ByteArrayOutputStream();
		frame.write(new byte[] { 1, 0, 0, (byte) method });
		frame.write(ByteUtils.toBytes(seq));
		frame.write(ByteUtils.toBytes(prefix.length + content.length));
		frame.write(prefix);
		frame.write(content);
		s.getOutputStream().write(frame.toByteArray());
	}

	private void read(Socket s)
	{
		try
		{
			DataInputStream in = new DataInputStream(s.getInputStream());
			while (true)
			{
				byte[] frame = new byte[12];
				in.readFully(frame);
				int length = ByteUtils.toInt(Arrays.copyOfRange(frame, 8, 12));
				frame = Arrays.copyOf(frame, 12 + length);
				in.readFully(frame, 12, length);
				handleFrame(frame);
			}
		}
		catch (IOException e)
		{
			AoeLog.info(TAG, "gateway connection ended: " + e);
		}
		finally
		{
			close(s);
		}
	}

	private void handleFrame(byte[] frame) throws IOException
	{
		int seq = ByteUtils.toInt(Arrays.copyOfRange(frame, 4, 8));
		Bundle b = new Bundle();
		Request req;
		switch (frame[3])
		{
		case 2: // REG 应答
			RegisterResponse reg = (RegisterResponse) MessageParser.parseRegRspMessage(frame);
			// 网关解不开的 REG（如密钥不对）以 MSEQ 0 应答，交给最早的注册请求
			req = seq == 0 ? takeRegistration() : take(seq);
			if (req != null)
			{
				if (reg.mRspCode == 200)
				{
					synchronized (this)
					{
						apps.put(req.appid, req.replyTo);
					}
				}
				b.putString("token", reg.mToken);
				b.putInt("errorCode", reg.mRspCode);
				send(req.replyTo, req.what, b);
			}
			startHeartbeat(reg.mHB);
			break;
		case 8: // POST 应答
		case 10: // BYE 应答，布局与 POST 应答相同
		case 12: // PSTA 应答
			StatusResponse rsp = frame[3] == 12 ? MessageParser.parsePushStateRspMessage(frame)
					: MessageParser.parsePostRspMessage(frame);
			req = take(seq);
			if (req != null)
			{
				b.putByteArray("postData", req.data);
				b.putInt("errorCode", rsp.mRspCode);
				send(req.replyTo, req.what, b);
			}
			break;
		case 5: // NOTI
			writeResponse(6, seq, deliver(MessageParser.parseNotifyMessage(frame)));
			break;
		case 3: // 网关的 ACT
			writeResponse(4, seq, 200);
			break;
		case 9: // 网关的 BYE
			MessageParser.parseByeMessage(frame);
			close(socket);
			break;
		default:
			AoeLog.debug(TAG, "ignored frame method " + frame[3]);
		}
	}

	/** 把 NOTI 交给目标应用的 SDK，返回给网关的应答码。 */
	private int deliver(NotifyMessage n)
	{
		if (n.mResultCode != 200)
		{
			return n.mResultCode;
		}
		Messenger app;
		synchronized (this)
		{
			app = apps.get(n.mDstAPPID);
		}
		if (app == null)
		{
			return 424; // TerminalDoesNotSupportTheAPP
		}
		Bundle b = new Bundle();
		b.putInt("PushType", n.mDeliverType);
		if (n.mDeliverType == 1)
		{
			b.putString("notifyData", n.mContent);
		}
		else
		{
			b.putString("PushProperty", n.mDeliverProperty);
		}
		b.putString("MsgId", n.mMsgId);
		b.putString("TaskId", n.mTaskId);
		b.putInt("errorCode", 200);
		return send(app, 5, b) ? 200 : 424;
	}

	private void writeResponse(final int method, final int seq, int code)
	{
		final byte[] status = new byte[32];
		byte[] text = String.valueOf(code).getBytes();
		System.arraycopy(text, 0, status, 0, text.length);
		sender.execute(new Runnable()
		{
			public void run()
			{
				try
				{
					write(method, seq, status, null, false);
				}
				catch (Exception e)
				{
					AoeLog.error(TAG, "response " + method + " failed: " + e);
				}
			}
		});
	}

	private void startHeartbeat(String hb)
	{
		int seconds;
		try
		{
			seconds = Integer.parseInt(hb.trim());
		}
		catch (RuntimeException e)
		{
			return; // 网关未给 HB
		}
		synchronized (this)
		{
			if (heartbeat != null || seconds <= 0)
			{
				return;
			}
			heartbeat = Executors.newSingleThreadScheduledExecutor();
			heartbeat.scheduleAtFixedRate(new Runnable()
			{
				public void run()
				{
					request(3, new byte[0], (byte[]) null, null, false);
				}
			}, seconds, seconds, TimeUnit.SECONDS);
		}
	}

	private synchronized Request take(int seq)
	{
		return pending.remove(seq);
	}

	private synchronized Request takeRegistration()
	{
		for (Map.Entry<Integer, Request> e : new java.util.TreeMap<Integer, Request>(pending).entrySet())
		{
			if (e.getValue().what == 2)
			{
				return pending.remove(e.getKey());
			}
		}
		return null;
	}

	private synchronized ArrayList<Messenger> clientsCopy()
	{
		return new ArrayList<Messenger>(clients);
	}

	/** 关闭连接；等待应答的请求都以 -5 交回。 */
	private void close(Socket s)
	{
		ArrayList<Request> failed;
		synchronized (this)
		{
			if (s == null || s != socket)
			{
				return;
			}
			socket = null;
			if (heartbeat != null)
			{
				heartbeat.shutdownNow();
				heartbeat = null;
			}
			failed = new ArrayList<Request>(pending.values());
			pending.clear();
		}
		try
		{
			s.close();
		}
		catch (IOException e)
		{
			AoeLog.debug(TAG, "close: " + e);
		}
		for (Request req : failed)
		{
			fail(req);
		}
	}

	private void fail(Request req)
	{
		if (req != null)
		{
			Bundle b = new Bundle();
			b.putInt("errorCode", -5);
			b.putByteArray("postData", req.data);
			send(req.replyTo, req.what, b);
		}
	}

	private static boolean send(Messenger to, int what, Bundle data)
	{
		Message msg = Message.obtain(null, what);
		msg.setData(data);
		try
		{
			to.send(msg);
			return true;
		}
		catch (RemoteException e)
		{
			AoeLog.error(TAG, "reply " + what + " failed: " + e);
			return false;
		}
	}
}
