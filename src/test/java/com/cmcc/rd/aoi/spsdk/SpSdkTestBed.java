package com.cmcc.rd.aoi.spsdk;

import static org.junit.Assert.assertNotNull;

import com.cmcc.rd.aoi.exception.AOIException;
import com.cmcc.rd.aoi.net.SpToAogServer;
import com.cmcc.rd.aoi.net.starter.AogNsStarter;
import com.cmcc.rd.aoi.protocol.AoiMethod;
import com.cmcc.rd.aoi.protocol.IAoiMessage;
import com.cmcc.rd.aoi.session.INetSession;
import com.cmcc.rd.aoi.spsdk.entity.AoiAck;
import com.cmcc.rd.aoi.spsdk.entity.AoiInfo;
import com.cmcc.rd.aoi.spsdk.entity.AoiNotiRsp;
import com.cmcc.rd.aoi.spsdk.entity.AoiPostMsg;
import com.cmcc.rd.aoi.spsdk.entity.AoiStatRsp;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.jboss.netty.channel.Channel;

/** What the SP SDK tests run against: AogNsStarter's gateway on free ports, and a receiver that keeps what it gets. */
class SpSdkTestBed {

    static final String SPID = "ASBJ000001";
    static final String PASSWORD = "secret";
    static final String APPID = "108100000001";

    static int freePort() throws IOException {
        try (ServerSocket free = new ServerSocket(0)) {
            return free.getLocalPort();
        }
    }

    /** The SDK's settings as a caller gives them, with time-outs short enough for a test. */
    static Map<String, String> props() {
        Map<String, String> props = new HashMap<String, String>();
        props.put(SPSdk.AOI_SP_SPID, SPID);
        props.put(SPSdk.AOI_SP_PASSWD, PASSWORD);
        props.put("cmcc.aoi.spsdk.rsp.timeout.expiry", "1");
        props.put("cmcc.aoi.spsdk.rsp.timeout.cleanCycle", "1");
        return props;
    }

    static <T> T next(BlockingQueue<T> queue) throws InterruptedException {
        T t = queue.poll(5, TimeUnit.SECONDS);
        assertNotNull("nothing came within 5 s", t);
        return t;
    }

    /** AogNsStarter's SP-side server and processor, keeping what reaches it and the channels of its SPs. */
    static class Gateway extends AogNsStarter.NsPrintProcessor {
        final BlockingQueue<IAoiMessage> received = new LinkedBlockingQueue<IAoiMessage>();
        final List<Channel> channels = new CopyOnWriteArrayList<Channel>();
        final int port;
        volatile boolean answersNoti = true;
        private SpToAogServer server;

        Gateway() throws IOException {
            port = freePort();
            start();
        }

        void start() {
            server = new SpToAogServer("127.0.0.1", port, this);
            server.start();
        }

        void stop() {
            server.stop();
        }

        @Override
        public IAoiMessage process(IAoiMessage msg) throws AOIException {
            received.add(msg);
            IAoiMessage rsp = super.process(msg);
            return msg.getType() == AoiMethod.NOTI && !answersNoti ? null : rsp;
        }

        @Override
        public INetSession createSession(Channel channel) {
            channels.add(channel);
            return super.createSession(channel);
        }

        /** The next message of this method that reaches the gateway. */
        @SuppressWarnings("unchecked")
        <T extends IAoiMessage> T next(AoiMethod method) throws InterruptedException {
            long end = System.currentTimeMillis() + 5000;
            for (long left; (left = end - System.currentTimeMillis()) > 0; ) {
                IAoiMessage msg = received.poll(left, TimeUnit.MILLISECONDS);
                if (msg != null && msg.getType() == method) {
                    return (T) msg;
                }
            }
            throw new AssertionError("no " + method + " reached the gateway within 5 s");
        }
    }

    static class Receiver implements ISPSdkReceiver {
        final BlockingQueue<Integer> registered = new LinkedBlockingQueue<Integer>();
        final BlockingQueue<AoiNotiRsp> notiRsps = new LinkedBlockingQueue<AoiNotiRsp>();
        final BlockingQueue<AoiStatRsp> statRsps = new LinkedBlockingQueue<AoiStatRsp>();

        @Override
        public void notifyRsp(AoiNotiRsp rsp) {
            notiRsps.add(rsp);
        }

        @Override
        public void infoReq(AoiInfo infoReq) {
        }

        @Override
        public void ackReq(AoiAck ackReq) {
        }

        @Override
        public void postReq(AoiPostMsg postReq) {
        }

        @Override
        public void isUserOnlineRsp(AoiStatRsp rsp) {
            statRsps.add(rsp);
        }

        @Override
        public void registerRsp(int responseCode) {
            registered.add(responseCode);
        }
    }
}
