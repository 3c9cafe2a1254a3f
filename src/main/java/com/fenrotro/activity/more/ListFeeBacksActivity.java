/*
 * Shows the message history and sends new messages. Two codes reach query and showResult: GET_DATA
 * loads the history through trackfeebacks, and UPDATA_DATA sends the text through updatefeebacks.
 * A successful send clears the input and calls queryData, which reloads the history with GET_DATA.
 */
package com.fenrotro.activity.more;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.fenrotro.adapter.TrackFeeBacksAdapter;
import com.fenrotro.bean.FeeBack;
import com.fenrotro.bean.ResultDesc;
import com.fenrotro.dao.MgrUInfoDao;
import com.kuaidiok.xinde88.R;

/**
 * 意见反馈：显示用户与公司的留言记录，并可发送新留言（phoneUMgrKhan），发送后重新加载记录
 */
public class ListFeeBacksActivity extends BaseListActivity<FeeBack> {

	/**
	 * Code for sending a message; loading uses GET_DATA from the base class.
	 */
	public static final int UPDATA_DATA = 3;

	private static MgrUInfoDao objDao;
	private EditText edt_feeback;

	@Override
	protected void initData() {
		super.initData();
		initTitle(R.layout.list_feebacks, R.string.more_feeback);
		initPullToRefreshListView();

		edt_feeback = (EditText) findViewById(R.id.edt_feeback);
		Button btnCommit = (Button) findViewById(R.id.btnCommit);
		btnCommit.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				commitData();
			}
		});
	}

	@Override
	protected void getData() {
		super.getData();
		objDao = new MgrUInfoDao(this);
	}

	@Override
	protected ResultDesc query(String udata_info, int what) {
		return what == UPDATA_DATA ? objDao.updatefeebacks(udata_info) : objDao.trackfeebacks(udata_info);
	}

	// 用户自己的留言（u_id 等于 uname_id）靠右显示
	@Override
	protected BaseAdapter newAdapter() {
		// The adapter receives employee.getUname_id() once, when it is created.
		return new TrackFeeBacksAdapter(this, lobj, R.layout.list_feebacks_item, employee.getUname_id());
	}

	@Override
	protected void showResult(int what) {
		if (what == GET_DATA) {
			super.showResult(what);
			// 最新的留言在最后
			lv_pull2refresh.getRefreshableView().setSelection(lobj.size());
		} else if (result.isSuccess()) {
			edt_feeback.setText("");
			queryData();
		} else {
			Toast.makeText(this, result.getDesc(), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 发送新留言
	 */
	private void commitData() {
		String rem = edt_feeback.getText().toString().trim();
		if (isEmpty(rem)) {
			Toast.makeText(this, R.string.b_must_input_feeback, Toast.LENGTH_SHORT).show();
			return;
		}
		// \ 与 ' 按登录请求的写法转义；换行写成 kuaidiok，读取留言时 trackfeebacks 再还原为换行
		rem = rem.replace("\\", "\\\\").replace("'", "\\'").replaceAll("\r\n|\r|\n", "kuaidiok");
		runQuery(R.string.hint_upload_wait, "{" + uparam_base + ",'rem':'" + rem + "'}", UPDATA_DATA);
	}

}
