/*
 * Packages a call to MainActivity.onKeyDownDelayed as a Runnable so it can be posted or scheduled
 * to run later; it only forwards to the activity given at construction.
 */
package com.f4c.base.framework.lenoveUI.main;

final /* synthetic */ class MainActivity$$Lambda$61 implements Runnable {
    private final MainActivity arg$1;

    private MainActivity$$Lambda$61(MainActivity mainActivity) {
        this.arg$1 = mainActivity;
    }

    private static Runnable get$Lambda(MainActivity mainActivity) {
        return new MainActivity$$Lambda$61(mainActivity);
    }

    @Override
    public void run() {
        this.arg$1.onKeyDownDelayed();
    }

    public static Runnable lambdaFactory$(MainActivity mainActivity) {
        return new MainActivity$$Lambda$61(mainActivity);
    }
}
