/*
 * Loads the app list for AllAppsFragment in the background and installs it. onPreExecute shows the
 * progress bar, doInBackground pauses 100 ms and stores the result of queryApps in
 * fragment.appItems from the worker thread, and onPostExecute, on the main thread, wraps a
 * non-null list in a fresh adapter and starts SystemServices with enable_service_extra set to 1.
 * The progress bar is hidden whether or not loading succeeded.
 */
package sct.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;

import sct.adapter.AppListAdapter;
import sct.services.SystemServices;

final class LoadAppsTask extends AsyncTask {
    final AllAppsFragment fragment;

    LoadAppsTask(AllAppsFragment allAppsFragment) {
        fragment = allAppsFragment;
    }

    private Void loadApps() {
        // A task cancelled before its work begins skips the query and leaves appItems as it was.
        if (!isCancelled()) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            fragment.appItems = fragment.queryApps();
        }

        return null;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return loadApps();
    }

    @Override
    protected final void onPostExecute(Object result) {
        if (fragment.appItems != null) {
            fragment.adapter = new AppListAdapter(fragment.getContext(), fragment.appItems);
            fragment.listView.setAdapter(fragment.adapter);
            fragment.adapter.notifyDataSetChanged();

            Intent intent = new Intent(fragment.getActivity(), SystemServices.class);
            intent.putExtra("enable_service_extra", 1);
            fragment.getActivity().startService(intent);
        }
        fragment.progressBar.setVisibility(View.GONE);
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        fragment.progressBar.setVisibility(View.VISIBLE);
    }
}
