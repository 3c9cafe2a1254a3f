/*
 * Shows a paged list of addresses, 20 per page, loaded through the subclass's get. Pulling up at
 * the end appends the next page at offset lobj.size(). Tapping a row does one of three things,
 * checked in this order: asks to delete it in delete mode, returns its fields as a result in
 * select mode, or opens the edit dialog. After a save or delete, the hooks saved and deleted call
 * reload, which re-reads from offset 0 with enough rows to cover what was shown. The subclass
 * supplies storage, the adapter and the field mapping; this class handles dialogs, checks and the
 * delete-mode button state.
 */
package com.fenrotro.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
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
import com.fenrotro.util.city.Alertdialog;
import com.kuaidiok.xinde88.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 地址簿（寄件人、收件人共用）：列出、新增、编辑、删除本地保存的地址（按页加载，上拉加载下一页）。
 * 带 extra g_select="1" 打开时（寄件页选择地址），点一行即把该地址返回：name、phone、area、address。
 * 子类给出标题、列表 adapter 和本地表的读写；地址在这里按 {姓名, 电话, 地区, 详细地址} 处理。
 */
public abstract class AddrListActivity<T, A extends BaseAdapter> extends BaseActivity {
	/**
	 * Rows per load, and the minimum row count used by reload.
	 */
	private static final int PAGE_SIZE = 20;

