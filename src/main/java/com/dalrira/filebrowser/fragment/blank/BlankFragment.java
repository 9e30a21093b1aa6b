/*
 * Fills its container with a plain TextView showing hello_blank_fragment and ignores the inflater.
 * PathSelectActivity adds it to the bottom bar slot on first creation.
 */
package com.dalrira.filebrowser.fragment.blank;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dalrira.android.filebrowser.R;

public class BlankFragment extends Fragment
{

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        TextView tView = new TextView(getActivity());

        tView.setText(R.string.hello_blank_fragment);

        return tView;
    }

}
