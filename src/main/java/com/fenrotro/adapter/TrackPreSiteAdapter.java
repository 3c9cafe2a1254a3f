/*
 * Shows pre-sites grouped under letter headers taken from each entry's py, in the same way as the
 * destination list. getView puts a header on a row only when getPositionForSection returns that
 * row for its own section. getSectionForPosition gives the upper-cased first char code of py, or
 * '#' when py is null or empty, and getPositionForSection finds the first row with a given code.
 * updateListView swaps in a new list and redraws.
 */
package com.fenrotro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.fenrotro.bean.PreSite;
import com.kuaidiok.xinde88.R;

import java.util.List;

public class TrackPreSiteAdapter extends BaseAdapter implements SectionIndexer{

	private List<PreSite> lobj;
	private LayoutInflater inflater;
	private Context context_track;
	private int resouce;
	
	public TrackPreSiteAdapter(Context context, List<PreSite> list,int resouce)
	{
		this.context_track = context;
		this.lobj = list;
		this.resouce = resouce;	
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	
	/** 
     * 当ListView数据发生变化时,调用此方法来更新ListView 
     * @param list 
     */  
    public void updateListView(List<PreSite> list){  
        // The adapter holds the caller's list itself, and getCount and getView read it directly.
        this.lobj = list;  
        notifyDataSetChanged();  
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
		
		PreSite obj = lobj.get(position);
		
		String py = obj.getPy();
		String name = obj.getName();
		
		if(py == null){
			py = "#";
		}
		
		String catalog =  "".equals(py) ? "#" : py;
		catalog = catalog.trim();
		if(catalog.length()>0){
			catalog = catalog.substring(0,1);
		}
				
		TextView tv_letter = (TextView)convertView.findViewById(R.id.tv_letter);
		TextView tv_name = (TextView)convertView.findViewById(R.id.tv_name);
		
		// Each call scans from the first row up to this one. Example: with py values anhui and
		// Aomen, position 1 maps to section 'A', whose first row is 0, so its header is hidden.
		if (position == getPositionForSection(getSectionForPosition(position))) {    
            tv_letter.setVisibility(View.VISIBLE);    
            tv_letter.setText(catalog);
        }   
		else
        {    
            tv_letter.setVisibility(View.GONE);    
        }    
		tv_name.setText(name);
					
		return convertView;
	}

	@Override  
    public int getSectionForPosition(int position) {  
        // The section is the first char code of py in upper case, as the side bar's letters are.
        // Like getView, a null or empty py counts as "#".
        String py = lobj.get(position).getPy();
        return py == null || "".equals(py) ? '#' : py.toUpperCase().charAt(0);  
    }  
  
    @Override  
    public int getPositionForSection(int section) {  
        // -1 means no row has that section. getView always asks with a row's own section, so there
        // it always finds a row.
        for (int i = 0; i < getCount(); i++) {    
            if (getSectionForPosition(i) == section) {    
                return i;    
            }    
        }   
        return -1;  
    } 
    
  
      
    private String getAlpha(String str) {  
        String  sortStr = str.trim().substring(0, 1).toUpperCase();    
        // 正则表达式，判断首字母是否是英文字母      
        if (sortStr.matches("[A-Z]")) {    
            return sortStr;    
        } else {    
            return "#";    
        }    
    }  
 // 实现接口中方法      
    @Override      
    public Object[] getSections()   
    {      
        return null;      
    }
    
}
