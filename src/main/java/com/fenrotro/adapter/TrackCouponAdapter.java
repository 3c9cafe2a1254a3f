/*
 * Fills one row per Coupon with its amount, code and expiry, reusing recycled rows and rebinding
 * all three texts every time.
 */
package com.fenrotro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrotro.bean.Coupon;
import com.kuaidiok.xinde88.R;

import java.util.List;

/**
 * 优惠券列表，每行显示金额、券号和有效期
 */
public class TrackCouponAdapter extends BaseAdapter {

	/**
	 * The caller's list is kept, not copied, so later changes to it show after a refresh.
	 */
	private List<Coupon> coupons;
	private LayoutInflater inflater;
	private int resouce;

	public TrackCouponAdapter(Context context, List<Coupon> list, int resouce) {
		this.coupons = list;
		this.resouce = resouce;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return coupons.size();
	}

	@Override
	public Object getItem(int position) {
		return coupons.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(resouce, null);
		}
		// Each getter's value follows a fixed label; for example, an amount of 10 reads ￥10 and a
		// code C1 reads 券号: C1.
		Coupon coupon = coupons.get(position);
		((TextView) convertView.findViewById(R.id.money)).setText("￥" + coupon.getMoney());
		((TextView) convertView.findViewById(R.id.tv_name)).setText("券号: " + coupon.getCode());
		((TextView) convertView.findViewById(R.id.tv_status)).setText("有效期至: " + coupon.getAt_e());
		return convertView;
	}
}
