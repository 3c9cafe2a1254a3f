/*
 * Lists customer-service entries, one row per Dict, and reuses a recycled row view when the list
 * view hands one back. Each row's title joins the entry code to the uname given at construction
 * with 转, and the line below shows the entry name after the label 客服微信号.
 */
package com.fenrotro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrotro.bean.Dict;
import com.kuaidiok.xinde88.R;

import java.util.List;

public class TrackCustServiceAdapter extends BaseAdapter{

	private List<Dict> lobj;
	private LayoutInflater inflater;
	private Context context_track;
	private int resouce;
	private String uname;
	
	public TrackCustServiceAdapter(Context context, List<Dict> list,int resouce,String uname)
	{
		this.context_track = context;
		this.lobj = list;
		this.resouce = resouce;	
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.uname = uname;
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
		
		if (convertView == null) {	
			convertView = inflater.inflate(resouce, null);
		}
		
		Dict obj = lobj.get(position);
		
		String code = obj.getCode();
		String name = obj.getName();
		
		TextView tv_name = (TextView)convertView.findViewById(R.id.tv_name);
		TextView tv_rem = (TextView)convertView.findViewById(R.id.tv_rem);
		
		// For code "A1" and uname "u" the title reads "A1转u". Both text views are set on every
		// call, so a reused row never keeps stale text.
		tv_name.setText(code+"转"+uname);
		tv_rem.setText("客服微信号:"+name);
					
		return convertView;
	}

}
