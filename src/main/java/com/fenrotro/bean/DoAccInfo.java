/*
 * Gathers a customer's addresses, bag-handling types and defaults for one screen; the lists start
 * empty and their getters return the live lists, so the DAO fills them with add and never replaces
 * them.
 */
package com.fenrotro.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * JiyunDoAccInfoDao 的返回容器。列表在声明处初始化，DAO 直接 add。
 */
public class DoAccInfo {

	/** 默认地址 */
	private AccAddr defaddr;
	private List<AccAddr> laddr = new ArrayList<AccAddr>();
	private List<BagDoType> lBagDoType = new ArrayList<BagDoType>();
	private List<String> lkjlx = new ArrayList<String>();
	/**
	 * defbagdotype and dbfs_hint can only be set, not read back, from Java code.
	 */
	private BagDoType defbagdotype;
	/** 打包方式提示（服务器字段 data_info） */
	private String dbfs_hint;

	public AccAddr getDefaddr() {
		return defaddr;
	}

	public void setDefaddr(AccAddr defaddr) {
		this.defaddr = defaddr;
	}

	public List<AccAddr> getLaddr() {
		return laddr;
	}

	public List<BagDoType> getlBagDoType() {
		return lBagDoType;
	}

	public List<String> getLkjlx() {
		return lkjlx;
	}

	public void setDefbagdotype(BagDoType defbagdotype) {
		this.defbagdotype = defbagdotype;
	}

	public void setDbfs_hint(String dbfs_hint) {
		this.dbfs_hint = dbfs_hint;
	}
}
