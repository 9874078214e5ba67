/*
 * Stand-in for the terminal gateway's SSL key service (binary PASS), which no project server
 * speaks. A terminal connects over SSL (client.demo.ssl.SslSocketClient) and sends a binary PASS:
 * the 12-byte header, a flag byte (0 when an IMSI follows), the ID padded with zeros to 66 bytes,
 * then the IMSI. The answer is the 12-byte header of the PASS RSP, the 32-byte status text and the
 * 10-byte key, zero padded: the DES key the terminal gateway (AogPsStarter's
 * PsMockKeyManagerService) holds for that ID, so the terminal can register there with it. Any
 * other message (header and a 4-byte zero body, as SslSocketClient writes it) gets its RSP header
 * and status with no key; BYE is answered and the connection closed.
 * The SSL key is the gateway's keystore, loaded as AogPsStarter loads it (aog-ssl.jks, or
 * -Daog.ssl.keystore=<file> -Daog.ssl.keystore.password=<pw>).
 * Start: java -cp <classpath> standin.AoiPassStandIn <port>
 */
package standin;

import com.cmcc.rd.aoi.net.PsMockKeyManagerService;
import com.cmcc.rd.aoi.net.ssl.AppSSLEngine;
import com.cmcc.rd.aoi.protocol.AoiMethod;
import com.cmcc.rd.aoi.protocol.RSP;
import com.cmcc.rd.aoi.protocol.StatusCode;
import com.cmcc.rd.aoi.util.ByteUtil;
import com.cmcc.rd.aoi.util.TextBinaryUtil;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class AoiPassStandIn {

    private final ServerSocket server;
    private final Set<Socket> connections = ConcurrentHashMap.newKeySet();

    public AoiPassStandIn(int port) throws IOException {
        AppSSLEngine sslEngine = new AppSSLEngine();
        sslEngine.init(System.getProperty("aog.ssl.keystore.password", "KEYSTORE_PASSWORD"),
                System.getProperty("aog.ssl.keystore", "aog-ssl.jks"));
        server = sslEngine.getServerContext().getServerSocketFactory().createServerSocket(port, 50,
                InetAddress.getLoopbackAddress());
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public AoiPassStandIn start() {
        new Thread("AoiPassStandIn") {
            @Override
            public void run() {
                while (!server.isClosed()) {
                    try {
                        final Socket socket = server.accept();
                        connections.add(socket);
                        new Thread("AoiPassStandIn " + socket.getRemoteSocketAddress()) {
                            @Override
                            public void run() {
                                serve(socket);
                            }
                        }.start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        }.start();
        return this;
    }

    public void stop() throws IOException {
        server.close();
        for (Socket socket : connections) {
            socket.close();
        }
    }

    private void serve(Socket socket) {
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            byte[] header = new byte[12];
            while (true) {
                in.readFully(header);
                RSP rsp = new RSP();
                rsp.setFromMethod(TextBinaryUtil.byteToMethod(header[3]));
                rsp.setMSEQ(TextBinaryUtil.bytes2Int(ByteUtil.subBytes(header, 4, 4)));
                byte[] key = new byte[10];
                if (rsp.getFromMethod() == AoiMethod.PASS) {
                    boolean withImsi = in.readByte() == 0;
                    byte[] id = new byte[66];
                    in.readFully(id);
                    if (withImsi) {
                        // the IMSI is the rest of what was sent; the key goes by the ID
                        in.readFully(new byte[in.available()]);
                    }
                    byte[] held = ByteUtil.hexstrTobytes(PsMockKeyManagerService.getInstance()
                            .findByLid(new String(id, StandardCharsets.US_ASCII).trim()));
                    System.arraycopy(held, 0, key, 0, Math.min(held.length, key.length));
                } else {
                    in.readFully(new byte[4]);
                }
                byte[] status = new byte[32];
                byte[] text = (StatusCode._200.value() + " " + StatusCode._200.getDesc()).getBytes(StandardCharsets.US_ASCII);
                System.arraycopy(text, 0, status, 0, text.length);
                // one write, so the terminal reads the answer whole
                out.write(ByteUtil.concatBytes(TextBinaryUtil.get12HeaderBytes(rsp, status.length + key.length),
                        status, key));
                out.flush();
                if (rsp.getFromMethod() == AoiMethod.BYE) {
                    break;
                }
            }
        } catch (Exception e) {
            // the terminal went away
        } finally {
            connections.remove(socket);
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("Usage: AoiPassStandIn <port>");
            return;
        }
        AoiPassStandIn standIn = new AoiPassStandIn(Integer.parseInt(args[0])).start();
        System.out.println("AOI SSL key service stand-in: binary PASS over SSL on 127.0.0.1:" + standIn.getPort());
    }
}
