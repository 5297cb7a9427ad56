/*
 * Base activity that lays out a toolbar, a left navigation drawer and a content frame, and leaves
 * the menu entries, the first fragment, the entry actions and the toolbar actions to subclasses
 * through four abstract methods. onCreate builds the views, fills menuItems through
 * buildMenuItems, wraps the list in DrawerAdapter and wires the click, toolbar and toggle
 * listeners. Those listeners reach back into this class's package-private fields. DrawerToggle
 * keeps drawerOpen current, and onKeyDown reads it to decide what the back key does. A
 * connectivity receiver is registered in onCreate and removed in onDestroy.
 */
package sct;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.SupportMenuInflater;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;

import com.sct.applock.R;

import java.util.ArrayList;
import java.util.List;

import sct.adapter.DrawerAdapter;
import sct.bean.Config;
import sct.log.LogLevel;
import sct.log.Logger;

/**
 * <p>
 * Drawer activity<br>
 * </P>
 */
@SuppressLint("InlinedApi")
@SuppressWarnings("deprecation")
public abstract class DrawerActivity extends AppCompatActivity {
	/**
	 * Shared by the helper listeners in this package as their log tag.
	 */
	final String logTag = DrawerActivity.class.getSimpleName();
	DrawerLayout drawerLayout;
	ListView drawerList;
	ActionBarDrawerToggle drawerToggle;
	CharSequence originalTitle;
	CharSequence currentTitle;
	Toolbar toolbar;
	/**
	 * Set and cleared by DrawerToggle; while true, back closes the drawer instead of popping
	 * fragments.
	 */
	boolean drawerOpen = false;
	public List<Config> menuItems;
	public DrawerAdapter menuAdapter;

	protected BroadcastReceiver connectivityReceiver;
	protected IntentFilter intentFilter;
	/**
	 * True for one second after the first back press at the root; a second press in that window
	 * finishes the activity.
	 */
	boolean exitPending = false;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Forwarding keeps the toggle's drawer indicator in step with the new configuration.
		this.drawerToggle.onConfigurationChanged(newConfig);
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Logger.setLevel(getPackageName(), LogLevel.VERBOSE);
		// Such a launch ends here before any view, toggle or receiver is set up, so those fields
		// stay null.
		if (getIntent() != null
				&& (Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT & getIntent().getFlags()) != 0) {
			Logger.error(logTag, "FLAG_ACTIVITY_BROUGHT_TO_FRONT= "
					+ getIntent().getFlags());
			finish();
			return;
		}

		setContentView(R.layout.activity_main);

		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
				// Lets every disk and network operation on this thread pass StrictMode; if
				// building the policy fails, the try only prints a trace.
				StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
						.permitAll().build();
				StrictMode.setThreadPolicy(policy);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// create display menuItems
		this.menuItems = new ArrayList<Config>();
		// Both start as the activity title; originalTitle is shown while the drawer is open, and
		// currentTitle, changed by setTitle, is shown when it is closed.
		this.currentTitle = this.originalTitle = getTitle();

		// drawer
		this.drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		this.drawerList = (ListView) findViewById(R.id.left_drawer);
		this.toolbar = (Toolbar) findViewById(R.id.toolbar);
		// inflate OptionsMenu
		new SupportMenuInflater(this.toolbar.getContext()).inflate(
				R.menu.tool_bar_menu, this.toolbar.getMenu());
		// set a custom shadow that overlays the main content when the drawer
		// opens
		this.drawerLayout.setDrawerShadow(R.drawable.drawer_shadow,
				GravityCompat.START);
		// set up the drawer's list view with item click listeners
		this.drawerList.setOnItemClickListener(new DrawerItemClickListener(this));

		// populate the display display menuItems
		this.buildMenuItems(this.menuItems);

		// The subclass has just filled menuItems in place, and the adapter is built over that same
		// list, so later edits to an entry show after notifyDataSetChanged.
		this.menuAdapter = new DrawerAdapter(this, this.menuItems);
		// set the adapter to display the menuItems
		this.drawerList.setAdapter(this.menuAdapter);

