/*
 * Gives app-list fragments the fragment_all_apps layout as their view, inflated unattached because
 * the fragment manager adds the returned view to the container.
 */
package sct.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sct.applock.R;

public abstract class BaseAppsFragment extends Fragment
{
    public BaseAppsFragment ()
    {
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        View view = inflater.inflate (R.layout.fragment_all_apps,
                container, false);
        return view;
    }
}
