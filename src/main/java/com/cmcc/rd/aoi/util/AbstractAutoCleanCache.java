/*
 * A key-value cache that evicts entries older than an expiry window on a background daemon thread
 * and hands the evicted entries to a subclass hook. The first put starts the cleaner. Each cycle
 * it asks the map-list for entries older than now minus expiry seconds, passes any non-empty
 * result to auotRelease, then sleeps cleanCycle seconds. Interrupting the cleaner clears the
 * thread field, so the next put starts a fresh one.
 */
package com.cmcc.rd.aoi.util;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractAutoCleanCache<K,V>
{
	protected static Logger logger = LoggerFactory.getLogger(AbstractAutoCleanCache.class);

	private static final int RSP_TIMEOUT_EXPIRY = 30;
	private static final int RSP_TIMEOUT_CLEANCYCLE = 3;
	
	private int					expiry;
	private int					cleanCycle;
	private	MapList<K, V> 		cache = new HashMapAndLinkedList<K, V>();
	private AutoCleanThread     thread = null;
	
	public AbstractAutoCleanCache(final int expiry)
	{
		init(expiry,0);
	}
		
	public AbstractAutoCleanCache(final int expiry, final int clean)
	{
		init(expiry,clean);
	}
	
	/**
	 * An expiry of 0 falls back to 30 seconds and a clean value of 0 falls back to 3 seconds.
	 */
	private void init(final int expiry, final int clean)
	{
		int revExpiry = expiry;
		int revClean = clean;
		
		if(0 == expiry)
		{
			revExpiry = RSP_TIMEOUT_EXPIRY;
		}
		
		this.expiry = revExpiry;

		if(0 == clean)
		{
			// without a clean cycle the cleaner thread would never sleep
			revClean = RSP_TIMEOUT_CLEANCYCLE;
		}
		
		// The clean cycle is capped at the expiry so entries cannot outlive it by a whole long
		// sleep; e.g. expiry 10 with clean 30 gives a 10-second cycle.
		if (revClean > this.expiry) {
			this.cleanCycle = this.expiry;
		} else {
			this.cleanCycle = revClean;
		}
		
	}

	public V put(final K key, final V value)
	{
		if(null == thread)
		{
			thread = new AutoCleanThread();
			thread.setDaemon(true);
			thread.start();
		}
		
		return cache.put(key, value);
	}

	public V get(final K key)
	{
		return cache.get(key);
	}

	public V remove(final K key)
	{
		return cache.remove(key);
	}
	
	public int size()
	{
		return cache.size();
	}
	
	protected abstract void auotRelease(Map<K, V> deleteMap);
	
	class AutoCleanThread extends Thread
	{
		public void run()
		{
			try
			{
				while(true)
				{
					try
					{
					if(cache.size() >0)
					{
						long curTime = System.currentTimeMillis();
						// The cutoff is in milliseconds; the long literal makes the multiplication
						// 64-bit, so large expiries do not overflow int.
						long cleanTime = curTime - expiry*1000l;
						Map<K,V> map =cache.removeOlderThan(cleanTime);
						if( (null != map) && (map.size()>0) )
						{
							auotRelease(map);
						}
					}
					}
					catch (Exception e)
					{
						logger.error("auotClean exception", e);
					}
					
					try
					{
						sleep(cleanCycle*1000l);
					}
					catch (InterruptedException e)
					{
						// Clearing the field lets put() detect the stopped cleaner and start a new
						// one.
						AbstractAutoCleanCache.this.thread = null;
						return;
					}
					catch (Exception e)
					{
						logger.error("sleep exception",e);
					}
				} 
			}
			catch (Exception e)
			{
				logger.error("auotClean exception", e);
			}
			
		}
		
	}
	
}
