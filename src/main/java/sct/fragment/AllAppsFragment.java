/*
 * Lists the device's launchable apps and lets the user lock or unlock each one by tapping its row,
 * saving the locked package names in preferences. On resume it asks for the pattern: with none
 * stored only the pattern dialog is shown, otherwise the lock dialog is shown and loading starts
 * at once. Loading runs in LoadAppsTask, which calls queryApps off the main thread and then builds
 * the adapter around appItems. The package-private fields let that task and RefreshListener read
 * and replace the list, adapter and views, while lockedPackages is loaded by queryApps and then
 * edited by onItemClick.
 */
package sct.fragment;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.sct.applock.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import sct.adapter.AppListAdapter;
import sct.bean.AppItem;
import sct.log.Preferences;
import sct.lockui.pattern.PatternCorrectedListener;
import sct.lockui.pattern.PatternDialog;
import sct.lockui.pattern.PatternLockDialog;
import sct.services.SystemServices;

public final class AllAppsFragment extends BaseAppsFragment implements AdapterView.OnItemClickListener, PatternCorrectedListener
{
    private final String TAG = "AllAppsFragment";
    private PackageManager packageManager;
    private PatternDialog patternDialog;
    private PatternLockDialog lockDialog;
    /**
     * Package names read from and written back to preferences under pref_name_key and
     * list_app_locked_key; onItemClick edits this same list object in place before saving it.
     */
    private List<String> lockedPackages;
    /**
     * Shared with the adapter by reference: row positions index into this list, so sorting it in
     * place and notifying the adapter reorders the rows.
     */
    List<AppItem> appItems;
    AppListAdapter adapter;
    ListView listView;
    SwipeRefreshLayout refreshLayout;
    ProgressBar progressBar;
    private LoadAppsTask loadTask;

    // Sorts by name, then stably moves locked apps to the top
    void sortApps(List<AppItem> appItems)
    {
        Collections.sort(appItems, new AppNameComparator(this));
        // Example: b (unlocked), a (locked), c (locked) sorts by name to a, b, c, then to a, c, b,
        // because the second sort keeps name order within each lock group.
        Collections.sort(appItems, new LockedFirstComparator(this));
    }

    private void loadAllApps()
    {
        Log.d(TAG, "loadAllApps().");
        // A new task is made on each call, since an AsyncTask instance can be executed only once.
        loadTask = new LoadAppsTask(this);
        loadTask.execute(new Void[0]);
    }

