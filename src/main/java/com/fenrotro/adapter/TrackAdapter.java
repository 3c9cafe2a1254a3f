/*
 * Lists tracking events, filling each row with the time and content of the Track at that position;
 * recycled rows are reused and rebound.
 */
package com.fenrotro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrotro.bean.Track;
import com.kuaidiok.xinde88.R;

import java.util.List;

/**
 * 运单跟踪记录，每行显示时间和内容
 */
public class TrackAdapter extends BaseAdapter {

	/**
	 * Kept by reference, so getCount always reflects the list's current size.
	 */
	private List<Track> tracks;
	private LayoutInflater inflater;
	private int resouce;

	public TrackAdapter(Context context, List<Track> list, int resouce) {
		this.tracks = list;
		this.resouce = resouce;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return tracks.size();
	}

	@Override
	public Object getItem(int position) {
		return tracks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated only when the list offers no view to reuse; both text fields are
		// overwritten each time, so no old text remains.
		if (convertView == null) {
			convertView = inflater.inflate(resouce, null);
		}
		Track track = tracks.get(position);
		((TextView) convertView.findViewById(R.id.tv_status_time)).setText(track.getOpt_at());
		((TextView) convertView.findViewById(R.id.tv_status_content)).setText(track.getOpt_content());
		return convertView;
	}
}
