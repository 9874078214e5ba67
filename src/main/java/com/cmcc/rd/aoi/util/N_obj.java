package com.cmcc.rd.aoi.util;

/**
 * An entry of QueueUtil: key, value, id and the time it was queued.
 */
public class N_obj<K, V> {
	private long time;
	private K k;
	private V v;
	private String id;

	public N_obj(long time, K k, V v, String id) {
		this.time = time;
		this.k = k;
		this.v = v;
		this.id = id;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public K getK() {
		return k;
	}

	public V getV() {
		return v;
	}

	public String getId() {
		return id;
	}
}
