/*
 * Caches a recycled app row's child views so they are looked up once.
 */
package sct.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class AppViewHolder {
    TextView nameView;
    TextView packageView;
    ImageView iconView;
    ImageView lockView;
}
