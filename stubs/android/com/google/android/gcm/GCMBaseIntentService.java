/*
 * Stand-in for the GCM client library (com.google.android.gcm), which is not served here:
 * GCMBaseIntentService, the IntentService the app's GCMIntentService extends. onHandleIntent
 * turns a GCM broadcast (as handed on by GCMBroadcastReceiver or GCMRegistrar.register) into
 * the matching callback.
 */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

@SuppressWarnings("deprecation") // IntentService is deprecated on newer APIs; the app targets it anyway
public abstract class GCMBaseIntentService extends IntentService {

	protected GCMBaseIntentService(String... senderIds) {
		super("GCMIntentService");
	}

	/** A message arrived: the intent is the RECEIVE intent, its extras are the message data. */
	protected abstract void onMessage(Context context, Intent intent);

	/** Registration succeeded with this id. */
	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	protected abstract void onError(Context context, String errorId);

	protected boolean onRecoverableError(Context context, String errorId) {
		return true;
	}

	/** A pushed message goes to onMessage, the id that GCMRegistrar.register made to onRegistered. */
	@Override
	public void onHandleIntent(Intent intent) {
		if (GCMRegistrar.ACTION_RECEIVE.equals(intent.getAction())) {
			onMessage(this, intent);
		} else if (GCMRegistrar.ACTION_REGISTRATION.equals(intent.getAction())) {
			// Every registration intent goes to onRegistered here; the library also reads the
			// error and unregistered extras and calls onError or onUnregistered.
			onRegistered(this, intent.getStringExtra(GCMRegistrar.EXTRA_REGISTRATION_ID));
		}
	}
}
