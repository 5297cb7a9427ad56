package sct.fragment;

import java.util.Comparator;

import sct.bean.AppItem;

final class AppNameComparator implements Comparator {
    final AllAppsFragment fragment;

    AppNameComparator(AllAppsFragment allAppsFragment) {
        fragment = allAppsFragment;
    }

    @Override
    public final int compare(Object objectLeft, Object objectRight) {
        AppItem itemLeft = (AppItem) objectLeft;
        AppItem itemRight = (AppItem) objectRight;
        // Compares the appName field without case, so "alpha" sorts before "Beta" instead of
        // uppercase names coming first.
        return itemLeft.appName.compareToIgnoreCase(itemRight.appName);
    }
}
