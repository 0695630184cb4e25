/*
 * Second calibration step. DetailActivity shows it through gotoCalibration2, and it only inflates
 * fragment_calibration_2 and holds the host activity and the root view.
 */
package com.f4c.base.framework.lenoveUI.productL1.detail;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.f4c.base.framework.R;

public class CalibrationFragment2 extends Fragment{
    private DetailActivity act;
    private View rootView;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The cast requires the host to be DetailActivity.
        act= (DetailActivity) getActivity();
        rootView=inflater.inflate(R.layout.fragment_calibration_2,null);
        return rootView;
    }
}
