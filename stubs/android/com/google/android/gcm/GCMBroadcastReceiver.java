/*
 * Stand-in for the GCM client library (com.google.android.gcm), which is not served here:
 * GCMBroadcastReceiver, which hands GCM's broadcasts (com.google.android.c2dm.intent.RECEIVE
 * and .REGISTRATION) to the app's {@code <package>.GCMIntentService} by starting it with the
 * same action and extras.
 */
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class GCMBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null) {
			return;
		}
		String action = intent.getAction();
		if (!GCMRegistrar.ACTION_RECEIVE.equals(action)
				&& !GCMRegistrar.ACTION_REGISTRATION.equals(action)) {
			return;
		}
		Intent service = new Intent(action);
		Bundle extras = intent.getExtras();
		if (extras != null) {
			service.putExtras(extras);
		}
		service.setClassName(context.getPackageName(), GCMRegistrar.serviceClassName(context));
		// No wake lock is held while the service starts, unlike the library's receiver.
		GCMRegistrar.startService(context, service);
	}
}
