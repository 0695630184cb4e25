/*
 * Collects an email and two password entries, validates them, and registers the account with a
 * fixed pin while a progress dialog shows the outcome. Each click on the finish button first runs
 * checkInputValue, which stores username and password in fields and, on failure, posts a message
 * code to Handlerload to show a toast. Only a passing check opens showRegisterDialog. The dialog
 * keeps its views in fields so regesitSuccess and regesitError can later replace the spinning
 * refresh icon with a hook or error drawing. When either drawing finishes, its listener dismisses
 * the dialog, and the hook's listener also finishes the activity.
 */
package com.f4c.base.framework.lenoveUI.login_regist.regist;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.f4c.base.framework.R;
import com.f4c.base.framework.constant.SubscriberErrorCatch;
import com.f4c.base.framework.lenoveUI.login_regist.RegistActivity;
import com.f4c.base.framework.lenoveUI.main.widget.DrawErrorView;
import com.f4c.base.framework.lenoveUI.main.widget.DrawHookView;
import com.f4c.base.framework.servers.ModelUserManager;
import com.jakewharton.rxbinding.view.RxView;

import dolphin.tools.util.DensityUtil;
import dolphin.tools.util.ToastUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SetPwdFrament extends Fragment {

    private static final String DEFALUT_PIN = "YOUR_DEFAULT_PIN";

    private View rootView;
    private RegistActivity act;

    private EditText edt_email, edt_pwd1, edt_pwd2;
    private String password;
    private String repassword;
    public String username;
    private TextView text_tip_title, text_tip_content;
    private ImageView imageView_refresh;
    private DrawErrorView drErrorView;
    private DrawHookView drHootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_regist_pwd, null);
        // The host must be a RegistActivity or this cast fails. The edit texts are looked up
        // before the listeners are wired, so the click handlers can read them.
        act = (RegistActivity) getActivity();
        initView();
        setListener();
        return rootView;
    }

    private void initView() {
        edt_email = (EditText) rootView.findViewById(R.id.edt_email);
        edt_pwd1 = (EditText) rootView.findViewById(R.id.edt_pwp1);
        edt_pwd2 = (EditText) rootView.findViewById(R.id.edt_pwp2);
    }

    private void setListener() {
        RxView.clicks(rootView.findViewById(R.id.ib_back))
                .doOnNext(aVoid -> act.back())
                .subscribe();
        // The filter drops clicks whose input fails validation, so showRegisterDialog runs only
        // after checkInputValue has set username and password.
        RxView.clicks(rootView.findViewById(R.id.btn_finish))
                .filter(aVoid -> checkInputValue())
                .doOnNext(aVoid -> showRegisterDialog())
                .subscribe();
    }

    /**
     * The checks run in order: email empty (9) or malformed (15), password missing or visible
     * confirmation empty (10), mismatch (11), fewer than 6 characters (12), then any character
     * that is not a letter or digit (17). The first failure focuses its field, posts its code and
     * returns false. For example, "abc12" typed in both boxes fails with code 12.
     */
    private boolean checkInputValue() {
        boolean flag = false;
        username = edt_email.getText().toString().trim();
        password = edt_pwd1.getText().toString().trim();
        repassword = edt_pwd2.getText().toString().trim();
        Message msg = new Message();
        if ("".equals(username) || !isEmail(username)) {
            msg.what = 15;
            if ("".equals(username)) msg.what = 9;
            edt_email.requestFocus();
            Handlerload.sendMessage(msg);
        } else if (TextUtils.isEmpty(password) || (edt_pwd2.isShown() && "".equals(repassword))) {
            msg.what = 10;
            if (TextUtils.isEmpty(password)) edt_pwd1.requestFocus();
            else edt_pwd2.requestFocus();
            Handlerload.sendMessage(msg);
        } else if (!password.equals(repassword)) {
            msg.what = 11;
            edt_pwd2.requestFocus();
            Handlerload.sendMessage(msg);
        } else if (!(password.length() >= 6)) {
            msg.what = 12;
            edt_pwd1.requestFocus();
            Handlerload.sendMessage(msg);
        } else {
            // only ASCII letters and digits are allowed in the password
            char[] temps = password.toCharArray();
            for (int temp : temps) {
                // The ranges 48–57, 65–90 and 97–122 are '0'–'9', 'A'–'Z' and 'a'–'z'. For
                // example, '_' (95) falls in the 91–96 gap and is rejected.
                if (temp < 48 || (temp > 57 && temp < 65) || (temp > 90 && temp < 97) || temp > 122) {
                    Log.i("testtemp", "checkInputValue: ");
                    msg.what = 17;
                    edt_pwd1.requestFocus();
                    Handlerload.sendMessage(msg);
                    return flag;
                }
            }
            return true;
        }
        return flag;
    }

    private void showRegisterDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(act).create();
        dialog.setCanceledOnTouchOutside(false);
        // The layout replaces the window content after show(), and its views are stored in fields
        // that the success and error callbacks update later.
        if (!dialog.isShowing()) {
            dialog.show();
            View layout = LayoutInflater.from(act).inflate(R.layout.layout_regesit_dialog, null);
            dialog.getWindow().setContentView(layout);
            // The size is 320 by 200 dp, converted to pixels for the screen density.
            dialog.getWindow().setLayout(DensityUtil.dip2px(act, 320.0F), DensityUtil.dip2px(act, 200.0F));
            drErrorView = (DrawErrorView) layout.findViewById(R.id.iv_error_icon);
            drHootView = (DrawHookView) layout.findViewById(R.id.iv_hook_icon);
            imageView_refresh = (ImageView) layout.findViewById(R.id.imageView_refresh);
            text_tip_title = (TextView) layout.findViewById(R.id.regesit_tip_title);
            text_tip_content = (TextView) layout.findViewById(R.id.regesit_tip_content);
            Animation animation = AnimationUtils.loadAnimation(act, R.anim.matta_0);
            animation.setInterpolator(new LinearInterpolator());
            imageView_refresh.startAnimation(animation);
            drErrorView.setOnDrawCompleteListenter(new DrawErrorView.onDrawCompleteListenter() {
                @Override
                public void onDrawComplete() {
                    dialog.dismiss();
                }
            });
            drHootView.setOnDrawCompleteListenter(new DrawHookView.onDrawCompleteListenter() {
                @Override
                public void onDrawComplete() {
                    dialog.dismiss();
                    act.finish();
                }
            });
        }
         // The request starts once the dialog is up. doOnNext and doOnError switch the dialog
         // views before SubscriberErrorCatch receives the events.
         ModelUserManager.registerWithPin(getActivity(), username,password, DEFALUT_PIN)
                .doOnNext(user -> {
                    regesitSuccess();
                })
                .doOnError(throwable -> { regesitError(throwable.getMessage());})
                .subscribe(new SubscriberErrorCatch());
    }

    /**
     * 注册成功
     */
    private void regesitSuccess() {
        // Stops the spinner and reveals the hook drawing, whose completion listener closes both
        // the dialog and the activity.
        text_tip_title.setText(R.string.regist_success);
        imageView_refresh.clearAnimation();
        imageView_refresh.setVisibility(View.GONE);
        drHootView.setVisibility(View.VISIBLE);
    }

    /**
     * 注册异常
     */
    private void regesitError(String msg) {
        // The error drawing's completion listener only dismisses the dialog, which leaves the user
        // on this form to try again. msg comes from the throwable and can be null.
        text_tip_title.setText(R.string.regist_error);
        text_tip_content.setVisibility(View.VISIBLE);
        imageView_refresh.clearAnimation();
        imageView_refresh.setVisibility(View.GONE);
        drHootView.setVisibility(View.GONE);
        drErrorView.setVisibility(View.VISIBLE);
        text_tip_content.setText(msg);
    }

    /**
     * 验证邮箱
     */
    public boolean isEmail(String email) {
        String regex = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }

    /**
     * Turns the codes posted by checkInputValue into toasts, and unknown codes are ignored. Built
     * without a Looper argument, the Handler binds to the thread that creates the fragment.
     */
    Handler Handlerload = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 9:
                    ToastUtil.shortShow(act, getString(R.string.toast_username_null));
                    break;
                case 10:
                    ToastUtil.shortShow(act, getString(R.string.toast_password_null));
                    break;
                case 11:
                    ToastUtil.shortShow(act, getString(R.string.toast_password_invalid));
                    break;
                case 12:
                    ToastUtil.shortShow(act, getString(R.string.toast_reg_word_invalid));
                    break;
                case 15:
                    //请输入正确的邮箱
                    ToastUtil.shortShow(act, getString(R.string.toast_email_invalid));
                    break;
                case 17:
                    ToastUtil.shortShow(act, getString(R.string.input_pwd_tip));
                    break;
                default:
                    break;
            }
        }
    };



    /**
     * Registers without a pin, then finishes the activity and toasts success, or toasts an error
     * if the request fails.
     */
    private void goUploadPwd(String username, String passwd) {
        ModelUserManager.register(getActivity(), username, passwd)
        .doOnNext(user -> act.finish())
        .doOnNext(user -> ToastUtil.shortShow(act, act.getString(R.string.regist_success)))
        .doOnError(throwable -> { ToastUtil.shortShow(act, act.getString(R.string.regist_error)); })
        .subscribe(new SubscriberErrorCatch());
    }


}
