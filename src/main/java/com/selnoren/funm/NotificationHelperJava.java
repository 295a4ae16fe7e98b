/*
 * Notification hooks for the game. The static push and clear calls only print their arguments,
 * while the instance method pushMessage builds a persistent notification and posts it through this
 * activity's NotificationManager.
 */
package com.selnoren.funm;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.graphics.Color;

public class NotificationHelperJava extends Activity {

	public static void push(String str, int second){
		System.out.println("push"+str+" delay "+second);
	}
	public static void clear() {
		System.out.println("clear");
	}
	public void pushMessage(String str, int second){
		NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Notification notification = new Notification(0, "督导系统", System.currentTimeMillis());
		// The ongoing and no-clear flags keep the notification from being dismissed. It is posted
		// with id 0, so each call replaces the previous one.
		notification.flags |= Notification.FLAG_ONGOING_EVENT;  
		notification.flags |= Notification.FLAG_NO_CLEAR;  
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;  
		notification.defaults &= ~Notification.DEFAULT_LIGHTS;  
		notification.ledARGB = Color.BLUE ;    
		notification.ledOnMS =5000;  
		nm.notify(0, notification);
	}
}
