/*
 * Supplies a list view with one row per AppItem, showing its icon, name and package name, plus a
 * lock mark when the item is locked. The adapter keeps the caller's list by reference, so the
 * fragment can sort or change items in place and then call notifyDataSetChanged to redraw. Rows
 * are recycled through an AppViewHolder kept in each row's tag, so child views are looked up only
 * once per inflated row.
 */
package sct.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sct.applock.R;

import java.util.List;

import sct.bean.AppItem;

public final class AppListAdapter extends BaseAdapter
{
    private Context context;
    private List<AppItem> items;
    private LayoutInflater inflater;

    public AppListAdapter(Context context, List<AppItem> items)
    {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public final int getCount()
    {
        return items.size();
    }

    @Override
    public final Object getItem(int i)
    {
        return items.get(i);
    }

    @Override
    public final long getItemId(int i)
    {
        // Every row reports id 0, so ids cannot tell rows apart; the fragment's click handler goes
        // by position instead.
        return 0;
    }

    @Override
    public final View getView(int position, View itemView, ViewGroup parent)
    {
        AppViewHolder appViewHolder;
        // A null itemView means no row is offered for reuse, so a new one is inflated and its
        // child views are cached in the tag; otherwise the cached holder is read back.
        if (itemView == null)
        {
            appViewHolder = new AppViewHolder();
            itemView = inflater.inflate(R.layout.item_app, parent, false);

            appViewHolder.iconView = (ImageView) itemView.findViewById(R.id.item_app_icon);
            appViewHolder.nameView = (TextView) itemView.findViewById(R.id.item_app_name);
            appViewHolder.packageView = (TextView) itemView.findViewById(R.id.item_app_package);
            appViewHolder.lockView = (ImageView) itemView.findViewById(R.id.item_app_lock);

            itemView.setTag(appViewHolder);
        }
        else
        {
            appViewHolder = (AppViewHolder) itemView.getTag();
        }

        AppItem appItem = items.get(position);
        if (appItem != null)
        {
            appViewHolder.nameView.setText(appItem.appName);
            appViewHolder.packageView.setText(appItem.packageName);
            appViewHolder.iconView.setImageDrawable(appItem.icon);

            // Both branches set visibility because a recycled row may still carry the lock mark of
            // the app it showed before.
            if (appItem.locked) {
                appViewHolder.lockView.setVisibility(View.VISIBLE);
            } else {
                appViewHolder.lockView.setVisibility(View.GONE);
            }
        }
        else
        {
            // A null entry clears every field, since a recycled row would otherwise keep the
            // previous app's text and icon.
            appViewHolder.nameView.setText(null);
            appViewHolder.packageView.setText(null);
            appViewHolder.iconView.setImageDrawable(null);
            appViewHolder.lockView.setVisibility(View.GONE);
        }
        return itemView;
    }
}
