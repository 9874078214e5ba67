/*
 * Keeps key/value pairs in a HashMap for lookup and also threads each entry's Node onto a doubly
 * linked list in insertion order, stamped with a time, so expired entries can be dropped from the
 * head without scanning the map. New keys are appended at the tail with the current time, and
 * refresh moves a node to the tail with a new time, so the head normally holds the oldest stamp.
 * The map, the list ends and size change together under the write lock; reads take the read lock.
 */
package com.cmcc.rd.aoi.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 支持IO多于查询
 * 
 * @param <K>
 * @param <V>
 */
public class HashMapAndLinkedList<K, V> implements MapList<K, V> {
	private static final boolean isDebug = true;
	/**
	 * Counts linked nodes; kept equal to map.size() and read by size() without taking the lock.
	 */
	private volatile int size = 0;
	private Node header = null;
	private Node tail = null;
	private HashMap<K, Node> map;
	private ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
	private Lock writeLock = lock.writeLock();
	private Lock readLock = lock.readLock();

	public HashMapAndLinkedList() {
		map = new HashMap<K, Node>(1 << 6);
	}

	public HashMapAndLinkedList(int minsize) {
		map = new HashMap<K, Node>(minsize);
	}

	/**
	 * Rejects null keys and values. For an existing key only the value is replaced: its time and
	 * list position stay the same, and the old value is returned; a new key returns null.
	 */
	public V put(K k, V v) {
		if (k == null || v == null)
			throw new NullPointerException();
		V o = null;
		try {
			writeLock.lock();
			Node node = map.get(k);
			if (node == null) {
				node = new Node(System.currentTimeMillis(), k, v);
				map.put(k, node);
				linkAdd(node);
				size++;
			} else {
				o = node.v;
				node.v = v;
			}
		} finally {
			writeLock.unlock();
		}
		return o;
	}

	public V get(K k) {
		readLock.lock();
		Node n = map.get(k);
		readLock.unlock();
		return n != null ? n.v : null;
	}

	public Collection<K> getAllKey() {
		ArrayList<K> list = new ArrayList<K>();
		readLock.lock();
		for (K k : map.keySet()) {
			list.add(k);
		}
		readLock.unlock();
		return list;
	}

	public K getFirstKey() {
		readLock.lock();
		K o = header != null ? header.k : null;
		readLock.unlock();
		return o;
	}

	/**
	 * 删除.
	 * 
	 * @param k
	 * @return
	 */
	public V remove(K k) {
		if (size == 0)
			return null;
		try {
			writeLock.lock();
			Node n = map.remove(k);
			if (n == null)
				return null;
			// removeLinkNode decides head and tail cases from size, so size must still include n
			// here and is decremented only afterwards.
			removeLinkNode(n);
			size--;
			if (isDebug) {
				debug();
			}
			return n.v;
		} finally {
			writeLock.unlock();
		}
	}

	/**
	 * 删除遍历效率高
	 * 
	 * @param time
	 * @return
	 */
	public Map<K, V> removeOlderThan(long time) {
		Map<K, V> m = new HashMap<K, V>();
		try {
			writeLock.lock();
			// Pops from the head while its time is at or before the cutoff and stops at the first
			// newer node, relying on time order along the list; e.g. times 10, 20, 30 with cutoff
			// 20 remove and return the first two.
			while (size > 0 && header.time <= time) {
				Node n = removeHeader();
				map.remove(n.k);
				m.put(n.k, n.v);
				size--;
			}
			if (isDebug) {
				debug();
			}
		} finally {
			writeLock.unlock();
		}
		return m;
	}

	/**
	 * 遍历效率不高
	 * 
	 * @param time
	 * @return
	 */
	public Map<K, V> getOlderThan(long time) {
		Map<K, V> m = new HashMap<K, V>();
		readLock.lock();
		for (Node tmp = header; tmp != null && tmp.time <= time; tmp = tmp.next) {
			m.put(tmp.k, tmp.v);
		}
		readLock.unlock();
		return m;
	}

	public Map<K, V> removeAll() {
		Map<K, V> m = new HashMap<K, V>();
		writeLock.lock();
		while (size > 0) {
			Node n = removeHeader();
			if (n == null)
				break;
			m.put(n.k, n.v);
			map.remove(n.k);
			size--;
		}
		writeLock.unlock();
		return m;
	}

	public Map<K, V> removeNewerThan(long time) {
		Map<K, V> m = new HashMap<K, V>();
		writeLock.lock();
		while (header != null && header.time <= time) {
			Node n = removeHeader();
			m.put(n.k, n.v);
			map.remove(n.k);
			size--;
		}
		writeLock.unlock();
		return m;

	}

	/**
	 * Unlinks and returns the head, using size (not yet decremented by callers) to tell a one-node
	 * list, which empties both ends, from a longer one; returns null when size is 0.
	 */
	private Node removeHeader() {
		Node n = null;
		if (size > 1) {
			n = header;
			header = header.next;
			header.prior = null;
			n.next = null;
		} else if (size == 1) {
			n = header;
			header = tail = null;
		} else {
			n = null;
		}
		return n;
	}

	private void linkAdd(Node n) {
		if (header == null) {
			header = tail = n;
		} else {
			n.prior = tail;
			tail.next = n;
			tail = n;
		}
	}

	private void removeLinkNode(Node n) {
		if (n != null) {
			// 链表大小等于1,可以是头也可以是尾。
			if (size == 1) {
				header = tail = null;
			} else if (size > 1) {
				if (header == n) {// 头
					header = header.next;
					header.prior = null;
				} else if (tail == n) {// 尾
					tail = n.prior;
					tail.next = null;
				} else {// 中间元素
					n.prior.next = n.next;
					n.next.prior = n.prior;
				}
			}
			n.next = n.prior = null;
		}
	}

	public void refresh(K k) {
		writeLock.lock();
		Node node = map.get(k);
		if (node != null) {
			// Unlinking then appending moves the node to the tail, so its new time sits behind the
			// older ones.
			removeLinkNode(node);
			node.time = System.currentTimeMillis();
			linkAdd(node);
		}
		writeLock.unlock();
	}

	public void refresh(K k, long time) {
		writeLock.lock();
		Node node = map.get(k);
		if (node != null) {
			removeLinkNode(node);
			node.time = time;
			linkAdd(node);
		}
		writeLock.unlock();
	}

	public void clear() {
		writeLock.lock();
		map.clear();
		header = tail = null;
		size = 0;
		writeLock.unlock();
	}

	/**
	 * Throws NullPointerException when the counter and the map disagree; called after removals
	 * while isDebug is set.
	 */
	private void debug() {
		if (size != map.size()) {
			throw new NullPointerException();
		}
	}

	public int size() {
		return size;
	}

	public String toString() {
		StringBuilder buf = new StringBuilder();
		buf.append("size=").append(size).append("\n");
		buf.append("map=").append(map.toString()).append("\n");
		for (Node tmp = header; tmp != null; tmp = tmp.next) {
			buf.append("linkedlist=(").append(tmp.k).append(",").append(tmp.v).append(" -> ");
		}
		return buf.toString();
	}

	private class Node {
		private long time;
		private K k;
		private V v;
		Node prior;
		Node next;

		public Node(long time, K k, V v) {
			this.time = time;
			this.k = k;
			this.v = v;
		}

		public String toString() {
			return "Node(" + k + "-" + v + ")";
		}
	}

}
