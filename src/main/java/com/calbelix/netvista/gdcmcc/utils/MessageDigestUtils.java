package com.calbelix.netvista.gdcmcc.utils;

/**
 * The gdcmcc name of the MD5 helper both variants share.
 */
public class MessageDigestUtils extends com.calbelix.netvista.speed.utils.MessageDigestUtils {
}
