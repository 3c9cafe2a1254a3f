/*
 * Builds and immediately shows a two-level site picker. InitInfoPros loads the sites for k_no
 * through LocalSitesDao and groups them by province into mapdata. proarray holds the province keys
 * in HashMap iteration order. The constructor seeds both labels from destname, or else from the
 * first group, and then wires the click handlers. Tapping the province label resets the site to
 * that province's first entry, tapping the site label lists the sites of the province now shown,
 * and confirming copies the site label to the caller's TextView.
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

import com.fenrotro.db.dao.LocalSitesDao;
import com.fenrotro.db.entity.SiteInfo;
import com.kuaidiok.xinde88.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 网点选择，按省份分组
 */
public class LookupCoDlg {
	private Integer k_no;
	private String r_destname;
	private LocalSitesDao infoDao = null;
	
	Dialog dialog;
    private TextView province_spinner;
    private TextView city_spinner;
    private TextView county_spinner;
    TextView queding,quxiao;
    TextView dialog_title;
    
    static String[] city1,county;
    /**
     * Static, so the index last picked is shared by every instance and reset to 0 by each new
     * dialog.
     */
    public static  int province,county_id,province_id;
    
    private String strProvince, strCity, strCounty;
	private HashMap<String,Object> mapdata= new  HashMap<String, Object>();
	private String[] proarray = null;
			


	/**
	 * views receives the chosen site name on confirm; destname, when not blank, preselects that
	 * site and its province.
	 */
	public LookupCoDlg(final Context context,LocalSitesDao infoDao,Integer k_no,final TextView views,Display display,String destname) {
		this.dialog = new Dialog(context, R.style.mask_dialog);
		this.infoDao = infoDao;
		this.k_no = k_no;

        LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.select_list_co_dialog,  null);
		dialog.setContentView(layout, new LinearLayout.LayoutParams(
										(int)  (display.getWidth() * 0.9),
											   LinearLayout.LayoutParams.MATCH_PARENT));
		
		dialog.setFeatureDrawableAlpha(0, 0);
		
		dialog_title=(TextView) layout.findViewById(R.id.dialog_title);
		dialog_title.setText(R.string.toast_dict_sel_co);
		
		// Must run before the labels are seeded below, since both branches read mapdata.
		this.InitInfoPros();
		
		province = 0;
		
		province_spinner  = (TextView) layout.findViewById(R.id. province_spinner);
		city_spinner      = (TextView) layout.findViewById(R.id. city_spinner);
		queding           = (TextView) layout.findViewById(R.id. queding);
		quxiao            = (TextView) layout.findViewById(R.id. quxiao);
		
		context.getResources();
		
		// If destname matches no site, findProBydestname returns "", so the province label is
		// blank and the site list later opens empty.
		if (!isEmpty(destname)){
			String strProvinceName =findProBydestname(destname);
			province_spinner.setText(strProvinceName);
			city_spinner.setText(destname);
		}else{
			if (mapdata.size()>0){
				// With no destname, the first key the HashMap yields and that group's first site
				// become the defaults. Every group holds at least one site, because a list is only
				// created when a site is added to it.
				String strProvinceName = mapdata.keySet().iterator().next().toString();
				String strCityName     = ((SiteInfo) ((List) mapdata.get(strProvinceName)).get(0)).getName();
				
				province_spinner.setText(strProvinceName);
				city_spinner.setText(strCityName);
			}
		}
		
		queding.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Takes whatever the site label shows, including a destname that was never found
				// in the loaded data.
				r_destname = city_spinner.getText().toString();
				views.setText(r_destname);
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
		
