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
import android.util.Log;

@SuppressWarnings("deprecation") // IntentService is deprecated on newer APIs; the app targets it anyway
public abstract class GCMBaseIntentService extends IntentService {

	private static final String TAG = "GCMBaseIntentService(stand-in)";

	private final String[] senderIds;

	protected GCMBaseIntentService() {
		this(new String[0]);
	}

	protected GCMBaseIntentService(String... senderIds) {
		super("GCMIntentService");
		this.senderIds = senderIds == null ? new String[0] : senderIds.clone();
	}

	/** A message arrived: the intent is the RECEIVE intent, its extras are the message data. */
	protected abstract void onMessage(Context context, Intent intent);

	/** Registration succeeded with this id. */
	protected abstract void onRegistered(Context context, String registrationId);

	/** The device was unregistered. */
	protected abstract void onUnregistered(Context context, String registrationId);

	/** Registration failed with an error that is not recoverable. */
	protected abstract void onError(Context context, String errorId);

	/**
	 * Registration failed with SERVICE_NOT_AVAILABLE. This stand-in never retries, whatever
	 * is returned; the default just returns true.
	 */
	protected boolean onRecoverableError(Context context, String errorId) {
		return true;
	}

	/**
	 * Dispatch, on the IntentService worker (or directly when a test calls it):
	 * <ul>
	 * <li>action com.google.android.c2dm.intent.RECEIVE: onMessage(this, intent);</li>
	 * <li>action com.google.android.c2dm.intent.REGISTRATION with extra "registration_id":
	 *     the id is stored (as GCMRegistrar.getRegistrationId returns it), then
	 *     onRegistered(this, id);</li>
	 * <li>same action with extra "unregistered": the stored id is cleared, then
	 *     onUnregistered(this, value);</li>
	 * <li>same action with extra "error": "SERVICE_NOT_AVAILABLE" goes to onRecoverableError,
	 *     any other code to onError;</li>
	 * <li>anything else is logged and ignored.</li>
	 * </ul>
	 */
	@Override
	public void onHandleIntent(Intent intent) {
		if (intent == null) {
			return;
		}
		Context context = this;
		String action = intent.getAction();
		if (GCMRegistrar.ACTION_RECEIVE.equals(action)) {
			onMessage(context, intent);
		} else if (GCMRegistrar.ACTION_REGISTRATION.equals(action)) {
			String regId = intent.getStringExtra(GCMRegistrar.EXTRA_REGISTRATION_ID);
			String unregistered = intent.getStringExtra(GCMRegistrar.EXTRA_UNREGISTERED);
			String error = intent.getStringExtra(GCMRegistrar.EXTRA_ERROR);
			if (regId != null) {
				GCMRegistrar.storeRegistrationId(context, regId);
				onRegistered(context, regId);
			} else if (unregistered != null) {
				GCMRegistrar.clearRegistrationId(context);
				onUnregistered(context, unregistered);
			} else if (error != null) {
				if (GCMRegistrar.ERROR_SERVICE_NOT_AVAILABLE.equals(error)) {
					onRecoverableError(context, error);
				} else {
					onError(context, error);
				}
			} else {
				Log.w(TAG, "registration intent without result extras, ignored");
			}
		} else {
			Log.w(TAG, "unexpected action " + action + ", ignored");
		}
	}
}
