/*
 * Routes toolbar clicks: the home item goes to the activity's drawer toggle first. Anything the
 * toggle does not consume goes to the activity's onToolbarItemSelected, whose answer becomes the
 * return value.
 */
package sct;

import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import sct.log.Logger;

/**
 * Toolbar item click listener
 */
final class ToolbarMenuListener implements Toolbar.OnMenuItemClickListener {

	final DrawerActivity activity;
	
	ToolbarMenuListener(DrawerActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final boolean onMenuItemClick(MenuItem item) {
		boolean actionHandled = false;
		ActionBarDrawerToggle drawerToggle = this.activity.drawerToggle;
		// Only the home item is offered to the toggle; other IDs skip straight to the activity.
		if (item != null && item.getItemId() == android.R.id.home
				&& drawerToggle.onOptionsItemSelected(item)) {
			actionHandled = true;
		}
		if (!actionHandled) {
			int itemId = item.getItemId();
			Logger.debug(this.activity.logTag, "onToolBarItemClick ID= " + itemId);
			actionHandled = this.activity.onToolbarItemSelected(itemId);
		}
		return actionHandled;
	}
}
