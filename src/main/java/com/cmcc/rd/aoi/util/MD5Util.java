/*
 * Computes MD5 digests of bytes or strings and checks input against an expected digest given
 * either as raw bytes or as a hex string.
 */
package com.cmcc.rd.aoi.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5生成
 */
public class MD5Util
{
    public static byte[] encrypt( byte[] src )
    {
        byte[] md5src = null;
        try
        {
            // Get MD5 Algorithm
            MessageDigest md5 = MessageDigest.getInstance( "MD5" );
            // Calculate MessageDigest from bytes, returns an array of bytes
            md5.update( src );
            // If MD5 is unavailable the exception is only printed and null is returned.
            md5src = md5.digest();
        }
        catch ( NoSuchAlgorithmException e )
        {
            e.printStackTrace();
        }
        return md5src;
    }

    public static byte[] encrypt( String src )
    {
        // getBytes() uses the platform default charset, so the digest of non-ASCII text depends on
        // it.
        return encrypt( src.getBytes() );
    }

    public static boolean encryptAndCompare( byte[] src, byte[] md5src )
    {
        boolean result = false;
        byte[] res = encrypt( src );
        // Digests of different length are unequal at once; otherwise every byte must match.
        if ( res.length == md5src.length )
        {
            for ( int i = 0; i < res.length; i++ )
            {
                if ( res[i] != md5src[i] )
                {
                    return result;
                }
            }
            result = true;// 长度一样并且完全相等
        }
        return result;
    }

    /**
     * 转成十六进制的字符串比较
     * 
     * @param src
     * @param md5HexStr
     * @return
     */
    public static boolean encryptAndCompare( String src, String md5HexStr )
    {
        boolean result = false;
        byte[] res = encrypt( src );
        // A 16-byte digest needs 32 hex characters; the string comparison is exact, so letter case
        // must match what ByteUtil.bytesToHexstr produces.
        if ( res.length * 2 == md5HexStr.length() )
        {
            if ( ByteUtil.bytesToHexstr( res ).equals( md5HexStr ) )
                result = true;
        }
        return result;
    }

    public static void main( String[] args )
    {
        String s = "12345612345620130822141212.688";
        System.out.println( ByteUtil.bytesToHexstr( MD5Util.encrypt( s ) ) );
    }
}
