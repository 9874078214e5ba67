/*
 * Dispatches a message by getType() to one typed handler per method, casting it to the matching
 * class; subclasses supply the handlers. Fifteen types are routed: REG, ACT, QNUM, NOTI, POST,
 * STAT, INFO, BYE, PSTA, RSP, ACK, PASS, LOG, QSP and QAOG. Any other type, such as IRSP, NRSP,
 * PRSP or UNKNOWN, is rejected with status 405. process returns exactly what the chosen handler
 * returns, so whether a reply exists and what it contains is decided wholly by the subclass.
 * DefaultMessageProcessor answers with each request's toResponse(), and NotSupportMessageProcessor
 * answers with status 399.
 */
package com.cmcc.rd.aoi.process;

import com.cmcc.rd.aoi.exception.AOIException;
import com.cmcc.rd.aoi.exception.AOIProtocolException;
import com.cmcc.rd.aoi.protocol.ACK;
import com.cmcc.rd.aoi.protocol.ACT;
import com.cmcc.rd.aoi.protocol.BYE;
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
import com.cmcc.rd.aoi.protocol.StatusCode;

/**
 * 消息处理器抽象实现类，根据消息类型调用相应的消息处理方法
 * @see DefaultMessageProcessor
 */
public abstract class AbstractMessageProcessor implements IMessageProcessor {
    /*
     * (non-Javadoc)
     * @see com.cmcc.rd.aoi.process.IMessageProcessor#process(com.cmcc.rd.aoi.protocol.IAoiMessage)
     */
	
    @Override
    public IAoiMessage process(IAoiMessage aoiMessage) throws AOIException {
        // Stays null only when the chosen handler returns null; unhandled types throw instead.
        IAoiMessage resp = null;
        // getType() must agree with the concrete class because each case casts; a message
        // reporting REG that is not a REG instance raises ClassCastException, and a null type
        // throws NullPointerException at the switch.
        switch (aoiMessage.getType()) {
            case REG:
                resp = processREG((REG) aoiMessage);
                break;
            case ACT:
                resp = processACT((ACT) aoiMessage);
                break;
            case QNUM:
                resp = processQNUM((QNUM) aoiMessage);
                break;
            case NOTI:
                resp = processNOTI((NOTI) aoiMessage);
                break;
            case POST:
                resp = processPOST((POST) aoiMessage);
                break;
            case STAT:
                resp = processSTAT((STAT) aoiMessage);
                break;
            case INFO:
                resp = processINFO((INFO) aoiMessage);
                break;
            case BYE:
                resp = processBYE((BYE) aoiMessage);
                break;
            case PSTA:
                resp = processPSTA((PSTA) aoiMessage);
                break;
            // Incoming responses are dispatched like requests; DefaultMessageProcessor and
            // NotSupportMessageProcessor both return null from processRSP, so process returns null
            // for them.
            case RSP:
                resp = processRSP((RSP) aoiMessage);
                break;
            case ACK:
                resp = processACK((ACK) aoiMessage);
                break;
            case PASS:
                resp = processPASS((PASS) aoiMessage);
                break;
            case LOG:
                resp = processLOG((LOG) aoiMessage);
                break;
            case QSP:
                resp = processQSP((QSP) aoiMessage);
                break;
            case QAOG:
                resp = processQAOG((QAOG) aoiMessage);
                break;
            // Types without a handler end here as an AOIProtocolException with 405, rather than
            // reaching a subclass.
            default:
                throw new AOIProtocolException(StatusCode._405);
        }
        // Returned unchanged; no status, sequence or header field is adjusted at this level.
        return resp;
    }


    /**
     * PASS消息处理接口
     * @param request PASS对象
     * @return PASSRSP对象
     */
    public abstract IAoiMessage processPASS(PASS request);

    /**
     *  QAOG消息处理接口
     * @param request QAOG对象
     * @return QAOGRSP对象
     */
	public abstract IAoiMessage processQAOG(QAOG request);

	

	/**
     * QSP消息处理
     */
	public abstract IAoiMessage processQSP(QSP request);

	/**
	 * LOG消息处理
	 */
	public abstract IAoiMessage processLOG(LOG request);

	/**
     * ACK 消息处理接口
     *
     * @param request ACK对象
     */
    public abstract IAoiMessage processACK(ACK request);


    /**
     * 响应消息处理接口
     *
     * @param request RSP对象
     */
    public abstract IAoiMessage processRSP(RSP request);


    /**
     * 注册消息处理接口
     *
     * @param request Register对象
     * @return RegisterRSP对象
     */
    public abstract IAoiMessage processREG(REG request);


    /**
     * 注册激活消息处理接口
     *
     * @param request ACT对象
     * @return ACTRSP对象
     */
    public abstract IAoiMessage processACT(ACT request);

    /**
     * 号码查询消息处理接口
     *
     * @param request QNUM对象
     * @return QNUMRSP对象
     */
    public abstract IAoiMessage processQNUM(QNUM request);


    /**
     * 初始化（会话注册）消息处理接口
     *
     * @param request NOTI对象
     * @return NOTIRSP对象
     */
    public abstract IAoiMessage processNOTI(NOTI request);


    /**
     * 推送业务消息处理接口
     *
     * @param request POST对象
     * @return POSTRSP对象
     */
    public abstract IAoiMessage processPOST(POST request);


    /**
     * 状态查询消息处理接口
     *
     * @param request STAT对象
     * @return STATRSP对象
     */
    public abstract IAoiMessage processSTAT(STAT request);

    /**
     * 开户信息上报处理接口
     *
     * @param request INFO对象
     * @return INFORSP对象
     */
    public abstract IAoiMessage processINFO(INFO request);

    /**
     * 注销消息处理接口
     *
     * @param request BYE对象
     * @return BYE对象 RSP
     */
    public abstract IAoiMessage processBYE(BYE request);

    /**
     * 监听消息处理接口
     *
     * @param request PSTA对象
     * @return PSTARSP对象
     */
    public abstract IAoiMessage processPSTA(PSTA request);
}
