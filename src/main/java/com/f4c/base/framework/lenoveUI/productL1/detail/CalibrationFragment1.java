/*
 * First calibration step. Its back button, its tv1 text and its next button call back(),
 * gotoMain() and gotoCalibration2() on the host DetailActivity.
 */
package com.f4c.base.framework.lenoveUI.productL1.detail;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.f4c.base.framework.R;
import com.jakewharton.rxbinding.view.RxView;

public class CalibrationFragment1 extends Fragment{
    private DetailActivity act;
    private View rootView;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The cast requires the host to be DetailActivity, because the click handlers call its
        // public navigation methods.
        act= (DetailActivity) getActivity();
        rootView=inflater.inflate(R.layout.fragment_calibration_1,null);
        setListener();
        return rootView;
    }

    private void setListener() {
        RxView.clicks(rootView.findViewById(R.id.ib_back)).subscribe((other)->act.back());
        RxView.clicks(rootView.findViewById(R.id.tv1)).subscribe((other)->act.gotoMain());
        RxView.clicks(rootView.findViewById(R.id.btn_next)).subscribe((other)->act.gotoCalibration2());
    }
}
