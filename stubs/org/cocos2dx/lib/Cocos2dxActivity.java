/*
 * Stand-in for the Cocos2d-x engine's activity, which is not rebuilt here: it shows the view that
 * onCreateView() gives and has no renderer.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Cocos2dxHelper.sPackageName = getPackageName();
		// The engine's activity adds this view to a FrameLayout and shows that layout; this stub
		// shows the view itself.
		setContentView(onCreateView());
	}

	public Cocos2dxGLSurfaceView onCreateView() {
		return new Cocos2dxGLSurfaceView(this);
	}
}
