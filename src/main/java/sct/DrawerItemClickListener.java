/*
 * Runs a drawer entry's action when a row without a label is clicked, then marks that row checked
 * and closes the drawer.
 */
package sct;

import android.view.View;
import android.widget.AdapterView;

import sct.log.Logger;

/**
 * Drawer menu item click listener
 * 
 */
final class DrawerItemClickListener implements
AdapterView.OnItemClickListener {
	final DrawerActivity activity; 
	
	DrawerItemClickListener(DrawerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Entries with a label set act as headers, so clicking them changes nothing.
		if (this.activity.menuItems.get(position).label == null) {// not a label click
			Logger.debug(this.activity.logTag, "DrawerItemClickListener position= "
					+ position);
			// The action runs before the check mark moves and the drawer closes.
			this.activity.selectItem(position);
			this.activity.drawerList.setItemChecked(position, true);
			this.activity.drawerLayout.closeDrawer(this.activity.drawerList);
		}
	}
}
