/*
 * Lists bills with tracking number, status, weight with freight, and receive date, and sends
 * clicks on each row's right-hand area to one callback. The clicked view's tag holds the row
 * position, which the callback uses to find the Bill.
 */
package com.fenrotro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrotro.bean.Bill;
import com.kuaidiok.xinde88.R;

import java.util.List;

/**
 * 我的运单列表：单号、状态、重量、运费、日期。右侧详情区域的点击交给回调，tag 为行号。
 */
public class TrackBagscxAdapter extends BaseAdapter implements View.OnClickListener {

	private List<Bill> bills;
	private LayoutInflater inflater;
	private int resouce;

	public interface OnBillcxItemRightCallback {
		void click(View v);
	}

	private OnBillcxItemRightCallback mCallback;

	public TrackBagscxAdapter(Context context, List<Bill> list, int resouce, OnBillcxItemRightCallback callback) {
		this.bills = list;
		this.resouce = resouce;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mCallback = callback;
	}

	@Override
	public int getCount() {
		return bills.size();
	}

	@Override
	public Object getItem(int position) {
		return bills.get(position);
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
		// Example: weight 2.5 and freight 30 appear in tv_weight as 2.5KG  运费:30.
		Bill bill = bills.get(position);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(bill.getCc());
		((TextView) convertView.findViewById(R.id.tv_status)).setText(bill.getBill_status());
		((TextView) convertView.findViewById(R.id.tv_weight)).setText(bill.getWeight() + "KG  运费:" + bill.getFee_freight());
		((TextView) convertView.findViewById(R.id.tv_bc)).setText(bill.getRec_at());

		// Listener and tag are rebound on every call, so a recycled row reports its current
		// position rather than the one it was created for.
		View layout_right = convertView.findViewById(R.id.layout_right);
		layout_right.setOnClickListener(this);
		layout_right.setTag(position);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		mCallback.click(v);
	}
}
