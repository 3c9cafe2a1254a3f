/*
 * Holds one shared set of values for the app: the company number and config number from init, and
 * the logged-in uid from initloginInfo. Callers read them back through getK_no, getUid and
 * parame_base.
 */
package com.fenrotro.util;

/**
 * 全局缓存（单例）：应用常量（公司编号 k_no、配置号 kcfg）与登录用户的 uid。
 */
public class SysCache {

	private static SysCache instance = null;

	/** 公司编号，init 之前为 0 */
	private int k_no = 0;
	private int kcfg = 0;

	/** 登录用户的 uid，登录前为空串 */
	private String uid = "";

	private SysCache() {
	}

	/**
	 * The instance is created lazily on the first call. The method is synchronized, so concurrent
	 * first callers still share one instance.
	 */
	public static synchronized SysCache getInstance() {
		if (instance == null) {
			instance = new SysCache();
		}
		return instance;
	}

	/**
	 * 初始化应用常量（LoginActivity 从 app_kno、app_kcfg、web_name 读取；网站名不需留存）。
	 */
	public void init(Integer k_no, Integer kcfg, String web_name) {
		// A null argument falls back to 0, the same value as before init.
		this.k_no = k_no == null ? 0 : k_no.intValue();
		this.kcfg = kcfg == null ? 0 : kcfg.intValue();
	}

	/**
	 * 登录成功后保存用户的 uid（uname 为登录返回的 uname_id，不需留存）。
	 */
	public void initloginInfo(String uid, String uname) {
		this.uid = uid;
	}

	public String getUid() {
		return uid;
	}

	public int getK_no() {
		return k_no;
	}

	/**
	 * 登录请求的附加参数，不带花括号和首尾逗号，例如 'kno':'263','kcfg':'1'。
	 */
	public String parame_base() {
		// Before init this gives 'kno':'0','kcfg':'0', because both fields start at 0.
		return "'kno':'" + k_no + "','kcfg':'" + kcfg + "'";
	}
}
