/*
 * Shows a paged history of averaged blood pressure readings for the logged-in user. initData works
 * on an io thread: it gets the user and asks BloodPressureServer.findAvg for the page at offset,
 * PAGE_SIZE rows at a time. It then switches to the main thread, either to append that page to the
 * adapter or to show the no-more hint and, two seconds later, turn load-more off. Each load-more
 * callback from the XListView calls initData again, so offset is shared state between these calls.
 * testData builds sample rows for an empty list.
 */
package com.f4c.base.framework.lenoveUI.blood;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.f4c.base.framework.R;
import com.f4c.base.framework.constant.SubscriberErrorCatch;
import com.f4c.base.framework.lenoveUI.component.PullToRefresh.XListView;
import com.f4c.base.framework.lenoveUI.main.BaseActivity;
import com.f4c.base.framework.models.database.entity.User;
import com.f4c.base.framework.models.database.servers.BloodPressureServer;
import com.f4c.base.framework.servers.DBUserApi;
import com.jakewharton.rxbinding.view.RxView;

import dolphin.tools.util.LogUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang.time.DateFormatUtils;
import org.apache.commons.lang.time.DateUtils;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BloodPressureHistoryActivity extends BaseActivity {


    @Override
    public void setView() {
        setContentView(R.layout.activity_blood_pressure_history);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         initView();
        initData();
    }

    private XListView listView;
    private MyAdapter adapter;
    /**
     * Passed to findAvg and advanced by one per request. An empty result steps it back, and
     * onRefresh resets it to 0.
     */
    private int offset=0;
    /**
     * Rows asked for per request; a page shorter than this also ends loading.
     */
    private final int PAGE_SIZE = 20;

    private void initView(){
        listView = (XListView) findViewById(R.id.listView);
        // Pull-to-refresh is off and auto load-more is on, so reaching the list bottom is what
        // calls onLoadMore.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(true);
        listView.setAutoLoadEnable(true);
        listView.getmHeader().setTextColor(Color.BLACK);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Starts paging again from the first offset and brings back the load-more footer
                // that an empty page turned off.
                offset = 0;
                listView.getmFooterView().setHintText(getResources().getString(R.string.footer_hint_load_normal));
                listView.setPullLoadEnable(true);
                BloodPressureHistoryActivity.this.initData();
                listView.stopRefresh();
            }

            @Override
            public void onLoadMore() {
                    LogUtil.i("load more");
                BloodPressureHistoryActivity.this.initData();
            }
        });
        adapter = new MyAdapter(this);
        listView.setAdapter(adapter);
        RxView.clicks(findViewById(R.id.ib_back)).subscribe(ignored->{
            finish();
        });

    }
    private void initData(){
        // The empty string only starts the chain on the io thread; its value is never read.
        Observable.just("")
                .subscribeOn(Schedulers.io())
                .map(s->{
                    return DBUserApi.getLoginUser(this);
                })
                .map(user->{
                    List<BloodPressureServer.AvgBloodPressure> list = null;
                        try {
                            // The post-increment passes the current offset and then advances it,
                            // so two loads ask for 0 and then 1. A thrown exception is printed and
                            // leaves list null, which is handled like an empty page.
                            list = new BloodPressureServer().findAvg(this,user,offset++,PAGE_SIZE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    return list;
                })
                .flatMap(map->{
                    if(map==null||map.isEmpty()) {
                        // Undoes the advance, so the next load asks for the same offset again.
                        offset--;
                        return Observable.just("")
                                .subscribeOn(AndroidSchedulers.mainThread())
                                .map(b -> {
                                    listView.stopLoadMore();
                                    listView.getmFooterView().setHintText(getResources().getString(R.string.footer_hint_no_more));
                                    return null;
                                })
                                .observeOn(Schedulers.io())
                                .delay(2, TimeUnit.SECONDS)
                                .observeOn(AndroidSchedulers.mainThread())
                                .map(ignored -> {
                                    listView.setPullLoadEnable(false);
                                    return null;
                                })
                                ;
                    }else{
                        return Observable.just(map)
                                .subscribeOn(AndroidSchedulers.mainThread())
                                .map(list->{
                            // Appends the page and refreshes the list while holding the adapter's
                            // lock.
                            synchronized (adapter) {
                                adapter.datas.addAll(list);
                                adapter.notifyDataSetChanged();
                            }
                            // Loading ends after a short first page or any short later page. For
                            // example, a first page of 12 rows gives 12 < 20, and a third page of
                            // 5 gives 5 < 20; full pages of 20 keep it on.
                            if(adapter.datas.size()<PAGE_SIZE||list.size()<PAGE_SIZE){
                                listView.setPullLoadEnable(false);
                            }


                                    // Clears the footer's loading state whether or not more pages
                                    // remain.
                                    listView.stopLoadMore();

                                    return null;
                                })
                                ;
                    }
                        })
                .subscribe(new SubscriberErrorCatch());
    }

    /**
     * When the adapter already has rows, list stays null and the incoming observable is returned
     * as is. Otherwise the incoming observable is replaced by PAGE_SIZE sample rows, one per day,
     * going back from today, all with the same fixed value.
     */
    Observable.Transformer<List<BloodPressureServer.AvgBloodPressure>,List<BloodPressureServer.AvgBloodPressure>> testData = (t)->{
        List<BloodPressureServer.AvgBloodPressure> list = null;
        if(adapter.datas.size()>0){

        }else {
            list = new ArrayList<>();
            //模拟今天和昨天数据
            Calendar c = Calendar.getInstance();
            Calendar today =Calendar.getInstance();
            Calendar yestoday =Calendar.getInstance();
            yestoday.add(Calendar.DATE,-1);


            for (int i = 0; i < PAGE_SIZE; i++) {
                BloodPressureServer.AvgBloodPressure map = new BloodPressureServer.AvgBloodPressure();
                list.add(map);
                // On the first pass c is today and gets the "today" string, and the second pass
                // gets "yestoday". The third pass falls to a yyyy/MM/dd date two days back.
                if (DateUtils.isSameDay(c, today)) {
                    map.dateStr = getResources().getString(R.string.today);
                } else if (DateUtils.isSameDay(c, yestoday)) {
                    map.dateStr = getResources().getString(R.string.yestoday);
                } else {
                    map.dateStr = DateFormatUtils.format(c, "yyyy/MM/dd");
                }

                map.val = "76/116";
                // Moves the sample date back one day for the next row.
                c.add(Calendar.DATE, -1);
            }
            t= Observable.just(list);
        }
        return t;
    };

    /**
     * Opens this screen with an explicit intent from the given context.
     */
    public static void gotoActivity(Context context) {
        Intent intent = new Intent(context, BloodPressureHistoryActivity.class);
        context.startActivity(intent);
    }

    /**
     * Draws the rows held in datas, which initData fills. Each row shows a date string and a
     * value.
     */
    class MyAdapter extends BaseAdapter {
        List<BloodPressureServer.AvgBloodPressure> datas = new ArrayList<>();
        Context context;

        public MyAdapter(Context context) {
            this.context = context;

        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the row position, so it changes when rows shift.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.blood_pressure_history_item, null);
            }
            // The holder is made once per inflated row and kept in its tag, so reused rows skip
            // the findViewById lookups.
            if (convertView.getTag() == null) {
                ViewHolder viewHolder = new ViewHolder();
                viewHolder.textViewDate = (TextView) convertView.findViewById(R.id.textView_date);
                viewHolder.textViewVal = (TextView) convertView.findViewById(R.id.textView_value);
                convertView.setTag(viewHolder);
            }
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();

            BloodPressureServer.AvgBloodPressure map = datas.get(position);

                viewHolder.textViewDate.setText(map.dateStr);
                viewHolder.textViewVal.setText(map.val);
            return convertView;
        }

        class ViewHolder {
            TextView textViewDate;
            TextView textViewVal;
        }
    }

}