		province_spinner.setOnClickListener(new  View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 对话框
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(R.string.toast_dict_sel_pyd);
                builder.setItems(proarray, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int pos) {
						try{
							String strProvinceName = proarray[pos];
							// Picking a province resets the site to its first entry so the pair
							// stays consistent. Any failure shows the data-loss toast instead of
							// changing the labels.
							String strCityName     = ((SiteInfo) ((List) mapdata.get(strProvinceName)).get(0)).getName();
							
							province_spinner.setText(strProvinceName);
			                city_spinner.setText(strCityName);
			                province = pos;
						}catch(Exception e){
							Toast.makeText(context, R.string.data_Loss, Toast.LENGTH_SHORT).show();
						}
					}
				});
                builder.create().show();
            }
        });

		city_spinner.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
	            builder.setTitle(R.string.toast_dict_sel_co);
                
                // The list is rebuilt from the province label on each tap, so it follows the
                // latest province pick; an unknown label gives an empty list.
                String strProvinceName = province_spinner.getText().toString();
                List<SiteInfo> lobj = (List<SiteInfo>) mapdata.get(strProvinceName);
                if (lobj == null) lobj = new ArrayList<SiteInfo>();
                
                String[] city= new String[lobj.size()];
                for (int i=0;i<lobj.size();i++) city[i]=lobj.get(i).getName();
                
                builder.setItems(city, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int pos) {
						try{
							String strProvinceName = province_spinner.getText().toString();
			                // Re-reads the list by the province label; pos is the row index into
			                // the names built from that same list.
			                List<SiteInfo> lobj = (List<SiteInfo>) mapdata.get(strProvinceName);
			                r_destname = lobj.get(pos).getName();
			                city_spinner.setText(r_destname);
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
	 * Does nothing when no DAO was given, leaving mapdata empty and proarray null.
	 */
	private void InitInfoPros(){ 
		if(infoDao==null){
			return;
		}
		mapdata.clear();

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("k_no", k_no);
		
		List<SiteInfo> lo = null;
		try {
			lo = infoDao.get(params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		List<SiteInfo> rs;
		for (int i=0;i< lo.size();i++){
			SiteInfo vg = lo.get(i);
			String provinceid = vg.getPro();
			// Missing provinces, including the literal string "null", are grouped under the fixed
			// label 其它.
			if (provinceid==null || "null".equals(provinceid)) provinceid="";
			if ("".equals(provinceid)) provinceid="其它";
			if (mapdata.get(provinceid)==null) {
				rs = new ArrayList<SiteInfo>();	
				mapdata.put(provinceid, rs);
			}else {
				rs = (List<SiteInfo>) mapdata.get(provinceid) ;
			}
			rs.add(vg);
		}
		
		proarray = new String[mapdata.size()];
		Iterator<String> iter = mapdata.keySet().iterator();
		// pi starts at -1 and is pre-incremented, so the first key lands at index 0 and the last
		// at mapdata.size() - 1.
		Integer pi=-1;
		while(iter.hasNext()){
			proarray[++pi] = iter.next().toString();
		}
	}
	
	/**
	 * Scans every group for the first site whose name equals destname and returns its province,
	 * using the same 其它 normalisation as InitInfoPros. Returns "" when mapdata is empty or nothing
	 * matches.
	 */
	private String findProBydestname(String destname ){
		if (mapdata.size()==0){
			return "";
		}
		Iterator<String> iter = mapdata.keySet().iterator();
			
			while(iter.hasNext()){
				Object key = iter.next();
					
				List<SiteInfo> lobj = (List<SiteInfo>) mapdata.get(key);
					
				for (SiteInfo vg :lobj){
					String label = vg.getName();
					if (destname.equals(label)){
						String provinceid = vg.getPro();
							
						if (provinceid==null || "null".equals(provinceid)) provinceid="";
							
						if ("".equals(provinceid)) provinceid="其它";
							
						return provinceid;
					}
				}
			}
		return "";
	}
	
	public boolean isShowing(){
		return dialog.isShowing();
	}
	
	/**
	 * True if any argument is null or only whitespace; for example, isEmpty("  ") is true. With no
	 * arguments it returns false.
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
