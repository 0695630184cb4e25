/*
 * First product detail page. It inflates fragment_detail_1, finds the state, tips, distance and
 * version text views, and binds three clicks to the host DetailActivity. The calibration row
 * starts calibration as a pushed step, the back button calls back(), and next opens
 * DetailFragment2.
 */
package com.f4c.base.framework.lenoveUI.productL1.detail;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.f4c.base.framework.R;
import com.jakewharton.rxbinding.view.RxView;

public class DetailFragment1 extends Fragment{
    private DetailActivity act;
    private View rootView;
    private TextView tv_state,tv_tips,tv_distanse,tv_version;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The cast requires the host to be DetailActivity, because the click handlers call its
        // navigation methods.
        act= (DetailActivity) getActivity();
        rootView=inflater.inflate(R.layout.fragment_detail_1,null);
        // initView and setListener both look up views in rootView, so they must run after the
        // inflate.
        initView();
        initData();
        setListener();
        return rootView;
    }

    private void initView() {
        tv_state= (TextView) rootView.findViewById(R.id.tv_state);
        tv_tips= (TextView) rootView.findViewById(R.id.tv_tips);
        tv_distanse= (TextView) rootView.findViewById(R.id.tv_distanse);
        tv_version= (TextView) rootView.findViewById(R.id.tv_version);
    }

    private void initData() {

    }

    private void setListener() {
        // Passing false makes the calibration page replace this one on the back stack, so back()
        // returns here.
        RxView.clicks(rootView.findViewById(R.id.rl_calibration)).subscribe((other)->act.gotoCalibration1(false));
        //返回键
        RxView.clicks(rootView.findViewById(R.id.ib_back)).subscribe((other)->act.back());
        //下一页
        RxView.clicks(rootView.findViewById(R.id.btn_next)).subscribe((other)->act.gotofragment2());
    }


}
