/*
 * Shows a plain list of Dict entries, one row per entry, with only the entry's name in tv_name.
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

public class TrackItemAdapter extends BaseAdapter{

	private List<Dict> lobj;
	private LayoutInflater inflater;
	private Context context_track;
	private int resouce;
	
	public TrackItemAdapter(Context context, List<Dict> list,int resouce)
	{
		this.context_track = context;
		this.lobj = list;
		this.resouce = resouce;	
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
		
		// A row is inflated only when the list view has none to recycle. Since tv_name is set on
		// every call, a reused row never shows the previous entry's name.
		if (convertView == null) {	
			convertView = inflater.inflate(resouce, null);
		}
		
		Dict obj = lobj.get(position);
		
		String name = obj.getName();
		
		TextView tv_name = (TextView)convertView.findViewById(R.id.tv_name);
		tv_name.setText(name);
					
		return convertView;
	}

}
