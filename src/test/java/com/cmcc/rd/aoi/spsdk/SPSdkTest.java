package com.cmcc.rd.aoi.spsdk;

import static com.cmcc.rd.aoi.spsdk.SpSdkTestBed.APPID;
import static com.cmcc.rd.aoi.spsdk.SpSdkTestBed.PASSWORD;
import static com.cmcc.rd.aoi.spsdk.SpSdkTestBed.SPID;
import static com.cmcc.rd.aoi.spsdk.SpSdkTestBed.next;
import static com.cmcc.rd.aoi.spsdk.SpSdkTestBed.props;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cmcc.rd.aoi.protocol.AoiMethod;
import com.cmcc.rd.aoi.protocol.ClientNumber.ClientNumberType;
import com.cmcc.rd.aoi.protocol.NOTI;
import com.cmcc.rd.aoi.protocol.REG;
import com.cmcc.rd.aoi.protocol.RSP;
import com.cmcc.rd.aoi.protocol.STAT;
import com.cmcc.rd.aoi.protocol.factory.BaseFactory;
import com.cmcc.rd.aoi.spsdk.SpSdkTestBed.Gateway;
import com.cmcc.rd.aoi.spsdk.SpSdkTestBed.Receiver;
import com.cmcc.rd.aoi.spsdk.entity.AoiNotiMsg;
import com.cmcc.rd.aoi.spsdk.entity.AoiNotiRsp;
import com.cmcc.rd.aoi.spsdk.entity.AoiStat;
import com.cmcc.rd.aoi.spsdk.entity.AoiStatRsp;
import com.cmcc.rd.aoi.spsdk.entity.AoiTerminal;
import com.cmcc.rd.aoi.spsdk.entity.DeliverFactory;
import com.cmcc.rd.aoi.util.ByteUtil;
import com.cmcc.rd.aoi.util.CmccTokenUtil;
import com.cmcc.rd.aoi.util.DatetimeUtil;
import com.cmcc.rd.aoi.util.MD5Util;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONObject;

import org.junit.After;
import org.junit.Test;

import standin.AoiDnsStandIn;
import standin.BackendStandIn;
import standin.SelfHelpRoutes;

/**
 * The SP SDK as its caller uses it: init, sends, STAT, the self-help posts and close, against
 * AogNsStarter's gateway, the AOI DNS stand-in and the self-help stand-in.
 */
public class SPSdkTest {

    private static final String MOBILE = "13800000000";

    private final Receiver receiver = new Receiver();
    private final List<Gateway> gateways = new ArrayList<Gateway>();
    private SPSdk sdk;
    private AoiDnsStandIn dns;
    private BackendStandIn selfHelp;

    @After
    public void stop() {
        if (sdk != null) {
            sdk.close();
        }
        for (Gateway gateway : gateways) {
            gateway.stop();
        }
        if (dns != null) {
            dns.stop();
        }
        if (selfHelp != null) {
            selfHelp.stop();
        }
    }

    private Gateway gateway() throws Exception {
        Gateway gateway = new Gateway();
        gateways.add(gateway);
        return gateway;
    }

    /** init with the fixed node 1 at this gateway; returns once the gateway has answered the REG. */
    private Map<String, String> initOnNode(Gateway gateway, Map<String, String> props) throws Exception {
        props.put(SPSdk.AOI_AOG_NODEID, "1");
        props.put(SPSdk.AOI_AOG_IP, "127.0.0.1");
        props.put(SPSdk.AOI_AOG_PORT, String.valueOf(gateway.port));
        sdk = new SPSdk();
        sdk.init(receiver, props);
        assertEquals(200, (int) next(receiver.registered));
        return props;
    }

    private AoiDnsStandIn dns() throws Exception {
        dns = new AoiDnsStandIn(SpSdkTestBed.freePort(), SpSdkTestBed.freePort(), PASSWORD).start();
        return dns;
    }

    private Map<String, String> dnsProps() {
        Map<String, String> props = props();
        props.put(SPSdk.AOI_DNS_IP, "127.0.0.1");
        props.put(SPSdk.AOI_DNS_PORT, String.valueOf(dns.getTextPort()));
        return props;
    }

