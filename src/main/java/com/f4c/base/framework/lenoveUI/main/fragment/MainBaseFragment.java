/*
 * Base for main-screen fragments: it holds the host activity and the root view that subclasses
 * set, and requires an update hook.
 */
package com.f4c.base.framework.lenoveUI.main.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import com.f4c.base.framework.lenoveUI.main.MainActivity;

public abstract class MainBaseFragment extends Fragment {


	public MainActivity act;


	public View rootView;

	public abstract void update(Context context, int isBle);


}