		// toolbar item click listener
		this.toolbar.setOnMenuItemClickListener(new ToolbarMenuListener(this));

		// toggle button
		this.drawerToggle = new DrawerToggle(this, this.drawerLayout, this.toolbar);
		// The toggle serves as both the toolbar indicator and the drawer listener, which is how
		// drawerOpen and the toolbar title follow the drawer.
		this.drawerLayout.setDrawerListener(this.drawerToggle);

		// Only on a fresh start; after recreation the fragment manager restores the content
		// fragment, and adding it again would stack a duplicate.
		if (savedInstanceState == null) {
			FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
			Fragment contentFragment = this.createContentFragment();
			fm.replace(R.id.content_frame, contentFragment);
			fm.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			String tag = contentFragment.getClass().getName();
			// The first fragment goes on the back stack under its class name, so the root state
			// holds one entry, which onKeyDown never pops.
			fm.addToBackStack(tag);
			fm.commit();

			Logger.debug(this.logTag, "Default fragment content = " + tag);

			// set menuItems checked for default content
			this.drawerList.setItemChecked(0, true);
			// close the drawer
			this.drawerLayout.closeDrawer(this.drawerList);

			Logger.debug(this.logTag, "Default position= " + 0);
		}
		setTitle(getString(R.string.app_name));

		try {
			this.intentFilter = new IntentFilter();
			this.intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			this.connectivityReceiver = new ConnectivityReceiver(this);
			// The receiver hears connectivity changes until onDestroy unregisters it.
			this.registerReceiver(connectivityReceiver, this.intentFilter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {

		// Null when onCreate ended early, since no receiver was registered then.
		if (this.connectivityReceiver != null) {
			this.unregisterReceiver(connectivityReceiver);
			this.connectivityReceiver = null;
		}

		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (this.drawerOpen)
				this.drawerLayout.closeDrawer(this.drawerList);
			else {
				FragmentManager fm = getSupportFragmentManager();
				int count = fm.getBackStackEntryCount();
				// With one entry left, only the first content fragment remains, so back switches
				// to the exit confirmation instead of popping to an empty frame.
				if (count > 1)
					fm.popBackStack();
				else {
					if (this.exitPending)
						finish();
					else {
						// Example: a first press at 0 ms sets the flag and queues the reset for
						// 1000 ms. A second press at 600 ms finds the flag true and finishes; one
						// at 1200 ms starts over.
						this.exitPending = true;
						Toast.makeText(this,
								this.getString(R.string.st_confirm_exit),
								Toast.LENGTH_SHORT).show();
						new Handler().postDelayed(new ExitFlagResetTask(this), 1000);
					}
				}
			}
			break;

		default:
			// Other keys keep the default handling and its result.
			handled = super.onKeyDown(keyCode, event);
			break;
		}
		return handled;
	}

	/**
	 * Overridden methods
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem
			item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Runs after state restore so the indicator matches whether the drawer is open.
		this.drawerToggle.syncState();
	}

	/**
	 * Called only on a fresh start, for the fragment placed in content_frame.
	 */
	abstract public Fragment createContentFragment();

	/**
	 * Receives the list position of a clicked drawer entry that has no label.
	 */
	abstract public void selectItem(int position);

	/**
	 * Must add the entries to the given list before the adapter is created; the positions here are
	 * the ones selectItem later gets.
	 */
	abstract public void buildMenuItems(List<Config> menuItems);

	/**
	 * Gets toolbar item IDs that the drawer toggle did not consume and returns whether it acted.
	 */
	abstract public boolean onToolbarItemSelected(int itemId);

	@Override
	public void setTitle(CharSequence title) {
		// Only the toolbar shows the title. It is recorded so DrawerToggle can restore it when the
		// drawer closes, and the toolbar must already be found, as onCreate does before calling
		// this.
		this.currentTitle = title;
		toolbar.setTitle(this.currentTitle);
	}
}
