/*
 * Shows a two-page help pager built from HelpFragment1 and HelpFragment2, with a dot image that
 * slides as the second page moves. onCreate builds the pager and indicator in initView, then wires
 * the on-screen back button. That button and the hardware back key both go through back(), which
 * returns from the second page to the first before closing the activity.
 */
package com.f4c.base.framework.lenoveUI.setting.help_l1;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.f4c.base.framework.R;
import com.f4c.base.framework.lenoveUI.main.BaseActivity;
import com.jakewharton.rxbinding.view.RxView;

import dolphin.tools.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 帮助中心
 *
 */
public class HelpActivity extends BaseActivity  {

    private ViewPager viewPager;
    private List<Fragment> fragments;
    private ImageView point;
    private int screenWidth;
    /**
     * Horizontal travel of the indicator: it is scaled by (1 - position) in MyPagerTransformer and
     * passed to DensityUtil.dip2px, so at position 0.5 the argument is 10.7.
     */
    private float dis=21.4f;
    private RelativeLayout.LayoutParams layoutParams;

    @Override
    public void setView() {
        setContentView(R.layout.activity_help);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initListener();
    }

    private void initView() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        fragments=new ArrayList<>();
        fragments.add(new HelpFragment1());
        fragments.add(new HelpFragment2());
        viewPager.setPageTransformer(true,new MyPagerTransformer());
        viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));

        point = (ImageView) findViewById(R.id.iv_point);
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        // The transformer changes this one params object on each call and reapplies it, so only
        // leftMargin changes.
        layoutParams = (RelativeLayout.LayoutParams) point.getLayoutParams();
    }
    private void initListener() {
        RxView.clicks(findViewById(R.id.btn_back)).subscribe(aVoid->back());
    }
    /**
     * 返回键
     */
    public void back(){
        // On the second page (index 1), back animates to page 0 instead of closing; on page 0 it
        // finishes the activity.
        if (viewPager.getCurrentItem() == 1) {
            viewPager.setCurrentItem(0,true);
        }else{
            finish();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handle the back button
        boolean flag = false;
        // Only the first back press is consumed; repeats from a held key, and all other keys, go
        // to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            //监控/拦截/屏蔽返回键
            back();
            flag = true;
        }else{
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    private class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public Fragment getItem(int position) {
            // Returns the instances built in initView rather than creating new ones.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
    class MyPagerTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View view, float position) {
            // Pages fully off-screen are hidden, and the current or outgoing page (position -1 to
            // 0) is reset. For the incoming page (0 to 1), only the indicator moves: as position
            // falls from 1 to 0, its margin grows from 0 to the full dis.
            if (position < -1) {
                view.setAlpha(0);
            } else if (position <= 0) {
                view.setAlpha(1);
                view.setTranslationX(0);
                view.setScaleX(1);
                view.setScaleY(1);
            } else if (position <= 1) {
                // move the page indicator along with the swipe
                layoutParams.leftMargin=DensityUtil.dip2px(HelpActivity.this, (1-position)*dis);
                point.setLayoutParams(layoutParams);
            } else {
                view.setAlpha(0);
            }
        }
    }
}
