package com.f4c.base.framework.lenoveUI.main;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.f4c.base.framework.Exit;

/**
 * Base of the app's screens: onCreate calls setView (where each screen sets its content view)
 * before the subclass looks up its views, and the screen is known to Exit while it lives.
 */
public abstract class BaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before setView, so even a screen whose setup fails can be closed by Exit.
        Exit.getInstance().addActivity(this);
        setView();
    }

    @Override
    protected void onDestroy() {
        // Removed on destroy, so Exit holds no screen past its onDestroy.
        Exit.getInstance().removeActivity(this);
        super.onDestroy();
    }

    public abstract void setView();
}
