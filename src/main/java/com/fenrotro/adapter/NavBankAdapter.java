/*
 * Fills a navigation list like NavAdapter but reuses convertView. Two view types keep divider rows
 * and item rows in separate recycle pools. Each item row shows a nav image, name, hint text, an
 * optional hint image and a check image chosen by b_sel. A recycled row may still hold an earlier
 * item's state, so the hint image is hidden and the check image is set on every bind.
 * stripUnderlines and URLSpanNoUnderline restyle link spans: bold, with no underline.
 */
package com.fenrotro.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrotro.bean.NavEntity;
import com.kuaidiok.xinde88.R;

import java.util.List;

public class NavBankAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<NavEntity> lobj;
	/**
	 * These 0 defaults are always replaced by the constructor arguments.
	 */
	private int resouce = 0;
	private int resouce_divide = 0;

	public NavBankAdapter(Context context, List<NavEntity> lobj, int resouce, int resouce_divide) {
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

	// The two layouts are two view types, so the list recycles a row only into its own kind.
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Must return a value from 0 to getViewTypeCount() - 1. Here 1 means a "divide" row and 0
		// means any other row.
		return "divide".equals(lobj.get(position).getName()) ? 1 : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NavEntity nav = lobj.get(position);

		if ("divide".equals(nav.getName())) {

			System.out.println("divide_OKOKOKOK");
			// Because of the view types, a non-null convertView here is already a divider view.
			if (convertView == null) {
				convertView = inflater.inflate(resouce_divide, null);
			}

		} else {
			if (convertView == null) {
				convertView = inflater.inflate(resouce, null);
			}

			nav.getId();
			String name = nav.getName();
			String hint = "" + nav.getHint();
			// A null image name becomes "null", which getIdentifier normally does not find, so it
			// returns 0.
			String img_nav = "" + nav.getImg_nav();
			String img_hint = "" + nav.getImg_hint();
			nav.getNav_class();
			nav.getNav_group();

			Integer b_sel = nav.getB_sel();

			ImageView img_nav_ = (ImageView) convertView.findViewById(R.id.img_nav);
			int rid_ = context.getResources().getIdentifier(img_nav, "drawable", context.getPackageName());
			// Only a drawable that is found replaces the image.
			if (rid_ > 0) {
				img_nav_.setImageResource(rid_);
			}

			((TextView) convertView.findViewById(R.id.tv_name)).setText(name);

			// The hint image is hidden, then shown only when its drawable is found.
			convertView.findViewById(R.id.img_hint).setVisibility(View.GONE);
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
			ImageView dtl_image = (ImageView) convertView.findViewById(R.id.img_dtl);
			// The null check comes first so the Integer is never unboxed when null. Only 1 shows
			// chk_sel; null, 0, 2 and every other value show chk_empty.
			if (b_sel != null && b_sel == 1) {
				dtl_image.setImageResource(R.drawable.chk_sel);
			} else {
				dtl_image.setImageResource(R.drawable.chk_empty);
			}

		}

		return convertView;
	}

	// 去掉TextView链接的下划线并加粗
	private void stripUnderlines(TextView textView) {
		// Copies the text into a SpannableString so its link spans can be swapped.
		Spannable s = new SpannableString(textView.getText());
		URLSpan[] spans = s.getSpans(0, s.length(), URLSpan.class);
		for (URLSpan span : spans) {
			int start = s.getSpanStart(span);
			int end = s.getSpanEnd(span);
			s.removeSpan(span);
			// Same URL, same start and end; only the drawing style changes.
			span = new URLSpanNoUnderline(span.getURL());
			s.setSpan(span, start, end, 0);
		}
		textView.setText(s);
	}

	/**
	 * Keeps URLSpan's click handling and draws the link bold with no underline.
	 */
	private class URLSpanNoUnderline extends URLSpan {
		public URLSpanNoUnderline(String url) {
			super(url);
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			ds.setFakeBoldText(true);// 字体加粗
			ds.setUnderlineText(false);// 去掉下划线
		}
	}

}