    final List<AppItem> queryApps()
    {
        List<AppItem> appItems = null;
        try
        {
            Intent main = new Intent(Intent.ACTION_MAIN, null);
            main.addCategory(Intent.CATEGORY_LAUNCHER);
            // Only launcher activities are found, so apps without a launcher entry are never
            // listed; an app with several launcher activities yields several ResolveInfo entries,
            // which the duplicate check below folds into one item.
            List<ResolveInfo> myApps = packageManager.queryIntentActivities(main, 0);
            appItems = new ArrayList<>();
            String appPackage = getActivity().getPackageName().trim();
            lockedPackages = Preferences.getStringList(getActivity(), "pref_name_key", "list_app_locked_key");
            // A missing stored list is treated as empty so the lookups below and later adds in
            // onItemClick have a list to work on.
            if (lockedPackages == null)
            {
                lockedPackages = new ArrayList<>();
            }
            Log.d(TAG, "listAppLocked= " + lockedPackages.size());
            Iterator<ResolveInfo> iterator = myApps.iterator();
            while (iterator.hasNext())
            {
                ResolveInfo resolveInfo = iterator.next();
                String name = resolveInfo.activityInfo.applicationInfo.loadLabel(packageManager).toString();
                String packageName = resolveInfo.activityInfo.packageName;
                Drawable icon = resolveInfo.activityInfo.applicationInfo.loadIcon(packageManager);
                // Skip this app itself and packages that are already listed
                boolean contains = appPackage.equals(packageName);
                // Once contains is true it stays true. An earlier item whose packageName equals this
                // package name marks the entry as a duplicate.
                Iterator<AppItem> it = appItems.iterator();
                while (it.hasNext())
                {
                    AppItem appInfo = it.next();
                    if (appInfo.packageName.trim().equals(packageName.trim()))
                    {
                        contains = true;
                    }
                }
                if (!contains)
                {
                    // An app starts locked only when its exact package name appears in the stored
                    // list.
                    boolean locked = false;
                    if (lockedPackages != null)
                    {
                        Iterator<String> lockedIterator = lockedPackages.iterator();
                        while (lockedIterator.hasNext())
                        {
                            if (lockedIterator.next().equals(packageName))
                            {
                                locked = true;
                            }
                        }
                    }
                    appItems.add(new AppItem(name, packageName, icon, locked));
                }
            }
            sortApps(appItems);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            appItems = null;
        }
        return appItems;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // These views come from the layout that BaseAppsFragment inflates.
        listView = (ListView) view.findViewById(R.id.lv_all_apps);
        progressBar = (ProgressBar) view.findViewById(R.id.pb_load_app);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.fragment_all_apps_swipe_refresh_layout);
        listView.setOnItemClickListener(this);
        refreshLayout.setOnRefreshListener(new RefreshListener(this));
        return view;
    }

    @Override
    public final void onPatternCorrected() {
        Log.d(TAG, "onPatternCorrected().");
        loadAllApps();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment and reused by every resume; patternDialog gets this fragment
        // as its PatternCorrectedListener.
        packageManager = getActivity().getPackageManager();
        patternDialog = new PatternDialog(this);
        lockDialog = new PatternLockDialog(getActivity());
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (patternDialog != null && patternDialog.isShowing()) {
            patternDialog.dismiss();
        }
        if (lockDialog != null && lockDialog.isShowing()) {
            lockDialog.dismiss();
        }
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes appItems directly, which matches the rows because the adapter was built
        // around this same list.
        AppItem item = appItems.get(position);
        if (item != null) {
            // A tap toggles the lock: a locked app's package name is removed from the stored list,
            // an unlocked one's is added, and the list is saved right away in each case.
            if (item.locked) {
                // packageName is compared with the stored package names, and it is also the value
                // saved when an app is locked.
                String packageName = item.packageName;
                if (lockedPackages != null) {
                    for (int i = 0; i < lockedPackages.size(); i++) {
                        if (lockedPackages.get(i).trim().equals(packageName.trim())) {
                            lockedPackages.remove(i);
                        }
                    }
                    Preferences.putStringList(getActivity(), "pref_name_key", "list_app_locked_key", lockedPackages);
                    Log.d(TAG, "removeAppLock= " + packageName + " ListAppLocked size= " + lockedPackages.size());
                }
                // The item is changed in place and notifyDataSetChanged below redraws its lock
                // mark; the list is not re-sorted until a refresh or reload.
                appItems.get(position).locked = false;
            } else {
                String packageName = item.packageName;
                Log.d(TAG, "addAppLocked= " + packageName);
                if (packageName != null && lockedPackages != null) {
                    lockedPackages.add(packageName);
                    Log.d(TAG, "addAppLocked= " + packageName + " ListAppLocked size= " + lockedPackages.size());
                    Preferences.putStringList(getActivity(), "pref_name_key", "list_app_locked_key", lockedPackages);
                }
                appItems.get(position).locked = true;
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // With no stored pattern, only patternDialog is shown and loading waits for
        // onPatternCorrected. Otherwise the lock dialog is shown and apps load at once.
        if (Preferences.getString(getActivity(), SystemServices.prefNamePattern, SystemServices.keyPattern) == null) {
            if (patternDialog != null) {
                if (patternDialog.isShowing()) {
                    patternDialog.dismiss();
                }
                patternDialog.show();
            }
        } else {
            if (lockDialog != null) {
                if (lockDialog.isShowing()) {
                    lockDialog.dismiss();
                }
                lockDialog.show();
            }
            loadAllApps();
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Any showing dialog is dismissed when the fragment pauses so none stays on screen in the
        // background; onResume shows one again.
        if (patternDialog != null && patternDialog.isShowing()) {
            patternDialog.dismiss();
        }
        if (lockDialog != null && lockDialog.isShowing()) {
            lockDialog.dismiss();
        }
    }
}
