package com.calbelix.netvista.gdcmcc.common;

/**
 * The gdcmcc name of the speed variant's INetClientNotify: same steps, statuses and callback.
 */
public interface INetClientNotify extends com.calbelix.netvista.speed.common.INetClientNotify
{
}
