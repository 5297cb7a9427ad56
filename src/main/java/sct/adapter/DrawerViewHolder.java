/*
 * Caches a drawer row's name, icon and container views for reuse.
 */
package sct.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class DrawerViewHolder {
    TextView nameView;
    ImageView iconView;
    LinearLayout layoutView;
}
