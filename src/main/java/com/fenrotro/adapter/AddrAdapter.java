/*
 * Binds a list of AccAddr into reusable rows and forwards clicks on each row's three action areas
 * to a single Callback. Each action view is tagged with its row position, so the callback reads
 * the tag to find the address and the view id to tell the actions apart.
 */
package com.fenrotro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrotro.bean.AccAddr;
import com.kuaidiok.xinde88.R;

import java.util.List;

/**
 * 收货地址列表：联系人、电话、地址和默认标记。设为默认、编辑、删除三处的点击交给回调，tag 为行号。
 */
public class AddrAdapter extends BaseAdapter implements View.OnClickListener {

	private List<AccAddr> addrs;
	private LayoutInflater inflater;
	private int resouce;
	private Callback mCallback;

	public interface Callback {
		void click(View v);
	}

	public AddrAdapter(Context context, List<AccAddr> list, int resouce, Callback callback, String k_b_addr_auditex) {
		this.addrs = list;
		this.resouce = resouce;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mCallback = callback;
	}

	@Override
	public int getCount() {
		return addrs.size();
	}

	@Override
	public Object getItem(int position) {
		return addrs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when no recycled view is offered; a recycled one is fully rebound
		// below.
		if (convertView == null) {
			convertView = inflater.inflate(resouce, null);
		}
		AccAddr addr = addrs.get(position);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(addr.getLinkman() + " " + addr.getPhone());
		((TextView) convertView.findViewById(R.id.tv_gt)).setText(addr.getAddress());
		((ImageView) convertView.findViewById(R.id.img_chk_sel)).setImageResource(
				"1".equals(addr.getB_def()) ? R.drawable.chk_sel : R.drawable.chk_empty);

		// Listener and tag are reset on every bind, because a recycled view still carries the
		// position of the row it showed before.
		int[] ids = { R.id.layout_def_addr, R.id.layout_addr_edit, R.id.layout_addr_del };
		for (int id : ids) {
			View v = convertView.findViewById(id);
			v.setOnClickListener(this);
			v.setTag(position);
		}
		return convertView;
	}

	@Override
	public void onClick(View v) {
		mCallback.click(v);
	}
}
