/*
 * Wraps a MainActivity as a Runnable whose run calls arg$1._lambda$onResume$4 with no arguments.
 */
package com.f4c.base.framework.lenoveUI.main;

final class MainActivity$$Lambda$5 implements Runnable {
    private final MainActivity arg$1;

    private MainActivity$$Lambda$5(MainActivity mainActivity) {
        this.arg$1 = mainActivity;
    }

    private static Runnable get$Lambda(MainActivity mainActivity) {
        return new MainActivity$$Lambda$5(mainActivity);
    }

    /**
     * Each call makes a new Runnable tied to the given activity, so that activity is what it acts
     * on whenever it runs.
     */
    public static Runnable lambdaFactory$(MainActivity mainActivity) {
        return new MainActivity$$Lambda$5(mainActivity);
    }

    public void run() {
        this.arg$1._lambda$onResume$4();
    }
}
