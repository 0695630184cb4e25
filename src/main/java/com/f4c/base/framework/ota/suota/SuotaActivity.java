/*
 * Abstract activity base for the update screen. onCreate only delegates to Activity, and
 * subclasses call showAlertDialog to report errors.
 */
package com.f4c.base.framework.ota.suota;

import android.app.Activity;
import android.os.Bundle;


public abstract class SuotaActivity extends Activity {

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       
	}

	
	
	protected final void showAlertDialog(String title, String message) {
	}

}
