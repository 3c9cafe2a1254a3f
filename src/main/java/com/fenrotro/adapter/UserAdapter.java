/*
 * Lists previously used accounts by user name and lets the caller drop one through del, which
 * edits the same list the caller passed in.
 */
package com.fenrotro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrotro.db.entity.User;
import com.kuaidiok.xinde88.R;

import java.util.List;

/**
 * 历史登录用户列表，每行显示用户名；getItem 返回 User
 */
public class UserAdapter extends BaseAdapter {

	private List<User> users;
	private LayoutInflater inflater;
	private int resouce;

	public UserAdapter(Context context, List<User> list, int resouce) {
		this.users = list;
		this.resouce = resouce;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return users.size();
	}

	@Override
	public Object getItem(int position) {
		return users.get(position);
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
		((TextView) convertView.findViewById(R.id.tv_name)).setText(users.get(position).getUserName());
		return convertView;
	}

	/**
	 * 从列表中移除该用户(调用方随后刷新)
	 */
	public void del(User user) {
		// List.remove(Object) matches by equals and removes only the first match; a user not in
		// the list leaves the list unchanged.
		users.remove(user);
	}
}
