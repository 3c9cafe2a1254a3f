/*
 * Lists the logged-in customer's saved sender drafts and lets the user open one or delete several.
 * onResume reloads senderDrafts from SenderDraftsDao and mirrors them into lists, a list of string
 * maps whose "flag" entry marks rows chosen for deletion; the adapter and the delete logic both
 * read those flags. The top-right button switches between browse mode, where a tap opens the draft
 * in AddOrdersActivity, and edit mode, where row taps and the choose-all button set flags. The
 * delete button is enabled only while some flag is "true", and confirming the dialog removes
 * flagged drafts from the DAO and the list.
 */
package com.fenrotro.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrotro.adapter.DraftsAdapter;
import com.fenrotro.db.dao.SenderDraftsDao;
import com.fenrotro.db.entity.SenderDrafts;
import com.kuaidiok.xinde88.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class SenderDraftsActivity extends BaseActivity implements View.OnClickListener{
	private TextView topTitle;
	private TextView topLeftBtn;
	private TextView topRightBtn;// edit
	/**
	 * true is browse mode and false is edit mode; item taps and the right button's text follow it.
	 */
	private boolean rightBtnStatus = true;
	private RelativeLayout chooseLayout;
	private Button choose,delete_btn;
	/**
	 * true means the next press of the choose button marks every row; false means it clears them
	 * all.
	 */
	boolean select;
	private Display display;
	/**
	 * Starts empty so prompt() works before anything is loaded; onResume replaces it with the
	 * DAO's result for the current customer.
	 */
	private List<SenderDrafts> senderDrafts = new ArrayList<SenderDrafts>();
	private SenderDraftsDao senderDraftsDao = new SenderDraftsDao(this);
	private ListView draftsList;
	/**
	 * One map per draft with keys id, Name, Time and flag ("true" or "false"), built in onResume
	 * in the same order as senderDrafts.
	 */
	private ArrayList<HashMap<String, String>> lists;
	private DraftsAdapter draftsAdapter;
	private RelativeLayout prompt;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.sender_drafts);
		
		topTitle = (TextView) findViewById(R.id.topTitle);
		topTitle.setVisibility(View.VISIBLE);
		topTitle.setText(R.string.sender_draft);
		
		topLeftBtn = (TextView) findViewById(R.id.topLeftBtn);
		topLeftBtn.setText(R.string.back);
		topLeftBtn.setBackgroundResource(R.drawable.back_selector);
		topLeftBtn.setOnClickListener(this);
		
		topRightBtn = (TextView) findViewById(R.id.topRightBtn);
		topRightBtn.setText(R.string.edit);
		topRightBtn.setBackgroundResource(R.drawable.top_right_btn_selector);
		topRightBtn.setOnClickListener(this);
		
		display = this.getWindowManager().getDefaultDisplay();
		chooseLayout = (RelativeLayout)findViewById(R.id.chooseLayout);
		
		delete_btn = (Button) findViewById(R.id.delete_btn);
		// Delete starts disabled and grey until deleteStatus finds a flagged row.
		delete_btn.setEnabled(false);
		delete_btn.setTextColor(Color.GRAY);
		delete_btn.setOnClickListener(this);
		
		choose = (Button) findViewById(R.id.choose);
		choose.setOnClickListener(this);
		prompt = (RelativeLayout) findViewById(R.id.prompt);
		select = true;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.topLeftBtn:
				finish();
				break;
			case R.id.topRightBtn:
				// Entering edit mode shows the check boxes and the choose/delete bar; leaving it
				// hides them and re-checks the empty prompt. draftsAdapter is created in onResume,
				// which runs before any click can reach here.
				if(rightBtnStatus){
					rightBtnStatus = false;
					topRightBtn.setText(R.string.complete);
					draftsAdapter.setShow();
					chooseLayout.setVisibility(v.VISIBLE);
				}else{
					rightBtnStatus = true;
					topRightBtn.setText(R.string.edit);
					draftsAdapter.setHide();
					chooseLayout.setVisibility(v.GONE);
					prompt();
				}
				break;
			case R.id.choose:
					// Flips between marking all rows and clearing all of them, then updates the
					// delete button and redraws the list.
					if(select){
						select = false;
						for(int i=0;i<lists.size();i++){
							lists.get(i).put("flag", "true");
						}
						choose.setText(R.string.no_choose);
					}else{
						select = true;
						for(int i=0;i<lists.size();i++){
							lists.get(i).put("flag", "false");
						}
						choose.setText(R.string.choose);
					}
					deleteStatus();
					dataChanged();
				break;
			case R.id.delete_btn:
				deleteSenderDrafts();
				break;
		}
	}
	
	public void deleteStatus(){
		// An empty list disables delete, since the loop below then never runs.
		if(lists.size() <=0){
			delete_btn.setEnabled(false);
			delete_btn.setTextColor(Color.GRAY);
		}
		// Stops at the first "true" flag with delete enabled; if none is found, the last pass
		// leaves it disabled. E.g. flags false, true, false enable it at the second row.
		for(int i=0;i<lists.size();i++){
			if(lists.get(i).get("flag").equals("true")){
				delete_btn.setEnabled(true);
				delete_btn.setTextColor(Color.WHITE);
				break;
			}else{
				delete_btn.setEnabled(false);
				delete_btn.setTextColor(Color.GRAY);
			}
		}
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Reloads on every resume so drafts changed in AddOrdersActivity show up; a failed
			// load is printed and leaves senderDrafts as it was.
			senderDrafts = senderDraftsDao.get(this.getCustomerInfo().getCustId());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Checks for an empty result before the rows are built.
		prompt();
		draftsList = (ListView)findViewById(R.id.draftsList);
		lists = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> map = null;
		for(SenderDrafts drafts:senderDrafts){
			map = new HashMap<String, String>();
			map.put("id", drafts.getId());
			map.put("Name", drafts.getSenderName());
			map.put("Time", drafts.getSaveTime());
			// Every row starts unflagged on reload, so earlier selections are dropped.
			map.put("flag", "false");
			lists.add(map);
		}
		
		draftsAdapter = new DraftsAdapter(this, lists, R.layout.sender_drafts_list);

		draftsList.setAdapter(draftsAdapter);
		draftsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position,
					long id) {
				// Indexes senderDrafts by the list position, which relies on senderDrafts and
				// lists being in the same order.
				SenderDrafts drafts = senderDrafts.get(position);
				// In browse mode the whole draft is passed as a Serializable under "class" for
				// AddOrdersActivity.
				if (rightBtnStatus){
					Bundle bundle = new Bundle();
					bundle.putSerializable("class", drafts);
					Intent intent = new Intent(SenderDraftsActivity.this, AddOrdersActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);
				}else{
					// In edit mode the row's check box is toggled through the ViewHolder stored as
					// the view's tag, and its new state is copied into that row's flag.
					DraftsAdapter.ViewHolder holder = (DraftsAdapter.ViewHolder)view.getTag();
					holder.draftsDelete.toggle();
					if(holder.draftsDelete.isChecked()){
						lists.get(position).put("flag", "true");
					}else{
						lists.get(position).put("flag", "false");
					}
					deleteStatus();
				}
			}
		});
	}
	
	private void dataChanged(){
		draftsAdapter.notifyDataSetChanged();
	}

	@SuppressWarnings("static-access")
	public void deleteSenderDrafts() {
		final Dialog savedialog = new Dialog(this, R.style.mask_dialog);
		LayoutInflater inflater = LayoutInflater.from(this);
		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.delete_dialog, null);
		// Sizes the dialog to 90% of the display width; e.g. a 1080 px wide display gives 972 px.
		savedialog.setContentView(layout, new LinearLayout.LayoutParams((int) (display.getWidth()*0.9),LinearLayout.LayoutParams.MATCH_PARENT));

		TextView dialog_title = (TextView)layout.findViewById(R.id.dialog_title);
		TextView dialog_news = (TextView)layout.findViewById(R.id.dialog_news);
		dialog_title.setText(R.string.tle_tip);
		dialog_news.setText(R.string.tle_del);

		TextView determine = (TextView) layout.findViewById(R.id.determine);
		determine.setText(R.string.btn_affirm);
		determine.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try{
					// Iterator.remove drops flagged maps while the loop walks the list, avoiding a
					// ConcurrentModificationException; each flagged id is first deleted through
					// the DAO.
					for (Iterator<HashMap<String, String>> iterator = lists.iterator(); iterator.hasNext();) {
						HashMap<String, String> map = iterator.next();  
						  if(map.get("flag").equals("true")){
							  senderDraftsDao.del(map.get("id"));
							  iterator.remove();  
						  }
					} 
					// Reloading senderDrafts keeps it in step with the shortened lists for later
					// taps and prompt().
					senderDrafts = senderDraftsDao.get(getCustomerInfo().getCustId());
					deleteStatus();
					draftsAdapter.notifyDataSetChanged();
				}catch(Exception e){
					
				}
 				// The dismiss call comes after the catch, so the dialog closes even when a
 				// deletion throws.
 				savedialog.dismiss();
			}
		});

		TextView cancel = (TextView) layout.findViewById(R.id.cancel);
		cancel.setText(R.string.btn_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				savedialog.dismiss();
			}
		});

		savedialog.show();
	}
	
	public void prompt(){
		// Acts only on an empty list: it shows the no-drafts prompt and hides the edit button.
		if(senderDrafts.size()<=0){
			prompt.setVisibility(View.VISIBLE);
			topRightBtn.setVisibility(View.GONE);
		}
	}
}
