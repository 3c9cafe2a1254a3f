/*
 * Receiver version of the AddrListActivity base. Each storage hook goes to ReceiverAddrLocalDao,
 * and each display hook goes to ReceiverAdapter. The public static btn_falg holds browse versus
 * delete mode; isDeleteMode and showDelete read and flip it. After a save, a new address triggers
 * a full reload while an edit replaces only its row. A delete removes one row and then calls
 * showList.
 */
package com.fenrotro.activity;

import android.os.Bundle;

import com.fenrotro.adapter.ReceiverAdapter;
import com.fenrotro.db.dao.ReceiverAddrLocalDao;
import com.fenrotro.db.entity.ReceiverAddr;
import com.kuaidiok.xinde88.R;

import java.util.List;
import java.util.Map;

/**
 * 收件人地址簿（见 AddrListActivity），存在本地表 tab_receiver_addr，列表用 ReceiverAdapter。
 * 带 extra g_select="1" 打开时（寄件页选择收件人），点一行即把该地址返回。
 */
public class ReceiverListActivity extends AddrListActivity<ReceiverAddr, ReceiverAdapter> {
	/**
	 * true 为浏览状态，false 为删除状态；列表删空时由 ReceiverAdapter.delposition 置回 true
	 */
	public static boolean btn_falg = true;

	/**
	 * Built during field initialization, so the DAO receives the activity before onCreate runs.
	 */
	private ReceiverAddrLocalDao receiverDao = new ReceiverAddrLocalDao(this);

	public ReceiverListActivity() {
		super(R.string.receiver_address_book);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The field is static, so without this reset it would keep the mode left by an earlier
		// instance.
		btn_falg = true; // 每次打开都从浏览状态开始（加载列表之前）
		super.onCreate(savedInstanceState);
	}

	@Override
	protected ReceiverAdapter createAdapter() {
		// Hands the base class's lobj list and btn_delete button to the adapter.
		return new ReceiverAdapter(this, lobj, R.layout.addr_book_list_item, btn_delete);
	}

	@Override
	protected List<ReceiverAddr> get(Map<String, Object> params) throws Exception {
		return receiverDao.get(params);
	}

	@Override
	protected boolean find(ReceiverAddr newAddr) throws Exception {
		return receiverDao.find(newAddr);
	}

	@Override
	protected void save(ReceiverAddr addr, ReceiverAddr newAddr) throws Exception {
		// A null addr means a new entry. Otherwise the edited copy takes the old id so the update
		// hits the same row.
		if (addr == null) {
			receiverDao.add(newAddr);
		} else {
			newAddr.setId(addr.getId());
			receiverDao.update(newAddr);
		}
	}

	@Override
	protected void del(ReceiverAddr addr) {
		receiverDao.del(addr.getId());
	}

	@Override
	protected String[] fields(ReceiverAddr addr) {
		// The order (name, phone, area, detail) matches the parameter order of newAddr.
		return new String[] { addr.getReceiver(), addr.getReceiverPhone(), addr.getReceiverArea(), addr.getDetailAddress() };
	}

	@Override
	protected ReceiverAddr newAddr(String name, String phone, String area, String detail) {
		ReceiverAddr addr = new ReceiverAddr();
		// The owner id comes from the base class's customerID.
		addr.setCustomerID(customerID);
		addr.setReceiver(name);
		addr.setReceiverPhone(phone);
		addr.setReceiverArea(area);
		addr.setDetailAddress(detail);
		return addr;
	}

	@Override
	protected void setRows(List<ReceiverAddr> list, boolean clear) {
		// When clear is true, existing rows are dropped through reducing before the new list is
		// appended.
		if (clear) {
			adapter.reducing();
		}
		adapter.addAll(list);
	}

	/**
	 * 有地址时显示删除按钮；删空后 delposition 会隐藏它并回到浏览状态
	 */
	@Override
	protected void showDeleteBtn() {
		adapter.delposition();
		if (btn_falg) {
			btn_delete.setText(R.string.del_addr);
		}
	}

	@Override
	protected boolean isDeleteMode() {
		// btn_falg true means browsing, so delete mode is its negation.
		return !btn_falg;
	}

	@Override
	protected void showDelete(boolean b) {
		// Showing the delete controls means leaving browse mode, hence the inverted value.
		btn_falg = !b;
		if (b) {
			adapter.setShow();
		} else {
			adapter.setHide();
		}
	}

	/**
	 * 编辑后只换掉这一行，新增后重新加载
	 */
	@Override
	protected void saved(ReceiverAddr addr, ReceiverAddr newAddr) {
		if (addr == null) {
			reload();
		} else {
			adapter.update(newAddr);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 只从列表去掉这一行
	 */
	@Override
	protected void deleted(ReceiverAddr addr) {
		adapter.del(addr);
		adapter.notifyDataSetChanged();
		showList();
	}
}
