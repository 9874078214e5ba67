/*
 * TLS variant whose pipeline puts an SslHandler in server mode in front of an AoiServerHandler
 * that uses the shared processor.
 */
package com.cmcc.rd.aoi.net;

import com.cmcc.rd.aoi.net.ssl.AoiSSLEngine;
import com.cmcc.rd.aoi.process.INetMessageProcessor;

import javax.net.ssl.SSLEngine;

import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.handler.ssl.SslHandler;

public class AoeToSSLAogServer extends AbstractNettyServer {
	
	AoiSSLEngine sslEngine;
	
	public AoeToSSLAogServer(String ip, int port, INetMessageProcessor processor){
		super(ip, port, processor);
	}
	@Override
	public void setHanders(ChannelPipeline chp) {
		
		// setSslEngine must be called before start, because each new channel creates its engine
		// from this object's server context.
		SSLEngine engine = sslEngine.getServerContext().createSSLEngine();
		engine.setUseClientMode(false);
		
		chp.addLast("sslHandler", new SslHandler(engine));
	    chp.addLast("handler", new AoiServerHandler(this.processor));
	}
	public AoiSSLEngine getSslEngine() {
		return sslEngine;
	}
	public void setSslEngine(AoiSSLEngine sslEngine) {
		this.sslEngine = sslEngine;
	}
	
	
	

}
