package com.fenrotro.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.fenrotro.AppTestBase;
import com.google.firebase.messaging.RemoteMessage;
import com.kuaidiok.umengpush.MsgDlgActivity;
import com.kuaidiok.xinde88.R;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

/** A push message arrives while logged in; tapping its notification shows it and marks it read. */
public class MyFirebaseMessagingServiceTest extends AppTestBase {

	@Test
	public void aMessageIsNotifiedAndTappingItShowsItAndMarksItRead() throws Exception {
		login("13800000001", "123456");
		// an older message is delivered first; the newer one replaces its notification
		server.store().find("pushes", "id", "m2").addProperty("b_readed", "0");
		deliver(new RemoteMessage("push", Collections.singletonMap("click_action", "m2"),
				new RemoteMessage.Notification("优惠券", "一张10元满减券已放入您的账户", null)));
		deliver(new RemoteMessage("push", Collections.singletonMap("click_action", "m1"),
				new RemoteMessage.Notification("包裹已入库", "您的包裹已到达深圳仓", null)));
		ShadowNotificationManager nm = notifications();
		assertEquals(1, nm.size());
		// With a single notification left, index 0 is the later m1 message, whose title and text
		// are checked below.
		Notification n = nm.getAllNotifications().get(0);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.default_notification_channel_id), n.getChannelId());
		// The channel must also exist on the manager, not only be named on the notification.
		assertTrue(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)
				.getNotificationChannel(n.getChannelId()) != null);
		assertEquals("包裹已入库", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("您的包裹已到达深圳仓", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		// the user taps it
		n.contentIntent.send();
		Intent tap = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MsgDlgActivity.class.getName(), tap.getComponent().getClassName());
		assertEquals("2", tap.getStringExtra("msg_tye"));
		assertEquals("", tap.getStringExtra("title_src"));
		Activity msg = Robolectric.buildActivity(MsgDlgActivity.class, tap).setup().get();
		TextView content = msg.findViewById(R.id.tv_msg_content);
		// The screen's text arrives later from the server, so this polls for up to 5000 ms instead
		// of reading it at once.
		assertTrue(app.waitFor(() -> content.getText().length() > 0, 5000));
		assertEquals("包裹已入库", ((TextView) msg.findViewById(R.id.tv_msg_title)).getText().toString());
		// The expected text is the stored message m1, which is longer than the notification body,
		// so the screen must have loaded it rather than copied the push text.
		assertEquals("您的包裹YT2026120301已到达深圳仓，可以下单发货了。", content.getText().toString());
		assertTrue(app.waitFor(() -> "1".equals(server.store().find("pushes", "id", "m1").get("b_readed").getAsString()), 5000));
		assertEquals("0", server.store().find("pushes", "id", "m2").get("b_readed").getAsString());
	}

	@Test
	public void aDataOnlyMessageRaisesNothingAndAnEmptyTitleReadsNotice() throws Exception {
		login("13800000001", "123456");
		// A message whose notification is null posts nothing, even with a click_action in its
		// data.
		deliver(new RemoteMessage("push", Collections.singletonMap("click_action", "m1"), null));
		assertEquals(0, notifications().size());

		// no data: the notification's own click action names the message
		deliver(new RemoteMessage("push", null, new RemoteMessage.Notification("", "正文", "m2")));
		Notification n = notifications().getAllNotifications().get(0);
		assertEquals("通知", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		// getSavedIntent reads the pending intent without sending it, so no activity is started
		// here.
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals("m2", tap.getStringExtra("msg_id"));
		assertEquals("通知", tap.getStringExtra("title"));
	}

	private void deliver(RemoteMessage m) {
		// Each delivery builds a new service and runs its create step before calling
		// onMessageReceived directly.
		Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(m);
	}

	private ShadowNotificationManager notifications() {
		return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
	}
}
