/*
 * Demonstrates a client that connects to the gateway, waits for authentication and writes
 * notifications. main builds a SocketClient and wires it to an AppEventHandler with reconnect on
 * and a DemoAppMessageProcessor. It then starts the client thread and polls until the handler
 * reports it is authenticated. Only after that does it write an async NOTI, a group NOTI and a
 * STAT, then close the client after two seconds. The other methods show more ways of addressing a
 * NOTI: a list of numbers, a province group, all terminals, and a single token with display
 * properties. SendMsgThread has several threads share one SocketClient and one static send
 * counter.
 */
package com.cmcc.rd.aoi.app;

import com.cmcc.rd.aoi.app.util.NotificationUtil;
import com.cmcc.rd.aoi.client.AoiClientThread;
import com.cmcc.rd.aoi.client.SocketClient;
import com.cmcc.rd.aoi.protocol.ClientNumber;
import com.cmcc.rd.aoi.protocol.NOTI;
import com.cmcc.rd.aoi.protocol.NotiPostBase;
import com.cmcc.rd.aoi.protocol.STAT;
import com.cmcc.rd.aoi.protocol.factory.BaseFactory;
import com.cmcc.rd.aoi.protocol.factory.NotiFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class OldAppClientStarter {
    public static void main(String[] args) {
        // Host and port come from the aoigw.ip and aoigw.port system properties, falling back to
        // the built-in defaults when unset; Integer.getInteger also falls back when the property
        // is not a valid integer.
        String aoigwIp = System.getProperty("aoigw.ip", "192.168.6.190");
        int aoigwPort = Integer.getInteger("aoigw.port", 6502);
        String spId = "YOUR_SP_ID";
        String password = "YOUR_PASSWORD";

        SocketClient socketClient = new SocketClient(aoigwIp, aoigwPort);
        AppEventHandler handler = new AppEventHandler(socketClient, spId, password);
        // The handler, processor and event handler are all configured before clientThread.start()
        // below.
        handler.setNeedReconnect(true);
        handler.setProcessor(new DemoAppMessageProcessor());
        socketClient.setEventHandler(handler);

        AoiClientThread clientThread = new AoiClientThread(socketClient);
        clientThread.start();
        // Polls in 100 ms steps with no timeout; an interrupt is only printed, so the loop keeps
        // waiting until isAuthed() turns true.
        while (!handler.isAuthed()) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        String appid = "YOUR_APP_ID";

        //同步发送
        NOTI noti1 = NotiFactory.getSync(new ClientNumber(ClientNumber.ClientNumberType.TOKEN, "YOUR_DEVICE_TOKEN"), appid, spId, NotiPostBase.ContentEncoding.identity, "hello".getBytes());

        //异步发送
        NOTI noti2 = NotiFactory.getAsync(new ClientNumber(ClientNumber.ClientNumberType.TOKEN, "YOUR_DEVICE_TOKEN"), appid, spId, NotiPostBase.ContentEncoding.identity, "hello".getBytes());
        noti2.getMSEQ();
        noti2.setNeedAck(false);
        noti2.setNeedCache(false);
        // Write failures are printed and main carries on with the next send, so one failed write
        // does not stop the STAT or the close.
        try {
            socketClient.write(noti2);
        } catch (Exception e) {
            e.printStackTrace();
        }

        OldAppClientStarter starter = new OldAppClientStarter();
        starter.groupSendDemo(appid, spId, socketClient);

        // The STAT is built field by field rather than through NotiFactory, taking its sequence
        // number from BaseFactory.getM_SEQ(); its source is an APPID-type number while the
        // destination is a TOKEN.
        STAT stat = new STAT();
        stat.setDst(new ClientNumber(ClientNumber.ClientNumberType.TOKEN, "YOUR_DEVICE_TOKEN"));
        stat.setSrcSP(spId);
        stat.setSrc(new ClientNumber(ClientNumber.ClientNumberType.APPID, "YOUR_APP_ID"));
        stat.setMSEQ(BaseFactory.getM_SEQ());
        stat.setWakeup(false);
        try {
            socketClient.write(stat);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Waits two seconds before closing; if the sleep is interrupted, the exception is printed
        // and close() is skipped.
        try {
            Thread.sleep(2000);
            socketClient.close();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }

    public void batchSendDemo(String appid, String spId, SocketClient socketClient) {
        // The capacity of 1000 only presizes the list; the three entries, mixing TOKEN and Number
        // types, are passed as one array to a single ClientNumber destination.
        List<ClientNumber> list = new ArrayList<>(1000);
        list.add(new ClientNumber(ClientNumber.ClientNumberType.TOKEN, "token1"));
        list.add(new ClientNumber(ClientNumber.ClientNumberType.TOKEN, "token2"));
        list.add(new ClientNumber(ClientNumber.ClientNumberType.Number, "mobileNumber"));

        ClientNumber dst = new ClientNumber(list.toArray(new ClientNumber[list.size()]));
        NOTI noti = NotiFactory.getAsync(dst, appid, spId, NotiPostBase.ContentEncoding.identity, "hello".getBytes());
        noti.getMSEQ();
        noti.setNeedAck(false);
        noti.setNeedCache(false);
        noti.setTaskId("TaskId00001");//批量异步时指定
        try {
            socketClient.write(noti);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same send pattern as batchSendDemo, but the destination is a Group-type ClientNumber
     * carrying a bracketed selector expression instead of individual numbers.
     */
    public void groupSendDemo(String appid, String spId, SocketClient socketClient) {
        ClientNumber dst = new ClientNumber(ClientNumber.ClientNumberType.Group, "(province=0,province=10,province=31)");//向指定省份的终端发送
        NOTI noti = NotiFactory.getAsync(dst, appid, spId, NotiPostBase.ContentEncoding.identity, "hello".getBytes());
        noti.getMSEQ();
        noti.setNeedAck(false);
        noti.setNeedCache(false);
        noti.setTaskId("TaskId00001");//批量异步时指定
        try {
            socketClient.write(noti);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like groupSendDemo, but with the (ALL) group expression in place of a province list.
     */
    public void allSendDemo(String appid, String spId, SocketClient socketClient) {
        ClientNumber dst = new ClientNumber(ClientNumber.ClientNumberType.Group, "(ALL)");//向全网终端发送
        NOTI noti = NotiFactory.getAsync(dst, appid, spId, NotiPostBase.ContentEncoding.identity, "hello".getBytes());
        noti.getMSEQ();
        noti.setNeedAck(false);
        noti.setNeedCache(false);
        noti.setTaskId("TaskId00001");//批量异步时指定
        try {
            socketClient.write(noti);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendNotificationDemo(String appid, String spId, SocketClient socketClient) {
        ClientNumber dst = new ClientNumber(ClientNumber.ClientNumberType.TOKEN, "YOUR_DEVICE_TOKEN");//终端token
        NOTI noti = NotiFactory.getAsync(dst, appid, spId, NotiPostBase.ContentEncoding.identity, "hello".getBytes());

        //通知启动应用
        noti.setDeliverType(2);
        noti.setDeliverProperty(NotificationUtil.newOpenappNoti("标题", "内容", "logo.png", false, false));

        //通知打开应用的网页
        noti.setDeliverType(3);
        noti.setDeliverProperty(NotificationUtil.newOpenwebNoti("标题", "内容", "logo.png", false, false, "http://www.baidu.com"));
        try {
            socketClient.write(noti);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //demo 多线程发
    static class SendMsgThread extends Thread {
        public SocketClient socketClient;
        public String appid;
        public String spid;
        /**
         * counter is static, so every SendMsgThread draws from one pool. decrementAndGet returns
         * 999999 on the first call, and the loop stops once it reaches 0. That gives 999999 loop
         * passes in total across all threads, however many are started.
         */
        public static AtomicInteger counter = new AtomicInteger(1000000);

        public SendMsgThread(SocketClient socketClient, String spid, String appid) {
            this.socketClient = socketClient;
            this.appid = appid;
            this.spid = spid;
        }

        @Override
        public void run() {
            while (SendMsgThread.counter.decrementAndGet() > 0) {
                // Each message goes to a fresh random UUID token and is built with getSync, unlike
                // the async NOTIs written in main.
                NOTI noti = NotiFactory.getSync(new ClientNumber(ClientNumber.ClientNumberType.TOKEN, UUID.randomUUID().toString()), appid, spid, NotiPostBase.ContentEncoding.identity, "hello".getBytes());
                try {
                    // The one-second sleep after each write paces each thread to roughly one send
                    // per second. A failing write or an interrupted sleep prints the MSEQ and the
                    // loop continues, and a counter step is used up either way.
                    socketClient.write(noti);
                    Thread.sleep(1000);
                } catch (Exception e) {
                    System.out.println("write noti error: " + noti.getMSEQ());
                }
            }
        }

    }
}
