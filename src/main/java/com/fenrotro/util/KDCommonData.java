/*
 * Keeps one process-wide string map behind synchronized methods, so one screen can leave a value
 * under a key for another to read.
 */
package com.fenrotro.util;

import java.util.HashMap;
import java.util.Map;

/**
 * 页面间传递大块数据的公共存放处（单例）：发送方 AppendWebKvs(key, value)，
 * 接收方 getWebKv(key) 取回。
 */
public class KDCommonData {

	private static KDCommonData instance = null;

	private Map<String, String> webkvs = new HashMap<String, String>();

	private KDCommonData() {
	}

	public static synchronized KDCommonData getInstance() {
		if (instance == null) {
			instance = new KDCommonData();
		}
		return instance;
	}

	/**
	 * 存入键值，同名键覆盖旧值。
	 */
	public synchronized void AppendWebKvs(String key, String value) {
		webkvs.put(key, value);
	}

	/**
	 * 取出键值，没有时返回空串。
	 */
	public synchronized String getWebKv(String key) {
		String value = webkvs.get(key);
		// A missing key and a stored null both come back as "", so a caller cannot tell them
		// apart. Nothing removes entries, so each value stays until it is overwritten.
		return value == null ? "" : value;
	}
}
