/*
 * Tests the game's static helpers for network type, opening links, the storage folder and
 * notifications under Robolectric. Inputs are faked through shadows of connectivity and external
 * storage, and System.out is captured for the notification helper. Where a helper is static, the
 * game activity is launched first through FunmAndroidTest.launch so the helper has an activity to
 * act on. FunmAndroid's static methods and NetHelper must give the same answers.
 */
package com.selnoren.funm;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.telephony.TelephonyManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

	@Test
	public void netTypeFollowsTheActiveNetwork() throws Exception {
		FunmAndroid activity = FunmAndroidTest.launch().get();
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Each row holds the connection type, the mobile subtype and the expected code. Wi-Fi
		// gives 5, LTE 3, UMTS 2 and GPRS 1, and an unlisted subtype such as HSPA falls back to 0.
		int[][] cases = {
				{ConnectivityManager.TYPE_WIFI, 0, 5},
				{ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, 3},
				{ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_GPRS, 1},
				{ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UMTS, 2},
				{ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_HSPA, 0}};
		for (int[] c : cases) {
			shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, c[0], c[1], true, NetworkInfo.State.CONNECTED));
			assertEquals(c[2], FunmAndroid.getNetType());
			assertEquals(c[2], NetHelper.getCurrentNetType(activity));
		}
		// With no active network, both helpers must give 0 rather than fail.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals(0, FunmAndroid.getNetType());
		assertEquals(0, NetHelper.getCurrentNetType(activity));
	}

	@Test
	public void openUrlStartsAViewIntent() throws Exception {
		FunmAndroid activity = FunmAndroidTest.launch().get();
		FunmAndroid.openUrl("https://example.com/news");
		// getNextStartedActivity removes the intent it returns, so the second check sees only the
		// second link.
		assertViewing("https://example.com/news", shadowOf(activity).getNextStartedActivity());
		NetHelper.openUrl(activity, "https://example.com/help");
		assertViewing("https://example.com/help", shadowOf(activity).getNextStartedActivity());
	}

	static void assertViewing(String url, Intent started) {
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals(url, started.getDataString());
	}

	@Test
	public void storageFolderIsMadeOnlyWhenMounted() throws Exception {
		FunmAndroidTest.launch();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String dir = FunmHelper.getSDCardDIR();
		// The folder must sit directly under external storage and must be created by the call.
		assertEquals(Environment.getExternalStorageDirectory() + "/com.milavia.funm", dir);
		assertTrue(new File(dir).isDirectory());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		// When storage is not mounted, the result is an empty string.
		assertEquals("", FunmHelper.getSDCardDIR());
	}

	@Test
	public void pushMessagePostsALitOngoingNotification() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Autoflush is on, so every println reaches the buffer before the stream is restored in
		// finally.
		System.setOut(new PrintStream(printed, true));
		try {
			NotificationHelperJava.push("supper", 60);
			NotificationHelperJava.clear();
		} finally {
			System.setOut(out);
		}
		// The static push and clear must print exactly these lines, each ending in a newline.
		assertEquals("pushsupper delay 60\nclear\n", printed.toString());

		NotificationHelperJava helper = Robolectric.buildActivity(NotificationHelperJava.class).setup().get();
		// This throws when NotificationHelperJava is not declared in the manifest, so the test
		// fails there.
		helper.getPackageManager().getActivityInfo(new ComponentName(helper, NotificationHelperJava.class), 0);
		helper.pushMessage("supper", 60);
		NotificationManager nm = (NotificationManager) helper.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification posted = shadowOf(nm).getAllNotifications().get(0);
		int flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR | Notification.FLAG_SHOW_LIGHTS;
		// Masking keeps only the three checked flags, so any other flags on the notification do
		// not matter.
		assertEquals(flags, posted.flags & flags);
		// Default lights must be off, so that the blue colour and the 5000 ms on-time below take
		// effect.
		assertEquals(0, posted.defaults & Notification.DEFAULT_LIGHTS);
		assertEquals(Color.BLUE, posted.ledARGB);
		assertEquals(5000, posted.ledOnMS);
	}
}
