package sct.bean;

import android.graphics.drawable.Drawable;

/**
 * One row of the app list. appName holds the package, which is what the locked list stores and the
 * lock service matches; packageName holds the label that the list shows and sorts by.
 */
public class AppItem {
	public String packageName;
	public String appName;
	public Drawable icon;
	public boolean enabled;

	public AppItem(String packageName, String appName, Drawable icon, boolean enabled) {
		this.packageName = packageName;
		this.appName = appName;
		this.icon = icon;
		this.enabled = enabled;
	}
}
