/*
 * Stand-in for the Cocos2d-x engine's helper, which is not rebuilt here: it gives the package name
 * of the running game, which Cocos2dxActivity records when it is created.
 */
package org.cocos2dx.lib;

public class Cocos2dxHelper {

	static String sPackageName;

	public static String getCocos2dxPackageName() {
		return sPackageName;
	}
}
