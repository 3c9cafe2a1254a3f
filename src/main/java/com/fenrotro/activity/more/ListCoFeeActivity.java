package com.fenrotro.activity.more;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.fenrotro.activity.BaseActivity;
import com.fenrotro.activity.SelDestInfoActivity;
import com.fenrotro.adapter.ListCofeeAdapter;
import com.fenrotro.bean.DoCoInfo;
import com.fenrotro.bean.ResultDesc;
import com.fenrotro.bean.TrafficCoFee;
import com.fenrotro.dao.JiyunDoCoInfoDao;
import com.fenrotro.db.entity.DestInfo;
import com.kuaidiok.xinde88.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 运费计算：输入重量、选择目的地（SelDestInfoActivity），向 phoneGTrackDos 查询各渠道运费。
 * 请求 {uparam_base,'weight':'重量','dest':'目的地'}，dest 为空时取全部目的地的运费。
 */
public class ListCoFeeActivity extends BaseActivity {

	/** 打开时取目的地列表 */
	public static final int GET_DEST = 1;
	/** 按重量、目的地查询运费 */
	public static final int GET_FEE = 2;
	/** SelDestInfoActivity 的请求码 */
	public static final int SEL_DEST = 61;

	private static JiyunDoCoInfoDao objDao;
	private ListCofeeAdapter trackadapter = null;
	private ResultDesc result;
	private List<TrafficCoFee> lobj;
	private List<DestInfo> ldest;
	private EditText edt_weight;
	private TextView edt_dest;
	private TextView txthint;
	private ListView lv_cofee;
	private boolean dialogMark = true;

	private OnClickListener listener = new OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.topLeftBtn:
				setResult(RESULT_CANCELED);
				finish();
				break;
			case R.id.edt_dest:
			case R.id.img_dest:
				selDest();
				break;
			case R.id.btnCommit:
				queryFee();
				break;
			}
		}
	};

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (!dialogMark) {
				dialogMark = true;
				return;
			}
			switch (msg.what) {
			case GET_DEST:
				// 打开时未输入重量，取不到目的地时不提示；查询运费后目的地列表随之更新
				if (result.isSuccess()) {
					ldest.clear();
					ldest.addAll(((DoCoInfo) result.getData()).getLdest());
				}
				break;
			case GET_FEE:
				if (result.isSuccess()) {
					ldest.clear();
					ldest.addAll(((DoCoInfo) result.getData()).getLdest());
					lobj.clear();
					lobj.addAll(((DoCoInfo) result.getData()).getLfee());
				} else {
					Toast.makeText(ListCoFeeActivity.this, result.getDesc(), Toast.LENGTH_SHORT).show();
				}
				txthint.setText("共" + lobj.size() + "种运输方式");
				if (trackadapter == null) {
					trackadapter = new ListCofeeAdapter(ListCoFeeActivity.this, lobj,
							R.layout.layout_cofee_list_item);
					lv_cofee.setAdapter(trackadapter);
				} else {
					trackadapter.notifyDataSetChanged();
				}
				break;
			}
		}
	};

	@Override
	protected void initData() {
		super.initData();
		setContentView(R.layout.list_cofee);
		TextView txtLeftBtn = (TextView) findViewById(R.id.topLeftBtn);
		txtLeftBtn.setBackgroundResource(R.drawable.nav_back);
		txtLeftBtn.setOnClickListener(listener);

		TextView txtTitle = (TextView) findViewById(R.id.topTitle);
		txtTitle.setText(R.string.caption_cofee);

		edt_weight = (EditText) findViewById(R.id.edt_weight);
		edt_dest = (TextView) findViewById(R.id.edt_dest);
		edt_dest.setOnClickListener(listener);
		ImageView img_dest = (ImageView) findViewById(R.id.img_dest);
		img_dest.setOnClickListener(listener);
		Button btnCommit = (Button) findViewById(R.id.btnCommit);
		btnCommit.setOnClickListener(listener);

		txthint = (TextView) findViewById(R.id.txthint);
		lv_cofee = (ListView) findViewById(R.id.lv_cofee);
	}

	@Override
	protected void getData() {
		super.getData();
		objDao = new JiyunDoCoInfoDao(this);
		lobj = new ArrayList<TrafficCoFee>();
		ldest = new ArrayList<DestInfo>();
	}

	/**
	 * 打开时先取目的地列表，供选择目的地
	 */
	@Override
	protected void queryData() {
		super.queryData();
		trackDos("{" + uparam_base + ",'weight':'','dest':''}", GET_DEST);
	}

	private void selDest() {
		Intent intent = new Intent(this, SelDestInfoActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("go_lobj", new Gson().toJson(ldest));
		intent.putExtras(bundle);
		startActivityForResult(intent, SEL_DEST);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == SEL_DEST && resultCode == RESULT_OK) {
			edt_dest.setText(data.getExtras().getString("g_name"));
		}
	}

	private void queryFee() {
		String weight = edt_weight.getText().toString();
		if (isEmpty(weight)) {
			Toast.makeText(this, R.string.tle_null_weight, Toast.LENGTH_SHORT).show();
			return;
		}
		// 重量须为大于 0 的数字
		boolean bool;
		try {
			bool = Double.parseDouble(weight) > 0;
		} catch (Exception e) {
			bool = false;
		}
		if (!bool) {
			Toast.makeText(this, R.string.input_weight, Toast.LENGTH_SHORT).show();
			return;
		}
		// 未选目的地时查询全部目的地的运费
		String dest = edt_dest.getText().toString();
		trackDos("{" + uparam_base + ",'weight':'" + weight + "','dest':'" + dest + "'}", GET_FEE);
	}

	private void trackDos(final String udata_info, final int what) {
		final ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(what == GET_FEE ? R.string.tip_on_query : R.string.tle_loading));
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		Window w = progressDialog.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.alpha = 0.85f;
		w.setAttributes(lp);
		progressDialog.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialogMark = false;
			}
		});
		progressDialog.show();

		new Thread() {
			@Override
			public void run() {
				result = objDao.trackDos(udata_info);
				handler.sendEmptyMessage(what);
				progressDialog.dismiss();
			}
		}.start();
	}

}
