/*
 * Shows PrepayDtl records as rows and reuses recycled views. Each row shows the balance before and
 * after with the change between them, the order number, the remark with the serial id, and a
 * status line of time, type and amount. The logo and the right-hand panel are hidden on every
 * bind. The adapter is also a View.OnClickListener that passes each click to the callback given to
 * the constructor; getView attaches no listener itself.
 */
package com.fenrotro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrotro.bean.PrepayDtl;
import com.kuaidiok.xinde88.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class PrepayAdapter extends BaseAdapter implements View.OnClickListener {

	private Context context_track;
	private LayoutInflater inflater;
	private List<PrepayDtl> objs;

	private int resouce;

	/**
	 * The receiver of clicks that reach onClick.
	 */
	public interface OnBillItemRightCallback {
		void click(View v);
	}

	private OnBillItemRightCallback mCallback;

	public PrepayAdapter(Context context_track, List<PrepayDtl> objs, int resouce, OnBillItemRightCallback callback) {
		this.context_track = context_track;
		this.objs = objs;
		this.resouce = resouce;
		inflater = (LayoutInflater) context_track.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mCallback = callback;
	}

	@Override
	public int getCount() {
		return this.objs.size();
	}

	@Override
	public Object getItem(int position) {
		return this.objs.get(position);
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
		PrepayDtl bill = objs.get(position);

		String id = bill.getId();
		String at = bill.getAt();
		String tye = bill.getTye();
		String before_money = bill.getBefore_money();
		String cur_money = bill.getCur_money();
		String after_money = bill.getAfter_money();
		String rem = bill.getRem();
		String cc = bill.getCc();

		// Joins time, type and amount with single spaces: "A", "B" and "5" give "A B 5". Null
		// fields print as "null".
		String status = at + " " + tye + " " + cur_money;
		// For example, before 100, change 20 and after 120 give "前:100  20  后：120".
		String name = "前:" + before_money + "  " + cur_money + "  后：" + after_money;
		((TextView) convertView.findViewById(R.id.tv_name)).setText(name);
		((TextView) convertView.findViewById(R.id.tv_bc)).setText("單號：" + String.valueOf(cc));
		((TextView) convertView.findViewById(R.id.tv_gt)).setText(rem + " sn:" + id);

		// 隐藏logo图标
		CircleImageView img_coname = (CircleImageView) convertView.findViewById(R.id.img_coname);
		// Set on every bind so a recycled row cannot show the logo again.
		img_coname.setVisibility(View.GONE);

		TextView tv_status = ((TextView) convertView.findViewById(R.id.tv_status));
		tv_status.setText(status);

		RelativeLayout layout_right = (RelativeLayout) convertView.findViewById(R.id.layout_right);
		// Hidden on every bind for the same reason.
		layout_right.setVisibility(View.GONE);

		return convertView;
	}

	// 点击响应事件
	@Override
	public void onClick(View v) {
		// The callback must be non-null by the time a click arrives.
		mCallback.click(v);
	}

}
