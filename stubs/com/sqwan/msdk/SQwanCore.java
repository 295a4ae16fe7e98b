/*
 * Stand-in for the SQwan SDK, a sign-in service that is not rebuilt here: it keeps the app key,
 * signs an account in through a plain dialog, and logs what the game reports to it.
 */
package com.sqwan.msdk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.EditText;

import com.sqwan.msdk.api.SQResultListener;

import java.util.HashMap;
import java.util.UUID;

public class SQwanCore {

	private static final String TAG = "SQwanCore";
	private static final int NO_APP_KEY = 101;
	private static final int NO_ACCOUNT = 201;
	private static final int LOGIN_CANCELLED = 205;
	private static final int NOT_LOGGED_IN = 301;
	private static final SQwanCore instance = new SQwanCore();
	private String appKey;
	private String account;
	private SQResultListener switchAccountListener;

	public static SQwanCore getInstance() {
		return instance;
	}

	public void init(Context context, String appKey, SQResultListener listener) {
		this.appKey = appKey;
		if (appKey == null || appKey.isEmpty()) {
			listener.onFailture(NO_APP_KEY, "no app key");
		} else {
			listener.onSuccess(new Bundle());
		}
	}

	public void setSwitchAccountListener(SQResultListener listener) {
		switchAccountListener = listener;
	}

	/** Asks for an account; a login while one is signed in switches to the new account. */
	public void login(Context context, final SQResultListener listener) {
		final EditText accountField = new EditText(context);
		new AlertDialog.Builder(context).setTitle("Sign in").setView(accountField)
				.setPositiveButton("OK", (dialog, which) -> signIn(accountField.getText().toString(), listener))
				.setNegativeButton("Cancel", (dialog, which) -> listener.onFailture(LOGIN_CANCELLED, "login cancelled"))
				.show();
	}

	private void signIn(String name, SQResultListener listener) {
		if (name.isEmpty()) {
			listener.onFailture(NO_ACCOUNT, "enter an account");
			return;
		}
		SQResultListener target = account == null ? listener : switchAccountListener;
		account = name;
		Bundle bundle = new Bundle();
		bundle.putString("token", UUID.nameUUIDFromBytes((appKey + "/" + name).getBytes()).toString());
		bundle.putString("gid", appKey);
		bundle.putString("pid", name);
		target.onSuccess(bundle);
	}

	public void logout(Context context, SQResultListener listener) {
		if (account == null) {
			listener.onFailture(NOT_LOGGED_IN, "no account is signed in");
		} else {
			account = null;
			listener.onSuccess(new Bundle());
		}
	}

	public void creatRole(Context context, String info) {
		Log.i(TAG, "creatRole " + context + " " + info);
	}

	public void submitRoleInfo(HashMap<String, String> info) {
		Log.i(TAG, "submitRoleInfo " + info);
	}

	public void onResume() {
		Log.i(TAG, "onResume");
	}

	public void onPause() {
		Log.i(TAG, "onPause");
	}

	public void onStop() {
		Log.i(TAG, "onStop");
	}

	public void onDestroy() {
		Log.i(TAG, "onDestroy");
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "onActivityResult " + requestCode + " " + resultCode + " " + data);
	}

	public void onNewIntent(Intent intent) {
		Log.i(TAG, "onNewIntent " + intent);
	}
}
