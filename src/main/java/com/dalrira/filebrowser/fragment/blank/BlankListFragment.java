/*
 * Gives the content container an empty ListView, so the area has a view before a state fills it.
 */
package com.dalrira.filebrowser.fragment.blank;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

/**
 * Placeholder for the content area: an empty list until a state puts its own fragment there.
 */
public class BlankListFragment extends Fragment
{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        return new ListView(getActivity());
    }
}
