package com.f4c.base.framework.lenoveUI.main;

import android.os.Bundle;

import com.f4c.base.framework.R;
import com.jakewharton.rxbinding.view.RxView;

/**
 * Shown once after a band is bound: how to wear and use it; closed with its button.
 */
public class TipActivity extends BaseActivity {

    @Override
    public void setView() {
        setContentView(R.layout.activity_tip);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The button only finishes this screen, which shows the one beneath it again.
        RxView.clicks(findViewById(R.id.ib_back)).subscribe(v -> finish());
    }
}
