/*
 * Binds a list of TrafficCoFee records to rows inflated from the layout resource given to the
 * constructor, reusing recycled row views. Each row shows the carrier name with its fee, a remark,
 * a logo found by drawable name, and the weight rounded to two decimals followed by the dt text.
 * The list is held by reference, so the caller's edits to it show up on the next redraw. Two
 * private helpers sit beside getView: createDrawable paints text over the imgMarker bitmap, and
 * stripUnderlines swaps URL spans for bold spans with no underline.
 */
package com.fenrotro.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrotro.bean.TrafficCoFee;
import com.kuaidiok.xinde88.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.math.BigDecimal;
import java.util.List;

public class ListCofeeAdapter extends BaseAdapter {

	private Context context_track;
	private LayoutInflater inflater;
	/**
	 * Stored as passed, not copied; getCount and getView read it live on every call.
	 */
	private List<TrafficCoFee> cofees;

	private int resouce;
	/**
	 * Size of the bitmap createDrawable builds and of both its source and destination rectangles.
	 */
	private int width, height;
	/**
	 * Source image that createDrawable paints under the text.
	 */
	private Bitmap imgMarker;
	/**
	 * Holds the bitmap from the latest createDrawable call; each call replaces it with a new one.
	 */
	private Bitmap imgTemp;

	public ListCofeeAdapter(Context context_track, List<TrafficCoFee> objs, int resouce) {
		this.context_track = context_track;
		this.cofees = objs;
		this.resouce = resouce;
		inflater = (LayoutInflater) context_track.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public int getCount() {
		return cofees.size();
	}

	@Override
	public Object getItem(int position) {
		return cofees.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A new view is inflated only when the list has no recycled row to hand back.
		if (convertView == null) {
			convertView = inflater.inflate(resouce, null);
		}
		TrafficCoFee info = cofees.get(position);
		String name = info.getCo();
		String fee = info.getFee();
		String gt = info.getWt();
		// 转换成double，保留2位小数
		Double d = 0d;
		// d stays 0 when wt is null or not a number, because the exception is swallowed; the row
		// then reads "0.0KG".
		try {
			d = Double.parseDouble(gt);
			// new BigDecimal(double) keeps the exact binary value, so "3.456" becomes 3.46, but
			// "2.675" becomes 2.67 because its stored value is just under 2.675.
			d = new BigDecimal(d).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
		} catch (Exception e) {

		}
		String status = info.getDt();
		String rem = info.getRem();

		((TextView) convertView.findViewById(R.id.tv_name)).setText(String.valueOf(name) + " 运费:" + fee);
		((TextView) convertView.findViewById(R.id.tv_gt)).setText(rem);

		
		// 设置logo图标
		CircleImageView img_coname = (CircleImageView) convertView.findViewById(R.id.img_coname);
		// The empty-string concatenation turns a null name into "null". Only the ".png" suffix is
		// removed, so "abc.png" becomes "abc".
		String img_name = (info.getImgname() + "").replace(".png", "");
		// An empty name maps straight to the default "logo" drawable.
		if ("".equals(img_name)) {
			img_name = "logo";
		}
		int rid = context_track.getResources().getIdentifier(img_name, "drawable", context_track.getPackageName());
		// getIdentifier returns 0 when no drawable has that name. The view then shows "logo", as
		// the layout does, and not a recycled row's image.
		img_coname.setImageResource(rid > 0 ? rid : R.drawable.logo);

		TextView tv_status = ((TextView) convertView.findViewById(R.id.tv_status));
		// For example, a weight of 3.46 and dt "x" give "3.46KG x". A null dt shows as "null".
		tv_status.setText(d+"KG "+status);

		RelativeLayout rl = (RelativeLayout) convertView.findViewById(R.id.layout_check_bill);
		// Hidden on every bind, so a recycled row never shows this panel.
		rl.setVisibility(View.GONE);

		return convertView;
	}

	/**
	 * 设置地图插入标记
	 */
	private Drawable createDrawable(String str_number) {
		// Each call allocates a fresh ARGB_8888 bitmap of width by height.
		imgTemp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(imgTemp);
		Paint paint = new Paint();
		paint.setDither(true);
		paint.setFilterBitmap(true);
		Rect src = new Rect(0, 0, width, height);
		Rect dst = new Rect(0, 0, width, height);

		canvas.drawBitmap(imgMarker, src, dst, paint);
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
		p.setTextSize(50);
		// 粗体、红色
		p.setTypeface(Typeface.DEFAULT_BOLD);
		p.setColor(Color.RED);

		// Text placement depends on its length. One character is drawn 15 px left of centre and
		// two characters 28 px left, both at 18 px below centre with size 50. Longer text shrinks
		// to size 30 at 10 px below centre. With a 100×100 bitmap, "7" lands at (35, 68).
		if (str_number.length() == 1) {
			canvas.drawText(String.valueOf(str_number), (width / 2) - 15, (height / 2) + 18, p);
		} else if (str_number.length() == 2) {
			canvas.drawText(String.valueOf(str_number), (width / 2) - 28, (height / 2) + 18, p);
		} else {
			p.setTextSize(30);
			canvas.drawText(String.valueOf(str_number), (width / 2) - 28, (height / 2) + 10, p);
		}
		// A save followed at once by restore leaves the canvas state unchanged.
		canvas.save();
		canvas.restore();
		return new BitmapDrawable(context_track.getResources(), imgTemp);
	}

	// 去掉TextView链接的下划线并加粗
	private void stripUnderlines(TextView textView) {
		// The text is copied into a SpannableString so its spans can be removed and replaced.
		Spannable s = new SpannableString(textView.getText());
		URLSpan[] spans = s.getSpans(0, s.length(), URLSpan.class);
		for (URLSpan span : spans) {
			int start = s.getSpanStart(span);
			int end = s.getSpanEnd(span);
			s.removeSpan(span);
			// The replacement keeps the same URL and covers the same start and end, so tapping it
			// behaves as before.
			span = new URLSpanNoUnderline(span.getURL());
			s.setSpan(span, start, end, 0);
		}
		textView.setText(s);
	}

	/**
	 * Keeps URLSpan's click behaviour. updateDrawState runs the parent styling first, then
	 * overrides bold and underline.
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
