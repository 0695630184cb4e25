/*
 * Static second help page: inflates fragment_help_2 and keeps no state.
 */
package com.f4c.base.framework.lenoveUI.setting.help_l1;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.f4c.base.framework.R;

/**
 * Page 2 of the help screen.
 */
public class HelpFragment2 extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_help_2, container, false);
    }
}
