/*
 * Shows a modal two-level picker over a list of addresses and fills three input fields when the
 * user confirms. InitInfoItems groups the addresses into mapdata by initial, and itemarray keeps
 * the group names in sorted order. obj_select holds the current choice. It is preset from the
 * current contact name, or else set to the first entry of the first group. The group and entry
 * views each open a list dialog that updates obj_select.
 */
package com.fenrotro.util.city;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrotro.bean.AccAddr;
import com.kuaidiok.xinde88.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

/**
 * 寄件人选择，按拼音分组 py 分组（py 为空的归入 其它），构造时即弹出。
 * 确定后把所选地址的联系人、电话、地址分别写入三个输入框。
 */
public class LookupPyAccDlg {
	/**
	 * This stays null only when lobj is empty.
	 */
	private AccAddr obj_select = null;
	/**
	 * The constructor's list is stored as given and is read again by findItem.
	 */
	private List<AccAddr> lobj;

	Dialog dialog;
	private TextView item_spinner;
	private TextView content_spinner;
	TextView queding, quxiao;
	TextView dialog_title;

	/** 分组按字母顺序 */
	private TreeMap<String, Object> mapdata = new TreeMap<String, Object>();
	/**
	 * Group names in TreeMap key order, rebuilt by InitInfoItems and shown as the items of the
	 * group dialog.
	 */
	private String[] itemarray = null;

	/**
	 * current 为当前联系人：与某个地址的联系人相同时预先选中它，否则选第一个分组的第一项。
	 * k_no 不用（调用方与其它选择框一样传入）。
	 */
	public LookupPyAccDlg(final Context context, List<AccAddr> lobj, Integer k_no, final EditText views, Display display,
			String current, final EditText edtphone, final EditText edtaddr) {
		this.dialog = new Dialog(context, R.style.mask_dialog);
		this.lobj = lobj;

		LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.select_list_dialog, null);
		dialog.setContentView(layout, new LinearLayout.LayoutParams(
				(int) (display.getWidth() * 0.9),
				LinearLayout.LayoutParams.MATCH_PARENT));

		dialog.setFeatureDrawableAlpha(0, 0);

		dialog_title = (TextView) layout.findViewById(R.id.dialog_title);
		dialog_title.setText(R.string.b_must_sel_acc_man);

		// 先分组，下面的初始选中要用 mapdata
		this.InitInfoItems();

		item_spinner    = (TextView) layout.findViewById(R.id.item_spinner);
		content_spinner = (TextView) layout.findViewById(R.id.content_spinner);
		queding         = (TextView) layout.findViewById(R.id.queding);
		quxiao          = (TextView) layout.findViewById(R.id.quxiao);

		if (current != null && current.trim().length() > 0) {
			// This matches on the contact name only; the first address with that name wins.
			obj_select = findItem(current);
		}
		if (obj_select == null && mapdata.size() > 0) {
			// Each group list gets its first element in the same step that creates it, so get(0)
			// never finds an empty list here.
			obj_select = (AccAddr) ((List) mapdata.get(mapdata.firstKey())).get(0);
		}
		if (obj_select != null) {
			item_spinner.setText(groupOf(obj_select));
			content_spinner.setText(label(obj_select));
		}

		queding.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 没有选中时不改动输入框
				if (obj_select != null) {
					views.setText(obj_select.getLinkman());
					edtphone.setText(obj_select.getPhone());
					edtaddr.setText(obj_select.getAddress());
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

		item_spinner.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(R.string.toast_dict_sel_item);
				// Groups are listed in the same sorted order as mapdata.
				builder.setItems(itemarray, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int pos) {
						try {
							String item_name = itemarray[pos];
							List<AccAddr> lobj = (List<AccAddr>) mapdata.get(item_name);
							// 换分组时选中该组第一项
							obj_select = lobj.get(0);
							item_spinner.setText(item_name);
							content_spinner.setText(label(obj_select));
						} catch (Exception e) {
							// This also covers a null group list or an empty one, instead of a
							// crash.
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
				// The entries are found by the group text on screen. If nothing was preselected,
				// that text is not a group key and this returns null.
				final List<AccAddr> lobj = (List<AccAddr>) mapdata.get(item_spinner.getText().toString());
				if (lobj == null) {
					Toast.makeText(context, R.string.data_Loss, Toast.LENGTH_SHORT).show();
					return;
				}

				String[] content = new String[lobj.size()];
				for (int i = 0; i < lobj.size(); i++) {
					content[i] = label(lobj.get(i));
				}

				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(R.string.b_must_sel_acc_man);
				builder.setItems(content, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int pos) {
						// This picks from the captured group list, so the index matches the labels
						// built above.
						obj_select = lobj.get(pos);
						content_spinner.setText(label(obj_select));
					}
				});
				builder.create().show();
			}
		});
	}

	/**
	 * 按 py 分组，py 为空时归入 其它。
	 */
	private void InitInfoItems() {
		// The order of addresses inside a group follows the order of lobj.
		mapdata.clear();

		List<AccAddr> rs;
		for (int i = 0; i < lobj.size(); i++) {
			AccAddr addr = lobj.get(i);
			// String keys sort by character code. For example, py values "B", "A" and "" give the
			// groups A, B, 其它, with 其它 last because its code is above every ASCII letter.
			String item_id = groupOf(addr);
			if (mapdata.get(item_id) == null) {
				rs = new ArrayList<AccAddr>();
				mapdata.put(item_id, rs);
			} else {
				rs = (List<AccAddr>) mapdata.get(item_id);
			}
			rs.add(addr);
		}

		itemarray = new String[mapdata.size()];
		Iterator<String> iter = mapdata.keySet().iterator();
		int pi = -1;
		while (iter.hasNext()) {
			// The index starts at -1 and is incremented before each store, so the first key goes
			// to slot 0.
			itemarray[++pi] = iter.next();
		}
	}

	private String groupOf(AccAddr addr) {
		String py = addr.getPy();
		// The literal text "null" counts as empty, the same as a real null or blank spaces.
		if (py == null || "null".equals(py) || "".equals(py.trim())) {
			py = "其它";
		}
		return py;
	}

	/**
	 * 列表中显示的文字：联系人 电话。
	 */
	private String label(AccAddr addr) {
		return addr.getLinkman() + " " + addr.getPhone();
	}

	/**
	 * 按联系人查找，找不到返回 null。
	 */
	private AccAddr findItem(String linkman) {
		// The comparison is exact and case-sensitive.
		for (AccAddr addr : lobj) {
			if (linkman.equals(addr.getLinkman())) {
				return addr;
			}
		}
		return null;
	}
}
