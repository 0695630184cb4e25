/*
 * First step of a password reset: the user types an email account and a verification code. Tapping
 * the countdown label asks the server to send a code. Tapping next checks the code and passes the
 * account to the hosting activity's second step. The fragment casts its activity to
 * FindPwdActivity when its view is created, so it must be hosted there. While a code is being
 * requested, the label is not clickable and shows a per-second countdown.
 */
package com.f4c.base.framework.lenoveUI.login_regist.findpwd;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.f4c.base.framework.R;
import com.f4c.base.framework.constant.SubscriberErrorCatch;
import com.f4c.base.framework.lenoveUI.login_regist.FindPwdActivity;
import com.f4c.base.framework.servers.ModelUserManager;
import com.jakewharton.rxbinding.view.RxView;

import dolphin.tools.util.ToastUtil;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class GetIdentifyCardFrament extends Fragment{

    private FindPwdActivity act;

    private EditText mEditText_username,mEditText_identifyCard;
    private TextView tv_left_num;
    private View rootView;
    @Override
    public View onCreateView(LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState) {
        // The cast throws ClassCastException if any other activity hosts this fragment.
        act= (FindPwdActivity) getActivity();
         rootView= inflater.inflate(R.layout.fragment_reset_pwd_1,null);
        initView();
        setListener();
        return rootView;
    }

    private void initView() {
        mEditText_username= (EditText) rootView.findViewById(R.id.edt_username);
        mEditText_identifyCard= (EditText) rootView.findViewById(R.id.edt_identifycard);
        tv_left_num= (TextView) rootView.findViewById(R.id.tv_left_num);

    }

    private void setListener() {
        RxView.clicks(rootView.findViewById(R.id.ib_back))
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        act.back();
                    }
                });
        // checkInputValue returns true, so every tap passes the filter, and checkIdentifyCard does
        // the real validation.
        RxView.clicks(rootView.findViewById(R.id.btn_next))
                  .filter(v-> checkInputValue())
                .doOnNext(v-> checkIdentifyCard())

                .subscribe(new SubscriberErrorCatch<Void>());

        RxView.clicks(tv_left_num).doOnNext(v-> requestIdentifyCard()).subscribe(new SubscriberErrorCatch<Void>());
    }


    /**
     * 请求验证码
     */
    private void requestIdentifyCard() {
        if (TextUtils.isEmpty(mEditText_username.getText().toString().trim())) {
            ToastUtil.shortShow(act, getResources().getString(R.string.input_email));
        }else {
      // The label is disabled first so that repeated taps cannot send duplicate requests.
      // concatMap starts the countdown only after the code request emits, and type 2 matches the
      // one passed when the code is checked.
      Observable.just(true)
              .doOnNext(b->tv_left_num.setClickable(false))
                .concatMap(b-> ModelUserManager.requestIdentifyCard(getActivity(),mEditText_username.getText().toString(),2))
                .concatMap(b->timerddd(100))
                .doOnError(e->{
                    // A server message containing that text is shown as it is. Errors mentioning
                    // "network" get the generic network toast, and any other failure is reported
                    // as an invalid email.
                    if (e.getMessage() != null && e.getMessage().contains("不存在")){
                        ToastUtil.shortShow(getContext(),e.getMessage());
                    }else if (e.toString().contains("network")) {
                        ToastUtil.shortShow(getContext(),getResources().getString(R.string.toast_network_error));
                    }else {
                        ToastUtil.shortShow(getContext(), getResources().getString(R.string.toast_email_invalid));
                    }
                })
              .finallyDo(()->tv_left_num.setClickable(true))
                .subscribe(new SubscriberErrorCatch<>());
        }
    }

    public Observable<Long>timerddd(int time){

        // interval ticks on a background scheduler, so observeOn moves to the main thread before
        // the label is touched. take(time) yields ticks 0 to time-1; with time 100 the label shows
        // 100, 99 and so on down to 1. Only the last tick passes the filter, and it resets the
        // label to the request-again text.
        return  Observable.interval(1000, TimeUnit.MILLISECONDS)
                .take(time)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(num -> {
                    tv_left_num.setText(""+(time-num));
                })
                .filter(num->num==time-1)
                .doOnNext(num->tv_left_num.setText(R.string.request_code_again));

    }
    /**
     * 下一步检查验证码和邮箱正确性
     */
    private void checkIdentifyCard() {
        // The same empty-field checks as the request path, since the next button's filter admits
        // every tap.
        if (TextUtils.isEmpty(mEditText_username.getText().toString().trim())) {
            ToastUtil.shortShow(act, getResources().getString(R.string.input_email));
        } else if (TextUtils.isEmpty(mEditText_identifyCard.getText().toString().trim())) {
            ToastUtil.shortShow(act, getResources().getString(R.string.input_email_code));
        } else {


  // On success the activity moves to step 2 with the entered account. Any error is shown as a
  // wrong code.
  ModelUserManager.checkIndentifyCard(getActivity(),mEditText_username.getText().toString(),mEditText_identifyCard.getText().toString(),2)
          .doOnNext(b->act.gotoStep2(mEditText_username.getText().toString()))
          .doOnError(e->ToastUtil.shortShow(getContext(), getResources().getString(R.string.code_error)))
          .subscribe(new SubscriberErrorCatch<>());
        }
    }

    private boolean  checkInputValue(){
        return true;
    }

}