    private static String token(int node) {
        return String.format("%02x", node) + CmccTokenUtil.createToken(7, APPID).substring(2);
    }

    private static AoiTerminal terminal(AoiTerminal.TerminalType type, String value) {
        AoiTerminal terminal = new AoiTerminal();
        terminal.setTerminalType(type);
        terminal.setTerminal(value);
        return terminal;
    }

    private static AoiNotiMsg message(AoiTerminal... terminals) {
        AoiNotiMsg msg = new AoiNotiMsg();
        msg.setAppid(APPID);
        msg.setContent("hello".getBytes(StandardCharsets.UTF_8));
        msg.setTerminal(terminals);
        return msg;
    }

    private static String base64Field(String json, String name) {
        return new String(Base64.getDecoder().decode(JSONObject.fromObject(json).getString(name)), StandardCharsets.UTF_8);
    }

    @Test(timeout = 20000)
    public void initRegistersAtTheFixedNode() throws Exception {
        Gateway gateway = gateway();
        initOnNode(gateway, props());

        REG reg = gateway.next(AoiMethod.REG);
        assertEquals(SPID, reg.getID());
        String time = DatetimeUtil.getYMDHMS_ms(new Date(reg.getTIMESTAMP()));
        assertEquals(ByteUtil.bytesToHexstr(MD5Util.encrypt(SPID + PASSWORD + time)), reg.getACC());
    }

    @Test(timeout = 20000)
    public void initConnectsToTheGatewaysTheDnsNamesAndSendsEachReceiverToItsNode() throws Exception {
        Gateway one = gateway();
        Gateway two = gateway();
        dns().addGateway(1, "127.0.0.1", one.port).addGateway(2, "127.0.0.1", two.port);
        sdk = new SPSdk();
        sdk.init(receiver, dnsProps());
        assertEquals(200, (int) next(receiver.registered));
        assertEquals(200, (int) next(receiver.registered));

        // a token goes to the node its first byte names, a mobile number to a gateway of the list
        String msgId = sdk.asyncSendMessageToAndroid(message(terminal(AoiTerminal.TerminalType.TOKEN, token(2)),
                terminal(AoiTerminal.TerminalType.MOBILE, MOBILE)), false, false);
        NOTI toTwo = two.next(AoiMethod.NOTI);
        assertEquals(ClientNumberType.TOKEN, toTwo.getDst().getType());
        assertEquals(token(2), toTwo.getDst().getValue());
        NOTI toOne = one.next(AoiMethod.NOTI);
        assertEquals(ClientNumberType.Number, toOne.getDst().getType());
        assertEquals(MOBILE, toOne.getDst().getValue());
        for (int i = 0; i < 2; i++) {
            AoiNotiRsp rsp = next(receiver.notiRsps);
            assertEquals(msgId, rsp.getMsgId());
            assertEquals(200, rsp.getResultCode());
        }
    }

    /** A refused QAOG is not asked again at once and an interrupt ends that lookup; an answer without AOGADDR waits out its 20 s before the next QAOG. */
    @Test(timeout = 30000)
    public void aDnsLookupThatBringsNoGatewayIsAskedAgainOnlyAfterItsWait() throws Exception {
        Gateway gateway = gateway();
        dns();
        sdk = new SPSdk();
        Map<String, String> props = dnsProps();
        props.put(SPSdk.AOI_SP_PASSWD, "wrong");
        Thread init = new Thread(() -> sdk.init(receiver, props));
        init.start();
        assertAskedWhileWaiting(1);
        init.interrupt();
        init.join(5000);
        assertFalse(init.isAlive());
        sdk.close();
        props.put(SPSdk.AOI_SP_PASSWD, PASSWORD);
        init = new Thread(() -> sdk.init(receiver, props));
        init.start();
        assertAskedWhileWaiting(2);
        dns.addGateway(1, "127.0.0.1", gateway.port);
        init.join(25000);
        assertFalse(init.isAlive());
        assertEquals(200, (int) next(receiver.registered));
    }

