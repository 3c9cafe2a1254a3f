/*
 * Calculates freight from a weight and a destination. Two query kinds share runQuery and the same
 * DAO call: GET_DEST runs when the screen opens to fill ldest, and GET_FEE runs from the commit
 * button after the weight is checked. showResult tells them apart by what. ldest is passed to
 * SelDestInfoActivity as JSON, and the chosen name comes back through onActivityResult into
 * edt_dest, where queryFee reads it. Results go to the plain ListView lv_cofee, not to the base
 * class's pull-to-refresh list.
 */
package com.fenrotro.activity.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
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
public class ListCoFeeActivity extends BaseListActivity<TrafficCoFee> {

	/** 打开时取目的地列表 */
	public static final int GET_DEST = 1;
	/** 按重量、目的地查询运费 */
	public static final int GET_FEE = 2;
	/** SelDestInfoActivity 的请求码 */
	public static final int SEL_DEST = 61;

	private static JiyunDoCoInfoDao objDao;
	/**
	 * Created in getData and refreshed from every successful reply, whether GET_DEST or GET_FEE.
	 */
	private List<DestInfo> ldest;
	private EditText edt_weight;
	private TextView edt_dest;
	private TextView txthint;
	private ListView lv_cofee;

	/**
	 * The destination text and its icon both open the picker.
	 */
	private OnClickListener listener = new OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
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

	@Override
	protected ResultDesc query(String udata_info, int what) {
		return objDao.trackDos(udata_info);
	}

	@Override
	protected BaseAdapter newAdapter() {
		return new ListCofeeAdapter(this, lobj, R.layout.layout_cofee_list_item);
	}

	@Override
	protected void showResult(int what) {
		switch (what) {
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
				// Fee rows replace the contents of lobj in place, so the existing adapter sees
				// them.
				lobj.clear();
				lobj.addAll(((DoCoInfo) result.getData()).getLfee());
			} else {
				Toast.makeText(this, result.getDesc(), Toast.LENGTH_SHORT).show();
			}
			// Counts lobj after the reply, so a failed query shows the previous count; three rows
			// give 共3种运输方式.
			txthint.setText("共" + lobj.size() + "种运输方式");
			// The adapter goes on lv_cofee because this screen has no pull-to-refresh list.
			showAdapter(lv_cofee);
			break;
		}
	}

	@Override
	protected void initData() {
		super.initData();
		initTitle(R.layout.list_cofee, R.string.more_calcfee);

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
		ldest = new ArrayList<DestInfo>();
	}

	/**
	 * 打开时先取目的地列表，供选择目的地（代替基类的列表查询）
	 */
	@Override
	protected void queryData() {
		// There is no super call, so the base GET_DATA query does not run.
		runQuery(R.string.tle_loading, "{" + uparam_base + ",'weight':'','dest':''}", GET_DEST);
	}

	private void selDest() {
		Intent intent = new Intent(this, SelDestInfoActivity.class);
		Bundle bundle = new Bundle();
		// ldest is sent as JSON under go_lobj; it is an empty list if the first query failed.
		bundle.putString("go_lobj", new Gson().toJson(ldest));
		intent.putExtras(bundle);
		startActivityForResult(intent, SEL_DEST);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick leaves the destination text unchanged.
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
		boolean validWeight;
		try {
			// Example: "0" and "-1" fail the check, "abc" throws and fails, and "2.5" passes.
			validWeight = Double.parseDouble(weight) > 0;
		} catch (Exception e) {
			validWeight = false;
		}
		if (!validWeight) {
			Toast.makeText(this, R.string.input_weight, Toast.LENGTH_SHORT).show();
			return;
		}
		// 未选目的地时查询全部目的地的运费
		String dest = edt_dest.getText().toString();
		// Example: weight 2.5 with no destination chosen gives {X,'weight':'2.5','dest':''}.
		runQuery(R.string.tip_on_query, "{" + uparam_base + ",'weight':'" + weight + "','dest':'" + dest + "'}", GET_FEE);
	}

}
