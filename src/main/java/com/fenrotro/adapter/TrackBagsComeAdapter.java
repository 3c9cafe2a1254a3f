/*
 * Shows bags that can be selected; each row carries the tracking number, the weight, an arrival
 * line, a selection mark and an optional switch. Clicks on the selection area and on the switch
 * area both go to one DefCallback with the row position as the tag. The callback tells the two
 * apart by view id and finds the Bag through the tag.
 */
package com.fenrotro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrotro.bean.Bag;
import com.kuaidiok.xinde88.R;

import java.util.List;

/**
 * 可选择的到库包裹列表。左侧选择框(layout_check_bill)和右侧超限开关(layout_right_switch)
 * 的点击交给回调，tag 为行号。
 */
public class TrackBagsComeAdapter extends BaseAdapter implements View.OnClickListener {

	private List<Bag> bags;
	private LayoutInflater inflater;
	private int resouce;
	private Integer b_jiyun_site_more;	// 1: 只能同一网点的包裹一起选择，行中显示网点
	private String g_k_b_cb;	// "1": 显示超限开关
	private DefCallback mCallback;

	public interface DefCallback {
		void click(View v);
	}

	public TrackBagsComeAdapter(Context context, List<Bag> list, int resouce, Integer b_jiyun_site_more,
			String g_k_b_cb, DefCallback callback) {
		this.bags = list;
		this.resouce = resouce;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.b_jiyun_site_more = b_jiyun_site_more;
		this.g_k_b_cb = g_k_b_cb;
		this.mCallback = callback;
	}

	@Override
	public int getCount() {
		return bags.size();
	}

	@Override
	public Object getItem(int position) {
		return bags.get(position);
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
		Bag bag = bags.get(position);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(bag.getCc());
		((TextView) convertView.findViewById(R.id.tv_weight)).setText(bag.getWeight() + "KG");
		String gt = bag.getTraffic_co_name() + " " + bag.getComes_at();
		// A null flag counts as off. Example: site A, carrier B and arrival T give "A B T" when
		// the flag is 1, and "B T" otherwise.
		if (b_jiyun_site_more != null && b_jiyun_site_more.intValue() == 1) {
			gt = bag.getSite_name() + " " + gt;
		}
		((TextView) convertView.findViewById(R.id.tv_gt)).setText(gt);

		// A null b_sel draws the empty box, so only a value of exactly 1 shows as selected.
		Integer b_sel = bag.getB_sel();
		((ImageView) convertView.findViewById(R.id.img_chk_sel)).setImageResource(
				b_sel != null && b_sel.intValue() == 1 ? R.drawable.chk_sel : R.drawable.chk_empty);
		View layout_check_bill = convertView.findViewById(R.id.layout_check_bill);
		layout_check_bill.setOnClickListener(this);
		layout_check_bill.setTag(position);

		View layout_right_switch = convertView.findViewById(R.id.layout_right_switch);
		// Any g_k_b_cb other than "1", including null, hides the switch area; its image is still
		// set, so a row that is shown always matches its Bag.
		layout_right_switch.setVisibility("1".equals(g_k_b_cb) ? View.VISIBLE : View.GONE);
		((ImageView) convertView.findViewById(R.id.img_switch)).setImageResource(
				"1".equals(bag.getB_cb()) ? R.drawable.switch_on : R.drawable.switch_off);
		layout_right_switch.setOnClickListener(this);
		layout_right_switch.setTag(position);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		mCallback.click(v);
	}
}
