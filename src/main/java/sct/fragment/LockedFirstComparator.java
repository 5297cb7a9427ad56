/*
 * Orders AppItems locked before unlocked and treats items with the same lock state as equal.
 */
package sct.fragment;

import java.util.Comparator;

import sct.bean.AppItem;

final class LockedFirstComparator implements Comparator {
    final AllAppsFragment fragment;

    LockedFirstComparator(AllAppsFragment allAppsFragment) {
        fragment = allAppsFragment;
    }

    // Locked apps come before unlocked ones
    @Override
    public final int compare(Object objectLeft, Object objectRight) {
        AppItem itemLeft = (AppItem) objectLeft;
        AppItem itemRight = (AppItem) objectRight;
        // Example: left unlocked and right locked gives 1 - 0 = 1, so left sorts after right;
        // equal states give 0 and keep their order.
        return (itemRight.locked ? 1 : 0) - (itemLeft.locked ? 1 : 0);
    }
}
