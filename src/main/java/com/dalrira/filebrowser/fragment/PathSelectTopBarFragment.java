/*
 * Builds a title bar from its arguments and still works when no arguments are given.
 */
package com.dalrira.filebrowser.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dalrira.android.filebrowser.R;

/**
 * Top bar with a title: "key_name_string" if given, else the string "key_name"; "key_background"
 * is the bar's colour.
 */
public class PathSelectTopBarFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.shell_topbar, container, false);
        TextView title = view.findViewById(R.id.topbar_title);
        // Missing arguments act as an empty bundle, so every key reads as null or 0.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        String name = args.getString("key_name_string");
        int nameRes = args.getInt("key_name");
        // A literal string wins over a resource id; with neither, the title set in the layout
        // stays.
        if (name != null) {
            title.setText(name);
        } else if (nameRes != 0) {
            title.setText(nameRes);
        }
        int background = args.getInt("key_background");
        // 0 keeps the layout's background; any other value is a colour resource id resolved
        // through getColor.
        if (background != 0) {
            view.setBackgroundColor(getResources().getColor(background));
        }
        return view;
    }
}
