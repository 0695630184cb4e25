/*
 * Shows a swipeable day-by-day heart-rate history, one page per calendar day from the logged-in
 * user's first stored heart reading up to today. initView works out the page count from that first
 * reading, installs a pager adapter that builds a HeartRateView for each page, and opens on the
 * last page, which is today. When the user swipes, onPageSelected turns the page index back into a
 * date for the header label. It uses the same offset-from-last-page rule the adapter uses to date
 * each page.
 */
package com.f4c.base.framework.lenoveUI.heartRate;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.f4c.base.framework.R;
import com.f4c.base.framework.constant.SystemContant;
import com.f4c.base.framework.lenoveUI.main.BaseActivity;
import com.f4c.base.framework.models.database.servers.UserInfoServer;
import com.f4c.base.framework.servers.DBHeartRateApi;
import com.jakewharton.rxbinding.view.RxView;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class HeartRateHistoryActivity extends BaseActivity implements ViewPager.OnPageChangeListener{
    private ViewPager mViewPager;
    private TextView tv_time;
    private HeartRatePagerAdapter pagerAdapter;

    @Override
    public void setView() {
        setContentView(R.layout.activity_heart_rate_history);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        setListener();
    }

    private void initView(){
        mViewPager = (ViewPager)findViewById(R.id.viewpager);
        tv_time = (TextView)findViewById(R.id.tv_time_length);

        // If the lookup fails, the first time falls back to now, which yields a single page for
        // today only.
        Date firstTime;
        try {
             firstTime = DBHeartRateApi.getFirstHeartTime(this,new UserInfoServer(this).getLoginUser());
        } catch (SQLException e) {
            firstTime = new Date();
            e.printStackTrace();
        }

        // Whole days since the first reading, rounded up, plus one for today: a first reading 36
        // hours ago gives ceil(1.5) = 2, so 3 pages.
        int num = (int) Math.ceil(( new Date().getTime()-firstTime.getTime())/( 24d * 60 *60* 1000))+1;

        pagerAdapter = new HeartRatePagerAdapter(num);
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.addOnPageChangeListener(this);
        // The last index is today, so the pager opens there and older days lie to the left.
        mViewPager.setCurrentItem(num-1);

        tv_time.setText(getString(R.string.today));
    }

    private void setListener(){
        RxView.clicks(findViewById(R.id.ib_back)).subscribe(r -> finish());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Shifts today by position minus the last index: with 3 pages, position 2 is today (offset
        // 0) and position 0 is two days back.
        Calendar cl = Calendar.getInstance();
        cl.add(Calendar.DAY_OF_YEAR, position - mViewPager.getAdapter().getCount()+1);
        tv_time.setText(SystemContant.timeFormat10.format(cl.getTime()));
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Pages are built on demand, and each page's date is derived from its position rather than
     * stored.
     */
    private class HeartRatePagerAdapter extends PagerAdapter {
        private int size;
        private ArrayList<HeartRateView> cachedViews;

        public HeartRatePagerAdapter(int size){
            this.size = size;
            cachedViews =new ArrayList<>(size);
        }

        @Override
        public int getCount() {
            return size;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view==object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            HeartRateView heartRateView = (HeartRateView)object;
            container.removeView(heartRateView);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Calendar cl = Calendar.getInstance();
            cl.add(Calendar.DATE, position - getCount()+1);
            HeartRateView view;
            // The list is filled only here, so a new view is added and then taken straight back
            // out below; every page, new or reused, then gets its date set and its chart reloaded.
            if(cachedViews.isEmpty()){
                view = new HeartRateView(HeartRateHistoryActivity.this,cl.getTime());
                cachedViews.add(view);
            }
            view = cachedViews.remove(0);
            view.setDayTime(cl.getTime());
            view.initData(null);

            container.addView(view);
            return view;
        }
    }

}
