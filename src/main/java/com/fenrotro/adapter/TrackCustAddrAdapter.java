/*
 * Feeds a list view with one row per customer address: contact name and phone, an address line,
 * and a checked or empty selection icon. getView builds each row from the AccAddr at that
 * position, using an optional fixed address given at construction. Each row's right-hand tool area
 * carries its position as a tag and passes clicks through onClick to the DtlCallback, so the host
 * learns which row was tapped.
 */
package com.fenrotro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrotro.bean.AccAddr;
import com.fenrotro.util.KDCommon;
import com.kuaidiok.xinde88.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class TrackCustAddrAdapter extends BaseAdapter implements View.OnClickListener{

	private List<AccAddr> addrs;
	private LayoutInflater inflater;
	private Context context_track;
	private int resouce;
	private DtlCallback mCallback;
	/**
	 * When not empty, this replaces every row's own address; it goes through KDCommon.getStr
	 * before being stored.
	 */
	private String faddr_zqd;
	private String Fb_audit="0";//调用不传
	
	public TrackCustAddrAdapter(Context context, List<AccAddr> list,int resouce,DtlCallback mCallback,String faddr_zqd)
	{
		this.context_track = context;
		this.addrs = list;
		this.resouce = resouce;	
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mCallback = mCallback;	
		this.faddr_zqd = KDCommon.getInstance().getStr(faddr_zqd);
	}
	
	public TrackCustAddrAdapter(Context context, List<AccAddr> list,int resouce,DtlCallback mCallback,String faddr_zqd,String Fb_audit)
	{
		this.context_track = context;
		this.addrs = list;
		this.resouce = resouce;	
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mCallback = mCallback;	
		this.faddr_zqd = KDCommon.getInstance().getStr(faddr_zqd);
		this.Fb_audit = Fb_audit;
	}
	
	@Override
	public int getCount() {
		return addrs.size();
	}

	@Override
	public Object getItem(int position) {
		return addrs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// A new row view is inflated on every call, so convertView is not reused and nothing from
		// an earlier row carries over.
		convertView = inflater.inflate(resouce, null);
		
		AccAddr addr = addrs.get(position);
		
		addr.getId();
		String linkman = addr.getLinkman();
		String phone= addr.getPhone();
		String address= addr.getAddress();
		if(!"".equals(faddr_zqd)){
			address = faddr_zqd;
		}
		addr.getNation();
		// Concatenating with an empty string turns the city value into a String for the display
		// line below.
		String city = addr.getCity()+"";
		addr.getPost_code();
		Integer b_sel = addr.getB_sel();
		// A missing selection flag counts as 0, which shows the empty check icon.
		if(b_sel==null){
			b_sel = 0;
		}
		
		String Nationtye = KDCommon.getInstance().getStr(addr.getNationtye());
		String Idcard = KDCommon.getInstance().getStr(addr.getIdcard());
		
		TextView tv_name = (TextView)convertView.findViewById(R.id.tv_name);
		tv_name.setText(linkman+" "+phone);
		TextView tv_gt = (TextView)convertView.findViewById(R.id.tv_gt);		
		tv_gt.setText(address);
		// Taiwan entries, in either spelling, add the ID card number after the address, and 国际
		// entries add the city. Any other type shows the address alone.
		if("台湾".equals(Nationtye) || "台灣".equals(Nationtye)){
			tv_gt.setText(address+" "+Idcard);
		}else if("国际".equals(Nationtye)){
			tv_gt.setText(address+" "+city);
		}
		
		CircleImageView img_coname=(CircleImageView)convertView.findViewById(R.id.img_coname);
		img_coname.setVisibility(View.GONE);
		
		RelativeLayout mLinearLayout = (RelativeLayout)convertView.findViewById(R.id.layout_item_tool_right);	
		mLinearLayout.setVisibility(View.VISIBLE);
		mLinearLayout.setOnClickListener(this);
		// The tag holds the row position as an Integer, so the callback can read v.getTag() to
		// find the AccAddr that was tapped.
		mLinearLayout.setTag(position);
		
		ImageView img_chk_sel = (ImageView)convertView.findViewById(R.id.img_chk_sel);
		if(b_sel.intValue() == 1){
			img_chk_sel.setImageResource(R.drawable.chk_sel);
		}
		else{
			img_chk_sel.setImageResource(R.drawable.chk_empty);
		}
					
		return convertView;
	}
	
	/**
	 * Receives clicks on a row's tool area; the view passed in carries its row position as the
	 * tag.
	 */
	public interface DtlCallback{
        void click(View v);  
    }

	@Override
	public void onClick(View v) {
		// mCallback must be non-null by the time any row is clicked.
		mCallback.click(v);		
	}
}
