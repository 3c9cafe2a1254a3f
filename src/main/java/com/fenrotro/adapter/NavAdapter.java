/*
 * Fills a navigation list from NavEntity items. Every getView call inflates a fresh view and
 * ignores convertView, so nothing carries over from a recycled row. Items named "divide" get the
 * divider layout. Other items get their name, hint text, an optional hint image and a hint colour.
 * Each row also checks the next item to decide whether to show its bottom divider.
 */
package com.fenrotro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrotro.bean.NavEntity;
import com.kuaidiok.xinde88.R;

import java.util.List;

public class NavAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<NavEntity> lobj;
	private int resouce;
	private int resouce_divide;

	public NavAdapter(Context context, List<NavEntity> lobj, int resouce, int resouce_divide) {
		this.context = context;
		this.lobj = lobj;
		this.resouce = resouce;
		this.resouce_divide = resouce_divide;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return lobj.size();
	}

	@Override
	public Object getItem(int position) {
		return lobj.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NavEntity navNext = null;
		// Looks one item ahead. At the last position navNext stays null.
		if (lobj.size() > position + 1) {
			navNext = lobj.get(position + 1);
		}

		NavEntity nav = lobj.get(position);

		if ("divide".equals(nav.getName())) {

			System.out.println("divide_OKOKOKOK");

			// The divider row is inflated from its own layout and needs no data.
			convertView = inflater.inflate(resouce_divide, null);

		} else {

			convertView = inflater.inflate(resouce, null);

			nav.getId();
			String name = nav.getName();
			// Concatenation turns a null hint into the text "null". A null img_hint likewise
			// becomes the non-empty string "null".
			String hint = "" + nav.getHint();
			nav.getImg_nav();
			String img_hint = "" + nav.getImg_hint();
			nav.getNav_class();
			nav.getNav_group();

			((TextView) convertView.findViewById(R.id.tv_name)).setText(name);

			// The hint image is shown only when the name matches a drawable. Otherwise it keeps
			// the visibility the layout gives it.
			if (!"".equals(img_hint)) {
				int rid = context.getResources().getIdentifier(img_hint, "drawable", context.getPackageName());
				ImageView img_hint_ = (ImageView) convertView.findViewById(R.id.img_hint);
				if (rid > 0) {
					img_hint_.setImageResource(rid);
					img_hint_.setVisibility(View.VISIBLE);
				}
			}
			TextView tv_hint = (TextView) convertView.findViewById(R.id.tv_hint);
			tv_hint.setText(hint);
			// The colour changes whenever img_hint is non-empty, even if no drawable matched.
			if (!"".equals(img_hint)) {
				tv_hint.setTextColor(context.getResources().getColor(R.color.font_color_main));
			}

			// 没有下一项或下一项属于其他分组时，隐藏底部分隔线
			if (navNext == null || !navNext.getNav_group().equals(nav.getNav_group())) {
				// INVISIBLE rather than GONE, so the divider still takes its space and row heights
				// stay equal.
				convertView.findViewById(R.id.bottom_divider).setVisibility(View.INVISIBLE);
			}
		}

		return convertView;
	}

}
