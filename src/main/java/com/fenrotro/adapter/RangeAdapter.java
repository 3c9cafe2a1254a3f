/*
 * Lists RangeBean sites with their code, their name and two flags, each shown as 是 or 否. The
 * caller's list is held by reference. add and del edit that list and move setSize by the same
 * amount. Neither calls notifyDataSetChanged, so the list view redraws only when that is triggered
 * elsewhere.
 */
package com.fenrotro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrotro.bean.RangeBean;
import com.kuaidiok.xinde88.R;

import java.util.List;

public class RangeAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<com.fenrotro.bean.RangeBean> list;

	/**
	 * The constructor sets it to the list's size, and add and del change it from there.
	 */
	private int setSize;

	private int resouce;

	/**
	 * Returns the count kept by add and del, not a fresh list.size().
	 */
	public int getSetSize() {
		return setSize;
	}

	public RangeAdapter(Context context, List<RangeBean> list, int resouce) {
		this.list = list;
		this.resouce = resouce;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		setSize = list.size();
	}

	@Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public Object getItem(int position) {
		return this.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A row is inflated only when no recycled one is given. Every field is rewritten below, so
		// reused rows show current data.
		if (convertView == null) {
			convertView = inflater.inflate(resouce, null);
		}

		TextView recpayFlag = (TextView) convertView.findViewById(R.id.tv_recpayFlag);
		TextView ablePayFlag = (TextView) convertView.findViewById(R.id.tv_ablePayFlag);
		TextView siteCode = (TextView) convertView.findViewById(R.id.tv_siteCode);
		TextView siteName = (TextView) convertView.findViewById(R.id.tv_siteName);

		RangeBean model = list.get(position);
		siteCode.setText(model.getSiteCode());
		siteName.setText(model.getSiteName());

		// Only the exact string "1" shows 是; null, "0", "" and any other value show 否.
		if (model.getAblePayFlag() != null && "1".equals(model.getAblePayFlag())) {
			ablePayFlag.setText("是");
		} else {
			ablePayFlag.setText("否");
		}

		if (model.getRecpayFlag() != null && "1".equals(model.getRecpayFlag())) {
			recpayFlag.setText("是");
		} else {
			recpayFlag.setText("否");
		}

		return convertView;
	}

	public void add(List<RangeBean> list) {
		this.list.addAll(list);
		// Grows by the number added: 3 items plus 2 gives 5.
		setSize += list.size();
	}

	public void del(RangeBean rangeBean) {
		// Removes only the first entry with an equal siteCode. With no match, the list and setSize
		// stay unchanged.
		for (int i = 0; i < this.list.size(); i++) {
			RangeBean o = this.list.get(i);
			if (o.getSiteCode().equals(rangeBean.getSiteCode())) {
				this.list.remove(i);
				setSize -= 1;
				break;
			}
		}
	}
}
