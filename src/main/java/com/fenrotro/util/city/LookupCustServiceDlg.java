/*
 * Builds and immediately shows a two-level picker over a list of Dict entries. InitInfoItems
 * groups them under the single label 所有, so the lower list holds every entry. Rows and the
 * confirmed result read as the entry name joined to cust_name by 转, while the lower label itself
 * shows the bare name. The constructor preselects the entry whose id is already in txt_dictid,
 * otherwise the first entry. obj_select carries the choice between the constructor and the click
 * handlers until confirm writes the combined text to views and the id to txt_dictid.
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

import com.fenrotro.bean.Dict;
import com.kuaidiok.xinde88.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 字典项选择，显示为"名称转客户名"
 */
public class LookupCustServiceDlg {
	/**
	 * Null only when lobj is empty; confirm then closes without touching the caller's fields.
	 */
	private Dict obj_select=null;
	private List<Dict> lobj;
	
	Dialog dialog;
    private TextView item_spinner;
    private TextView content_spinner;
    TextView queding,quxiao;
    TextView dialog_title;
    
    static String[] city1,county;
    /**
     * Static, shared across instances; reset to 0 here and set to the picked group row.
     */
    public static  int item_index,county_id,province_id;
    
    private Integer k_no;

	private HashMap<String,Object> mapdata= new  HashMap<String, Object>();
	private String[] itemarray = null;

    /**
     * lobj must be non-null; cust_name is appended after 转 in every displayed row and in the
     * confirmed text.
     */
    public LookupCustServiceDlg(final Context context,List<Dict> lobj,final TextView views,Display display,final TextView txt_dictid,final String cust_name) {
		this.dialog = new Dialog(context, R.style.mask_dialog);
		this.lobj = lobj;

        LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.select_list_dialog,  null);
		dialog.setContentView(layout, new LinearLayout.LayoutParams(
										(int)  (display.getWidth() * 0.9),
											   LinearLayout.LayoutParams.MATCH_PARENT));
		
		dialog.setFeatureDrawableAlpha(0, 0);
		
		dialog_title=(TextView) layout.findViewById(R.id.dialog_title);
		// Uses the same title string resource as the coupon picker.
		dialog_title.setText(R.string.toast_dict_sel_coupon);
		
		this.InitInfoItems();
		
		item_index = 0;
		
		item_spinner      = (TextView) layout.findViewById(R.id. item_spinner);
		content_spinner   = (TextView) layout.findViewById(R.id. content_spinner);
		queding           = (TextView) layout.findViewById(R.id. queding);
		quxiao            = (TextView) layout.findViewById(R.id. quxiao);
		
		context.getResources();
		
		String dictid= txt_dictid.getText().toString();

		// A non-blank id is looked up; when no entry matches and the list is non-empty, the first
		// entry of the first group is used.
		if (!isEmpty(dictid)){
			obj_select = findItem(dictid );
			
			String item_name= obj_select!= null ? "所有":"所有";

			String item_content= "";
			if (obj_select != null){
				item_content=obj_select.getName() ;
			}else{
				if (this.lobj.size()>0){
					item_name= mapdata.keySet().iterator().next().toString();
					obj_select = (Dict) ((List) mapdata.get(item_name)).get(0);
					item_content = obj_select.getName() ;
				}
			}
			
			item_spinner.setText(item_name);
			content_spinner.setText(item_content);
		}else{
			if (this.lobj.size()>0){
				String item_name = mapdata.keySet().iterator().next().toString();
				obj_select = (Dict) ((List) mapdata.get(item_name)).get(0);
				String item_content = obj_select.getName() ;
				
				item_spinner.setText(item_name);
				content_spinner.setText(item_content);
			}
		}
		
		queding.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (obj_select != null){
					// For example, an entry named A with cust_name B yields "A转B" here, while the
					// entry's id goes to txt_dictid.
					views.setText(obj_select.getName()+"转"+cust_name);
					txt_dictid.setText(obj_select.getId());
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
							List<Dict> lobj = (List<Dict>) mapdata.get(item_name);
							// Picking a group resets the choice to its first entry.
							obj_select = lobj.get(0);
							String item_content = obj_select.getName();
							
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
                List<Dict> lobj = (List<Dict>) mapdata.get(item_name);
                if (lobj == null) lobj = new ArrayList<Dict>();
                
                String[] content= new String[lobj.size()];
                for (int i=0;i<lobj.size();i++){
                	Dict dict=lobj.get(i);
                	// Row text is built for display only; the handler below maps the tapped pos
                	// back to the Dict in the same list.
                	content[i]=dict.getName()+"转"+cust_name;
                } 
                
                builder.setItems(content, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int pos) {
						try{
							String item_name = item_spinner.getText().toString();
			                List<Dict> lobj = (List<Dict>) mapdata.get(item_name);
			                // The label shows only the name; the 转 suffix is added again on
			                // confirm.
			                obj_select = lobj.get(pos);
			                content_spinner.setText(obj_select.getName());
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
	 * Puts every entry under 所有 in input order, so itemarray has one element, or none when lobj is
	 * empty.
	 */
	private void InitInfoItems(){ 
		mapdata.clear();

		List<Dict> rs;
		for (int i=0;i< lobj.size();i++){
			Dict dict = lobj.get(i);
			String item_id = "所有";
			if (mapdata.get(item_id)==null) {
				rs = new ArrayList<Dict>();	
				mapdata.put(item_id, rs);
			}else {
				rs = (List<Dict>) mapdata.get(item_id) ;
			}
			rs.add(dict);
		}
		
		itemarray = new String[mapdata.size()];
		Iterator<String> iter = mapdata.keySet().iterator();
		Integer pi=-1;
		while(iter.hasNext()){
			itemarray[++pi] = iter.next().toString();
		}
	}
	
	/**
	 * Returns the first entry whose getId() equals id across all groups, or null if mapdata is
	 * empty or nothing matches.
	 */
	private Dict findItem(String id ){
		if (mapdata.size()==0){
			return null;
		}
		Iterator<String> iter = mapdata.keySet().iterator();
			
			while(iter.hasNext()){
				Object key = iter.next();
					
				List<Dict> lobj = (List<Dict>) mapdata.get(key);
					
				for (Dict dict :lobj){
					String label = dict.getId();
					if (id.equals(label)){
						return dict;
					}
				}
			}
		return null;
	}
	
	public boolean isShowing(){
		return dialog.isShowing();
	}
	
	/**
	 * True when any argument is null or whitespace-only; false when every argument has text or
	 * none are passed.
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
