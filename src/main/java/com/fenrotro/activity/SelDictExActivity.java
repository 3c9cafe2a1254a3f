/*
 * Lists dictionary entries from the "go_lobj" extra under the "go_title" title and returns the
 * tapped entry's id and name. It also shows a descriptive text from "go_desc", decoded and
 * rendered as HTML in its own scrollable view. Setting "go_b_only_desc" to "1" hides the count
 * line. initData must run first, because getData writes into the views it finds, including
 * txtdesc. Pull gestures just run a short task that closes the refresh indicator.
 */
package com.fenrotro.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.format.DateUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenrotro.adapter.TrackItemAdapter;
import com.fenrotro.bean.Dict;
import com.fenrotro.util.JsonRNT;
import com.fenrotro.util.KDCommon;
import com.kuaidiok.xinde88.R;

import java.lang.reflect.Type;
import java.util.List;

/**
 * @ClassName: SelDictExActivity
 */
public class SelDictExActivity extends BaseActivity {

    private PullToRefreshListView lv_pull2refresh = null;
    private TrackItemAdapter trackadapter = null;
    private List<Dict> lobj;

    private TextView txthint;
    private TextView txtTitle;
    private TextView txtdesc;

    /**
     * Back button: ends the screen with RESULT_CANCELED and no result data.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.topLeftBtn: {
                    setResult(RESULT_CANCELED);
                    finish();
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * The first proxy labels the pull-down header and the second the pull-up footer; both share
     * the loading and release texts.
     */
    private void initIndicator() {

        ILoadingLayout proxy = lv_pull2refresh.getLoadingLayoutProxy(
                true, false);
        if (proxy == null)
            System.out.println("error");

        proxy.setPullLabel(getString(R.string.pull_down_to_load));
        proxy.setRefreshingLabel(getString(R.string.loading));
        proxy.setReleaseLabel(getString(R.string.release_to_load));

        proxy = lv_pull2refresh.getLoadingLayoutProxy(false, true);
        proxy.setPullLabel(getString(R.string.pull_up_to_load));
        proxy.setRefreshingLabel(getString(R.string.loading));
        proxy.setReleaseLabel(getString(R.string.release_to_load));
    }

    private void initPullToRefreshListView() {

        lv_pull2refresh.setMode(PullToRefreshBase.Mode.BOTH);
        initIndicator();

        lv_pull2refresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Last-updated text for the header: the current date and time with abbreviated
                // names.
                String label = DateUtils.formatDateTime(getApplicationContext(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                queryData();
                // Starts the short task whose onPostExecute closes the indicator; no new data is
                // fetched.
                new GetDataTask().execute();
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                new GetDataTask().execute();
            }
        });

        lv_pull2refresh.getRefreshableView().setOnItemClickListener(
                new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // Uses lobj with position minus one to skip the list's header row. There
                        // is no filtering here, so lobj and the adapter line up; for example,
                        // position 1 maps to index 0.
                        Dict obj = lobj.get(position - 1);
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putString("g_id", obj.getId());
                        bundle.putString("g_name", obj.getName());
                        intent.putExtras(bundle);
                        // The caller gets "g_id" and "g_name" with RESULT_OK.
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The textview_footer layout is added below as a non-selectable footer, so taps on it fire
        // no item click.
        View footerView = inflater.inflate(R.layout.textview_footer, null);

        lv_pull2refresh.getRefreshableView().addFooterView(footerView, null,
                false);
    }

    /**
     * Waits 100 ms in the background, then calls onRefreshComplete on the UI thread; its return
     * value is unused.
     */
    private class GetDataTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            lv_pull2refresh.onRefreshComplete();
        }
    }


    @Override
    protected void initData() {
        super.initData();
        setContentView(R.layout.list_dictex);

        TextView btn = (TextView) findViewById(R.id.topLeftBtn);
        btn.setBackgroundResource(R.drawable.nav_back);
        btn.setText(R.string.back);
        btn.setOnClickListener(listener);

        txtTitle = (TextView) findViewById(R.id.topTitle);
        // The title comes from "go_title", which getData also uses in the count line.
        txtTitle.setText(fbundle.getString("go_title"));

        txthint = (TextView) findViewById(R.id.txthint);
        lv_pull2refresh = (PullToRefreshListView) findViewById(R.id.lv_pull2refresh);

        initPullToRefreshListView();

        // Looked up here so that getData, which expects it to be set, can fill in the description.
        txtdesc = (TextView) findViewById(R.id.tv_desc);
    }

    protected void getData() {
        super.getData();

        String go_lobj = fbundle.getString("go_lobj");

        Type type = new TypeToken<List<Dict>>() {
        }.getType();
        lobj = KDCommon.getInstance().<Dict>getClassObjs(go_lobj, type);
        // Builds the total-count line; for example, 5 entries with the title "X" give "共5个X".
        txthint.setText("共" + lobj.size() + "个" + fbundle.getString("go_title"));

        trackadapter = new TrackItemAdapter(SelDictExActivity.this, lobj, R.layout.layout_list_item);

        lv_pull2refresh.setAdapter(trackadapter);

        // The description is read under "go_desc" and passed through getStr and then rntDecode
        // before display. The result is treated as HTML markup.
        String descBase64 = KDCommon.getInstance().getStr(fbundle.getString("go_desc"));
        String readableStr = JsonRNT.getInstance().rntDecode(descBase64);

        txtdesc.setText(Html.fromHtml(readableStr));
        // Lets the TextView scroll its own text when the description is taller than the view.
        txtdesc.setMovementMethod(ScrollingMovementMethod.getInstance());

        String go_b_only_desc = KDCommon.getInstance().getStr(fbundle.getString("go_b_only_desc"));
        // Only the exact string "1" hides the count line; any other result from getStr keeps it
        // visible.
        if ("1".equals(go_b_only_desc)) {
            txthint.setVisibility(View.GONE);
        }
    }

    /**
     * Pull-down runs this before GetDataTask; it adds nothing to the base class's queryData.
     */
    protected void queryData() {
        super.queryData();
    }

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
        }
    };
}
