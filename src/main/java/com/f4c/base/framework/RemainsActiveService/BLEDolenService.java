/*
 * Lazy singleton that binds RemainsActiveService using the context passed on the first getInstance
 * call. When the connection arrives, the service is cached in a static field and initialize() is
 * called on it. unBindService unbinds only if the bind call succeeded, then drops the instance so
 * the next getInstance binds again.
 */
package com.f4c.base.framework.RemainsActiveService;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

public class BLEDolenService {
	private static final String TAG = "wxf_BLEDolenService";
	private Context mContext = null;
	private static BLEDolenService Instance = null;
	private static  Handler mHandler = null;
	/**
	 * True only when bindService reported success; unBindService checks it so it never unbinds a
	 * connection that was never made.
	 */
	private static boolean connect_result = false;
	
	private static RemainsActiveService mLeService = null;
	
	private static ServiceConnection mConnection = new ServiceConnection(){
		@Override
		public void onServiceDisconnected(ComponentName name) {
		}
		
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mLeService = ((RemainsActiveService.LocalBinder) service).getService();
			mLeService.initialize();
			Log.d(TAG, "service start now");
		}
	};
	
	
	private BLEDolenService(Context context){
		Intent gattServiceIntent = new Intent(context, RemainsActiveService.class);
		try{
			// An exception here is swallowed, which leaves connect_result at its previous value
			// (false on a first bind).
			connect_result = context.bindService(gattServiceIntent, mConnection, Context.BIND_AUTO_CREATE);
		}catch(Exception e){
		}
		mContext = context;
	}
	
	
	public boolean getConnectResult() {
		return connect_result;
	}


	public RemainsActiveService getBleService() {
		return mLeService;
	}

	public static BLEDolenService getInstance(Context context){
		// The context matters only when no instance exists; later calls return the cached
		// instance, whatever context they pass.
		if(Instance == null){
			Instance = new BLEDolenService(context);
		}
		return Instance;
	}

	public void unBindService(){
		if(connect_result)
			mContext.unbindService(mConnection);
		Instance = null;
		Log.d("wxf_dolen", "BLEDolenService unBindService");
	}
}
