/*
 * Stand-in for the AOI DNS, the outside server that tells an SP where the AOI gateways (AOG) are
 * and that the gateways register with. It holds gateways (id -> ip:port) and numbers (IMSI ->
 * mobile number) and answers from them, on two ports of the project's own servers:
 * - text port (plain-text AOI, NettyServer, as AoisdkToDnsClient and the SP SDK's QAogRspProcessor
 *   expect): QAOG -> QAOGRSP with AOGADDR: (ID=1,IP=127.0.0.1,PORT=6502);(...) of the gateways it
 *   holds, and no AOGADDR while it holds none;
 * - binary-text port (12-byte header + text, SpToAogServer, as client.sp.AoigwToDnsClient expects):
 *   REG of a gateway it holds -> 200 and the gateway counts as registered; QNUM of a registered
 *   gateway -> NUMBER of the IMSI (414 when it holds none).
 * ACC of QAOG and REG must be the hex MD5 of ID + password + TIMESTAMP (406 otherwise).
 * Start: java -cp <classpath> [-Dpassword=PASSWORD] standin.AoiDnsStandIn <textPort> <binaryTextPort>
 *        [<aogId>=<ip>:<port> | <imsi>:<number>]...
 */
package standin;

import com.cmcc.rd.aoi.net.AoiServerHandler;
import com.cmcc.rd.aoi.net.NettyServer;
import com.cmcc.rd.aoi.net.SpToAogServer;
import com.cmcc.rd.aoi.process.AbstractNetMessageProcessor;
import com.cmcc.rd.aoi.protocol.ACT;
import com.cmcc.rd.aoi.protocol.BYE;
import com.cmcc.rd.aoi.protocol.IAoiMessage;
import com.cmcc.rd.aoi.protocol.QAOG;
import com.cmcc.rd.aoi.protocol.QNUM;
import com.cmcc.rd.aoi.protocol.REG;
import com.cmcc.rd.aoi.protocol.RSP;
import com.cmcc.rd.aoi.protocol.StatusCode;
import com.cmcc.rd.aoi.session.DefaultNetSession;
import com.cmcc.rd.aoi.session.INetSession;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.jboss.netty.channel.Channel;

public class AoiDnsStandIn {

    /** The stand-in whose gateways the text port answers with (NettyServer makes a processor per connection). */
    static volatile AoiDnsStandIn running;

    private final int textPort;
    private final int binaryPort;
    private final String password;
    private final Map<Integer, String> gateways = new ConcurrentSkipListMap<Integer, String>();
    private final Map<String, String> numbers = new ConcurrentHashMap<String, String>();
    private final Set<String> registered = ConcurrentHashMap.newKeySet();
    private final AtomicInteger qaogs = new AtomicInteger();
    private NettyServer textServer;
    private SpToAogServer binaryServer;

    public AoiDnsStandIn(int textPort, int binaryPort, String password) {
        this.textPort = textPort;
        this.binaryPort = binaryPort;
        this.password = password;
    }

    public AoiDnsStandIn addGateway(int id, String ip, int port) {
        gateways.put(id, ip + ":" + port);
        return this;
    }

    public AoiDnsStandIn putNumber(String imsi, String number) {
        numbers.put(imsi, number);
        return this;
    }

    public int getTextPort() {
        return textPort;
    }

    public int getBinaryPort() {
        return binaryPort;
    }

    /** QAOGs asked so far, refused ones included. */
    public int getQaogCount() {
        return qaogs.get();
    }

    public AoiDnsStandIn start() {
        running = this;
        textServer = new NettyServer("127.0.0.1", textPort, new AoiServerHandler(new QaogProcessor()));
        textServer.setOnLinger(true);
        textServer.start();
        binaryServer = new SpToAogServer("127.0.0.1", binaryPort, new GatewayProcessor());
        binaryServer.start();
        return this;
    }

    public void stop() {
        textServer.stop();
        binaryServer.stop();
        if (running == this) {
            running = null;
        }
    }

