/*
 * Stand-in for the business part of the AOE terminal gateway that no project server does:
 * it issues each app's TOKEN when a terminal registers (REG with ACCEPTED: <appid>) and sends a
 * NOTI to the connected terminals. It runs inside the project's own gateway server
 * (com.cmcc.rd.aoi.net.AoeToAogServer, as AogPsStarter starts it, with PsMockKeyManagerService's
 * DES key); the NOTI goes out through that server's encoder (EncryptAndDecryptHandler). It logs
 * and answers every other message as PrintMessageProcessor does, and keeps what it received.
 */
package standin;

import com.cmcc.rd.aoi.exception.AOIException;
import com.cmcc.rd.aoi.process.PrintMessageProcessor;
import com.cmcc.rd.aoi.protocol.ClientNumber;
import com.cmcc.rd.aoi.protocol.IAoiMessage;
import com.cmcc.rd.aoi.protocol.NOTI;
import com.cmcc.rd.aoi.protocol.NotiPostBase;
import com.cmcc.rd.aoi.protocol.REG;
import com.cmcc.rd.aoi.protocol.RSP;
import com.cmcc.rd.aoi.protocol.StatusCode;
import com.cmcc.rd.aoi.protocol.factory.BaseFactory;
import com.cmcc.rd.aoi.session.INetSession;
import com.cmcc.rd.aoi.spsdk.entity.DeliverProperty;
import com.cmcc.rd.aoi.util.ByteUtil;
import com.cmcc.rd.aoi.util.MD5Util;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jboss.netty.channel.Channel;

public class AogPushStandIn extends PrintMessageProcessor {

    /** Every message the terminals sent, in order. */
    public final List<IAoiMessage> received = new CopyOnWriteArrayList<IAoiMessage>();
    private final List<Channel> terminals = new CopyOnWriteArrayList<Channel>();
    private final Map<String, String> appOfToken = new ConcurrentHashMap<String, String>();
    private final String spid;

    public AogPushStandIn(String spid) {
        this.spid = spid;
    }

    @Override
    public IAoiMessage process(IAoiMessage msg) throws AOIException {
        received.add(msg);
        IAoiMessage rsp = super.process(msg);
        if (msg instanceof REG && ((REG) msg).getACCEPTED() != null) {
            REG reg = (REG) msg;
            String token = ByteUtil.bytesToHexstr(MD5Util.encrypt(reg.getLID() + "/" + reg.getACCEPTED()));
            appOfToken.put(token, reg.getACCEPTED());
            ((RSP) rsp).setToken(token);
        }
        return rsp;
    }

    @Override
    public INetSession createSession(Channel channel) {
        terminals.add(channel);
        return super.createSession(channel);
    }

    /**
     * Sends a NOTI for the app of the token: Deliver-Type 1 with the content when property is
     * null, otherwise the property's type and JSON. Returns the number of terminals written to,
     * or -1 for a token no terminal registered.
     */
    public int push(String token, DeliverProperty property, byte[] content) {
        String appid = appOfToken.get(token);
        if (appid == null) {
            return -1;
        }
        NOTI noti = new NOTI();
        noti.setMSEQ(BaseFactory.getM_SEQ());
        noti.setSrc(new ClientNumber(ClientNumber.ClientNumberType.APPID, appid).toString());
        noti.setSrcSP(spid);
        noti.setDst(new ClientNumber(ClientNumber.ClientNumberType.TOKEN, token));
        noti.setDstAppid(appid);
        noti.setMsgId(BaseFactory.getMsgId());
        noti.setContentEncoding(NotiPostBase.ContentEncoding.identity);
        noti.setDeliverType(property == null ? 1 : property.getType().ordinal() + 1);
        if (property != null) {
            noti.setDeliverProperty(property.toJsonString());
        }
        noti.setContent(content);
        int written = 0;
        for (Channel ch : terminals) {
            if (ch.isConnected()) {
                ch.write(noti);
                written++;
            }
        }
        return written;
    }

    /** The status codes of the NOTI responses the terminals sent, in order. */
    public List<StatusCode> notiResults() {
        List<StatusCode> codes = new CopyOnWriteArrayList<StatusCode>();
        for (IAoiMessage m : received) {
            if (m instanceof RSP && ((RSP) m).getFromMethod() == com.cmcc.rd.aoi.protocol.AoiMethod.NOTI) {
                codes.add(((RSP) m).getStatusCode());
            }
        }
        return codes;
    }
}
