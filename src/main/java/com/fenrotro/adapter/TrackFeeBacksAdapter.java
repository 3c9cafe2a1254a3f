/*
 * Renders a conversation of feedback messages, one row per FeeBack, showing the message text and a
 * line with the sender name and time. Rows whose sender id equals the uname_id given at
 * construction are aligned right and show the customer icon. All other rows are aligned left and
 * show the other icon.
 */
package com.fenrotro.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrotro.bean.FeeBack;
import com.kuaidiok.xinde88.R;

import java.util.List;

public class TrackFeeBacksAdapter extends BaseAdapter{

	private List<FeeBack> feebacks;
	private LayoutInflater inflater;
	private Context context_track;
	private int resouce;
	private String uname_id;
	
	public TrackFeeBacksAdapter(Context context, List<FeeBack> list,int resouce,String uname_id)
	{
		this.context_track = context;
		this.feebacks = list;
		this.resouce = resouce;	
		this.uname_id = uname_id;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		return feebacks.size();
	}

	@Override
	public Object getItem(int position) {
		return feebacks.get(position);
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
		
		FeeBack obj = feebacks.get(position);
		
		obj.getId();
		obj.getK_no();
		String rem = obj.getRem();
		String u_id = obj.getU_id();
		String u_name = obj.getU_name();
		String u_at = obj.getU_at();
						
		TextView tv_status_content = (TextView)convertView.findViewById(R.id.tv_status_content);
		tv_status_content.setText(rem);

		TextView tv_status_time = (TextView)convertView.findViewById(R.id.tv_status_time);
		tv_status_time.setText(u_name+" "+u_at);
		
		// Both branches below set every icon visibility and text gravity, so a recycled row never
		// keeps the alignment of the message it showed before.
		ImageView img_k_co = (ImageView)convertView.findViewById(R.id.img_k_co);
		ImageView img_k_cust = (ImageView)convertView.findViewById(R.id.img_k_cust);
			
		// u_id must be non-null here, and a null uname_id simply sends every row to the left-hand
		// branch.
		if(u_id.equals(uname_id)){
			// INVISIBLE, unlike GONE, keeps the hidden icon's space in the layout.
			img_k_co.setVisibility(View.INVISIBLE);
			img_k_cust.setVisibility(View.VISIBLE);
			tv_status_content.setGravity(Gravity.RIGHT);
			tv_status_time.setGravity(Gravity.RIGHT);
		}
		else{
			img_k_co.setVisibility(View.VISIBLE);
			img_k_cust.setVisibility(View.INVISIBLE);
			tv_status_content.setGravity(Gravity.LEFT);
			tv_status_time.setGravity(Gravity.LEFT);
		}
		
		return convertView;
	}

}
