/*
 * Shows a pinyin-sorted list of destination entries that arrives as one serialized string under
 * "go_lobj", and returns the tapped entry's name to the caller. The user can narrow the list with
 * a text filter or jump to a letter with the side bar. initData builds the views, the comparator
 * and the listeners; getData then decodes and sorts the list and installs the adapter, so getData
 * depends on initData having run. filterData and the side bar both work through the adapter that
 * getData builds. Pull gestures only show and then close the refresh indicator through a short
 * background task, and no data is reloaded.
 */
package com.fenrotro.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenrotro.adapter.TrackDestInfoAdapter;
import com.fenrotro.bean.ResultDesc;
import com.fenrotro.db.entity.DestInfo;
import com.fenrotro.pycomparator.PinyinComparatorDestInfo;
import com.fenrotro.pysort.ClearEditText;
import com.fenrotro.pysort.SideBar;
import com.fenrotro.util.KDCommon;
import com.kuaidiok.xinde88.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * @ClassName: SelDestInfoActivity
 */
public class SelDestInfoActivity extends BaseActivity {

    private PullToRefreshListView lv_pull2refresh = null;
    private TrackDestInfoAdapter trackAdapter = null;
    private List<DestInfo> lobj;
    private ResultDesc result;

    /**
     * 按拼音排序的比较器
     */
    private PinyinComparatorDestInfo pinyinComparator;

    private SideBar sideBar;
    private TextView dialog;

    private boolean dialogMark = true;

    /**
     * Back button in the title bar: it finishes with RESULT_CANCELED and no extras, so the caller
     * receives no "g_name".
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
     * Sets the texts for both ends of the list. The (true, false) proxy covers the pull-down
     * header and the (false, true) proxy covers the pull-up footer; each gets its own pull label
     * and shares the loading and release labels.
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

        // BOTH enables pull-down and pull-up, which is why initIndicator labels both ends.
        lv_pull2refresh.setMode(PullToRefreshBase.Mode.BOTH);
        initIndicator();

        lv_pull2refresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Stamps the current date and time, with abbreviated names, as the last-updated
                // text in the pull-down header.
                String label = DateUtils.formatDateTime(getApplicationContext(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                queryData();
                // The task only waits briefly and then closes the refresh indicator; without it
                // the header would stay in its refreshing state.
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
                        // Reads from the adapter rather than lobj so that, after filtering, the
                        // tapped row maps to the entry actually shown. The minus one skips the
                        // header row that the pull-to-refresh list places before the items; for
                        // example, tapping the first entry gives position 1 and index 0.
                        DestInfo obj = (DestInfo) trackAdapter.getItem(position - 1);
                        String g_name = obj.getName();
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putString("g_name", g_name);
                        intent.putExtras(bundle);
                        // The caller reads the chosen name from the "g_name" extra, and finishing
                        // right after this delivers it.
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View footerView = inflater.inflate(R.layout.express_result_footer, null);

        // The footer is added with isSelectable set to false, so taps on it do not reach the item
        // click listener.
        lv_pull2refresh.getRefreshableView().addFooterView(footerView, null,
                false);
    }

    /**
     * Sleeps 100 ms off the UI thread and then, in onPostExecute on the UI thread, ends the
     * refresh animation; the returned string is ignored.
     */
    private class GetDataTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            try {
                // An interrupt only cuts the wait short, and the refresh still completes in
                // onPostExecute.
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
        setContentView(R.layout.presite_list);

        TextView btn = (TextView) findViewById(R.id.topLeftBtn);
        btn.setBackgroundResource(R.drawable.back_selector);
        btn.setText(R.string.back);
        btn.setOnClickListener(listener);

        TextView tv = (TextView) findViewById(R.id.topTitle);
        tv.setText(R.string.bag_co_input);

        lv_pull2refresh = (PullToRefreshListView) findViewById(R.id.lv_pull2refresh);

        initPullToRefreshListView();

        // 实例化拼音比较器
        pinyinComparator = new PinyinComparatorDestInfo();

        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialog);

        //设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = trackAdapter.getPositionForSection(s.charAt(0));
                // The code treats -1 as "no entry for this letter" and leaves the list where it
                // is. Otherwise it adds the header count, because ListView positions include
                // header views; for example, a letter first found at adapter index 3 with one
                // header selects row 4.
                if (position != -1) {
                    lv_pull2refresh.getRefreshableView().setSelection(position + lv_pull2refresh.getRefreshableView().getHeaderViewsCount());
                }

            }
        });

        // The field is declared further down. The filter reruns on every text change through
        // onTextChanged, and the other two callbacks are empty.
        mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
        //根据输入框输入值的改变来过滤搜索
        mClearEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
                filterData(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }
        });

    }

    private ClearEditText mClearEditText;


    /**
     * Builds the list shown for a filter string. An empty or null string shows the whole of lobj,
     * which is the same list object and is sorted again in place. Otherwise an entry matches if
     * its name contains the string anywhere or its pinyin starts with it; with a py of "abc", the
     * filter "ab" matches, while "bc" matches only if the name contains "bc". Both checks are
     * case-sensitive, and the result is sorted before the adapter is updated.
     */
    private void filterData(String filterStr) {
        List<DestInfo> filterDateList = new ArrayList<DestInfo>();

        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = lobj;
        } else {
            filterDateList.clear();
            for (DestInfo sortModel : lobj) {
                String name = sortModel.getName();
                String py = sortModel.getPy();
                if (name.indexOf(filterStr.toString()) != -1
                        || py.startsWith(filterStr.toString())
                        ) {
                    filterDateList.add(sortModel);
                }
            }
        }

        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);
        trackAdapter.updateListView(filterDateList);
    }

    protected void getData() {
        super.getData();

        // The entries arrive as one string under "go_lobj". They are turned into DestInfo objects
        // with the Gson type token, which keeps the generic element type that would otherwise be
        // erased at runtime.
        String go_lobj = fbundle.getString("go_lobj");

        Type type = new TypeToken<List<DestInfo>>() {
        }.getType();
        lobj = KDCommon.getInstance().<DestInfo>getClassObjs(go_lobj, type);
        // Sorted before the adapter is built, so the list first appears in the same pinyin order
        // the filter uses. pinyinComparator must already exist, and initData creates it.
        Collections.sort(lobj, pinyinComparator);

        trackAdapter = new TrackDestInfoAdapter(this, lobj,
                R.layout.layout_list_item_onepy);

        // Because the adapter gets lobj itself, the empty-filter case in filterData hands this
        // same list back to it.
        lv_pull2refresh.setAdapter(trackAdapter);
    }

    /**
     * Pull-down calls this before starting GetDataTask; it only runs the base class's queryData.
     */
    protected void queryData() {
        super.queryData();
    }

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
        }
    };
}
