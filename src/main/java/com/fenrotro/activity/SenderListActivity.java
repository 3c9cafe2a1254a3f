/*
 * Sender version of the AddrListActivity address book, stored through SenderAddrLocalDao. It uses
 * its own inner BaseAdapter, which reads rows straight from the base class's lobj. List refresh
 * and delete-mode handling are left to the base class. The sender name, phone, area and detail are
 * mapped to the base class's generic four fields.
 */
package com.fenrotro.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrotro.db.dao.SenderAddrLocalDao;
import com.fenrotro.db.entity.SenderAddr;
import com.kuaidiok.xinde88.R;

import java.util.List;
import java.util.Map;

/**
 * 寄件人地址簿（见 AddrListActivity），存在本地表 tab_sender_addr。
 * 带 extra g_select="1" 打开时（寄件页选择寄件人），点一行即把该地址返回。
 */
public class SenderListActivity extends AddrListActivity<SenderAddr, BaseAdapter> {
	private SenderAddrLocalDao senderDao = new SenderAddrLocalDao(this);

	public SenderListActivity() {
		super(R.string.sender_address_book);
	}

	@Override
	protected BaseAdapter createAdapter() {
		return new SenderAdapter();
	}

	@Override
	protected List<SenderAddr> get(Map<String, Object> params) throws Exception {
		return senderDao.get(params);
	}

	@Override
	protected boolean find(SenderAddr newAddr) throws Exception {
		return senderDao.find(newAddr);
	}

	@Override
	protected void save(SenderAddr addr, SenderAddr newAddr) throws Exception {
		// A null addr adds a new row. Otherwise the new copy takes the old id so update replaces
		// that stored entry.
		if (addr == null) {
			senderDao.add(newAddr);
		} else {
			newAddr.setId(addr.getId());
			senderDao.update(newAddr);
		}
	}

	@Override
	protected void del(SenderAddr addr) {
		senderDao.del(addr.getId());
	}

	@Override
	protected String[] fields(SenderAddr addr) {
		// The order (name, phone, area, detail) matches newAddr's parameters.
		return new String[] { addr.getSender(), addr.getSenderPhone(), addr.getSenderArea(), addr.getDetailAddress() };
	}

	@Override
	protected SenderAddr newAddr(String name, String phone, String area, String detail) {
		SenderAddr addr = new SenderAddr();
		addr.setCustomerID(customerID);
		addr.setSender(name);
		addr.setSenderPhone(phone);
		addr.setSenderArea(area);
		addr.setDetailAddress(detail);
		return addr;
	}

	/**
	 * 寄件人列表：姓名、地区，删除模式下显示“删除”
	 */
	private class SenderAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// The adapter keeps no list of its own. Counts and items come from lobj, so changes
			// appear after notifyDataSetChanged.
			return lobj.size();
		}

		@Override
		public Object getItem(int position) {
			return lobj.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is simply the position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Inflated with a null parent, so the root's layout_ attributes are not applied. A
				// recycled convertView is reused when one is given.
				convertView = LayoutInflater.from(SenderListActivity.this).inflate(R.layout.addr_book_list_item, null);
			}
			SenderAddr addr = lobj.get(position);
			((TextView) convertView.findViewById(R.id.ItemTitle)).setText(addr.getSender() + "  " + addr.getSenderPhone());
			((TextView) convertView.findViewById(R.id.ItemText)).setText(addr.getSenderArea() + " " + addr.getDetailAddress());
			// Visibility is set on every bind, so a recycled row never keeps a stale delete mark.
			convertView.findViewById(R.id.delete).setVisibility(isDeleteMode() ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}
}
