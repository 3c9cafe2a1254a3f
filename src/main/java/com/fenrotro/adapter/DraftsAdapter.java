/*
 * Shows saved drafts as rows with a name, a time and a checkbox, caching each row's views in a
 * ViewHolder stored as the view's tag. The checkbox's checked state comes from each map's flag
 * entry. Its visibility comes from the show field, which setShow and setHide change before asking
 * the list to redraw.
 */
package com.fenrotro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.kuaidiok.xinde88.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 寄件草稿列表。每行是一个 HashMap：id、Name（寄件人）、Time（保存时间）、flag（"true"/"false"，是否勾选）。
 * 编辑模式下显示勾选框，勾选状态每次都按 flag 重画。
 */
public class DraftsAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Held as passed in, so the caller's changes to these maps appear on the next redraw.
	 */
	private ArrayList<HashMap<String, String>> lists;
	private int resouce;
	// 是否显示勾选框（编辑模式）
	private boolean show = false;

	public static class ViewHolder {
		public TextView draftsName;
		public TextView draftsTime;
		public CheckBox draftsDelete;
	}

	public DraftsAdapter(Context context, ArrayList<HashMap<String, String>> lists, int resouce) {
		this.lists = lists;
		this.resouce = resouce;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(resouce, null);
			holder = new ViewHolder();
			holder.draftsName = (TextView) convertView.findViewById(R.id.draftsName);
			holder.draftsTime = (TextView) convertView.findViewById(R.id.draftsTime);
			holder.draftsDelete = (CheckBox) convertView.findViewById(R.id.draftsDelete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HashMap<String, String> map = lists.get(position);
		holder.draftsName.setText(map.get("Name"));
		holder.draftsTime.setText(map.get("Time"));
		// Only the exact string "true" checks the box; a missing key or any other value leaves it
		// unchecked, which also clears the state left over from a recycled row.
		holder.draftsDelete.setChecked("true".equals(map.get("flag")));
		// Applied on every bind, so changing show affects rows already on screen once
		// notifyDataSetChanged redraws them.
		holder.draftsDelete.setVisibility(show ? View.VISIBLE : View.GONE);
		return convertView;
	}

	/**
	 * 进入编辑模式，显示勾选框
	 */
	public void setShow() {
		show = true;
		notifyDataSetChanged();
	}

	/**
	 * 退出编辑模式，隐藏勾选框
	 */
	public void setHide() {
		show = false;
		notifyDataSetChanged();
	}
}
