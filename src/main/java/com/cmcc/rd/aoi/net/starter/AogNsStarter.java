/*
 * Runs a demo AOI server on port 6502 whose processor answers each message type. main wraps an
 * SpToAogServer around NsPrintProcessor and starts it on a ServerStartThread. Most requests are
 * answered with their own toResponse. QAOG, QNUM, QSP and RSP return null. STAT replies carry
 * status 1. NOTI requests are also counted, by recipient, in a static counter shared by every
 * processor instance, and the running total is printed after each one.
 */
package com.cmcc.rd.aoi.net.starter;

import com.cmcc.rd.aoi.net.INettyServer;
import com.cmcc.rd.aoi.net.ServerStartThread;
import com.cmcc.rd.aoi.net.SpToAogServer;
import com.cmcc.rd.aoi.process.AbstractMessageProcessor;
import com.cmcc.rd.aoi.process.INetMessageProcessor;
import com.cmcc.rd.aoi.protocol.ACK;
import com.cmcc.rd.aoi.protocol.ACT;
import com.cmcc.rd.aoi.protocol.BYE;
import com.cmcc.rd.aoi.protocol.ClientNumber;
import com.cmcc.rd.aoi.protocol.IAoiMessage;
import com.cmcc.rd.aoi.protocol.INFO;
import com.cmcc.rd.aoi.protocol.LOG;
import com.cmcc.rd.aoi.protocol.NOTI;
import com.cmcc.rd.aoi.protocol.PASS;
import com.cmcc.rd.aoi.protocol.POST;
import com.cmcc.rd.aoi.protocol.PSTA;
import com.cmcc.rd.aoi.protocol.QAOG;
import com.cmcc.rd.aoi.protocol.QNUM;
import com.cmcc.rd.aoi.protocol.QSP;
import com.cmcc.rd.aoi.protocol.REG;
import com.cmcc.rd.aoi.protocol.RSP;
import com.cmcc.rd.aoi.protocol.STAT;
import com.cmcc.rd.aoi.session.DefaultNetSession;
import com.cmcc.rd.aoi.session.INetSession;

import java.util.concurrent.atomic.AtomicInteger;

import org.jboss.netty.channel.Channel;

public class AogNsStarter {
	public static void main(String[] args) {
		INettyServer server = new SpToAogServer("0.0.0.0", 6502,
				new NsPrintProcessor());
		// The server is started on its own thread, so main returns right after start().
		Thread t = new ServerStartThread(server);
		t.start();
	}

	public static class NsPrintProcessor extends AbstractMessageProcessor
			implements INetMessageProcessor {

		/**
		 * Static, so every processor and connection adds to one total; AtomicInteger keeps
		 * increments from separate threads from being lost.
		 */
		public static AtomicInteger RECV_COUNT = new AtomicInteger();

		@Override
		public IAoiMessage processACK(ACK request) {
			return request.toResponse();
		}

		@Override
		public IAoiMessage processACT(ACT request) {
			return request.toResponse();
		}

		@Override
		public IAoiMessage processBYE(BYE request) {
			return request.toResponse();
		}

		@Override
		public IAoiMessage processINFO(INFO request) {
			return request.toResponse();
		}

		@Override
		public IAoiMessage processLOG(LOG request) {
			return request.toResponse();
		}

		@Override
		public IAoiMessage processNOTI(NOTI request) {
			ClientNumber cn = request.getDst();
			// A batch destination is a comma-separated string and adds the split length minus one:
			// "a,b,c" splits into three parts and adds 2. String.split drops trailing empty parts,
			// so "a,b," splits into two parts and adds 1.
			if (cn.getType() == ClientNumber.ClientNumberType.Batch) {
				String[] ss = cn.getValue().split(",");
				RECV_COUNT.addAndGet(ss.length - 1);
				System.out.println(cn.getValue());
				System.out.println("recv: " + (ss.length - 1) + ", count: "
						+ RECV_COUNT.get());
			} else {
				// Every other destination type counts as exactly one recipient.
				RECV_COUNT.addAndGet(1);
				System.out.println("recv: 1, count: " + RECV_COUNT.get());
			}
			return request.toResponse();
		}

		@Override
		public IAoiMessage processPASS(PASS request) {
			return request.toResponse();
		}

		@Override
		public IAoiMessage processPOST(POST request) {
			return request.toResponse();
		}

		@Override
		public IAoiMessage processPSTA(PSTA request) {
			return request.toResponse();
		}

		@Override
		public IAoiMessage processQAOG(QAOG request) {
			// QAOG gets null instead of a response, as do QNUM, QSP and RSP below.
			return null;
		}

		@Override
		public IAoiMessage processQNUM(QNUM request) {
			return null;
		}

		@Override
		public IAoiMessage processQSP(QSP request) {
			return null;
		}

		@Override
		public IAoiMessage processREG(REG request) {
			return request.toResponse();
		}

		@Override
		public IAoiMessage processRSP(RSP request) {
			return null;
		}

		@Override
		public IAoiMessage processSTAT(STAT request) {
			// The RSP from toResponse has its status overwritten with 1 before it is returned.
			RSP rsp = request.toResponse();
			rsp.setStatus(1);
			return rsp;
		}

		@Override
		public INetSession createSession(Channel channel) {
			// Each channel gets its own session object wrapping that channel.
			return new DefaultNetSession<>(channel);
		}

	}

}
