/*
 * Robolectric tests that start the game's launcher activity and drive it through its static j*
 * entry points, key events and SDK dialogs. Results are checked through log lines: the SQwanCore
 * stub logs under "SQwanCore", the native game's calls are expected under "cocos2dcpp", and
 * dialogs and toasts are read from Robolectric's shadows. The static entry points act on the
 * activity that launch() last created, so launch() must come first. SQwanCore is a singleton whose
 * signed-in account outlives each test, so tests that need a known sign-in state call signOut
 * first.
 */
package com.selnoren.funm;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.EditText;

import com.sqwan.msdk.SQwanCore;
import com.sqwan.msdk.api.SQResultListener;
import com.tencent.bugly.crashreport.CrashReport;

import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FunmAndroidTest {

	/** Starts the activity that the manifest's MAIN/LAUNCHER intent names, as Android does. */
	static ActivityController<? extends FunmAndroid> launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends FunmAndroid> activity = Class.forName(intent.getComponent().getClassName()).asSubclass(FunmAndroid.class);
		return Robolectric.buildActivity(activity, intent).setup();
	}

	/** The SDK keeps its account across tests, as it does across activities. */
	static void signOut(Activity activity) {
		// Both outcomes are ignored: the stub reports failure 301 when no one is signed in, and
		// the account ends up null either way.
		SQwanCore.getInstance().logout(activity, new SQResultListener() {
			public void onSuccess(Bundle bundle) {
			}

			public void onFailture(int code, String msg) {
			}
		});
	}

	/**
	 * Runs everything queued on the main looper, so work posted to the main thread has finished
	 * before the test reads results.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Types the account into the SDK's latest sign-in dialog and presses a button. */
	static void answerLogin(String account, int button) {
		// The cast assumes the latest dialog is a sign-in dialog, whose only view is its account
		// field; any other dialog makes it throw.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(account);
		// In the stub, the positive button signs the typed name in and the negative button reports
		// failure 205.
		dialog.getButton(button).performClick();
		idle();
	}

	static void login(String account) {
		FunmAndroid.jShowLogin();
		// Without this idle, a dialog posted to the main thread would not be showing yet, and
		// answerLogin would answer an older dialog.
		idle();
		answerLogin(account, DialogInterface.BUTTON_POSITIVE);
	}

	static List<String> logs(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			// Only the message text is kept, in logging order.
			messages.add(item.msg);
		}
		return messages;
	}

	@Test
	public void startsFromTheLauncher() throws Exception {
		FunmAndroid activity = launch().get();
		assertTrue(activity.isResumed());
		assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		assertTrue(shadowOf(activity).getContentView() instanceof Cocos2dxGLSurfaceView);
		assertTrue(activity._isInitSuccess);
		assertEquals("YOUR_BUGLY_APP_ID", CrashReport.getAppID());
		assertEquals("37平台测试", CrashReport.getUserId());
	}

	@Test
	public void loginHandsTheAccountToTheGame() throws Exception {
		// Signing out first matters because the stub sends a second login to the switch-account
		// listener, which would turn the expected loginedBack into changeAccount.
		signOut(launch().get());
		login("alice");
		assertLastGameCall(1, "loginedBack", "alice");
	}

	/** The native game got that many calls, the last of them the one named, for that account. */
	static void assertLastGameCall(int calls, String call, String account) {
		// calls must be at least 1, since the last call is read at index calls - 1.
		List<String> game = logs("cocos2dcpp");
		assertEquals(calls, game.size());
		String last = game.get(calls - 1);
		// The token must be 36 hex digits and hyphens, as in a UUID string; gid must be non-blank
		// text; and pid must equal the account. The account goes into the pattern as it is, so it
		// must have no regex metacharacters. Example: "loginedBack token=<uuid> gid=K pid=alice".
		assertTrue(last, last.matches(call + " token=[0-9a-f-]{36} gid=\\S+ pid=" + account));
	}

	@Test
	public void failedLoginToastsAndRetriesButCancelledLoginStops() throws Exception {
		signOut(launch().get());
		// An empty name makes the stub fail with 201 "enter an account". The activity is expected
		// to toast that message and open a second sign-in dialog.
		login("");
		AlertDialog retry = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(2, ShadowDialog.getShownDialogs().size());
		assertTrue(retry.isShowing());
		assertEquals("enter an account", ShadowToast.getTextOfLatestToast());

		// Cancel gives failure 205, which must neither reopen the dialog, toast again nor reach
		// the game.
		answerLogin("", DialogInterface.BUTTON_NEGATIVE);
		assertEquals(2, ShadowDialog.getShownDialogs().size());
		assertEquals(1, ShadowToast.shownToastCount());
		assertTrue(logs("cocos2dcpp").isEmpty());
	}

	@Test
	public void loginWhileSignedInSwitchesAccount() throws Exception {
		signOut(launch().get());
		login("alice");
		// With alice still signed in, the stub sends bob to the switch-account listener, so the
		// activity must have registered one for changeAccount to be the second game call.
		login("bob");
		assertLastGameCall(2, "changeAccount", "bob");
	}

	@Test
	public void createdRoleReachesTheSdk() throws Exception {
		FunmAndroid activity = launch().get();
		FunmAndroid.jCreatRole("warrior");
		idle();
		// The stub logs the context it is given, so this only matches if the activity passes
		// itself rather than another context.
		assertTrue(logs("SQwanCore").contains("creatRole " + activity + " warrior"));
	}

	@Test
	public void roleInfoReachesTheSdkAsAMap() throws Exception {
		// The controller is not kept; the static call below relies on this launch alone.
		launch();
		FunmAndroid.jSubmitRoleInfo("s1", "East", "r7", "Ann", "12", "300", "Owls", "2");
		idle();
		HashMap<String, String> expected = new HashMap<String, String>();
		String[] keys = {"serverId", "serverName", "roleId", "roleName", "roleLevel", "balance", "partyName", "vipLevel"};
		String[] values = {"s1", "East", "r7", "Ann", "12", "300", "Owls", "2"};
		for (int i = 0; i < keys.length; i++) {
			expected.put(keys[i], values[i]);
		}
		// The comparison is on printed text, so the activity's map must hold exactly these eight
		// keys and values in a HashMap.
		assertTrue(logs("SQwanCore").contains("submitRoleInfo " + expected));
	}

	@Test
	public void backOpensOneExitDialogThatCancelCloses() throws Exception {
		FunmAndroid activity = launch().get();
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// This is a repeated down event (repeat count 1). Together with the up event below, it
		// must not open a second dialog.
		activity.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 1));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do you want to leave the game?", shadowOf(dialog).getMessage());
		assertEquals("Exit", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
		// An unknown key is expected to give an empty string, not null.
		assertEquals("", activity.getStringByKey("no_such_key"));

		// The neutral button is the cancel button, and closing the dialog must leave the activity
		// running.
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		idle();
		assertFalse(dialog.isShowing());
	}

	/** Presses the exit dialog's exit button and gives the status that System.exit was called with, or -1. */
	static int pressExit(FunmAndroid activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// A one-element array, so the anonymous manager below can write the status.
		final int[] status = {-1};
		System.setSecurityManager(new SecurityManager() {
			// Allowing every other permission lets the test go on and lets the manager be removed
			// again below.
			public void checkPermission(Permission permission) {
			}

			public void checkExit(int code) {
				status[0] = code;
				// Throwing stops System.exit from ending the test JVM after the status is
				// recorded.
				throw new SecurityException("exit trapped");
			}
		});
		try {
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			idle();
		} catch (SecurityException trapped) {
		} finally {
			// The manager is restored in finally, so later tests are never trapped.
			System.setSecurityManager(null);
		}
		return status[0];
	}

	@Test
	public void exitLogsOutAndEndsOnlyWhenSignedIn() throws Exception {
		FunmAndroid activity = launch().get();
		signOut(activity);
		// While signed out, pressing Exit must neither call System.exit nor finish the activity.
		assertEquals(-1, pressExit(activity));
		assertFalse(activity.isFinishing());

		login("alice");
		// Once signed in, Exit must log out, finish the activity and exit with status 1.
		assertEquals(1, pressExit(activity));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void lifecycleReachesTheSdk() throws Exception {
		ActivityController<? extends FunmAndroid> controller = launch();
		Intent data = new Intent("result");
		// Called directly on the activity. RESULT_OK is -1, which is why the expected line below
		// reads "7 -1".
		controller.get().onActivityResult(7, Activity.RESULT_OK, data);
		controller.newIntent(new Intent("again"));
		controller.pause().stop().destroy();
		// The exact list also proves that each lifecycle step reached the SDK once and in this
		// order, with onResume coming from launch's setup.
		assertEquals(Arrays.asList("onResume", "onActivityResult 7 -1 " + data, "onNewIntent Intent { act=again }", "onPause", "onStop", "onDestroy"),
				logs("SQwanCore"));
	}
}