    private void assertAskedWhileWaiting(int asked) throws InterruptedException {
        for (int i = 0; i < 100 && dns.getQaogCount() < asked; i++) {
            Thread.sleep(50);
        }
        Thread.sleep(1000);
        assertEquals("QAOGs while the lookup waits", asked, dns.getQaogCount());
    }

    @Test(timeout = 30000)
    public void theHeartbeatKeepsAnIdleConnectionAndALostOneIsReconnected() throws Exception {
        Gateway idle = gateway();
        Gateway lost = gateway();
        dns().addGateway(1, "127.0.0.1", idle.port).addGateway(2, "127.0.0.1", lost.port);
        Map<String, String> props = dnsProps();
        // ACT once 9 s pass without data; the pool looks every 10 s
        props.put("cmcc.aoi.sdk.heartbeat_interval", "19000");
        sdk = new SPSdk();
        sdk.init(receiver, props);
        next(receiver.registered);
        next(receiver.registered);
        lost.next(AoiMethod.REG);
        lost.stop();
        lost.start();

        long end = System.currentTimeMillis() + 15000;
        while (lost.received.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        assertEquals(SPID, ((REG) lost.next(AoiMethod.REG)).getID());
        assertEquals(200, (int) next(receiver.registered));
        idle.next(AoiMethod.ACT);
    }

    @Test(timeout = 20000)
    public void syncSendCarriesItsDeliverPropertyAndTheAnswerComesToTheReceiver() throws Exception {
        Gateway gateway = gateway();
        initOnNode(gateway, props());
        AoiNotiMsg msg = message(terminal(AoiTerminal.TerminalType.TOKEN, token(1)));
        msg.setDeliverProperty(DeliverFactory.createDeliver("新消息", true, false, "http://127.0.0.1/新"));

        String msgId = sdk.syncSendMessageToAndroid(msg);
        NOTI noti = gateway.next(AoiMethod.NOTI);
        assertEquals(msgId, noti.getMsgId());
        assertEquals(SPID, noti.getSrcSP());
        assertEquals(3, noti.getDeliverType());
        assertEquals("新消息", base64Field(noti.getDeliverProperty(), "Text"));
        assertEquals("http://127.0.0.1/新", base64Field(noti.getDeliverProperty(), "URL"));
        AoiNotiRsp rsp = next(receiver.notiRsps);
        assertEquals(msgId, rsp.getMsgId());
        assertEquals(200, rsp.getResultCode());
    }

    @Test(timeout = 20000)
    public void asyncSendReachesTheGatewayForAMobileNumber() throws Exception {
        Gateway gateway = gateway();
        initOnNode(gateway, props());
        AoiNotiMsg msg = message(terminal(AoiTerminal.TerminalType.MOBILE, MOBILE));
        msg.setMsgCache(new AoiNotiMsg.MsgCache(5));

        String msgId = sdk.asyncSendMessageToAndroid(msg, true, true);
        NOTI noti = gateway.next(AoiMethod.NOTI);
        assertEquals(ClientNumberType.Number, noti.getDst().getType());
        assertEquals(MOBILE, noti.getDst().getValue());
        assertTrue(noti.isNeedCache());
        assertEquals("C=300", noti.getCacheInfo());
        // the gateway's parser keeps the CRLF that ends the frame
        assertEquals("hello", new String(noti.getContent(), StandardCharsets.UTF_8).trim());
        assertEquals(msgId, next(receiver.notiRsps).getMsgId());
    }

    @Test(timeout = 20000, expected = SpSdkException.class)
    public void aBatchSendWithAReceiverOnANodeThatIsNotThereFails() throws Exception {
        initOnNode(gateway(), props());
        sdk.asyncSendMessageToAndroid(message(terminal(AoiTerminal.TerminalType.TOKEN, token(1)),
                terminal(AoiTerminal.TerminalType.TOKEN, token(2))), false, false);
    }

    @Test(timeout = 20000)
    public void aSendTheGatewayNeverAnswersIsReportedAsTimedOut() throws Exception {
        Gateway gateway = gateway();
        initOnNode(gateway, props());
        gateway.answersNoti = false;

        String msgId = sdk.asyncSendMessageToAndroid(message(terminal(AoiTerminal.TerminalType.TOKEN, token(1))),
                false, false);
        gateway.next(AoiMethod.NOTI);
        AoiNotiRsp rsp = next(receiver.notiRsps);
        assertEquals(msgId, rsp.getMsgId());
        assertEquals(422, rsp.getResultCode());
    }

    @Test(timeout = 20000)
    public void isUserOnlineAnswerComesToTheReceiver() throws Exception {
        Gateway gateway = gateway();
        initOnNode(gateway, props());
        AoiStat stat = new AoiStat();
        stat.setTerminal(terminal(AoiTerminal.TerminalType.MOBILE, MOBILE));
        stat.setSrcAppid(APPID);

        int mseq = sdk.isUserOnline(stat);
        STAT sent = gateway.next(AoiMethod.STAT);
        assertEquals(MOBILE, sent.getDst().getValue());
        AoiStatRsp rsp = next(receiver.statRsps);
        assertEquals(mseq, rsp.getMseq());
        assertEquals(200, rsp.getResultCode());
        assertEquals(AoiStatRsp.TerminalStatus.ONLINE, rsp.getTerminalStatus());
    }

    @Test(timeout = 20000)
    public void iosAndWpMessagesArePostedToTheSelfHelpServices() throws Exception {
        selfHelp = new BackendStandIn(0).start();
        SelfHelpRoutes.accounts.put(SPID, PASSWORD);
        Gateway gateway = gateway();
        Map<String, String> props = props();
        props.put(SPSdk.AOI_SELFHELP_IOSURL, "http://127.0.0.1:" + selfHelp.getPort() + "/selfhelp/ios");
        props.put(SPSdk.AOI_SELFHELP_WPURL, "http://127.0.0.1:" + selfHelp.getPort() + "/selfhelp/wp");
        initOnNode(gateway, props);
        try {
            AoiNotiMsg msg = message(terminal(AoiTerminal.TerminalType.IOS, "ios-device-1"),
                    terminal(AoiTerminal.TerminalType.WP, "wp-device-1"));
            msg.setIosTitle("news");

            assertEquals(0, sdk.sendMessageToIOs(msg));
            assertEquals(0, sdk.sendMessageToWP(msg));
            assertTrue(SelfHelpRoutes.delivered.get("ios").contains("ios-device-1 news: hello"));
            assertTrue(SelfHelpRoutes.delivered.get("wp").contains("wp-device-1 news: hello"));

            // only the terminals of the platform are posted; none of them is no message
            assertEquals(609, sdk.sendMessageToWP(message(terminal(AoiTerminal.TerminalType.IOS, "ios-device-2"))));
            SelfHelpRoutes.accounts.put(SPID, "another");
            assertEquals(406, sdk.sendMessageToIOs(msg));
        } finally {
            SelfHelpRoutes.accounts.remove(SPID);
        }
    }

    @Test(timeout = 20000)
    public void afterCloseInitAgainRegistersAndSends() throws Exception {
        Gateway gateway = gateway();
        Map<String, String> props = initOnNode(gateway, props());
        SPSdk closed = sdk;
        sdk.close();
        sdk = null;

        closed.init(receiver, props);
        sdk = closed;
        assertEquals(200, (int) next(receiver.registered));
        String msgId = sdk.syncSendMessageToAndroid(message(terminal(AoiTerminal.TerminalType.TOKEN, token(1))));
        assertEquals(msgId, next(receiver.notiRsps).getMsgId());
    }

    @Test(timeout = 20000)
    public void aGatewaysOwnActIsAnsweredAndTheConnectionStays() throws Exception {
        Gateway gateway = gateway();
        initOnNode(gateway, props());
        gateway.next(AoiMethod.REG);

        gateway.channels.get(0).write(BaseFactory.getACT());
        RSP rsp = gateway.next(AoiMethod.RSP);
        assertEquals(AoiMethod.ACT, rsp.getFromMethod());
        String msgId = sdk.syncSendMessageToAndroid(message(terminal(AoiTerminal.TerminalType.TOKEN, token(1))));
        assertEquals(msgId, next(receiver.notiRsps).getMsgId());
    }
}
