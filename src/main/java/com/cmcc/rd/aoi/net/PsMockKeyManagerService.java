/*
 * Key manager that hands out one lazily created instance, returns the same hex-encoded key for
 * every lid and discards whatever save receives.
 */
package com.cmcc.rd.aoi.net;

import com.cmcc.rd.aoi.exception.AOIException;
import com.cmcc.rd.aoi.net.encrypt.IKeyManagerService;
import com.cmcc.rd.aoi.util.ByteUtil;

public class PsMockKeyManagerService implements IKeyManagerService {

	/**
	 * 单例模式，保证唯一的 PsMockKeyManagerService
	 */
	private static PsMockKeyManagerService inst;

	public static IKeyManagerService getInstance() {
		if (inst == null) {
			inst = new PsMockKeyManagerService();
		}
		return inst;
	}

	/**
	 * 私有构造方法
	 */
	private PsMockKeyManagerService() {

	}

	/*
	 * 测试PS端的密钥管理器，这里就假设任何lid的密钥都是"01234567"
	 */
	@Override
	public String findByLid(String lid) throws AOIException {
		// The lid is ignored; the key is the hex form of the fixed string's platform-default
		// bytes.
		return ByteUtil.bytesToHexstr("01234567".getBytes());
	}

	@Override
	public void save(String lid, String pass) {

	}

}
