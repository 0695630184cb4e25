/*
 * Shows SetPwdFrament in the fragment container on a fresh start. back pops one fragment step or,
 * with nothing on the back stack, closes the screen.
 */
package com.f4c.base.framework.lenoveUI.login_regist;

import android.os.Bundle;

import com.f4c.base.framework.R;
import com.f4c.base.framework.lenoveUI.login_regist.regist.SetPwdFrament;
import com.f4c.base.framework.lenoveUI.main.BaseActivity;

/**
 * 注册: hosts the registration step (email and password) in its fragment container.
 */
public class RegistActivity extends BaseActivity {

    @Override
    public void setView() {
        setContentView(R.layout.activity_regist);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on a fresh start; after recreation the fragment manager restores the fragment
        // itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_content, new SetPwdFrament())
                    .commit();
        }
    }

    /**
     * 返回上一步, 没有上一步时关闭
     */
    public void back() {
        // Only transactions added to the back stack count here, so the first fragment leads to
        // finish.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }
}