	protected TextView btn_delete, prompt;
	private PullToRefreshListView lv_pull2refresh;
	/**
	 * Every loaded row, in order. Its size is the offset for the next page, and the empty prompt
	 * and delete button depend on it.
	 */
	protected List<T> lobj = new ArrayList<T>();
	protected A adapter;
	protected String customerID;
	private boolean b_select = false; // 选择模式
	/**
	 * Only setDeleteMode and showDelete change this flag; the adapter is notified so each row can
	 * show or hide its delete control.
	 */
	private boolean b_delete = false; // 删除模式
	private Display display;
	private int titleId; // 标题

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.topLeftBtn) {
				finish();
			} else if (id == R.id.topRightBtn) {
				editDialog(null);
			} else if (id == R.id.btn_delete) {
				setDeleteMode(!isDeleteMode());
			}
		}
	};

	/**
	 * Subclasses pass the title resource here; onCreate shows it in the top bar.
	 */
	protected AddrListActivity(int titleId) {
		this.titleId = titleId;
	}

	/** 列表 adapter，在找到各控件之后创建 */
	protected abstract A createAdapter();

	/** 按页取该客户的地址，参数 customerID 和 page */
	protected abstract List<T> get(Map<String, Object> params) throws Exception;

	/** 该地址是否已经存在 */
	protected abstract boolean find(T newAddr) throws Exception;

	/** 保存：addr 为 null 时新增 newAddr，否则以 newAddr 更新 addr */
	protected abstract void save(T addr, T newAddr) throws Exception;

	/**
	 * Declares no checked exception, so the delete dialog calls it without a try.
	 */
	protected abstract void del(T addr);

	/** {姓名, 电话, 地区, 详细地址} */
	protected abstract String[] fields(T addr);

	/** 由输入建一个本客户的地址 */
	protected abstract T newAddr(String name, String phone, String area, String detail);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addr_book_list);
		display = getWindowManager().getDefaultDisplay();
		// Select mode is fixed once at creation from the launching intent.
		b_select = "1".equals(getIntent().getStringExtra("g_select"));
		// The customer id is read once here and then used for every page request.
		customerID = getCustomerInfo().getCustId();

		TextView topLeftBtn = (TextView) findViewById(R.id.topLeftBtn);
		topLeftBtn.setText(R.string.back);
		topLeftBtn.setBackgroundResource(R.drawable.back_selector);
		topLeftBtn.setOnClickListener(listener);
		TextView topTitle = (TextView) findViewById(R.id.topTitle);
		topTitle.setText(titleId);
		TextView topRightBtn = (TextView) findViewById(R.id.topRightBtn);
		topRightBtn.setText(R.string.add_addr);
		topRightBtn.setBackgroundResource(R.drawable.top_right_btn_selector);
		topRightBtn.setOnClickListener(listener);
		btn_delete = (TextView) findViewById(R.id.btn_delete);
		btn_delete.setBackgroundResource(R.drawable.delete);
		btn_delete.setOnClickListener(listener);
		prompt = (TextView) findViewById(R.id.prompt);

		lv_pull2refresh = (PullToRefreshListView) findViewById(R.id.lv_pull2refresh);
		// Only pull-from-end is enabled, which is why the pull-down callback is empty.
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
				// loadData runs synchronously inside the callback, so completion is posted to run
				// after the callback returns.
				lv_pull2refresh.post(new Runnable() {
					@Override
					public void run() {
						lv_pull2refresh.onRefreshComplete();
					}
				});
			}
		});
		adapter = createAdapter();
		lv_pull2refresh.setAdapter(adapter);
		lv_pull2refresh.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			@SuppressWarnings("unchecked")
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 列表带有加载头，按 getItemAtPosition 取行
				T addr = (T) parent.getItemAtPosition(position);
				if (addr == null) {
					return;
				}
				// Delete mode takes precedence over select mode, so a picker in delete mode
				// deletes instead of returning the row.
				if (isDeleteMode()) {
					deleteDialog(addr);
				} else if (b_select) {
					String[] f = fields(addr);
					Intent it = new Intent();
					it.putExtra("name", f[0]);
					it.putExtra("phone", f[1]);
					it.putExtra("area", f[2]);
					it.putExtra("address", f[3]);
					setResult(RESULT_OK, it);
					finish();
				} else {
					editDialog(addr);
				}
			}
		});
		// First page at offset 0, which also clears lobj.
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
			setRows(get(params), start == 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		adapter.notifyDataSetChanged();
		showList();
	}

	/** 把取到的地址接在列表后面，clear 时先清空 */
	protected void setRows(List<T> list, boolean clear) {
		if (clear) {
			lobj.clear();
		}
		lobj.addAll(list);
	}

	/** 没有地址时显示提示 */
	protected void showList() {
		prompt.setVisibility(lobj.size() == 0 ? View.VISIBLE : View.GONE);
		showDeleteBtn();
	}

	/**
	 * 有地址时显示删除按钮；删空后隐藏它并回到浏览状态
	 */
	protected void showDeleteBtn() {
		if (lobj.size() == 0) {
			btn_delete.setVisibility(View.GONE);
			// When the list becomes empty, delete mode is switched off so the button returns to
			// its browse look.
			setDeleteMode(false);
		} else {
			btn_delete.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 重新加载已显示的条数（至少一页）
	 */
	protected void reload() {
		// With 45 rows shown this loads 46 from offset 0, one more than shown, so a newly added
		// address can appear alongside the rest. With 5 shown it loads 20.
		loadData(0, Math.max(PAGE_SIZE, lobj.size() + 1));
	}

	protected boolean isDeleteMode() {
		return b_delete;
	}

	private void setDeleteMode(boolean b) {
		if (b) {
			btn_delete.setText(R.string.complete);
			btn_delete.setBackgroundResource(R.drawable.top_right_btn_selector);
		} else {
			btn_delete.setText(R.string.del_addr);
			btn_delete.setBackgroundResource(R.drawable.delete);
		}
		showDelete(b);
	}

	/** 各行的“删除”随删除模式显示或隐藏 */
	protected void showDelete(boolean b) {
		b_delete = b;
		adapter.notifyDataSetChanged();
	}

	/** 保存之后：重新加载 */
	protected void saved(T addr, T newAddr) {
		reload();
	}

	/** 删除之后：重新加载 */
	protected void deleted(T addr) {
		reload();
	}

	/**
	 * 新增（addr 为 null）或编辑地址
	 */
	private void editDialog(final T addr) {
		final Dialog dialog = new Dialog(this, R.style.mask_dialog);
		LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.addr_book_dialog, null);
		// The dialog is 90% of the screen width.
		dialog.setContentView(layout, new LinearLayout.LayoutParams((int) (display.getWidth() * 0.9),
				LinearLayout.LayoutParams.WRAP_CONTENT));
		TextView title = (TextView) layout.findViewById(R.id.dialog_title);
		title.setText(addr == null ? R.string.add_addr : R.string.edit);
		final EditText name = (EditText) layout.findViewById(R.id.addrName);
		final EditText phone = (EditText) layout.findViewById(R.id.addrPhone);
		final TextView area = (TextView) layout.findViewById(R.id.addrArea);
		final EditText detail = (EditText) layout.findViewById(R.id.addrDetail);
		if (addr != null) {
			String[] f = fields(addr);
			name.setText(f[0]);
			phone.setText(f[1]);
			area.setText(f[2]);
			detail.setText(f[3]);
		}
		area.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new Alertdialog(AddrListActivity.this, getString(R.string.tle_area), area, display,
						area.getText().toString());
			}
		});
		layout.findViewById(R.id.determine).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String n = name.getText().toString().trim();
				String p = phone.getText().toString().trim();
				// The area comes from the picker and is not trimmed; the other fields are.
				String a = area.getText().toString();
				String d = detail.getText().toString().trim();
				if (!checkAddr(n, p, a, d)) {
					return;
				}
				T newAddr = newAddr(n, p, a, d);
				try {
					// The duplicate check runs only when adding. An edit is saved even if it
					// matches another address.
					if (addr == null && find(newAddr)) {
						Toast.makeText(AddrListActivity.this, R.string.addr_exists, Toast.LENGTH_SHORT).show();
						return;
					}
					save(addr, newAddr);
				} catch (Exception e) {
					// On a failed save the dialog stays open with the input kept, so the user can
					// retry.
					Toast.makeText(AddrListActivity.this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
					return;
				}
				Toast.makeText(AddrListActivity.this, R.string.hint_save_successful, Toast.LENGTH_SHORT).show();
				dialog.dismiss();
				// Runs after the dialog is dismissed, so the reload refreshes the visible list.
				saved(addr, newAddr);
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
		// Stops at the first blank field and shows one toast for it.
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

	private void deleteDialog(final T addr) {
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
				// Deletes, closes the dialog, then runs the deleted hook, which by default reloads
				// the list.
				del(addr);
				dialog.dismiss();
				deleted(addr);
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
