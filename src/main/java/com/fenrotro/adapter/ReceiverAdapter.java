/*
 * Shows receiver addresses, each with a name, an area and a delete label. The static flag
 * ReceiverListActivity.btn_falg decides whether the labels show. Every getView call records that
 * row's delete label in textViews, so setShow and setHide can toggle all recorded labels together.
 * delposition keeps the outside button in step with whether the list is empty. add, addAll, del,
 * update and reducing edit the caller's list in place. setSize is static, so it is shared by every
 * ReceiverAdapter.
 */
package com.fenrotro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrotro.activity.ReceiverListActivity;
import com.fenrotro.db.entity.ReceiverAddr;
import com.kuaidiok.xinde88.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ReceiverAdapter extends BaseAdapter {
    
    private LayoutInflater inflater;
    private List<ReceiverAddr> order;
    /**
     * The outside button that delposition shows, hides and restyles.
     */
    private TextView textView;
    /**
     * Gets one entry per getView call. A recycled row's label can be added more than once, and
     * setShow and setHide then set it again.
     */
    private List<TextView> textViews=new ArrayList<TextView>();
    
    /**
     * Shared by all instances: each constructor sets it to its own list's size and overwrites any
     * earlier value.
     */
    private static int setSize;
    
    private int resouce;
    
    public int getSetSize() {
        return setSize;
    }
    
    public ReceiverAdapter(Context context,List<ReceiverAddr> order,int resouce,TextView button) {
        this.order=order;
        this.resouce=resouce;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
        this.textView=button;
        setSize=order.size();
    }
    
    @Override  
    public int getCount() {  
        return this.order.size();  
    } 
  
    @Override  
    public Object getItem(int position) {  
        return this.order.get(position);  
    }  
    
    @Override  
    public long getItemId(int position) {  
        return position;  
    }  
    
    @Override  
    public View getView(int position, View convertView, ViewGroup parent) {  
        ReceiverAddr addr=null;  
        if (convertView == null) {  
            convertView = inflater.inflate(resouce, null);  
        } 
        TextView itemTitle = (TextView)convertView.findViewById(R.id.ItemTitle);  
        TextView textView = (TextView)convertView.findViewById(R.id.ItemText);
        TextView detele = (TextView)convertView.findViewById(R.id.delete);
        addr = this.order.get(position); 
        itemTitle.setText(addr.getReceiver());  
        textView.setText(addr.getReceiverArea());
        // btn_falg true hides the delete label; false shows it.
        detele.setVisibility(ReceiverListActivity.btn_falg ? View.GONE : View.VISIBLE);
        textViews.add(detele);
        
        return convertView;
    }
    
    public void addAll(List<ReceiverAddr> list){
        order.addAll(list);
        // Grows by the batch size: 4 plus 2 gives 6.
        setSize=setSize+list.size();
    }
    
    public void add(ReceiverAddr addr){
        // Unlike addAll, this leaves setSize unchanged.
        order.add(addr);
    }
    
    public void setShow(){
        for (Iterator iterator = textViews.iterator(); iterator.hasNext();) {
            TextView detele = (TextView) iterator.next();
            detele.setVisibility(View.VISIBLE);
        }
    }
    
    public void setHide(){
        for (Iterator iterator = textViews.iterator(); iterator.hasNext();) {
            TextView detele = (TextView) iterator.next();
            detele.setVisibility(View.GONE);
        }
    }
    
    public void delposition() {
        // While entries remain, the button stays visible. Once the list is empty, the labels are
        // hidden, the button gets the delete background, btn_falg becomes true and the button is
        // hidden.
        if(order.size()!=0){
            textView.setVisibility(View.VISIBLE);
        }else{
            setHide();
            textView.setBackgroundResource(R.drawable.delete);
            ReceiverListActivity.btn_falg=true;
            textView.setVisibility(View.GONE);
        }
    }
    
    public void del(ReceiverAddr addr) {
        for(int i=0;i<order.size();i++){
            ReceiverAddr o=this.order.get(i);
            // Ids are compared with equals; only the first match is removed and counted.
            if(o.getId().equals(addr.getId())){
                this.order.remove(i);
                setSize--;
                break;
            }
        }
    }
    
    public void update(ReceiverAddr addr){
        for(int i=0;i<order.size();i++){
            ReceiverAddr o=this.order.get(i);
            if(o.getId().equals(addr.getId())){
                // Replaces the entry in place, so its position in the list is kept.
                this.order.set(i,addr);
                break;
            }
        }
    }

    public ReceiverAddr findNewAddr(List<ReceiverAddr> listOrder, List<ReceiverAddr> listOrderNew) {
        ReceiverAddr addrNew = null;
        for (Iterator iterator = listOrderNew.iterator(); iterator.hasNext();) {
            ReceiverAddr receiverAddr = (ReceiverAddr) iterator.next();
            // contains uses ReceiverAddr.equals. The loop does not stop at the first hit, so the
            // last missing entry is returned: old [a, b] and new [a, b, c, d] give d. If none is
            // missing, it returns null.
            if(!listOrder.contains(receiverAddr)){
                addrNew = receiverAddr;
           }
       }
        return addrNew;
    }

    public void reducing() {
        // Clears both the entries and the shared count.
        this.setSize = 0;
        order.clear();
    }

}
