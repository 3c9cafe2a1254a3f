package com.fenrotro.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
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
import com.fenrotro.adapter.ReceiverAdapter;
import com.fenrotro.bean.Page;
import com.fenrotro.db.dao.ReceiverAddrLocalDao;
import com.fenrotro.db.entity.ReceiverAddr;
import com.fenrotro.util.city.Alertdialog;
import com.kuaidiok.xinde88.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 收件人地址簿：列出、新增、编辑、删除本地保存的收件人地址（按页加载，上拉加载下一页）。
 * 带 extra g_select="1" 打开时（寄件页选择收件人），点一行即把该地址返回：name、phone、area、address。
 */
public class ReceiverListActivity extends BaseActivity {
	/**
	 * true 为浏览状态，false 为删除状态；列表删空时由 ReceiverAdapter.delposition 置回 true
	 */
	public static boolean btn_falg = true;

	private static final int PAGE_SIZE = 20;

	private TextView topLeftBtn, topRightBtn, btn_delete, prompt;
	private PullToRefreshListView lv_pull2refresh;
	private ReceiverAddrLocalDao receiverDao;
	private List<ReceiverAddr> lobj = new ArrayList<ReceiverAddr>();
	private ReceiverAdapter adapter;
	private String customerID;
	private boolean b_select = false; // 选择模式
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
				if (btn_falg) {
					btn_falg = false;
					adapter.setShow();
					btn_delete.setText(R.string.complete);
					btn_delete.setBackgroundResource(R.drawable.top_right_btn_selector);
				} else {
					btn_falg = true;
					adapter.setHide();
					btn_delete.setText(R.string.del_addr);
					btn_delete.setBackgroundResource(R.drawable.delete);
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.receiver_list);
		display = getWindowManager().getDefaultDisplay();
		b_select = "1".equals(getIntent().getStringExtra("g_select"));
		customerID = getCustomerInfo().getCustId();
		receiverDao = new ReceiverAddrLocalDao(this);
		btn_falg = true;

		topLeftBtn = (TextView) findViewById(R.id.topLeftBtn);
		topLeftBtn.setText(R.string.back);
		topLeftBtn.setBackgroundResource(R.drawable.back_selector);
		topLeftBtn.setOnClickListener(listener);
		TextView topTitle = (TextView) findViewById(R.id.topTitle);
		topTitle.setText(R.string.receiver_address_book);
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
		adapter = new ReceiverAdapter(this, lobj, R.layout.addr_book_list_item, btn_delete);
		lv_pull2refresh.setAdapter(adapter);
		lv_pull2refresh.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 列表带有加载头，按 getItemAtPosition 取行
				ReceiverAddr addr = (ReceiverAddr) parent.getItemAtPosition(position);
				if (addr == null) {
					return;
				}
				if (!btn_falg) {
					deleteDialog(addr);
				} else if (b_select) {
					Intent it = new Intent();
					it.putExtra("name", addr.getReceiver());
					it.putExtra("phone", addr.getReceiverPhone());
					it.putExtra("area", addr.getReceiverArea());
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
			List<ReceiverAddr> list = receiverDao.get(params);
			if (start == 0) {
				adapter.reducing();
			}
			adapter.addAll(list);
		} catch (Exception e) {
			e.printStackTrace();
		}
		adapter.notifyDataSetChanged();
		if (lobj.size() == 0) {
			prompt.setVisibility(View.VISIBLE);
		} else {
			prompt.setVisibility(View.GONE);
		}
		showDeleteBtn();
	}

	/**
	 * 重新加载已显示的条数（至少一页）
	 */
	private void reload() {
		loadData(0, Math.max(PAGE_SIZE, lobj.size() + 1));
	}

	/**
	 * 有地址时显示删除按钮；删空后 delposition 会隐藏它并回到浏览状态
	 */
	private void showDeleteBtn() {
		adapter.delposition();
		if (btn_falg) {
			btn_delete.setText(R.string.del_addr);
		}
	}

	/**
	 * 新增（addr 为 null）或编辑收件人地址
	 */
	private void editDialog(final ReceiverAddr addr) {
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
			name.setText(addr.getReceiver());
			phone.setText(addr.getReceiverPhone());
			area.setText(addr.getReceiverArea());
			detail.setText(addr.getDetailAddress());
		}
		area.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new Alertdialog(ReceiverListActivity.this, getString(R.string.tle_area), area, display,
						area.getText().toString());
			}
		});
		layout.findViewById(R.id.determine).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ReceiverAddr newAddr = new ReceiverAddr();
				newAddr.setCustomerID(customerID);
				newAddr.setReceiver(name.getText().toString().trim());
				newAddr.setReceiverPhone(phone.getText().toString().trim());
				newAddr.setReceiverArea(area.getText().toString());
				newAddr.setDetailAddress(detail.getText().toString().trim());
				if (!checkAddr(newAddr.getReceiver(), newAddr.getReceiverPhone(), newAddr.getReceiverArea(),
						newAddr.getDetailAddress())) {
					return;
				}
				try {
					if (addr == null) {
						if (receiverDao.find(newAddr)) {
							Toast.makeText(ReceiverListActivity.this, R.string.addr_exists, Toast.LENGTH_SHORT).show();
							return;
						}
						receiverDao.add(newAddr);
					} else {
						newAddr.setId(addr.getId());
						receiverDao.update(newAddr);
					}
				} catch (Exception e) {
					Toast.makeText(ReceiverListActivity.this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
					return;
				}
				Toast.makeText(ReceiverListActivity.this, R.string.hint_save_successful, Toast.LENGTH_SHORT).show();
				dialog.dismiss();
				if (addr == null) {
					reload();
				} else {
					adapter.update(newAddr);
					adapter.notifyDataSetChanged();
				}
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

	private void deleteDialog(final ReceiverAddr addr) {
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
				receiverDao.del(addr.getId());
				adapter.del(addr);
				adapter.notifyDataSetChanged();
				if (lobj.size() == 0) {
					prompt.setVisibility(View.VISIBLE);
				}
				showDeleteBtn();
				dialog.dismiss();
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
}
