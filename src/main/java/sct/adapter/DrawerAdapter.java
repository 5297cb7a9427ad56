/*
 * Feeds a drawer list from a list of Config entries, one row each. An entry with a non-null label
 * keeps its row's space but hides the row's content, while other entries show the drawable named
 * by iconId and their name. Rows are recycled through a DrawerViewHolder kept in each view's tag.
 */
package sct.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sct.applock.R;

import java.util.List;

import sct.bean.Config;

public final class DrawerAdapter extends BaseAdapter {
    private Context context;
    private List<Config> items;
    private LayoutInflater inflater;

    public DrawerAdapter(Context context, List<Config> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public final long getItemId(int position) {
        // The icon id serves as the row id and, in getView, as the drawable resource id.
        return items.get(position).iconId;
    }

    @Override
    public final View getView(int position, View itemView, ViewGroup parent) {
        DrawerViewHolder mDrawerViewHolder;
        // Child views are inflated and cached only when no row is offered for reuse.
        if (itemView == null) {
            mDrawerViewHolder = new DrawerViewHolder();
            itemView = inflater.inflate(R.layout.item_custom_drawer, parent, false);
            mDrawerViewHolder.nameView = (TextView) itemView.findViewById(R.id.drawer_itemName);
            mDrawerViewHolder.iconView = (ImageView) itemView.findViewById(R.id.drawer_icon);
            mDrawerViewHolder.layoutView = (LinearLayout) itemView.findViewById(R.id.itemLayout);
            itemView.setTag(mDrawerViewHolder);
        } else {
            mDrawerViewHolder = (DrawerViewHolder) itemView.getTag();
        }

        Config config = items.get(position);
        // INVISIBLE rather than GONE keeps the row's height, so a labelled entry leaves a blank
        // gap of normal size; its icon and name keep whatever a recycled row held but stay hidden.
        if (config.label != null) {
            mDrawerViewHolder.layoutView.setVisibility(View.INVISIBLE);
        } else {
            // Visibility is set back to VISIBLE because the recycled row may have been hidden by a
            // labelled entry.
            mDrawerViewHolder.layoutView.setVisibility(View.VISIBLE);
            Resources resources = itemView.getResources();
            // iconId must be a valid drawable resource id, or getDrawable throws.
            mDrawerViewHolder.iconView.setImageDrawable(resources.getDrawable(config.iconId));
            mDrawerViewHolder.nameView.setText(config.name);
        }
        return itemView;
    }
}
