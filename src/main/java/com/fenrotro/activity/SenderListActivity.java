package com.fenrotro.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenrotro.bean.Page;
import com.fenrotro.db.dao.SenderAddrLocalDao;
import com.fenrotro.db.entity.SenderAddr;
import com.fenrotro.util.city.Alertdialog;
import com.kuaidiok.xinde88.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 寄件人地址簿：列出、新增、编辑、删除本地保存的寄件人地址（按页加载，上拉加载下一页）。
 * 带 extra g_select="1" 打开时（寄件页选择寄件人），点一行即把该地址返回：name、phone、area、address。
 */
public class SenderListActivity extends BaseActivity {
	private static final int PAGE_SIZE = 20;

	private TextView topLeftBtn, topRightBtn, btn_delete, prompt;
	private PullToRefreshListView lv_pull2refresh;
	private SenderAddrLocalDao senderDao;
	private List<SenderAddr> lobj = new ArrayList<SenderAddr>();
	private SenderAdapter adapter;
	private String customerID;
	private boolean b_select = false; // 选择模式
	private boolean b_delete = false; // 删除模式
	private Display display;

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.topLeftBtn) {
				finish();
			} else if (id == R.id.topRightBtn) {
				editDialog(null);
			} else if (id == R.id.btn_delete) {
				setDeleteMode(!b_delete);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sender_list);
		display = getWindowManager().getDefaultDisplay();
		b_select = "1".equals(getIntent().getStringExtra("g_select"));
		customerID = getCustomerInfo().getCustId();
		senderDao = new SenderAddrLocalDao(this);

		topLeftBtn = (TextView) findViewById(R.id.topLeftBtn);
		topLeftBtn.setText(R.string.back);
		topLeftBtn.setBackgroundResource(R.drawable.back_selector);
		topLeftBtn.setOnClickListener(listener);
		TextView topTitle = (TextView) findViewById(R.id.topTitle);
		topTitle.setText(R.string.sender_address_book);
		topRightBtn = (TextView) findViewById(R.id.topRightBtn);
		topRightBtn.setText(R.string.add_addr);
		topRightBtn.setBackgroundResource(R.drawable.top_right_btn_selector);
		topRightBtn.setOnClickListener(listener);
		btn_delete = (TextView) findViewById(R.id.btn_delete);
		btn_delete.setBackgroundResource(R.drawable.delete);
		btn_delete.setOnClickListener(listener);
		prompt = (TextView) findViewById(R.id.prompt);

		lv_pull2refresh = (PullToRefreshListView) findViewById(R.id.lv_pull2refresh);
		lv_pull2refresh.setMode(Mode.PULL_FROM_END);
		ILoadingLayout endLabels = lv_pull2refresh.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel(getString(R.string.pull_up_to_load));
		endLabels.setRefreshingLabel(getString(R.string.loading));
		endLabels.setReleaseLabel(getString(R.string.release_to_load));
		lv_pull2refresh.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 下一页接在已加载的后面
				loadData(lobj.size(), PAGE_SIZE);
				lv_pull2refresh.post(new Runnable() {
					@Override
					public void run() {
						lv_pull2refresh.onRefreshComplete();
					}
				});
			}
		});
		adapter = new SenderAdapter();
		lv_pull2refresh.setAdapter(adapter);
		lv_pull2refresh.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 列表带有加载头，按 getItemAtPosition 取行
				SenderAddr addr = (SenderAddr) parent.getItemAtPosition(position);
				if (addr == null) {
					return;
				}
				if (b_delete) {
					deleteDialog(addr);
				} else if (b_select) {
					Intent it = new Intent();
					it.putExtra("name", addr.getSender());
					it.putExtra("phone", addr.getSenderPhone());
					it.putExtra("area", addr.getSenderArea());
					it.putExtra("address", addr.getDetailAddress());
					setResult(RESULT_OK, it);
					finish();
				} else {
					editDialog(addr);
				}
			}
		});
		loadData(0, PAGE_SIZE);
	}

	/**
	 * 从 start 起取 num 条；start 为 0 时重新加载
	 */
	private void loadData(int start, int num) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("customerID", customerID);
		params.put("page", new Page(start, num));
		try {
			List<SenderAddr> list = senderDao.get(params);
			if (start == 0) {
				lobj.clear();
			}
			lobj.addAll(list);
		} catch (Exception e) {
			e.printStackTrace();
		}
		adapter.notifyDataSetChanged();
		if (lobj.size() == 0) {
			prompt.setVisibility(View.VISIBLE);
			btn_delete.setVisibility(View.GONE);
			setDeleteMode(false);
		} else {
			prompt.setVisibility(View.GONE);
			btn_delete.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 重新加载已显示的条数（至少一页）
	 */
	private void reload() {
		loadData(0, Math.max(PAGE_SIZE, lobj.size() + 1));
	}

	private void setDeleteMode(boolean b) {
		b_delete = b;
		if (b) {
			btn_delete.setText(R.string.complete);
			btn_delete.setBackgroundResource(R.drawable.top_right_btn_selector);
		} else {
			btn_delete.setText(R.string.del_addr);
			btn_delete.setBackgroundResource(R.drawable.delete);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * 新增（addr 为 null）或编辑寄件人地址
	 */
	private void editDialog(final SenderAddr addr) {
		final Dialog dialog = new Dialog(this, R.style.mask_dialog);
		LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.addr_book_dialog, null);
		dialog.setContentView(layout, new LinearLayout.LayoutParams((int) (display.getWidth() * 0.9),
				LinearLayout.LayoutParams.WRAP_CONTENT));
		TextView title = (TextView) layout.findViewById(R.id.dialog_title);
		title.setText(addr == null ? R.string.add_addr : R.string.edit);
		final EditText name = (EditText) layout.findViewById(R.id.addrName);
		final EditText phone = (EditText) layout.findViewById(R.id.addrPhone);
		final TextView area = (TextView) layout.findViewById(R.id.addrArea);
		final EditText detail = (EditText) layout.findViewById(R.id.addrDetail);
		if (addr != null) {
			name.setText(addr.getSender());
			phone.setText(addr.getSenderPhone());
			area.setText(addr.getSenderArea());
			detail.setText(addr.getDetailAddress());
		}
		area.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new Alertdialog(SenderListActivity.this, getString(R.string.tle_area), area, display,
						area.getText().toString());
			}
		});
		layout.findViewById(R.id.determine).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SenderAddr newAddr = new SenderAddr();
				newAddr.setCustomerID(customerID);
				newAddr.setSender(name.getText().toString().trim());
				newAddr.setSenderPhone(phone.getText().toString().trim());
				newAddr.setSenderArea(area.getText().toString());
				newAddr.setDetailAddress(detail.getText().toString().trim());
				if (!checkAddr(newAddr.getSender(), newAddr.getSenderPhone(), newAddr.getSenderArea(),
						newAddr.getDetailAddress())) {
					return;
				}
				try {
					if (addr == null && senderDao.find(newAddr)) {
						Toast.makeText(SenderListActivity.this, R.string.addr_exists, Toast.LENGTH_SHORT).show();
						return;
					}
					if (addr == null) {
						senderDao.add(newAddr);
					} else {
						newAddr.setId(addr.getId());
						senderDao.update(newAddr);
					}
				} catch (Exception e) {
					Toast.makeText(SenderListActivity.this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
					return;
				}
				Toast.makeText(SenderListActivity.this, R.string.hint_save_successful, Toast.LENGTH_SHORT).show();
				dialog.dismiss();
				reload();
			}
		});
		layout.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * 姓名、电话、地区、详细地址都须填写
	 */
	private boolean checkAddr(String name, String phone, String area, String detail) {
		if (isEmpty(name)) {
			Toast.makeText(this, R.string.tle_null_name, Toast.LENGTH_SHORT).show();
			return false;
		}
		if (isEmpty(phone)) {
			Toast.makeText(this, R.string.tle_null_phone, Toast.LENGTH_SHORT).show();
			return false;
		}
		if (isEmpty(area)) {
			Toast.makeText(this, R.string.tle_null_addr, Toast.LENGTH_SHORT).show();
			return false;
		}
		if (isEmpty(detail)) {
			Toast.makeText(this, R.string.tle_null_deatil_addr, Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	private void deleteDialog(final SenderAddr addr) {
		final Dialog dialog = new Dialog(this, R.style.mask_dialog);
		LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.delete_dialog, null);
		dialog.setContentView(layout, new LinearLayout.LayoutParams((int) (display.getWidth() * 0.9),
				LinearLayout.LayoutParams.MATCH_PARENT));
		((TextView) layout.findViewById(R.id.dialog_title)).setText(R.string.tle_tip);
		((TextView) layout.findViewById(R.id.dialog_news)).setText(R.string.del_addr_desc);
		TextView determine = (TextView) layout.findViewById(R.id.determine);
		determine.setText(R.string.btn_affirm);
		determine.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				senderDao.del(addr.getId());
				dialog.dismiss();
				reload();
			}
		});
		TextView cancel = (TextView) layout.findViewById(R.id.cancel);
		cancel.setText(R.string.btn_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * 寄件人列表：姓名、地区，删除模式下显示“删除”
	 */
	private class SenderAdapter extends BaseAdapter {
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
				convertView = LayoutInflater.from(SenderListActivity.this).inflate(R.layout.addr_book_list_item, null);
			}
			SenderAddr addr = lobj.get(position);
			((TextView) convertView.findViewById(R.id.ItemTitle)).setText(addr.getSender() + "  " + addr.getSenderPhone());
			((TextView) convertView.findViewById(R.id.ItemText)).setText(addr.getSenderArea() + " " + addr.getDetailAddress());
			convertView.findViewById(R.id.delete).setVisibility(b_delete ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}
}
