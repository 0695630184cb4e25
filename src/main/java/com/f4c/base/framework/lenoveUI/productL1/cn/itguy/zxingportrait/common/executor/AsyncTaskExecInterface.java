package com.f4c.base.framework.lenoveUI.productL1.cn.itguy.zxingportrait.common.executor;

import android.os.AsyncTask;

/**
 * AsyncTask接口
 */
public interface AsyncTaskExecInterface {
	<T> void execute(AsyncTask<T, ?, ?> task, T... params);
}
