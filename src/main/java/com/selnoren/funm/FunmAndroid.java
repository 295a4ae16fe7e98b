/*
 * Connects a Cocos2d-x game activity to the SQwanCore SDK. Native code calls the static j-prefixed
 * methods, which pack their arguments into Messages for a static Handler, and the handler then
 * makes the matching SDK call: login, role submission or role creation. Login and account-switch
 * results go back to native code through loginedBack and changeAccount. Every static entry point
 * reads the static _myActivity, which is set in onCreate, so none of them may run before the
 * activity is created. Lifecycle callbacks are forwarded to the SDK after the superclass call, and
 * the exit-dialog strings are read lazily from a raw XML resource into a static map.
 */
package com.selnoren.funm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Xml;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Toast;

import com.milavia.funm.R;
import com.sqwan.msdk.SQwanCore;
import com.sqwan.msdk.api.SQResultListener;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FunmAndroid extends Cocos2dxActivity{

	/**
	 * Message.what codes that the static handler dispatches on; each j-prefixed sender sets
	 * exactly one of them.
	 */
	private static final int SHOW_LOGIN = 0;
	private static final int SUBMIT_ROLE_INFO = 1;
	private static final int CREAT_ROLE = 2;
	/**
	 * Built in the static initializer with the no-argument constructor, so it binds to the Looper
	 * of whichever thread first loads this class.
	 */
	private static Handler handler;
	/**
	 * Set in onCreate and used as the Context for every static SDK and helper call.
	 */
	private static Activity _myActivity;
	public  boolean _isInitSuccess = false;
	private String _appkey = "YOUR_SQWAN_APP_KEY";
	/**
	 * Cache for getStringByKey; it is filled on the first call and, being static, is kept for the
	 * life of the process.
	 */
	private static  HashMap<String, String> _stringMap = null;
	
	/**
	 * Implemented in the cocos2dcpp native library; both take the token, gid and pid strings from
	 * an SDK result Bundle.
	 */
	public static native void loginedBack(String token,String gid,String pid);
	public static native void changeAccount(String token,String gid,String pid);
	
	static{
		// Must run before any native method is called, which is why it sits in the static
		// initializer.
		System.loadLibrary("cocos2dcpp");
		
		// A what value not listed below reaches only the superclass call.
		handler = new Handler(){
			public void handleMessage(Message message){
				if(message.what==SHOW_LOGIN){
					showLogin();
				}else if(message.what==SUBMIT_ROLE_INFO){
					submitRoleInfo(message.getData());
				}else if(message.what==CREAT_ROLE){
					creatRole(message.obj.toString());
				}
				super.handleMessage(message);
			}
		};
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_myActivity = this;
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		// The init result only sets _isInitSuccess; nothing here waits on it before login.
		SQwanCore.getInstance().init(this, _appkey, new SQResultListener() {
			@Override
			public void onSuccess(Bundle object) {
				_isInitSuccess = true;

			}

			@Override
			public void onFailture(int code, String msg) {
				_isInitSuccess = false;
			}
		});
		
		// Account switches made inside the SDK reach native code with the same three keys that
		// login uses.
		SQwanCore.getInstance().setSwitchAccountListener(new SQResultListener() {
			
			@Override
			public void onSuccess(Bundle bundle) {
				changeAccount(bundle.getString("token"), bundle.getString("gid"), bundle.getString("pid"));
			}
			
			@Override
			public void onFailture(int code, String msg) {
				System.out.println(msg);
			}
		});
		
		Context appContext = getApplicationContext();
		String appId = "YOUR_BUGLY_APP_ID";
		boolean isDebug = true;
		CrashReport.initCrashReport(appContext, appId, isDebug);
		// Every crash report from this install carries this fixed user id.
		CrashReport.setUserId("37平台测试");
	}

	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		super.onCreateView();
		final Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		// Requests a 5-6-5 RGB colour buffer with no alpha, a 16-bit depth buffer and an 8-bit
		// stencil buffer.
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
		return glSurfaceView;
	}
	
	/**
	 * Returns one of the FunmHelper NETTYPE_ codes and relies on onCreate having set _myActivity.
	 */
	public static int getNetType(){
		return FunmHelper.getCurrentNetType(_myActivity);
	}
	
	public static void openUrl(String url){
		FunmHelper.openUrl(_myActivity, url);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		SQwanCore.getInstance().onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		SQwanCore.getInstance().onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		SQwanCore.getInstance().onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SQwanCore.getInstance().onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		SQwanCore.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		SQwanCore.getInstance().onNewIntent(intent);
	}
	
	/**
	 * Posting a Message instead of calling showLogin directly runs the SDK login on the handler's
	 * thread.
	 */
	public static void jShowLogin(){
		Message message = new Message();
		message.what = SHOW_LOGIN;
		message.obj = "";
		handler.sendMessage(message);
	}
	
	public static void jCreatRole(String info){
		Message message = new Message();
		message.what = CREAT_ROLE;
		message.obj = info;
		handler.sendMessage(message);
	}
	
	/**
	 * Reached through the handler with CREAT_ROLE; info is passed to the SDK unchanged.
	 */
	public static void creatRole(String info){
		SQwanCore.getInstance().creatRole(_myActivity, info);
	}
	
	public static void showLogin(){
		SQwanCore.getInstance().login(_myActivity, new SQResultListener() {
			
			@Override
			public void onSuccess(Bundle obj) {
				loginedBack(obj.getString("token"), obj.getString("gid"), obj.getString("pid"));
			}
			
			@Override
			public void onFailture(int code, String msg) {
				System.out.println(msg);
				// 205: the login was cancelled, so the login view is not reopened
				if(code != 205){
					Toast.makeText(_myActivity, msg, Toast.LENGTH_LONG).show();
					// Any failure other than 205 shows the SDK message and posts a new login
					// request, so login is offered again until it succeeds or is cancelled.
					jShowLogin();
				}
			}
		});
	}
	
	/**
	 * Turns the Bundle built by jSubmitRoleInfo into the map the SDK takes; a key absent from the
	 * Bundle becomes a null value.
	 */
	public static void submitRoleInfo(Bundle bundle){
		HashMap<String, String> roleInfo = new HashMap<String, String>();
		roleInfo.put("serverId", bundle.getString("serverId"));
		roleInfo.put("serverName", bundle.getString("serverName"));
		roleInfo.put("roleId", bundle.getString("roleId"));
		roleInfo.put("roleName", bundle.getString("roleName"));
		roleInfo.put("roleLevel", bundle.getString("roleLevel"));
		roleInfo.put("balance", bundle.getString("balance"));
		roleInfo.put("partyName", bundle.getString("partyName"));
		roleInfo.put("vipLevel", bundle.getString("vipLevel"));
		SQwanCore.getInstance().submitRoleInfo(roleInfo);
		
	}
	
	/**
	 * The eight values travel in a Bundle because the Message carries them to the handler thread;
	 * any of them may be null.
	 */
	public static void jSubmitRoleInfo(String serverId,String serverName,String roleId, String roleName,String roleLevel,String balance,String partyName,String vipLevel){
		
		Bundle bundle = new Bundle();
		bundle.putString("serverId", serverId);
		bundle.putString("serverName", serverName);
		bundle.putString("roleId", roleId);
		bundle.putString("roleName", roleName);
		bundle.putString("roleLevel", roleLevel);
		bundle.putString("balance", balance);
		bundle.putString("partyName", partyName);
		bundle.putString("vipLevel", vipLevel);
		Message message = new Message();
		message.what = SUBMIT_ROLE_INFO;
		message.setData(bundle);
		handler.sendMessage(message);
	}

	public boolean dispatchKeyEvent(KeyEvent event) { 
        int keyCode = event.getKeyCode(); 
        if(keyCode == KeyEvent.KEYCODE_BACK) { 
        	// Only the first down event of a back press is acted on, so a held key or the matching
        	// up event does not open another dialog.
        	if(event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount()==0){
        		// The dialog appears only if exit_open reads exactly "1"; a missing key gives an
        		// empty string, so no dialog is shown.
        		if(getStringByKey("exit_open").equals("1")){
        			AlertDialog.Builder builder = new AlertDialog.Builder(this);  
            		builder.setMessage(getStringByKey("exit_info"));
            		builder.setNegativeButton(getStringByKey("exit_ok"), new DialogInterface.OnClickListener() {
            			@Override
            			public void onClick(DialogInterface dialog, int which) {	
            				// The activity finishes and the process exits only after the SDK
            				// reports a successful logout; if logout fails, the game keeps
            				// running.
            				SQwanCore.getInstance().logout(FunmAndroid.this, new SQResultListener() {
								
								@Override
								public void onSuccess(Bundle bundle) {
									FunmAndroid.this.finish();
									System.exit(1);
									
								}
								
								@Override
								public void onFailture(int code, String msg) {
									
								}
							});
            			}
            		} ).setNeutralButton(getStringByKey("exit_cancel"), new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
            		builder.create().show();
        		}
        	}
        	// The back event still goes to the superclass whether or not the dialog was shown.
        	return super.dispatchKeyEvent(event); 
        } 
        return super.dispatchKeyEvent(event); 
    } 
	
	/**
	 * Parses the raw resource fstrings once. The first attribute value of each string element
	 * becomes a key and its text becomes the value. Later calls only look in the cache. An unknown
	 * key gives an empty string, never null. A parse or read error leaves the map partly filled,
	 * and the file is not read again.
	 */
	public  String getStringByKey(String key){
		if(_stringMap==null){
			_stringMap = new HashMap<String, String>();
			Resources r = getResources();
			  
			XmlPullParser xrp = Xml.newPullParser();
			InputStream in = r.openRawResource(R.raw.fstrings);
			try {
				xrp.setInput(in, "utf-8");
				
				while (xrp.getEventType() != XmlPullParser.END_DOCUMENT) {
					if (xrp.getEventType() == XmlPullParser.START_TAG) {
						if (xrp.getName().equals("string")) {
							// nextText moves the parser to the element's end tag before next() is
							// called.
							_stringMap.put(xrp.getAttributeValue(0), xrp.nextText());
						}
					}
					xrp.next();
				}
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return _stringMap.containsKey(key)?_stringMap.get(key):"";
	}

}
