/*
 * Stand-in for the SQwan SDK's result callback (the SDK, a sign-in service, is not rebuilt here).
 */
package com.sqwan.msdk.api;

import android.os.Bundle;

public interface SQResultListener {

	void onSuccess(Bundle bundle);

	void onFailture(int code, String msg);
}
