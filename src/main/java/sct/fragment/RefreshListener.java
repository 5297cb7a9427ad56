/*
 * Handles swipe-to-refresh by re-sorting the loaded list in place and redrawing, without querying
 * the apps again; the spinner is stopped even when nothing has loaded yet.
 */
package sct.fragment;

import android.support.v4.widget.SwipeRefreshLayout;

final class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final AllAppsFragment fragment;

    RefreshListener(AllAppsFragment allAppsFragment) {
        fragment = allAppsFragment;
    }

    @Override
    public final void onRefresh() {
        if (fragment.appItems != null && fragment.adapter != null) {
            fragment.sortApps(fragment.appItems);
            fragment.adapter.notifyDataSetChanged();
        }
        fragment.refreshLayout.setRefreshing(false);
    }
}
