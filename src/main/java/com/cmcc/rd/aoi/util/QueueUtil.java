/*
 * Holds timestamped entries in one static LinkedBlockingQueue shared by every instance, created by
 * the first constructor call. put appends a new N_obj stamped with the current time, reset moves a
 * matching entry to the tail with a fresh time, and getOlderMq drains entries from the head until
 * one is not older than the cutoff.
 */
package com.cmcc.rd.aoi.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

public class QueueUtil<K, V> {
    public static LinkedBlockingQueue mq = null;

    public int size() {
        return mq.size();
    }

    public QueueUtil() {
        if (mq == null) {
            QueueUtil.mq = new LinkedBlockingQueue();
        }
    }

    public synchronized boolean put(K k, V v, String id) {
        boolean res = false;
        if (k != null && v != null) {
            N_obj<K, V> n = new N_obj<K, V>(System.currentTimeMillis(), k, v, id);
            res = mq.offer(n);
        }
        return res;
    }

    public synchronized boolean remove(N_obj obj) {
        return mq.remove(obj);
    }

    public synchronized void remove(String k) {
        if (k != null) {
            for (Iterator iterator = mq.iterator(); iterator.hasNext();) {
                N_obj n = (N_obj) iterator.next();
                // Only the first entry whose key equals k is removed.
                if (n.getK().equals(k)) {
                    mq.remove(n);
                    break;
                }
            }
        }
    }

    public N_obj getAndRemoveFirstQ() {
        return (N_obj) mq.poll();
    }

    public N_obj getFirstQ() {
        return (N_obj) mq.peek();
    }

    public synchronized List<N_obj> getOlderMq(long time) {
        List<N_obj> list = new ArrayList<N_obj>();
        while (mq.size() > 0) {
            N_obj no = getFirstQ();
            // The comparison is strict, so an entry stamped exactly at the cutoff stays queued.
            if (no != null && no.getTime() < time) {
                list.add(no);
                remove(no);
            } else {
                break;
            }
        }
        return list;
    }

    public synchronized boolean reset(K k) {
        if (k != null) {
            for (Iterator iterator = mq.iterator(); iterator.hasNext();) {
                N_obj n = (N_obj) iterator.next();
                // Removing and re-offering puts the entry at the tail; false means no match or a
                // refused offer.
                if (n.getK().equals(k)) {
                    mq.remove(n);
                    n.setTime(System.currentTimeMillis());
                    return mq.offer(n);
                }
            }
        }
        return false;
    }
}
