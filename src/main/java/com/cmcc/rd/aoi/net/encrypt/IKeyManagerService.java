/*
 * Maps a lid to its key string; EncryptAndDecryptHandler decodes looked-up keys as hex.
 */
package com.cmcc.rd.aoi.net.encrypt;

import com.cmcc.rd.aoi.exception.AOIException;

public interface IKeyManagerService {

	public String findByLid(String lid) throws AOIException;

	public void save(String lid, String key);

}
