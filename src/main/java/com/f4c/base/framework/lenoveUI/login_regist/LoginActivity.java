/*
 * Checks that both fields are filled, sends them as a Login request through
 * ModelUserManager.loginForData, and on success reads the stored login user from DBUserApi to open
 * RegistInfoActivity or MainActivity before closing. A false result or a missing stored user shows
 * login_error; a failed request shows the error's message.
 */
package com.f4c.base.framework.lenoveUI.login_regist;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.f4c.base.framework.R;
import com.f4c.base.framework.constant.SubscriberErrorCatch;
import com.f4c.base.framework.lenoveUI.main.BaseActivity;
import com.f4c.base.framework.lenoveUI.main.MainActivity;
import com.f4c.base.framework.lenoveUI.userinfo.RegistInfoActivity;
import com.f4c.base.framework.models.database.entity.User;
import com.f4c.base.framework.models.newwork.request.Login;
import com.f4c.base.framework.servers.DBUserApi;
import com.f4c.base.framework.servers.ModelUserManager;
import com.jakewharton.rxbinding.view.RxView;

import dolphin.tools.util.ToastUtil;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 登录: account and password; after a successful login the user completes the profile if it is
 * empty, else goes to the main screen. Links to registration and password reset.
 */
public class LoginActivity extends BaseActivity {

    private EditText edt_username, edt_password;

    @Override
    public void setView() {
        setContentView(R.layout.activity_login);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        edt_username = (EditText) findViewById(R.id.edt_username);
        edt_password = (EditText) findViewById(R.id.edt_password);
        // Clicks that fail the check are dropped; the check shows its own toast.
        RxView.clicks(findViewById(R.id.btn_login))
                .filter(v -> checkInputValue())
                .subscribe(v -> login());
        RxView.clicks(findViewById(R.id.tv_regist))
                .subscribe(v -> startActivity(new Intent(this, RegistActivity.class)));
        RxView.clicks(findViewById(R.id.tv_forget_pwd))
                .subscribe(v -> startActivity(new Intent(this, FindPwdActivity.class)));
    }

    private boolean checkInputValue() {
        // The username is trimmed for both check and request, the password is not, so a password
        // of spaces counts as filled.
        if (TextUtils.isEmpty(edt_username.getText().toString().trim())) {
            ToastUtil.shortShow(this, getString(R.string.toast_username_null));
            return false;
        }
        if (TextUtils.isEmpty(edt_password.getText().toString())) {
            ToastUtil.shortShow(this, getString(R.string.toast_password_null));
            return false;
        }
        return true;
    }

    private void login() {
        Login login = new Login();
        login.setUsername(edt_username.getText().toString().trim());
        login.setPasswd(edt_password.getText().toString());
        // Results are handled on the main thread because they show toasts and start screens.
        ModelUserManager.loginForData(this, login)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(ok -> {
                    if (ok) {
                        gotoNext();
                    } else {
                        ToastUtil.shortShow(this, getString(R.string.login_error));
                    }
                })
                .doOnError(e -> ToastUtil.shortShow(this, e.getMessage() != null ? e.getMessage()
                        : getString(R.string.toast_network_error)))
                .subscribe(new SubscriberErrorCatch<Boolean>());
    }

    /**
     * 与启动页相同: 资料为空先完善资料, 否则进入首页
     */
    private void gotoNext() {
        // The user is read from local storage after login; if none is stored, the screen stays
        // open with the login error.
        User user = DBUserApi.getLoginUser(this);
        if (user == null) {
            ToastUtil.shortShow(this, getString(R.string.login_error));
            return;
        }
        if (user.getIsEmpty()) {
            startActivity(new Intent(this, RegistInfoActivity.class));
        } else {
            startActivity(new Intent(this, MainActivity.class));
        }
        // The screen finishes only after the next one is started, so back from there does not
        // return to login.
        finish();
    }
}
