/*
 * Fragment that wires three click streams on its layout to the hosting DetailActivity: back calls
 * its back(), unbind removes the main device and then finishes the activity, and cancel switches
 * to its first fragment. The host is cast once in onCreateView, so this fragment only works inside
 * a DetailActivity.
 */
package com.f4c.base.framework.lenoveUI.productL1.detail;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.f4c.base.framework.R;
import com.f4c.base.framework.servers.DBDeviceApi;
import com.jakewharton.rxbinding.view.RxView;

import dolphin.tools.util.ToastUtil;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class DetailFragment2 extends Fragment {
    private View rootView;
    private DetailActivity act;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // The cast throws ClassCastException if the fragment is attached to any other activity,
        // and act is used by every click handler below.
        act = (DetailActivity)getActivity();

        rootView = inflater.inflate(R.layout.fragment_detail_2, null);

        setListener();

        return rootView;
    }

    private void setListener() {
        RxView.clicks(rootView.findViewById(R.id.ib_back)).subscribe(aVoid -> act.back());
        // concatMap runs requestUnband for each tap in order; an exception thrown by the unbind
        // call reaches doOnError and shows the failure toast, otherwise the emitted value finishes
        // the activity.
        RxView.clicks(rootView.findViewById(R.id.tv_unband))
                .concatMap(new Func1<Void, Observable<?>>() {
                    @Override
                    public Observable<?> call(Void aVoid) {
                        return requestUnband();
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ToastUtil.shortShow(act, act.getString(R.string.unbind_faile_toast));
                    }
                })
                .subscribe(o -> act.finish());
        RxView.clicks(rootView.findViewById(R.id.tv_cancle)).subscribe(aVoid -> act.gotofragment1());
    }

    /**
     * The unbind runs synchronously when called, and the returned observable always emits true, so
     * a normal return counts as success.
     */
    private Observable<?> requestUnband() {
        DBDeviceApi.unBindDevice(getActivity(), DBDeviceApi.getMainDevice(getActivity()));
        return Observable.just(true);
    }

}
