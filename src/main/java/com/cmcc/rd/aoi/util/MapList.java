package com.cmcc.rd.aoi.util;

import java.util.Collection;
import java.util.Map;

/**
 * MAP+LINKEDLIST
 * @param <K>
 * @param <V>
 */
public interface MapList<K, V>
{
    /**
     * 存入MAP，存入LIST尾。
     * 如果KEY已存在,更新值，并返回当前KEY原来的值
     * 
     * @param k
     * @param v
     * @return
     */
    V put( K k, V v );

    /**
     * 获取
     * 
     * @param k
     * @return
     */
    V get( K k );

    /**
     * 获取头部Key
     */
    K getFirstKey();

    /**
     * 对应MAP中删除
     * 
     * @param k
     * @return
     */
    V remove( K k );

    /**
     * 删除LIST和MAP中相应的值
     * 
     * @param time
     * @return
     */
    Map<K, V> removeOlderThan( long time );

    /**
     * 获取LIST中相应的值
     * 
     * @param time
     * @return
     */
    Map<K, V> getOlderThan( long time );

    /**
     * Removes every entry and returns them all as a map.
     */
    Map<K, V> removeAll();

    /**
     * 更新时间并设置为当前时间
     * 
     * @param k
     */
    void refresh( K k );

    /**
     * 更新时间
     * 
     * @param k
     * @param time
     */
    void refresh( K k, long time );

    /**
     * Returns the keys stored at the time of the call.
     */
    Collection<K> getAllKey();

    /**
     * Removes everything without returning the entries.
     */
    void clear();

    int size();
}
