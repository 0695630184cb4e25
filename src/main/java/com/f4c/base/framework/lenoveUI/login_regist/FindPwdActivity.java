/*
 * The verification fragment calls gotoStep2 with the email, which hides the fragment's container
 * and shows the password form. back and the system back key first return from the form to step 1,
 * then close the screen. Finishing checks both password fields, then sends the email, the new
 * password and the code typed in edt_identifycard to ModelUserManager.retrivevePassword, and
 * closes on success.
 */
package com.f4c.base.framework.lenoveUI.login_regist;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.f4c.base.framework.R;
import com.f4c.base.framework.constant.SubscriberErrorCatch;
import com.f4c.base.framework.lenoveUI.login_regist.findpwd.GetIdentifyCardFrament;
import com.f4c.base.framework.lenoveUI.main.BaseActivity;
import com.f4c.base.framework.servers.ModelUserManager;
import com.jakewharton.rxbinding.view.RxView;

import dolphin.tools.util.ToastUtil;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 找回密码: step 1 (the fragment) checks the email's verification code, step 2 sets the new
 * password, typed twice, with that code.
 */
public class FindPwdActivity extends BaseActivity {

    private View fragment_content, ll_step2;
    private EditText edt_pwd1, edt_pwd2;
    private String email;

    @Override
    public void setView() {
        setContentView(R.layout.activity_findpwd);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragment_content = findViewById(R.id.fragment_content);
        ll_step2 = findViewById(R.id.ll_step2);
        edt_pwd1 = (EditText) findViewById(R.id.edt_pwp1);
        edt_pwd2 = (EditText) findViewById(R.id.edt_pwp2);
        // The fragment is added only on a fresh start; after recreation the fragment manager
        // restores it, so no second copy appears.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_content, new GetIdentifyCardFrament())
                    .commit();
        }
        // Clicks that fail the check are dropped; the check shows its own toast.
        RxView.clicks(findViewById(R.id.btn_finish))
                .filter(v -> checkInputValue())
                .subscribe(v -> modifyPassword());
        RxView.clicks(findViewById(R.id.ib_back_step2)).subscribe(v -> back());
    }

    /**
     * 验证码通过后进入第二步
     */
    public void gotoStep2(String email) {
        // The email is kept for the request in modifyPassword and stays null until this is called.
        this.email = email;
        fragment_content.setVisibility(View.GONE);
        ll_step2.setVisibility(View.VISIBLE);
    }

    public void back() {
        if (ll_step2.getVisibility() == View.VISIBLE) {
            ll_step2.setVisibility(View.GONE);
            fragment_content.setVisibility(View.VISIBLE);
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * The checks run in order and the first failure toasts: empty, shorter than 6, not only
     * letters and digits, mismatch. Example: "abc12" fails on length, "abc-123" on characters, and
     * "abc123" against "abc124" on mismatch. Only the first field is checked against the rules;
     * the second must simply match it.
     */
    private boolean checkInputValue() {
        String pwd1 = edt_pwd1.getText().toString();
        String pwd2 = edt_pwd2.getText().toString();
        if (TextUtils.isEmpty(pwd1)) {
            ToastUtil.shortShow(this, getString(R.string.toast_password_null));
        } else if (pwd1.length() < 6) {
            ToastUtil.shortShow(this, getString(R.string.toast_reg_word_invalid));
        } else if (!pwd1.matches("[A-Za-z0-9]+")) {
            ToastUtil.shortShow(this, getString(R.string.input_pwd_tip));
        } else if (!pwd1.equals(pwd2)) {
            ToastUtil.shortShow(this, getString(R.string.toast_password_invalid));
        } else {
            return true;
        }
        return false;
    }

    private void modifyPassword() {
        // The code is trimmed, but the new password is sent as typed.
        String pin = ((EditText) findViewById(R.id.edt_identifycard)).getText().toString().trim();
        ModelUserManager.retrivevePassword(this, email, edt_pwd1.getText().toString(), pin)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(ok -> {
                    ToastUtil.shortShow(this, getString(R.string.modify_pwd_success));
                    finish();
                })
                .doOnError(e -> ToastUtil.shortShow(this, getString(R.string.toast_network_error)))
                .subscribe(new SubscriberErrorCatch<Boolean>());
    }
}
