/*
 * Builds and immediately shows a two-level coupon picker over the given list. InitInfoItems groups
 * every coupon under the single label 所有 in mapdata, so the upper list offers one entry and the
 * lower list offers all coupons. The constructor preselects the coupon whose id is already in
 * txt_pay_fee_couponid, or else the first coupon. Confirming writes that coupon's money to views
 * and its id to txt_pay_fee_couponid. coupon_select is the state shared by the constructor and all
 * click handlers.
 */
package com.fenrotro.util.city;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrotro.bean.Coupon;
import com.kuaidiok.xinde88.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 优惠券选择
 */
public class LookupCouponDlg {
	/**
	 * Current choice; it stays null only when the list is empty, and then confirm writes nothing.
	 */
	private Coupon coupon_select=null;
	private List<Coupon> lobj;
	
	Dialog dialog;
    private TextView item_spinner;
    private TextView content_spinner;
    TextView queding,quxiao;
    TextView dialog_title;
    
    static String[] city1,county;
    /**
     * Static, so shared across all instances; reset to 0 for each dialog and set to the group row
     * picked.
     */
    public static  int item_index,county_id,province_id;
    
    private Integer k_no;

	private HashMap<String,Object> mapdata= new  HashMap<String, Object>();
	private String[] itemarray = null;

    /**
     * lobj must be non-null; txt_pay_fee_couponid both supplies an id to preselect and receives
     * the chosen id.
     */
    public LookupCouponDlg(final Context context,List<Coupon> lobj,final TextView views,Display display,final TextView txt_pay_fee_couponid) {
		this.dialog = new Dialog(context, R.style.mask_dialog);
		this.lobj = lobj;

        LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.select_list_dialog,  null);
		dialog.setContentView(layout, new LinearLayout.LayoutParams(
										(int)  (display.getWidth() * 0.9),
											   LinearLayout.LayoutParams.MATCH_PARENT));
		
		dialog.setFeatureDrawableAlpha(0, 0);
		
		dialog_title=(TextView) layout.findViewById(R.id.dialog_title);
		dialog_title.setText(R.string.toast_dict_sel_coupon);
		
		this.InitInfoItems();
		
		item_index = 0;
		
		item_spinner      = (TextView) layout.findViewById(R.id. item_spinner);
		content_spinner   = (TextView) layout.findViewById(R.id. content_spinner);
		queding           = (TextView) layout.findViewById(R.id. queding);
		quxiao            = (TextView) layout.findViewById(R.id. quxiao);
		
		context.getResources();
		
		String cpnid= txt_pay_fee_couponid.getText().toString();

		// A non-blank id is searched in mapdata; if no coupon has that id, the first coupon of the
		// first group is used instead.
		if (!isEmpty(cpnid)){
			coupon_select = findItem(cpnid );
			
			// The group label is 所有 in either case, matching the only key InitInfoItems creates.
			String item_name= coupon_select!= null ? "所有":"所有";

			String item_content= "";
			if (coupon_select != null){
				item_content=coupon_select.getMoney() ;
			}else{
				if (this.lobj.size()>0){
					item_name= mapdata.keySet().iterator().next().toString();
					coupon_select = (Coupon) ((List) mapdata.get(item_name)).get(0);
					item_content = coupon_select.getMoney() ;
				}
			}
			
			item_spinner.setText(item_name);
			content_spinner.setText(item_content);
		}else{
			if (this.lobj.size()>0){
				String item_name = mapdata.keySet().iterator().next().toString();
				coupon_select = (Coupon) ((List) mapdata.get(item_name)).get(0);
				String item_content = coupon_select.getMoney() ;
				
				item_spinner.setText(item_name);
				content_spinner.setText(item_content);
			}
		}
		
