/*
 * Stand-in for the GCM client library (com.google.android.gcm), which is not served here:
 * GCMRegistrar, with only the calls IntroActivity makes. It talks to no server. register()
 * makes up a registration id, keeps it in this stand-in's own SharedPreferences and hands it
 * to the app's GCMIntentService the way a GCM registration broadcast would.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public final class GCMRegistrar {

	private static final String TAG = "GCMRegistrar(stand-in)";

	/** Action of a pushed message, as the GCM service broadcasts it. */
	static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	/** Action of a registration result, as the GCM service broadcasts it. */
	static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	/** Registration-result extras. */
	static final String EXTRA_REGISTRATION_ID = "registration_id";

	/** This stand-in's own preferences file and the key of the stored registration id. */
	static final String PREFERENCES = "gcm_stand_in";
	static final String PROPERTY_REG_ID = "regId";

	private GCMRegistrar() {
	}

	/** Checks nothing: every device counts as able to use this stand-in. */
	public static void checkDevice(Context context) {
	}

	/** Checks nothing: the manifest is not inspected. */
	public static void checkManifest(Context context) {
	}

	/** The stored registration id, or "" when there is none. */
	public static String getRegistrationId(Context context) {
		// The library also returns "" once the app's version code has changed since registering;
		// this stub keeps the id across versions.
		return prefs(context).getString(PROPERTY_REG_ID, "");
	}

	/**
	 * Makes up a registration id, stores it at once (so the next getRegistrationId returns it),
	 * then starts {@code <package>.GCMIntentService} with a registration intent carrying it, so
	 * that the service's onRegistered(context, regId) runs.
	 */
	public static void register(Context context, String... senderIds) {
		// The sender ids are ignored and nothing leaves the device; the library instead asks the
		// GCM service, which broadcasts the id back later.
		String regId = "stand-in-" + UUID.randomUUID().toString();
		storeRegistrationId(context, regId);

		Intent intent = new Intent(ACTION_REGISTRATION);
		intent.setClassName(context.getPackageName(), serviceClassName(context));
		intent.putExtra(EXTRA_REGISTRATION_ID, regId);
		startService(context, intent);
	}

	static void storeRegistrationId(Context context, String regId) {
		prefs(context).edit().putString(PROPERTY_REG_ID, regId).commit();
	}

	/** The app's GCM service: {@code <package>.GCMIntentService}. */
	static String serviceClassName(Context context) {
		return context.getPackageName() + ".GCMIntentService";
	}

	/** Starts the service; a refusal (e.g. background-start limits) is logged, not thrown. */
	static void startService(Context context, Intent intent) {
		try {
			context.startService(intent);
		} catch (IllegalStateException | SecurityException e) {
			Log.w(TAG, "could not start " + intent.getComponent(), e);
		}
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