    /** AOGADDR of the gateways held, null while there are none. */
    String aogAddr() {
        StringBuilder buf = new StringBuilder();
        for (Map.Entry<Integer, String> gw : gateways.entrySet()) {
            String ipPort = gw.getValue();
            int colon = ipPort.lastIndexOf(':');
            buf.append(buf.length() > 0 ? ";" : "").append("(ID=").append(gw.getKey()).append(",IP=")
                    .append(ipPort, 0, colon).append(",PORT=").append(ipPort.substring(colon + 1)).append(")");
        }
        return buf.length() > 0 ? buf.toString() : null;
    }

    boolean accessOk(String id, String acc, long timestamp) {
        if (id == null || acc == null || timestamp == -1) {
            return false;
        }
        String time = new SimpleDateFormat("yyyyMMddHHmmss.SSS").format(new Date(timestamp));
        return md5Hex(id + password + time).equalsIgnoreCase(acc);
    }

    static String md5Hex(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static RSP answer(IAoiMessage request, StatusCode status) {
        RSP rsp = request.toResponse();
        rsp.setStatusCode(status);
        return rsp;
    }

    /** Keeps a connection: ACT and BYE are answered. */
    abstract static class AnsweringProcessor extends AbstractNetMessageProcessor {
        @Override
        public IAoiMessage processACT(ACT request) {
            return request.toResponse();
        }

        @Override
        public IAoiMessage processBYE(BYE request) {
            return request.toResponse();
        }

        @Override
        public INetSession createSession(Channel channel) {
            return new DefaultNetSession<String>(channel);
        }
    }

    /** Text port: an SP asks where the gateways are. */
    public static class QaogProcessor extends AnsweringProcessor {
        @Override
        public IAoiMessage processQAOG(QAOG request) {
            AoiDnsStandIn dns = running;
            if (dns != null) {
                dns.qaogs.incrementAndGet();
            }
            if (dns == null || !dns.accessOk(request.getSpid(), request.getAcc(), request.getTIMESTAMP())) {
                return answer(request, StatusCode._406);
            }
            RSP rsp = request.toResponse();
            rsp.setAogAddr(dns.aogAddr());
            return rsp;
        }
    }

    /** Binary-text port: gateways register and ask for numbers. */
    class GatewayProcessor extends AnsweringProcessor {
        @Override
        public IAoiMessage processREG(REG request) {
            String id = request.getID();
            if (id == null || !id.matches("\\d+") || !gateways.containsKey(Integer.parseInt(id))) {
                return answer(request, StatusCode._413);
            }
            if (!accessOk(id, request.getACC(), request.getTIMESTAMP())) {
                return answer(request, StatusCode._406);
            }
            registered.add(id);
            return request.toResponse();
        }

        @Override
        public IAoiMessage processQNUM(QNUM request) {
            if (!registered.contains(request.getAoiId())) {
                return answer(request, StatusCode._433);
            }
            String number = request.getImsi() == null ? null : numbers.get(request.getImsi());
            if (number == null) {
                return answer(request, StatusCode._414);
            }
            RSP rsp = request.toResponse();
            rsp.setNumber(number);
            return rsp;
        }
    }

    public static void main(String[] args) {
        if (args.length < 2) {
            System.err.println("Usage: AoiDnsStandIn <textPort> <binaryTextPort> [<aogId>=<ip>:<port> | <imsi>:<number>]...");
            return;
        }
        AoiDnsStandIn dns = new AoiDnsStandIn(Integer.parseInt(args[0]), Integer.parseInt(args[1]),
                System.getProperty("password", "PASSWORD"));
        for (int i = 2; i < args.length; i++) {
            int eq = args[i].indexOf('=');
            int colon = args[i].lastIndexOf(':');
            if (eq > 0 && colon > eq) {
                dns.addGateway(Integer.parseInt(args[i].substring(0, eq)), args[i].substring(eq + 1, colon),
                        Integer.parseInt(args[i].substring(colon + 1)));
            } else if (colon > 0) {
                dns.putNumber(args[i].substring(0, colon), args[i].substring(colon + 1));
            }
        }
        dns.start();
        System.out.println("AOI DNS stand-in: QAOG on 127.0.0.1:" + args[0] + ", REG/QNUM on 127.0.0.1:" + args[1]
                + ", gateways " + dns.aogAddr());
    }
}
