/*
 * Drawer toggle that swaps the toolbar title between the activity's original and current titles as
 * the drawer opens and closes. It also rebuilds the options menu and records the open state that
 * the back key reads.
 */
package sct;

import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.sct.applock.R;

import sct.log.Logger;

/**
 * Drawer toggle listener
 */
final class DrawerToggle extends ActionBarDrawerToggle {
	final DrawerActivity drawer;
	
	DrawerToggle(DrawerActivity activity, DrawerLayout drawerLayout, Toolbar toolbar) {
		// The two strings are the accessibility descriptions for the open and close drawer
		// actions.
		super(activity, drawerLayout, toolbar, R.string.drawer_open,
				R.string.drawer_close);
		this.drawer = activity;
	}

	@Override
	public final void onDrawerOpened(View drawerView) {
		this.drawer.toolbar.setTitle(this.drawer.originalTitle);
		this.drawer.invalidateOptionsMenu();
		this.drawer.drawerOpen = true;
		Logger.debug(this.drawer.logTag, "onDrawerOpened");
	}

	@Override
	public final void onDrawerClosed(View drawerView) {
		this.drawer.toolbar.setTitle(this.drawer.currentTitle);
		this.drawer.invalidateOptionsMenu();
		this.drawer.drawerOpen = false;
		Logger.debug(this.drawer.logTag, "onDrawerClosed");
	}
}
