package sct.bean;

import android.graphics.drawable.Drawable;

/**
 * One row of the app list. packageName is what the locked list stores and the lock service
 * matches; appName is the label that the list shows and sorts by.
 */
public class AppItem {
	public String appName;
	public String packageName;
	public Drawable icon;
	public boolean locked;

	public AppItem(String appName, String packageName, Drawable icon, boolean locked) {
		this.appName = appName;
		this.packageName = packageName;
		this.icon = icon;
		this.locked = locked;
	}
}