		queding.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no selection, the dialog closes and leaves both caller fields untouched.
				if (coupon_select != null){
					views.setText(coupon_select.getMoney());
					txt_pay_fee_couponid.setText(coupon_select.getId());
				}
				dialog.dismiss();
			}
		});

		quxiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		dialog.show();
		
		item_spinner.setOnClickListener(new  View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 对话框
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(R.string.toast_dict_sel_item);
                builder.setItems(itemarray, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int pos) {
						try{
							String item_name = itemarray[pos];
							List<Coupon> lobj = (List<Coupon>) mapdata.get(item_name);
							// Choosing a group resets the selection to its first coupon.
							coupon_select = lobj.get(0);
							String item_content = coupon_select.getMoney();
							
							item_spinner.setText(item_name);
							content_spinner.setText(item_content);
							item_index = pos;
						}catch(Exception e){
							Toast.makeText(context, R.string.data_Loss, Toast.LENGTH_SHORT).show();
						}
					}
				});
                builder.create().show();
            }
        });

		content_spinner.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
	            builder.setTitle(R.string.toast_dict_sel_coupon);
                
                String item_name = item_spinner.getText().toString();
                List<Coupon> lobj = (List<Coupon>) mapdata.get(item_name);
                if (lobj == null) lobj = new ArrayList<Coupon>();
                
                String[] content= new String[lobj.size()];
                for (int i=0;i<lobj.size();i++){
                	Coupon coupon=lobj.get(i);
                	// Each row shows the amount in 【】 followed by the first 11 characters of
                	// getAt_e(), so getAt_e() must return at least 11 characters or substring
                	// throws before the dialog is built.
                	content[i]="【"+coupon.getMoney()+"】 "+coupon.getAt_e().substring(0, 11);
                } 
                
                builder.setItems(content, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int pos) {
						try{
							String item_name = item_spinner.getText().toString();
			                List<Coupon> lobj = (List<Coupon>) mapdata.get(item_name);
			                // pos is the row index in the content array, which was built in order
			                // from this same group list.
			                coupon_select = lobj.get(pos);
			                content_spinner.setText(coupon_select.getMoney());
						}catch(Exception e){
							Toast.makeText(context, R.string.data_Loss, Toast.LENGTH_SHORT).show();
						}
					}
				});
                builder.create().show();
			}
		});
	}
	
	/**
	 * Every coupon lands in the 所有 list in input order; an empty input leaves mapdata empty and
	 * itemarray zero-length.
	 */
	private void InitInfoItems(){ 
		mapdata.clear();

		List<Coupon> rs;
		for (int i=0;i< lobj.size();i++){
			Coupon coupon = lobj.get(i);
			String item_id = "所有";
			if ("".equals(item_id))	item_id="其它";
			if (mapdata.get(item_id)==null) {
				rs = new ArrayList<Coupon>();	
				mapdata.put(item_id, rs);
			}else {
				rs = (List<Coupon>) mapdata.get(item_id) ;
			}
			rs.add(coupon);
		}
		
		itemarray = new String[mapdata.size()];
		Iterator<String> iter = mapdata.keySet().iterator();
		// Pre-incrementing from -1 fills itemarray starting at index 0.
		Integer pi=-1;
		while(iter.hasNext()){
			itemarray[++pi] = iter.next().toString();
		}
	}
	
	/**
	 * Linear search by id across all groups; returns the first match, or null when mapdata is
	 * empty or no id matches.
	 */
	private Coupon findItem(String id ){
		if (mapdata.size()==0){
			return null;
		}
		Iterator<String> iter = mapdata.keySet().iterator();
			
			while(iter.hasNext()){
				Object key = iter.next();
					
				List<Coupon> lobj = (List<Coupon>) mapdata.get(key);
					
				for (Coupon coupon :lobj){
					String label = coupon.getId();
					if (id.equals(label)){
						return coupon;
					}
				}
			}
		return null;
	}
	
	public boolean isShowing(){
		return dialog.isShowing();
	}
	
	/**
	 * True if any argument is null or blank after trimming; false when no arguments are passed.
	 */
	protected boolean isEmpty(String... str) {
		for (String s : str) {
			if (s == null || s.trim().length() < 1) {
				return true;
			}
		}
		return false;
	}
}
