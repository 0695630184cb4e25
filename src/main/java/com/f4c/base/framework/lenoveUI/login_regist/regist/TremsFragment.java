/*
 * An empty fragment subclass with no layout or behavior of its own.
 */
package com.f4c.base.framework.lenoveUI.login_regist.regist;

import android.support.v4.app.Fragment;

public class TremsFragment extends Fragment{
}
