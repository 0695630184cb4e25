/*
 * Adapts an rx Func1 that carries a User and two Date values along with a MainActivity. Each call
 * passes those three stored values, in that order, plus the incoming value cast to Boolean, to
 * arg$1._lambda$downloadHistroyData$37 and returns its result.
 */
package com.f4c.base.framework.lenoveUI.main;

import com.f4c.base.framework.models.database.entity.User;

import java.util.Date;

import rx.functions.Func1;

final class MainActivity$$Lambda$38 implements Func1 {
    private final MainActivity arg$1;
    private final User arg$2;
    /**
     * arg$3 goes before arg$4 in the call, so the order of the two dates given to lambdaFactory$
     * decides which one the activity method receives first.
     */
    private final Date arg$3;
    private final Date arg$4;

    private MainActivity$$Lambda$38(MainActivity mainActivity, User user, Date date, Date date2) {
        this.arg$1 = mainActivity;
        this.arg$2 = user;
        this.arg$3 = date;
        this.arg$4 = date2;
    }

    private static Func1 get$Lambda(MainActivity mainActivity, User user, Date date, Date date2) {
        return new MainActivity$$Lambda$38(mainActivity, user, date, date2);
    }

    /**
     * The fields are final, so binding a different user or date pair needs a new instance from
     * this factory.
     */
    public static Func1 lambdaFactory$(MainActivity mainActivity, User user, Date date, Date date2) {
        return new MainActivity$$Lambda$38(mainActivity, user, date, date2);
    }

    public Object call(Object obj) {
        return this.arg$1._lambda$downloadHistroyData$37(this.arg$2, this.arg$3, this.arg$4, (Boolean) obj);
    }
}
