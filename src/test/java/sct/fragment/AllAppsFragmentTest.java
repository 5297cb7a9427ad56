/*
 * Drives the app-list fragment inside a real MainActivity: before each test three apps are
 * installed, a pattern is stored so the activity goes past first-run setup, and org.gamma is saved
 * as locked. launch() builds the activity and waits for the fragment's adapter. The tests then
 * read back the fragment's item list and the saved locked-package list to check ordering, toggling
 * and re-sorting.
 */
package sct.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.sct.applock.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import sct.MainActivity;
import sct.TestSupport;
import sct.bean.AppItem;
import sct.log.Preferences;
import sct.services.SystemServices;

@RunWith(RobolectricTestRunner.class)
public class AllAppsFragmentTest {

	@Before
	public void installApps() {
		TestSupport.installApp("org.beta", "Beta");
		TestSupport.installApp("org.alpha", "alpha");
		TestSupport.installApp("org.gamma", "Gamma");
		Preferences.putString(RuntimeEnvironment.getApplication(), SystemServices.prefNamePattern,
				SystemServices.keyPattern, "012");
		// Seeds the locked list the fragment reads; saved() reads back the same preference file
		// and key.
		Preferences.putStringList(RuntimeEnvironment.getApplication(), "pref_name_key",
				"list_app_locked_key", new ArrayList<>(Arrays.asList("org.gamma")));
	}

	private AllAppsFragment launch() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		AllAppsFragment fragment = (AllAppsFragment) activity.getSupportFragmentManager()
				.findFragmentById(R.id.content_frame);
		// The adapter is set only once the app list has loaded, so reading appItems before this
		// could see an incomplete list.
		TestSupport.waitUntil(() -> fragment.adapter != null);
		return fragment;
	}

	private static List<String> labels(AllAppsFragment fragment) {
		List<String> labels = new ArrayList<>();
		for (AppItem item : fragment.appItems)
			labels.add(item.appName + (item.locked ? " locked" : ""));
		return labels;
	}

	private static List<String> saved() {
		return Preferences.getStringList(RuntimeEnvironment.getApplication(), "pref_name_key",
				"list_app_locked_key");
	}

	@Test
	public void listsLauncherAppsByNameLockedFirstAndStartsTheService() {
		AllAppsFragment fragment = launch();
		// Locked apps come first, then the rest by name ignoring case: "alpha" sorts before "Beta"
		// even though 'a' follows 'B' in plain string order.
		assertEquals(Arrays.asList("Gamma locked", "alpha", "Beta"), labels(fragment));
		assertEquals("org.gamma", fragment.appItems.get(0).packageName);
		assertEquals(3, fragment.listView.getAdapter().getCount());
		// Position 0 is the locked Gamma row, so its lock icon must be visible.
		View row = fragment.adapter.getView(0, null, fragment.listView);
		assertEquals(View.VISIBLE, row.findViewById(R.id.item_app_lock).getVisibility());
		assertEquals(View.GONE, fragment.progressBar.getVisibility());

		// A launch with a stored pattern also starts SystemServices with enable flag 1.
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(SystemServices.class.getName(), service.getComponent().getClassName());
		assertEquals(1, service.getIntExtra("enable_service_extra", -1));
	}

	@Test
	public void tapTogglesTheSavedLockAndSwipeResorts() throws Exception {
		AllAppsFragment fragment = launch();
		// Position 2 is Beta; tapping it appends org.beta after org.gamma, so the saved order is
		// tap order, not display order.
		fragment.listView.performItemClick(null, 2, 0);
		assertEquals(Arrays.asList("org.gamma", "org.beta"), saved());
		// A tap does not re-sort, so position 0 is still Gamma; tapping it removes org.gamma from
		// the saved list.
		fragment.listView.performItemClick(null, 0, 0);
		assertEquals(Arrays.asList("org.beta"), saved());
		assertEquals(Arrays.asList("Gamma", "alpha", "Beta locked"), labels(fragment));

		// The refresh listener is read from SwipeRefreshLayout's private field so a refresh can be
		// fired without a swipe gesture.
		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(fragment.refreshLayout)).onRefresh();
		// After the refresh the now-locked Beta moves to the top and the unlocked rest stay in
		// name order.
		assertEquals(Arrays.asList("Beta locked", "alpha", "Gamma"), labels(fragment));
		assertFalse(fragment.refreshLayout.isRefreshing());

		// A fresh launch shows the same order, which proves the toggles were persisted rather than
		// only held in the fragment.
		assertEquals(Arrays.asList("Beta locked", "alpha", "Gamma"), labels(launch()));
	}
}
