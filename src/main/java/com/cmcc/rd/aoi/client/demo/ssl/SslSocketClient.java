/*
 * SocketClient subclass that opens an SSL socket from two BKS keystores and runs the read loop on
 * the calling thread. start calls init to connect, starts the heartbeat when enabled, and lets the
 * handler send its first message through connect. It then feeds each chunk read to the handler's
 * processPackage, writing back any non-empty result, and always shuts down in finally. write
 * encodes a message as a 12-byte header followed by a binary body. PASS gets a flag byte, a
 * 66-byte ID field and an optional IMSI.
 */
package com.cmcc.rd.aoi.client.demo.ssl;

import com.cmcc.rd.aoi.client.DefaultSocketEventHandler;
import com.cmcc.rd.aoi.client.HeartbeatThread;
import com.cmcc.rd.aoi.client.ISocketEventHandler;
import com.cmcc.rd.aoi.client.SocketClient;
import com.cmcc.rd.aoi.exception.AOIException;
import com.cmcc.rd.aoi.exception.AOIProtocolException;
import com.cmcc.rd.aoi.protocol.IAoiMessage;
import com.cmcc.rd.aoi.protocol.PASS;
import com.cmcc.rd.aoi.util.ByteUtil;
import com.cmcc.rd.aoi.util.TextBinaryUtil;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.Security;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SslSocketClient extends SocketClient {

    static Logger logger = LoggerFactory.getLogger(SslSocketClient.class);

    /**
     * Null when the client is built by a constructor without a config. init dereferences it, so
     * start on such a client fails inside init and only logs the error.
     */
    private SSLSocketConfig sslSocketConfig;

    public SslSocketClient() {
        super();
    }

    public SslSocketClient(String ip, int port, SSLSocketConfig sslSocketConfig) {
        this(ip, port, new DefaultSocketEventHandler(), sslSocketConfig);
    }

    public SslSocketClient(String ip, int port) {
        this(ip, port, new DefaultSocketEventHandler());
    }

    public SslSocketClient(String ip, int port, ISocketEventHandler eventHandler, SSLSocketConfig sslSocketConfig) {
        super(ip, port, eventHandler);
        this.sslSocketConfig = sslSocketConfig;
    }

    public SslSocketClient(String ip, int port, ISocketEventHandler eventHandler) {
        super(ip, port, eventHandler);
    }

    @Override
    public void setHeartbeatThread(HeartbeatThread heartbeatThread) {
        super.setHeartbeatThread(heartbeatThread);
    }

    /**
     * Each keystore stream is closed in finally even when load throws. Adding the provider on a
     * later call leaves the provider list unchanged, because addProvider skips a provider name
     * that is already installed.
     */
    private void init(String ip, int port) throws Exception {
        // BouncyCastle supplies the BKS keystore type
        Security.addProvider(new BouncyCastleProvider());
        SSLContext ctx = SSLContext.getInstance("SSL");
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
        TrustManagerFactory tmf = TrustManagerFactory.getInstance("SunX509");

        KeyStore ks = KeyStore.getInstance("BKS");
        KeyStore tks = KeyStore.getInstance("BKS");
        FileInputStream ksIn = new FileInputStream(sslSocketConfig.getClientKeystorePath());
        try {
            ks.load(ksIn, sslSocketConfig.getClientKeystorePass().toCharArray());
        } finally {
            ksIn.close();
        }
        FileInputStream tksIn = new FileInputStream(sslSocketConfig.getClientTrustKeystorePath());
        try {
            tks.load(tksIn, sslSocketConfig.getClientTrustKeystorePass().toCharArray());
        } finally {
            tksIn.close();
        }

        kmf.init(ks, sslSocketConfig.getClientKeyPassInKeystore().toCharArray());// keyStore,
                                                                                 // key
                                                                                 // password
        tmf.init(tks);

        // A null SecureRandom makes the SSL context use its default source of randomness.
        ctx.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);

        // createSocket(host, port) connects at once. The SSL handshake takes place on the first
        // read or write.
        socket = (SSLSocket) ctx.getSocketFactory().createSocket(ip, port);
    }

    /**
     * Returns only after the stream ends or an exception occurs. Errors are logged rather than
     * thrown, and the finally block stops any heartbeat thread and closes the client in every
     * case.
     */
    @Override
    public void start() {
        try {
            init(ip, port);
            if (socket.isConnected()) {
                if (isClientHeartbeat) {
                    // 设置并且开启默认的心跳thread
                    heartbeatThread = new HeartbeatThread(this);
                    heartbeatThread.start();
                }
                // connect runs before the first read, so the handler's opening message, such as
                // PASS, is the first data sent.
                eventHandler.connect();
                InputStream is = socket.getInputStream();
                byte[] bs = new byte[1024];
                int i;
                // read returns -1 at end of stream, which ends the loop. Each chunk is trimmed to
                // its real length, so a 54-byte read yields a 54-byte array. A message longer than
                // 1024 bytes reaches processPackage in several chunks.
                while ((i = is.read(bs)) >= 0) {
                    // Records when data last arrived, once per chunk.
                    lastReadTime = System.currentTimeMillis();
                    byte[] tmp = new byte[i];
                    System.arraycopy(bs, 0, tmp, 0, i);
                    logger.debug("Recv: " + ByteUtil.bytesToHexstr(tmp));
                    byte[] rspbytes = eventHandler.processPackage(tmp);
                    if (rspbytes != null && rspbytes.length > 0) {
                        write(rspbytes);
                    }
                }
            }
        } catch (Exception e) {
            // A null socket means init failed before connecting, which is logged as a warning.
            // Failures after connecting are logged at info level.
            if (socket == null) {
                logger.warn("can't connect to [" + ip + ":" + port + "], please ensure it's right", e);
            } else {
                logger.info("", e);
            }
        } finally {
            if (heartbeatThread != null) {
                heartbeatThread.close();
            }
            close();
        }
    }

    /**
     * Body layout for PASS: a flag byte (1 without IMSI, 0 with), the ID bytes zero-padded up to
     * 66 characters, then the IMSI bytes. With a 15-digit IMSI the body is 1 + 66 + 15 = 82 bytes,
     * matching the default length. An ID of 66 or more characters is written whole with no
     * padding.
     */
    @Override
    public void write(IAoiMessage message) throws AOIException {

        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int len = 82;
            if (message instanceof PASS && ((PASS) message).getImsi() == null) {
                len = 66;
            }

            baos.write(TextBinaryUtil.get12HeaderBytes(message, len));

            if (message instanceof PASS) {
                PASS passobj = (PASS) message;

                baos.write((byte) (((PASS) message).getImsi() == null ? 1 : 0));

                baos.write(passobj.getID().getBytes());

                for (int i = passobj.getID().length(); i < 66; i++) {
                    baos.write(0);
                }

                if (passobj.getImsi() != null) {
                    baos.write(passobj.getImsi().getBytes());
                }
            } else {
                // Non-PASS messages carry only a four-byte zero body after the header.
                baos.write(TextBinaryUtil.int2Byte4(0));
            }

            logger.info("SSLSend Binary: " + ByteUtil.bytesToHexstr(baos.toByteArray()));
            // The finished frame is sent through the inherited byte-array write.
            write(baos.toByteArray());
        } catch (IOException e) {
            // IOException is rewrapped with only its message. AOIProtocolException passes through
            // unchanged.
            throw new AOIException(e.getMessage());
        } catch (AOIProtocolException e) {
            throw e;
        }
    }

}
