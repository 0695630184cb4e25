/*
 * Shows the connection help layout through BaseActivity's setView hook and closes when the back
 * button is pressed.
 */
package com.f4c.base.framework.lenoveUI.setting;

import android.os.Bundle;

import com.f4c.base.framework.R;
import com.f4c.base.framework.lenoveUI.main.BaseActivity;
import com.jakewharton.rxbinding.view.RxView;

/**
 * 连接帮助: what to check when the band does not connect.
 */
public class ConectionHelpActivity extends BaseActivity {

    @Override
    public void setView() {
        setContentView(R.layout.activity_conection_help);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each click on ib_back finishes the activity; the view is looked up after super.onCreate.
        RxView.clicks(findViewById(R.id.ib_back)).subscribe(v -> finish());
    }
}
