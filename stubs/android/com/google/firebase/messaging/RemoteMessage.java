/*
 * Stand-in for com.google.firebase.messaging.RemoteMessage (firebase-messaging): the members
 * MyFirebaseMessagingService reads (getFrom, getData, getNotification and its title, body and
 * click action), with public constructors so a caller can build a message.
 */
package com.google.firebase.messaging;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

	private final String from;
	private final Map<String, String> data;
	private final Notification notification;

	public RemoteMessage(String from, Map<String, String> data, Notification notification) {
		this.from = from;
		this.data = data == null ? new HashMap<String, String>() : data;
		this.notification = notification;
	}

	public String getFrom() {
		return from;
	}

	public Map<String, String> getData() {
		return data;
	}

	/** null for a data-only message */
	public Notification getNotification() {
		return notification;
	}

	public static class Notification {

		private final String title;
		private final String body;
		private final String clickAction;

		public Notification(String title, String body, String clickAction) {
			this.title = title;
			this.body = body;
			this.clickAction = clickAction;
		}

		public String getTitle() {
			return title;
		}

		public String getBody() {
			return body;
		}

		public String getClickAction() {
			return clickAction;
		}
	}
}
