/*
 * Holds the result of trackDos: a date string and three lists of destinations, carriers and fees
 * that start empty, have no setters and are filled in place through their getters.
 */
package com.fenrotro.bean;

import com.fenrotro.db.entity.DestInfo;
import java.util.ArrayList;
import java.util.List;

/**
 * JiyunDoCoInfoDao.trackDos 的返回容器：目的地、承运商、运费、日期。列表在声明处初始化。
 */
public class DoCoInfo {

	private String dt;
	private List<DestInfo> ldest = new ArrayList<DestInfo>();
	private List<TrafficCo> lco = new ArrayList<TrafficCo>();
	private List<TrafficCoFee> lfee = new ArrayList<TrafficCoFee>();

	public String getDt() {
		return dt;
	}

	public void setDt(String dt) {
		this.dt = dt;
	}

	public List<DestInfo> getLdest() {
		return ldest;
	}

	public List<TrafficCo> getLco() {
		return lco;
	}

	public List<TrafficCoFee> getLfee() {
		return lfee;
	}
}
