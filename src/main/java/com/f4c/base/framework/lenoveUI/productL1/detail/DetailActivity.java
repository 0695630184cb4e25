/*
 * Hosts the product detail pages and the calibration pages in one container,
 * R.id.fragment_content. The TAG_CALIBRATION extra picks the start page: CalibrationFragment1 when
 * true, DetailFragment1 otherwise. Fragments move between pages by calling the public goto methods
 * and back(). After the first page, each forward step is a replace added to the back stack, so
 * back() undoes one step and finishes the activity once the stack is empty. The hardware back key
 * also goes through back().
 */
package com.f4c.base.framework.lenoveUI.productL1.detail;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.f4c.base.framework.R;
import com.f4c.base.framework.StartActivity;

import dolphin.tools.util.LogUtil;

public class DetailActivity extends FragmentActivity{

    private DetailFragment1 fragment1;
    private DetailFragment2 fragment2;

    public static final String TAG_CALIBRATION="TAG_CALIBRATION";
    private boolean isCalibration;

    /**
     * One instance of each page is created in initView and reused for every transaction that shows
     * it.
     */
    private CalibrationFragment1 cFrament1;
    private CalibrationFragment2 cFrament2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shoes_detail);
        isCalibration=getIntent().getBooleanExtra(TAG_CALIBRATION,false);
        initView();
        // On recreation the fragment manager restores the fragments itself, so adding the start
        // page again would stack a second copy.
        if(savedInstanceState==null) {
            if(isCalibration){
                gotoCalibration1(true);
            }else{
                gotofragment1();
            }
        }
    }

    private void initView() {
        fragment1=new DetailFragment1();
        fragment2=new DetailFragment2();
        cFrament1=new CalibrationFragment1();
        cFrament2=new CalibrationFragment2();
    }

    public void gotofragment1(){
        FragmentManager fm = getSupportFragmentManager();
        // Outside calibration mode, if any entries are on the stack, all of them are popped
        // instead of adding the page again. For example, after gotofragment2 the count is 1, and
        // the inclusive pop returns to DetailFragment1.
        if (!isCalibration && fm.getBackStackEntryCount() > 0) {
            fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            return;
        }
        FragmentTransaction ft = fm.beginTransaction();
        // Added without a back stack entry, so this page is the base, and back() finishes the
        // activity from it.
        ft.add(R.id.fragment_content, fragment1);
        ft.commit();
    }

    public void gotofragment2(){
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.fragment_content, fragment2);
        ft.addToBackStack("tag");
        ft.commit();
    }

    /**
     * With true, the page is added as the base for the calibration-mode start. With false, it
     * replaces the current page and is pushed, so back() returns to the page that called it.
     */
    public void gotoCalibration1(boolean isfirst){
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if(isfirst) {
            ft.add(R.id.fragment_content, cFrament1);
        }else{
            ft.replace(R.id.fragment_content, cFrament1);
            ft.addToBackStack(null);
        }
        ft.commit();
    }

    public void gotoCalibration2(){
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.fragment_content, cFrament2);
        ft.addToBackStack("tag");
        ft.commit();
    }



    /**
     * Pops one entry, or finishes when the stack is empty. Example: DetailFragment1, then
     * gotoCalibration1(false), then gotoCalibration2 gives a count of 2. Two back presses return
     * to DetailFragment1, and a third finishes the activity.
     */
    public void back(){
        if(isCalibration){
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                finish();
            } else {
                getSupportFragmentManager().popBackStack();
            }
        }else
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            LogUtil.i("-----------------------调用finish");
            finish();
        } else {
            getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key keeps the default activity back handling from running, so every
        // back press goes through back().
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Opens StartActivity and finishes this activity, leaving the whole page stack behind.
     */
    public void gotoMain(){
        Intent intent=new Intent(this, StartActivity.class);
        startActivity(intent);
        finish();
    }
}
