/*
 * Stand-in for com.google.firebase.messaging.FirebaseMessagingService (firebase-messaging).
 * The real library needs play-services-tasks, which does not resolve here, and push needs
 * Google's servers. This plain Service keeps the two callbacks the app overrides; a test or a
 * run delivers a message by calling onMessageReceived(RemoteMessage) on the service.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

	/** Called when the push token changes. */
	public void onNewToken(String token) {
	}

	/** Called when a push message arrives. */
	public void onMessageReceived(RemoteMessage remoteMessage) {
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
