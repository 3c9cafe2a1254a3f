package com.fenrotro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.fenrotro.AppTestBase;
import com.google.zxing.activity.CaptureActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.kuaidiok.xinde88.R;

import org.junit.Test;

public class ExpressCheckActivityTest extends AppTestBase {

	static final int MENU_EXPRESS = 0;

	@Test
	public void waybillNumberShowsItsTrackingLines() throws Exception {
		login("13800000001", "123456");
		run("click topLeftBtn", "item lv_left_menu " + MENU_EXPRESS);
		assertTrue(top() instanceof ExpressCheckActivity);
		run("click btn_tjcx");
		assertEquals("运单号不能为空", toast());

		run("type ed_srdh XD263000001", "click btn_tjcx");
		assertTrue(top() instanceof ExpressCheckListActivity);
		assertEquals("XD263000001", text("tv_exp_num"));
		ListView list = lines();
		assertEquals(4, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		assertEquals("【香港站】签收，签收人：陈大文", line(list, 3));

		run("back", "type ed_srdh XX999", "click btn_tjcx");
		assertEquals("XX999", text("tv_exp_num"));
		assertEquals("未查到该运单号的物流信息", toast());
		list = lines();
		assertEquals(0, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
	}

	@Test
	public void scannedNumberIsCheckedThenQueriedAtOnce() throws Exception {
		login("13800000001", "123456");
		run("click topLeftBtn", "item lv_left_menu " + MENU_EXPRESS, "type ed_srdh XD263000001");
		run("click ibtn_smtm");
		assertTrue(top() instanceof CaptureActivity);
		run("type android:id/edit XD-1", "click android:id/button1");
		assertTrue(top() instanceof ExpressCheckActivity);
		assertEquals("运单号格式错误", toast());
		assertEquals("", text("ed_srdh"));

		// a code with extra parts keeps the part before ';'
		run("click ibtn_smtm", "type android:id/edit XD263000002;1;EMS", "click android:id/button1");
		assertTrue(top() instanceof ExpressCheckListActivity);
		assertEquals("XD263000002", text("tv_exp_num"));
		assertEquals("订单已提交，承运商：EMS国际，目的地：台湾", line(lines(), 0));
	}

	private ListView lines() {
		return ((PullToRefreshListView) view("lv_pull2refresh")).getRefreshableView();
	}

	/** The text of tracking line i (after the list's headers). */
	static String line(ListView list, int i) {
		int pos = i + list.getHeaderViewsCount();
		return ((TextView) list.getAdapter().getView(pos, null, list).findViewById(R.id.tv_status_content)).getText().toString();
	}
}
